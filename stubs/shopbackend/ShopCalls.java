// Stand-in for the shop backend: schools, catalogue, cart, orders, articles and the courier's calls.
package shopbackend;

import static shopbackend.Store.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopbackend.ShopServer.Fail;
import shopbackend.ShopServer.Req;

class ShopCalls {
	static JSONObject img(Req r, Goods g) {
		String u = r.url("images/goods/" + g.id + ".png");
		return o("thumb", u, "url", u, "small", u);
	}

	static JSONObject goodsItem(Req r, Goods g) {
		return o("goods_id", g.id, "name", g.name, "shop_price", yen(g.price), "market_price", yen(g.market),
				"sales_count", g.sales, "goods_brief", g.brief, "goods_number", g.stock, "img", img(r, g));
	}

	static Goods goodsOf(Req r, String id) {
		Goods g = r.st.goods.get(id);
		if (g == null) throw new Fail("商品不存在");
		return g;
	}

	static String school(String id) { return id.isEmpty() ? "1" : id; }

	// schools
	static JSONArray provinces(Req r) {
		JSONArray a = new JSONArray();
		for (Province p : r.st.provinces) {
			boolean open = false;
			for (Area ar : p.areas) for (School s : ar.schools) open |= s.open;
			a.put(o("province_id", p.id, "province_name", p.name, "is_check", open ? "1" : "0"));
		}
		return a;
	}

	static JSONArray districts(Req r) {
		JSONArray a = new JSONArray();
		for (Province p : r.st.provinces) {
			if (!p.id.equals(r.s("province_id"))) continue;
			for (Area ar : p.areas) {
				JSONArray d = new JSONArray();
				for (School s : ar.schools) d.put(o("suppliers_id", s.id, "suppliers_name", s.name, "is_check", s.open ? "1" : "0"));
				a.put(o("city_name", ar.name, "district", d));
			}
		}
		return a;
	}

	static JSONArray schoolSearch(Req r) {
		JSONArray a = new JSONArray();
		String k = r.s("keywords");
		for (School s : r.st.schools.values())
			if (s.open && !k.isEmpty() && s.name.contains(k)) a.put(o("suppliers_id", s.id, "suppliers_name", s.name, "province_name", s.province));
		return a;
	}

	// catalogue
	static JSONObject home(Req r) {
		String sc = school(r.s("suppliers_id"));
		JSONArray pro = new JSONArray(), cats = new JSONArray(), player = new JSONArray();
		for (Goods g : r.st.goods.values())
			if (g.school.equals(sc) && g.promote > 0)
				pro.put(o("id", g.id, "name", g.name, "promote_price", yen(g.promote), "is_best", g.best, "is_new", g.isNew, "is_hot", g.hot,
						"img", o("imgurl", r.url("images/goods/" + g.id + ".png"), "goodsbeijing", r.url("images/goods/bg" + g.id + ".png"))));
		for (String id : r.st.homeCats)
			for (Cat c : r.st.cats) {
				if (!c.id.equals(id)) continue;
				int n = 0;
				for (Goods g : r.st.goods.values()) if (g.school.equals(sc) && r.st.underCat(g.cat, id)) n++;
				cats.put(o("id", c.id, "name", c.name, "num", n));
			}
		for (String id : r.st.banners) player.put(o("small", r.url("images/banner/" + id + ".png"), "action_id", id));
		return o("promote_goods", pro, "cat_list", cats, "player", player);
	}

	static JSONArray category(Req r) {
		JSONArray a = new JSONArray();
		String parent = r.s("cat_id").isEmpty() ? "0" : r.s("cat_id");
		for (Cat c : r.st.cats)
			if (c.parent.equals(parent)) a.put(o("id", c.id, "name", c.name, "cat_ico", r.url("images/cat/" + c.id + ".png")));
		return a;
	}

	static JSONArray goodsList(Req r, List<Goods> l) {
		JSONArray a = new JSONArray();
		for (Goods g : r.page(l)) a.put(goodsItem(r, g));
		return a;
	}

	static JSONArray categoryList(Req r) {
		JSONObject f = r.obj("filters");
		String cat = f.optString("category_id"), sort = f.optString("sort_by");
		String sc = school(f.optString("suppliers_id", r.s("suppliers_id")));
		List<Goods> l = new ArrayList<>();
		for (Goods g : r.st.goods.values()) if (g.school.equals(sc) && r.st.underCat(g.cat, cat)) l.add(g);
		Comparator<Goods> by = sort.startsWith("sales") ? Comparator.comparingInt(g -> g.sales)
				: sort.startsWith("price") ? Comparator.comparingLong(g -> g.price) : Comparator.comparingInt(g -> Integer.parseInt(g.id));
		l.sort(sort.endsWith("_desc") ? by.reversed() : by);
		return goodsList(r, l);
	}

