// Stand-in for the shop backend: accounts, sessions, addresses, collections, points, messages and red packets.
package shopbackend;

import static shopbackend.Store.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import shopbackend.ShopServer.Fail;
import shopbackend.ShopServer.Req;

class UserCalls {
	static JSONObject user(Req r, User u) {
		int[] n = new int[4];
		for (Order d : r.st.orders)
			if (d.uid.equals(u.uid)) n[d.state == UNPAID ? 0 : d.state == DELIVERED ? 3 : d.courier.isEmpty() ? 1 : 2]++;
		Rank k = r.st.rank(u.rankPoints);
		return o("uid", u.uid, "name", u.name, "sex", u.sex, "mobile_phone", u.phone,
				"imges", r.url(u.img.isEmpty() ? "images/avatar/default.png" : u.img), "rank_name", k.name, "rank_name_level", k.level,
				"rank_points", u.rankPoints, "pay_points", u.points, "suppliers_id", u.school,
				"order_num", o("await_pay", n[0], "await_ship", n[1], "shipped", n[2], "finished", n[3]));
	}

	static JSONObject login(Req r, User u) {
		String sid = r.st.sid();
		r.st.sessions.put(sid, u.uid);
		return o("session", o("uid", u.uid, "sid", sid), "user", user(r, u));
	}

	static boolean phone(String s) { return s.matches("\\d{11}"); }

	// account
	static JSONObject signin(Req r) {
		String name = r.s("name");
		User u = r.st.byName(name);
		if (u == null) u = r.st.byPhone(name);
		if (u == null || name.isEmpty() || !u.pw.equals(hash(r.s("password")))) throw new Fail("用户名或密码错误");
		return login(r, u);
	}

	static JSONObject signup(Req r) {
		String ph = r.s("mobile_phone"), name = r.s("name"), pw = r.s("password");
		if (!phone(ph)) throw new Fail("请输入正确的手机号");
		if (name.isEmpty() || pw.isEmpty()) throw new Fail("请填写完整信息");
		if (r.st.byPhone(ph) != null) throw new Fail("该手机号已注册");
		if (r.st.byName(name) != null) throw new Fail("用户名已存在");
		checkCode(r, ph);
		User u = new User();
		u.uid = r.st.id(); u.name = name; u.phone = ph; u.pw = hash(pw); u.sex = "0"; u.school = "0";
		r.st.users.add(u);
		return login(r, u);
	}

	static JSONObject code(Req r, boolean reset) {
		String ph = r.s("mobile_phone");
		if (!phone(ph)) throw new Fail("请输入正确的手机号");
		if (reset && r.st.byPhone(ph) == null) throw new Fail("该手机号未注册");
		if (!reset && r.st.byPhone(ph) != null) throw new Fail("该手机号已注册");
		r.st.codes.put(ph, r.st.code()); // sent by SMS only: no SMS gateway here, ShopServer.sentCode reads it
		return null;
	}

	static void checkCode(Req r, String ph) {
		if (r.s("code").isEmpty() || !r.s("code").equals(r.st.codes.get(ph))) throw new Fail("验证码不正确");
		r.st.codes.remove(ph);
	}

	static Object resetPassword(Req r) {
		User u = r.st.byPhone(r.s("mobile_phone"));
		if (u == null) throw new Fail("该手机号未注册");
		if (r.p.has("jiu_password") && !u.pw.equals(hash(r.s("jiu_password")))) throw new Fail("原密码错误");
		if (r.s("new_password").isEmpty()) throw new Fail("请输入新密码");
		if (!r.p.has("jiu_password")) checkCode(r, u.phone);
		u.pw = hash(r.s("new_password"));
		return null;
	}

	static JSONObject info(Req r) throws org.json.JSONException {
		User u = r.user();
		JSONObject o = user(r, u);
		boolean packet = false, unread = false, grab = false;
		for (Packet p : r.st.packets) packet |= p.uid.equals(u.uid) && !p.used && p.end.compareTo(today()) >= 0;
		for (Msg m : r.st.msgs) unread |= m.uid.equals(u.uid) && !m.read;
		for (Order d : r.st.orders) grab |= !u.school.equals("0") && d.school.equals(u.school) && d.state == PAID && d.courier.isEmpty();
		o.put("hongbao", packet ? "1" : "0");
		o.put("xiaox", unread ? "1" : "0");
		o.put("qiangdan", grab ? "1" : "0");
		return o;
	}

