// Stand-in for the shop backend: the in-memory state of shopbackend.ShopServer, seeded from seed.json.
package shopbackend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {
	static class School { String id, name, province; boolean open; }
	static class Area { String name; List<School> schools = new ArrayList<>(); }
	static class Province { String id, name; List<Area> areas = new ArrayList<>(); }
	static class Cat { String id, parent, name; }
	static class Goods { String id, school, cat, name, brief, spec, best, isNew, hot; long price, market, promote; int stock, sales; }
	static class User { String uid, name, phone, pw, sex, img = "", school, alias = "", aliasType = ""; int points, rankPoints; boolean hongbao; List<String> awards = new ArrayList<>(); }
	static class Address { String id, uid, school, name, mobile, address, sex, def; }
	static class Cart { String id, uid, goods, spec; int qty; }
	static class Line { String goods, name; int qty; long price; }
	static class Order { String id, sn, uid, school, consignee, tel, address, sex, note, courier = "", isComment = "0", review = ""; long time; int state; List<Line> lines = new ArrayList<>(); }
	static class Article { String id, cat, title, content, html, time; boolean top; }
	static class Comment { String id, article, uid, content, time; int likes; Set<String> likers = new HashSet<>(); }
	static class Msg { String id, uid, title, desc, html, time; boolean read; }
	static class Packet { String uid, name, money, min, end; boolean used; }
	static class Rule { String id, name, per; int grade, times; }
	static class Rank { String level, name, discount; int min, max; }
	static class Rec { String id, uid, ref; }

	static final int UNPAID = 0, PAID = 1, DELIVERED = 2;

	final List<Province> provinces = new ArrayList<>();
	final Map<String, School> schools = new LinkedHashMap<>();
	final List<Cat> cats = new ArrayList<>();
	final Map<String, Goods> goods = new LinkedHashMap<>();
	final List<String> homeCats = new ArrayList<>(), banners = new ArrayList<>();
	final Map<String, String> articleCats = new LinkedHashMap<>();
	final Map<String, Article> articles = new LinkedHashMap<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Rule> rules = new ArrayList<>();
	final List<Rank> ranks = new ArrayList<>();
	final List<User> users = new ArrayList<>();
	final Map<String, String> sessions = new HashMap<>();
	final Map<String, String> codes = new HashMap<>(); // the code last sent by SMS to each phone
	final List<Msg> msgs = new ArrayList<>();
	final List<Packet> packets = new ArrayList<>();
	final List<Address> addresses = new ArrayList<>();
	final List<Rec> collects = new ArrayList<>(), faxian = new ArrayList<>();
	final List<Cart> cart = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final List<String[]> feedback = new ArrayList<>();
	final Map<String, byte[]> files = new HashMap<>();
	final SecureRandom rnd = new SecureRandom();
	int seq = 1000;

	Store(String seedFile) throws Exception {
		JSONObject s = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
		for (JSONObject p : list(s, "provinces")) {
			Province pr = new Province();
			pr.id = p.getString("id"); pr.name = p.getString("name");
			for (JSONObject a : list(p, "areas")) {
				Area ar = new Area();
				ar.name = a.getString("name");
				for (JSONObject o : list(a, "schools")) {
					School sc = new School();
					sc.id = o.getString("id"); sc.name = o.getString("name"); sc.province = pr.name;
					sc.open = !"0".equals(o.optString("open"));
					ar.schools.add(sc);
					schools.put(sc.id, sc);
				}
				pr.areas.add(ar);
			}
			provinces.add(pr);
		}
		for (JSONObject o : list(s, "categories")) {
			addCat(o, "0");
			for (JSONObject c : list(o, "sub")) addCat(c, o.getString("id"));
		}
		for (JSONObject o : list(s, "goods")) {
			Goods g = new Goods();
			g.id = o.getString("id"); g.school = o.getString("school"); g.cat = o.getString("cat");
			g.name = o.getString("name"); g.brief = o.getString("brief"); g.spec = o.optString("spec");
			g.price = cents(o.getString("price")); g.market = cents(o.getString("market"));
			g.promote = cents(o.optString("promote", "0"));
			g.stock = o.getInt("stock"); g.sales = o.getInt("sales");
			g.best = o.optString("best", "0"); g.isNew = o.optString("new", "0"); g.hot = o.optString("hot", "0");
			goods.put(g.id, g);
		}
		strings(s, "home_cats", homeCats);
		strings(s, "banners", banners);
		for (JSONObject o : list(s, "article_cats")) articleCats.put(o.getString("id"), o.getString("name"));
		for (JSONObject o : list(s, "articles")) {
			Article a = new Article();
			a.id = o.getString("id"); a.cat = o.getString("cat"); a.title = o.getString("title");
			a.content = o.optString("content"); a.html = o.getString("html"); a.time = o.getString("time");
			a.top = "1".equals(o.optString("top"));
			articles.put(a.id, a);
		}
		for (JSONObject o : list(s, "comments")) {
			Comment c = new Comment();
			c.id = o.getString("id"); c.article = o.getString("article"); c.uid = o.getString("uid");
			c.content = o.getString("content"); c.time = o.getString("time"); c.likes = o.getInt("likes");
			comments.add(c);
		}
		for (JSONObject o : list(s, "rules")) {
			Rule r = new Rule();
			r.id = o.getString("id"); r.name = o.getString("name"); r.grade = o.getInt("grade");
			r.per = o.optString("per"); r.times = o.optInt("times");
			rules.add(r);
		}
		for (JSONObject o : list(s, "ranks")) {
			Rank r = new Rank();
			r.level = o.getString("level"); r.name = o.getString("name"); r.discount = o.getString("discount");
			r.min = o.getInt("min"); r.max = o.getInt("max");
			ranks.add(r);
		}
		for (JSONObject o : list(s, "users")) {
			User u = new User();
			u.uid = o.getString("uid"); u.name = o.getString("name"); u.phone = o.getString("phone");
			u.pw = o.getString("pw"); u.sex = o.getString("sex"); u.school = o.getString("school");
			u.points = u.rankPoints = o.getInt("points");
			u.hongbao = true;
			users.add(u);
		}
		for (JSONObject o : list(s, "messages")) {
			Msg m = new Msg();
			m.id = o.getString("id"); m.uid = o.getString("uid"); m.title = o.getString("title");
			m.desc = o.getString("desc"); m.html = o.getString("html"); m.time = o.getString("time");
			m.read = "1".equals(o.optString("read"));
			msgs.add(m);
		}
		for (JSONObject o : list(s, "packets"))
			packet(o.getString("uid"), o.getString("name"), o.getString("money"), o.getString("min"), o.getString("end")).used = "1".equals(o.optString("used"));
		for (JSONObject o : list(s, "addresses")) {
			Address a = new Address();
			a.id = o.getString("id"); a.uid = o.getString("uid"); a.school = o.getString("school");
			a.name = o.getString("name"); a.mobile = o.getString("mobile"); a.address = o.getString("address");
			a.sex = o.getString("sex"); a.def = o.getString("def");
			addresses.add(a);
		}
		for (JSONObject o : list(s, "collects")) rec(collects, o.getString("uid"), o.getString("ref")).id = o.getString("id");
		for (JSONObject o : list(s, "faxian")) rec(faxian, o.getString("uid"), o.getString("ref")).id = o.getString("id");
		for (JSONObject o : list(s, "orders")) {
			Address a = address(o.getString("addr"));
			Order d = order(o.getString("uid"), a, o.getString("note"), o.getLong("time"));
			d.id = o.getString("id");
			d.sn = sn(d);
			d.state = o.getInt("state");
			d.courier = o.optString("courier");
			JSONArray ls = o.getJSONArray("lines");
			for (int i = 0; i < ls.length(); i++) line(d, goods.get(ls.getJSONArray(i).getString(0)), ls.getJSONArray(i).getInt(1));
		}
	}

	private void addCat(JSONObject o, String parent) throws JSONException {
		Cat c = new Cat();
		c.id = o.getString("id"); c.name = o.getString("name"); c.parent = parent;
		cats.add(c);
	}

	static List<JSONObject> list(JSONObject o, String key) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private static void strings(JSONObject o, String key, List<String> to) throws JSONException {
		JSONArray a = o.getJSONArray(key);
		for (int i = 0; i < a.length(); i++) to.add(a.getString(i));
	}

	String id() { return String.valueOf(++seq); }

	Packet packet(String uid, String name, String money, String min, String end) {
		Packet p = new Packet();
		p.uid = uid; p.name = name; p.money = money; p.min = min; p.end = end;
		packets.add(p);
		return p;
	}

	Rec rec(List<Rec> l, String uid, String ref) {
		Rec r = new Rec();
		r.id = id(); r.uid = uid; r.ref = ref;
		l.add(r);
		return r;
	}

	Order order(String uid, Address a, String note, long time) {
		Order d = new Order();
		d.id = id(); d.uid = uid; d.school = a.school; d.consignee = a.name; d.tel = a.mobile;
		d.address = a.address; d.sex = a.sex; d.note = note; d.time = time; d.sn = sn(d);
		orders.add(d);
		return d;
	}

	static void line(Order d, Goods g, int qty) {
		Line l = new Line();
		l.goods = g.id; l.name = g.name; l.qty = qty; l.price = g.price;
		d.lines.add(l);
	}

	static String sn(Order d) { return date("yyyyMMdd", d.time) + d.id; }

	static long amount(Order d) {
		long t = 0;
		for (Line l : d.lines) t += l.qty * l.price;
		return t;
	}

	User user(String uid) {
		for (User u : users) if (u.uid.equals(uid)) return u;
		return null;
	}

	User byPhone(String phone) {
		for (User u : users) if (u.phone.equals(phone)) return u;
		return null;
	}

	User byName(String name) {
		for (User u : users) if (u.name.equals(name)) return u;
		return null;
	}

	Address address(String id) {
		for (Address a : addresses) if (a.id.equals(id)) return a;
		return null;
	}

	Order order(String id) {
		for (Order d : orders) if (d.id.equals(id)) return d;
		return null;
	}

	Cart cartLine(String uid, String rec) {
		for (Cart c : cart) if (c.uid.equals(uid) && c.id.equals(rec)) return c;
		return null;
	}

	int cartNum(String uid) {
		int n = 0;
		for (Cart c : cart) if (c.uid.equals(uid)) n += c.qty;
		return n;
	}

	long cartTotal(String uid) {
		long t = 0;
		for (Cart c : cart) if (c.uid.equals(uid)) t += c.qty * goods.get(c.goods).price;
		return t;
	}

	Rank rank(int points) {
		Rank r = ranks.get(0);
		for (Rank k : ranks) if (points >= k.min) r = k;
		return r;
	}

	boolean underCat(String catId, String ancestor) {
		for (String c = catId; c != null && !c.equals("0"); ) {
			if (c.equals(ancestor)) return true;
			String p = null;
			for (Cat k : cats) if (k.id.equals(c)) p = k.parent;
			c = p;
		}
		return false;
	}

	String sid() {
		byte[] b = new byte[16];
		rnd.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	String code() { return String.format("%06d", rnd.nextInt(1000000)); }

	static String hash(String pw) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest(pw.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static long cents(String s) { return Math.round(Double.parseDouble(s) * 100); }

	static String money(long c) { return String.format("%d.%02d", c / 100, c % 100); }

	static String yen(long c) { return "\uFFE5" + money(c); }

	static long now() { return System.currentTimeMillis() / 1000; }

	static String date(String fmt, long secs) {
		SimpleDateFormat f = new SimpleDateFormat(fmt);
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return f.format(new Date(secs * 1000));
	}

	static String time(long secs) { return date("yyyy-MM-dd HH:mm", secs); }

	static String today() { return date("yyyy-MM-dd", now()); }

	static JSONObject o(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				Object v = kv[i + 1];
				o.put((String) kv[i], v instanceof JSONObject || v instanceof JSONArray ? v : String.valueOf(v));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