	static JSONArray search(Req r) {
		JSONObject f = r.obj("filter");
		String k = f.optString("keywords").trim(), sc = school(f.optString("suppliers_id"));
		List<Goods> l = new ArrayList<>();
		for (Goods g : r.st.goods.values())
			if (g.school.equals(sc) && !k.isEmpty() && (g.name.contains(k) || g.brief.contains(k))) l.add(g);
		return goodsList(r, l);
	}

	static JSONObject goods(Req r) {
		Goods g = goodsOf(r, r.s("goods_id"));
		User u = r.userOrNull();
		boolean col = false;
		for (Rec c : r.st.collects) col |= u != null && c.uid.equals(u.uid) && c.ref.equals(g.id);
		return o("goods_name", g.name, "goods_brief", g.brief, "shop_price", yen(g.price), "market_price", yen(g.market),
				"sum_goods", g.sales, "collected", col ? "1" : "0", "goods_url", r.url("goods.html?id=" + g.id), "img", img(r, g));
	}

	static String goodsDesc(Req r) {
		Goods g = goodsOf(r, r.s("goods_id"));
		return "<h3>" + g.name + "</h3><p>" + g.brief + "</p><img src='" + r.url("images/goods/" + g.id + ".png") + "' width='100%'/>";
	}

	static String goodsSpec(Req r) {
		Goods g = goodsOf(r, r.s("goods_id"));
		return g.spec.isEmpty() ? "暂无规格" : g.spec;
	}

	// cart
	static JSONObject cartNum(Req r) {
		JSONObject s = r.obj("session");
		if (s.optString("uid").isEmpty() && s.optString("sid").isEmpty()) return o("num", "0");
		return o("num", r.st.cartNum(r.user().uid));
	}

	static JSONObject cartCreate(Req r) {
		User u = r.user();
		Goods g = goodsOf(r, r.s("goods_id"));
		int n = Math.max(1, ShopServer.num(r.s("number"), 1));
		String spec = r.s("spec");
		Cart line = null;
		for (Cart c : r.st.cart) if (c.uid.equals(u.uid) && c.goods.equals(g.id) && c.spec.equals(spec)) line = c;
		if ((line == null ? 0 : line.qty) + n > g.stock) throw new Fail("库存不足");
		if (line == null) {
			line = new Cart();
			line.id = r.st.id(); line.uid = u.uid; line.goods = g.id; line.spec = spec;
			r.st.cart.add(line);
		}
		line.qty += n;
		return o("num", r.st.cartNum(u.uid));
	}

	static Cart ownLine(Req r, User u) {
		Cart c = r.st.cartLine(u.uid, r.s("rec_id"));
		if (c == null) throw new Fail("购物车商品不存在");
		return c;
	}

	static JSONObject cartUpdate(Req r) {
		User u = r.user();
		Cart c = ownLine(r, u);
		int n = ShopServer.num(r.s("new_number"), 0);
		if (n < 1 || n > r.st.goods.get(c.goods).stock) throw new Fail("库存不足");
		c.qty = n;
		return o("goods_price", yen(r.st.cartTotal(u.uid)));
	}

	static JSONObject cartDelete(Req r) {
		User u = r.user();
		r.st.cart.remove(ownLine(r, u));
		return o("goods_price", yen(r.st.cartTotal(u.uid)));
	}

	static JSONObject cartList(Req r) {
		User u = r.user();
		JSONArray a = new JSONArray();
		for (Cart c : r.st.cart) {
			if (!c.uid.equals(u.uid)) continue;
			Goods g = r.st.goods.get(c.goods);
			a.put(o("rec_id", c.id, "goods_id", g.id, "goods_name", g.name, "goods_number", c.qty, "goods_price", yen(g.price),
					"market_price", yen(g.market), "goods_brief", g.brief, "goods_thumb", "images/goods/" + g.id + ".png", "img", img(r, g)));
		}
		return o("goods_list", a, "total", o("goods_price", yen(r.st.cartTotal(u.uid))));
	}

	// orders
	static Order ownOrder(Req r, User u) {
		Order d = r.st.order(r.s("order_id"));
		if (d == null || !d.uid.equals(u.uid)) throw new Fail("订单不存在");
		return d;
	}