	static Object alias(Req r) {
		User u = r.user();
		u.alias = r.s("aliastype");
		u.aliasType = r.s("type");
		return null;
	}

	static Object rename(Req r) {
		User u = r.user();
		String name = r.s("username");
		if (name.isEmpty()) throw new Fail("请填写姓名");
		User o = r.st.byName(name);
		if (o != null && o != u) throw new Fail("用户名已存在");
		u.name = name;
		return null;
	}

	static Object sex(Req r) {
		User u = r.user();
		if (!r.s("sex").matches("[012]")) throw new Fail("参数错误");
		u.sex = r.s("sex");
		return null;
	}

	static JSONObject avatar(Req r) {
		User u = r.st.byPhone(r.s("mobile_phone"));
		if (u == null) throw new Fail("该手机号未注册");
		byte[] b = r.files.get("message_img");
		if (b == null || b.length == 0) throw new Fail("请选择图片");
		boolean jpg = b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
		u.img = "images/avatar/" + u.uid + "_" + r.st.id() + (jpg ? ".jpg" : ".png");
		r.st.files.put(u.img, b);
		return o("imags", r.url(u.img));
	}

	// addresses
	static Address ownAddress(Req r, User u) {
		Address a = r.st.address(r.s("address_id"));
		if (a == null || !a.uid.equals(u.uid)) throw new Fail("地址不存在");
		return a;
	}

	static Object addressAdd(Req r) {
		User u = r.user();
		JSONObject in = r.obj("addresss");
		Address a = new Address();
		a.name = in.optString("name").trim(); a.address = in.optString("address").trim(); a.mobile = in.optString("mobile").trim();
		a.school = in.optString("suppliers_id").trim(); a.sex = in.optString("sex", "1");
		if (a.name.isEmpty() || a.address.isEmpty() || a.mobile.isEmpty()) throw new Fail("不能为空!");
		if (!phone(a.mobile)) throw new Fail("请输入正确手机号!");
		if (a.school.isEmpty()) throw new Fail("请选择学校");
		a.def = "1";
		for (Address x : r.st.addresses) if (x.uid.equals(u.uid) && x.school.equals(a.school) && x.def.equals("1")) a.def = "0";
		a.id = r.st.id(); a.uid = u.uid;
		r.st.addresses.add(a);
		return null;
	}

	static Object addressDelete(Req r) {
		r.st.addresses.remove(ownAddress(r, r.user()));
		return null;
	}

	static JSONArray addressList(Req r) {
		User u = r.user();
		JSONArray arr = new JSONArray();
		for (Address a : r.st.addresses)
			if (a.uid.equals(u.uid) && a.school.equals(r.s("suppliers_id")))
				arr.put(o("id", a.id, "consignee", a.name, "mobile", a.mobile, "address", a.address, "default_address", a.def));
		return arr;
	}

	static Object addressSetDefault(Req r) {
		User u = r.user();
		Address a = ownAddress(r, u);
		for (Address x : r.st.addresses) if (x.uid.equals(u.uid) && x.school.equals(a.school)) x.def = "0";
		a.def = "1";
		return null;
	}

	static Object addressClearDefault(Req r) {
		User u = r.user();
		for (Address x : r.st.addresses) if (x.uid.equals(u.uid)) x.def = "0";
		return null;
	}

	// collections
	static Object collectCreate(Req r) {
		User u = r.user();
		Goods g = ShopCalls.goodsOf(r, r.s("goods_id"));
		for (Rec c : r.st.collects) if (c.uid.equals(u.uid) && c.ref.equals(g.id)) return null;
		r.st.rec(r.st.collects, u.uid, g.id);
		return null;
	}

	static JSONArray collectList(Req r) {
		User u = r.user();
		JSONArray arr = new JSONArray();
		for (Rec c : r.st.collects) {
			Goods g = r.st.goods.get(c.ref);
			if (c.uid.equals(u.uid) && g != null)
				arr.put(o("rec_id", c.id, "goods_id", g.id, "name", g.name, "shop_price", yen(g.price), "market_price", yen(g.market),
						"img", ShopCalls.img(r, g)));
		}
		return arr;
	}