	static String peisong(Order d) {
		return d.state == DELIVERED ? "已送达" : d.state == UNPAID ? "待付款" : d.courier.isEmpty() ? "待配送" : "配送中";
	}

	static JSONObject orderCreate(Req r) {
		User u = r.user();
		List<Cart> lines = new ArrayList<>();
		for (Cart c : r.st.cart) if (c.uid.equals(u.uid)) lines.add(c);
		if (lines.isEmpty()) throw new Fail("购物车为空");
		Address a = r.st.address(r.s("address_id"));
		if (a == null || !a.uid.equals(u.uid)) throw new Fail("请选择收货地址");
		for (Cart c : lines) if (c.qty > r.st.goods.get(c.goods).stock) throw new Fail("库存不足");
		Order d = r.st.order(u.uid, a, r.s("postscript"), now());
		if (!r.s("suppliers_id").isEmpty()) d.school = r.s("suppliers_id");
		for (Cart c : lines) {
			Goods g = r.st.goods.get(c.goods);
			g.stock -= c.qty;
			line(d, g, c.qty);
		}
		r.st.cart.removeAll(lines);
		return o("order_id", d.id);
	}

	static Object orderDelete(Req r) {
		Order d = ownOrder(r, r.user());
		if (d.state != UNPAID) throw new Fail("该订单不能删除");
		for (Line l : d.lines) r.st.goods.get(l.goods).stock += l.qty;
		r.st.orders.remove(d);
		return null;
	}

	static JSONArray orderList(Req r) throws JSONException {
		User u = r.user();
		String type = r.s("type");
		int state = type.equals("await_pay") ? UNPAID : type.equals("yifukuankuan") ? PAID : type.equals("finished") ? DELIVERED : -1;
		if (state < 0) throw new Fail("订单类型错误");
		List<Order> l = new ArrayList<>();
		for (Order d : r.st.orders) if (d.uid.equals(u.uid) && d.state == state) l.add(d);
		l.sort(Comparator.comparingLong((Order d) -> d.time).reversed());
		JSONArray a = new JSONArray();
		for (Order d : r.page(l)) {
			JSONArray gl = new JSONArray();
			int n = 0;
			for (Line x : d.lines) {
				gl.put(o("goods_id", x.goods, "name", x.name, "goods_number", x.qty, "goods_price", money(x.price),
						"subtotal", yen(x.qty * x.price), "thumb", "images/goods/" + x.goods + ".png"));
				n += x.qty;
			}
			String subject = d.lines.get(0).name + "等" + n + "件商品";
			a.put(o("order_id", d.id, "order_sn", d.sn, "order_time", time(d.time), "formated_order_amount", yen(amount(d)),
					"peisong", peisong(d), "is_comment", d.isComment, "consignee", d.consignee, "tel", d.tel, "address", d.address,
					"postscript", d.note, "goods_list", gl,
					"order_info", o("order_id", d.id, "order_sn", d.sn, "order_amount", money(amount(d)), "subject", subject)));
		}
		return a;
	}

	static JSONObject orderPay(Req r) {
		Order d = ownOrder(r, r.user());
		if (d.state != UNPAID) throw new Fail("订单已支付");
		return o("pay_online", "<h3>订单 " + d.sn + "</h3><p>应付金额：" + yen(amount(d)) + "</p>"
				+ "<p>在线支付尚未接通，订单仍为待付款。</p>");
	}

	static Object orderComment(Req r) {
		Order d = ownOrder(r, r.user());
		if (d.state != DELIVERED) throw new Fail("订单尚未完成");
		if (r.s("content").isEmpty()) throw new Fail("请填写评价内容");
		if (d.isComment.equals("1")) throw new Fail("已评论");
		d.isComment = "1";
		d.review = r.s("content");
		return null;
	}

	// courier
	static User courier(Req r) {
		User u = r.user();
		if (u.school.equals("0")) throw new Fail("您不是配送员");
		return u;
	}

	static Order courierOrder(Req r, User u) {
		Order d = r.st.order(r.s("order_id"));
		if (d == null || !d.courier.equals(u.uid)) throw new Fail("订单不存在");
		return d;
	}

	static JSONArray waiting(Req r) {
		User u = courier(r);
		String sc = r.s("suppliers_id");
		if (!sc.isEmpty() && !sc.equals(u.school)) throw new Fail("您不是该校配送员");
		JSONArray a = new JSONArray();
		for (Order d : r.st.orders)
			if (d.school.equals(u.school) && d.state == PAID && d.courier.isEmpty())
				a.put(o("order_id", d.id, "order_sn", d.sn, "data", time(d.time), "address", d.address, "consignee", d.consignee,
						"tel", d.tel, "formated_total_fee", money(amount(d))));
		return a;
	}