	static JSONArray faxianList(Req r) {
		User u = r.user();
		JSONArray arr = new JSONArray();
		for (Rec c : r.st.faxian) {
			Article a = r.st.articles.get(c.ref);
			if (c.uid.equals(u.uid) && a != null)
				arr.put(o("rec_id", c.id, "article_id", a.id, "title", a.title, "file_url", r.url("images/article/" + a.id + ".png")));
		}
		return arr;
	}

	static Object recDelete(Req r, List<Rec> l, String missing) {
		User u = r.user();
		for (Rec c : l)
			if (c.uid.equals(u.uid) && c.id.equals(r.s("rec_id"))) {
				l.remove(c);
				return null;
			}
		throw new Fail(missing);
	}

	static Object feedback(Req r) {
		User u = r.user();
		if (r.s("content").isEmpty()) throw new Fail("请填写反馈内容");
		r.st.feedback.add(new String[] { u.uid, r.s("content"), time(now()) });
		return null;
	}

	// points and levels
	static JSONArray rules(Req r) {
		JSONArray a = new JSONArray();
		for (Rule k : r.st.rules.subList(0, Math.min(12, r.st.rules.size())))
			a.put(o("cat_id", k.id, "cat_name", k.name, "grade", k.grade));
		return a;
	}

	static Object jifen(Req r) {
		User u = r.user();
		Rule rule = null;
		for (Rule k : r.st.rules) if (k.id.equals(r.s("jife_id"))) rule = k;
		if (rule == null) throw new Fail("积分规则不存在");
		String day = today();
		int done = 0;
		for (String a : u.awards)
			if (a.startsWith(rule.id + "|") && (!rule.per.equals("day") || a.endsWith("|" + day))) done++;
		if (!rule.per.isEmpty() && done >= rule.times) {
			r.note = rule.per.equals("day") ? "今日" + rule.name + "积分已达上限" : rule.name + "积分只能获得一次";
			return null;
		}
		u.awards.add(rule.id + "|" + day);
		u.points += rule.grade;
		u.rankPoints += rule.grade;
		return null;
	}

	static JSONObject rank(Req r) {
		User u = r.user();
		JSONArray a = new JSONArray();
		int next = 0;
		for (Rank k : r.st.ranks) {
			a.put(o("rank_name_level", k.level, "rank_name", k.name, "min_points", k.min, "max_points", k.max, "discount", k.discount));
			if (next == 0 && k.min > u.rankPoints) next = k.min - u.rankPoints;
		}
		return o("rank_points", u.rankPoints, "next", o("rank_points", next), "rank", a);
	}

	// red packets and messages
	static Object hongbao(Req r) {
		User u = r.user();
		if (u.hongbao) throw new Fail("已领取");
		u.hongbao = true;
		r.st.packet(u.uid, "注册红包", "5.00", "20.00", date("yyyy-MM-dd", now() + 30 * 86400L));
		return null;
	}

	static JSONArray packets(Req r, char kind) {
		User u = r.user();
		String day = today();
		JSONArray a = new JSONArray();
		for (Packet p : r.st.packets) {
			boolean valid = p.end.compareTo(day) >= 0;
			if (p.uid.equals(u.uid) && (kind == 's' ? p.used : !p.used && valid == (kind == 'r')))
				a.put(o("type_name", p.name, "type_money", p.money, "min_goods_amount", p.min, "use_end_date", p.end));
		}
		return a;
	}

	static JSONArray messages(Req r) {
		User u = r.user();
		List<Msg> l = new ArrayList<>();
		for (Msg m : r.st.msgs) if (m.uid.equals(u.uid)) l.add(m);
		l.sort(Comparator.comparing((Msg m) -> m.time).reversed());
		JSONArray a = new JSONArray();
		for (Msg m : l)
			a.put(o("bonus_id", m.id, "title", m.title, "description", m.desc, "content", m.html.replace("{base}", r.base),
					"used_time", m.time, "isyuedyu", m.read ? "1" : "0"));
		return a;
	}

	static Object readMessage(Req r) {
		User u = r.user();
		for (Msg m : r.st.msgs)
			if (m.uid.equals(u.uid) && m.id.equals(r.s("bonus_id"))) {
				m.read = true;
				return null;
			}
		throw new Fail("消息不存在");
	}
}