	static Object grab(Req r) {
		User u = courier(r);
		Order d = r.st.order(r.s("order_id"));
		if (d == null || d.state == UNPAID || !d.school.equals(u.school)) throw new Fail("订单不存在");
		if (!d.courier.isEmpty()) throw new Fail("该订单已被抢");
		d.courier = u.uid;
		return null;
	}

	static JSONArray deliveries(Req r, boolean done) {
		User u = courier(r);
		JSONArray a = new JSONArray();
		for (Order d : r.st.orders)
			if (d.courier.equals(u.uid) && (d.state == DELIVERED) == done)
				a.put(o("order_id", d.id, "order_sn", d.sn, "add_time", d.time, "data", time(d.time), "address", d.address, "sex", d.sex));
		return a;
	}

	static JSONObject deliveryInfo(Req r) {
		Order d = courierOrder(r, courier(r));
		JSONArray a = new JSONArray();
		for (Line l : d.lines)
			a.put(o("goods_name", l.name, "goods_number", l.qty, "goods_price", money(l.price), "subtotal", money(l.qty * l.price)));
		return o("ggoods_list", a, "formated_total_fee", money(amount(d)), "name", d.consignee, "tel", d.tel, "address", d.address,
				"postscript", d.note);
	}

	static Object delivered(Req r) {
		Order d = courierOrder(r, courier(r));
		if (d.state == DELIVERED) throw new Fail("订单已送达");
		d.state = DELIVERED;
		d.isComment = "0";
		return null;
	}

	// discover: articles and comments
	static Article articleOf(Req r, String id) {
		Article a = r.st.articles.get(id);
		if (a == null) throw new Fail("文章不存在");
		return a;
	}

	static JSONArray articleCats(Req r) {
		JSONArray a = new JSONArray();
		for (String id : r.st.articleCats.keySet()) a.put(o("cat_id", id, "name", r.st.articleCats.get(id)));
		return a;
	}

	static JSONObject article(Req r) {
		Article a = articleOf(r, r.s("article_id"));
		return o("title", a.title, "html", a.html.replace("{base}", r.base));
	}

	static JSONArray articleList(Req r, boolean top) {
		List<Article> l = new ArrayList<>();
		for (Article a : r.st.articles.values()) if (a.cat.equals(r.s("cat_id")) && (a.top || !top)) l.add(a);
		l.sort(Comparator.comparing((Article a) -> a.time).reversed());
		JSONArray arr = new JSONArray();
		for (Article a : l) {
			String file = r.url("images/article/" + a.id + ".png");
			if (top) {
				arr.put(o("article_id", a.id, "title", a.title, "file_url", file));
				continue;
			}
			int n = 0;
			for (Comment c : r.st.comments) if (c.article.equals(a.id)) n++;
			arr.put(o("article_id", a.id, "title", a.title, "content", a.content, "add_time", a.time, "comment", n, "file_url", file));
		}
		return arr;
	}

	static JSONArray articleComments(Req r) {
		r.user();
		Article a = articleOf(r, r.s("article_id"));
		JSONArray arr = new JSONArray();
		for (Comment c : r.st.comments) {
			if (!c.article.equals(a.id)) continue;
			User w = r.st.user(c.uid);
			arr.put(o("comment_id", c.id, "user_name", w == null ? "" : w.name, "add_time", c.time, "content", c.content, "dianzan", c.likes));
		}
		return arr;
	}

	static Object articleComment(Req r) {
		User u = r.user();
		Article a = articleOf(r, r.s("id_value"));
		String text = r.s("content");
		if (text.isEmpty()) throw new Fail("请填写评论内容");
		Comment c = new Comment();
		c.id = r.st.id(); c.article = a.id; c.uid = u.uid; c.time = time(now());
		c.content = text.length() > 60 ? text.substring(0, 60) : text;
		r.st.comments.add(c);
		return null;
	}

	static Object like(Req r) {
		User u = r.user();
		for (Comment c : r.st.comments) {
			if (!c.id.equals(r.s("rec_id"))) continue;
			if (!c.likers.add(u.uid)) throw new Fail("已点赞");
			c.likes++;
			return null;
		}
		throw new Fail("评论不存在");
	}
}
