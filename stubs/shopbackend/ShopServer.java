// Stand-in for the shop backend: a small HTTP server (JDK com.sun.net.httpserver) answering the app's
// /app/?url=<path> calls from in-memory state seeded from seed.json; any other path serves images.
package shopbackend;

import static shopbackend.Store.o;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {
	static class Fail extends RuntimeException {
		Fail(String msg) { super(msg, null, false, false); }
	}

	static class Req {
		final Store st;
		final JSONObject p;
		final Map<String, byte[]> files;
		final String base;
		JSONObject paginated;
		String note;

		Req(Store st, JSONObject p, Map<String, byte[]> files, String base) {
			this.st = st; this.p = p; this.files = files; this.base = base;
		}

		String s(String k) {
			Object v = p.opt(k);
			return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
		}

		JSONObject obj(String k) {
			JSONObject o = p.optJSONObject(k);
			return o != null ? o : new JSONObject();
		}

		String url(String rel) { return base + rel; }

		Store.User userOrNull() {
			JSONObject s = obj("session");
			String uid = s.optString("uid"), sid = s.optString("sid");
			return uid.isEmpty() || !uid.equals(st.sessions.get(sid)) ? null : st.user(uid);
		}

		Store.User user() {
			Store.User u = userOrNull();
			if (u == null) throw new Fail("请先登录");
			return u;
		}

		<T> List<T> page(List<T> all) {
			JSONObject pg = obj("pagination");
			int page = Math.max(1, num(pg.optString("page"), 1)), count = Math.max(1, num(pg.optString("count"), 2000));
			int from = Math.min(all.size(), (page - 1) * count), to = Math.min(all.size(), from + count);
			paginated = o("total", all.size(), "count", to - from, "more", to < all.size() ? "1" : "0");
			return new ArrayList<>(all.subList(from, to));
		}
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private final Store st;
	private final byte[] placeholder;
	private HttpServer server;

	public ShopServer() { this("stubs/shopbackend/seed.json"); }

	public ShopServer(String seedFile) {
		try {
			st = new Store(seedFile);
			Path img = Paths.get(seedFile).toAbsolutePath().getParent().resolve("placeholder.png");
			placeholder = Files.exists(img) ? Files.readAllBytes(img) : new byte[0];
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException("bad seed file " + seedFile, e);
		}
	}

	public int start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::handle);
		server.start();
		return getPort();
	}

	public int getPort() { return server == null ? 0 : server.getAddress().getPort(); }

	/** The verification code last sent by SMS to a phone (no SMS gateway here), or null. */
	public String sentCode(String phone) {
		synchronized (st) { return st.codes.get(phone); }
	}

	public void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	public static void main(String[] args) {
		ShopServer s = args.length > 1 ? new ShopServer(args[1]) : new ShopServer();
		System.out.println(s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null || host.isEmpty()) host = "127.0.0.1:" + getPort();
			byte[] body = readAll(ex.getRequestBody()), out;
			String type = "application/json; charset=utf-8";
			if (path.equals("/app") || path.startsWith("/app/")) {
				out = api(ex, body, "http://" + host + "/").getBytes(StandardCharsets.UTF_8);
			} else {
				synchronized (st) { out = st.files.get(path.substring(1)); }
				if (out == null) out = placeholder;
				type = out.length > 1 && (out[0] & 0xff) == 0xff && (out[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			if (out.length > 0) ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	private String api(HttpExchange ex, byte[] body, String base) {
		JSONObject p = new JSONObject(), env = new JSONObject();
		Map<String, byte[]> files = new HashMap<>();
		String url = "";
		try {
			String q = ex.getRequestURI().getRawQuery();
			for (String kv : q == null ? new String[0] : q.split("&")) {
				int i = kv.indexOf('=');
				String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
				if (k.equals("url")) url = v; else p.put(k, v);
			}
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) multipart(body, ct, p, files);
			else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), p);
			Object json = p.remove("json");
			if (json != null && !json.toString().trim().isEmpty()) {
				JSONObject j = new JSONObject(json.toString());
				for (java.util.Iterator<String> it = j.keys(); it.hasNext(); ) {
					String k = it.next();
					p.put(k, j.get(k));
				}
			}
			Req r = new Req(st, p, files, base);
			Object data;
			synchronized (st) { data = route(url, r); }
			env.put("status", r.note == null ? o("succeed", "1") : o("succeed", "1", "error_desc", r.note));
			if (data != null) env.put("data", data);
			if (r.paginated != null) env.put("paginated", r.paginated);
		} catch (Fail f) {
			env = o("status", o("succeed", "0", "error_desc", f.getMessage()));
		} catch (JSONException | NumberFormatException e) {
			env = o("status", o("succeed", "0", "error_desc", "参数错误"));
		} catch (RuntimeException e) {
			e.printStackTrace();
			env = o("status", o("succeed", "0", "error_desc", "服务器错误"));
		}
		return env.toString();
	}

	private static Object route(String url, Req r) throws JSONException {
		switch (url) {
		case "/address/add": return UserCalls.addressAdd(r);
		case "/address/delete": return UserCalls.addressDelete(r);
		case "/address/list": return UserCalls.addressList(r);
		case "/address/setDefault": return UserCalls.addressSetDefault(r);
		case "/address/upsetDefault": return UserCalls.addressClearDefault(r);
		case "/article": return ShopCalls.article(r);
		case "/articlelist": return ShopCalls.articleList(r, false);
		case "/articlelisttop": return ShopCalls.articleList(r, true);
		case "/articleupcomment": return ShopCalls.articleComment(r);
		case "/articlecomment": return ShopCalls.articleComments(r);
		case "/cart/create": return ShopCalls.cartCreate(r);
		case "/cart/delete": return ShopCalls.cartDelete(r);
		case "/cart/list": return ShopCalls.cartList(r);
		case "/cart/num": return ShopCalls.cartNum(r);
		case "/cart/update": return ShopCalls.cartUpdate(r);
		case "/category": return ShopCalls.category(r);
		case "/categorylist": return ShopCalls.categoryList(r);
		case "/getjifen": return UserCalls.rules(r);
		case "/goods": return ShopCalls.goods(r);
		case "/goods/desc": return ShopCalls.goodsDesc(r);
		case "/goods/guige": return ShopCalls.goodsSpec(r);
		case "/home/index": return ShopCalls.home(r);
		case "/jifen": return UserCalls.jifen(r);
		case "/order/create": return ShopCalls.orderCreate(r);
		case "/order/delorder": return ShopCalls.orderDelete(r);
		case "/order/list": return ShopCalls.orderList(r);
		case "/order/pay": return ShopCalls.orderPay(r);
		case "/order/comment": return ShopCalls.orderComment(r);
		case "/search": return ShopCalls.search(r);
		case "/shopHelp": return ShopCalls.articleCats(r);
		case "/suppliers/suppliers/citylist": return ShopCalls.provinces(r);
		case "/suppliers/suppliers/district": return ShopCalls.districts(r);
		case "/suppliers/suppliers/keywords": return ShopCalls.schoolSearch(r);
		case "/user/collect/create": return UserCalls.collectCreate(r);
		case "/user/collect/delete": return UserCalls.recDelete(r, r.st.collects, "收藏不存在");
		case "/user/collect/list": return UserCalls.collectList(r);
		case "/user/dianzan": return ShopCalls.like(r);
		case "/user/faxian/delete": return UserCalls.recDelete(r, r.st.faxian, "收藏不存在");
		case "/user/faxian/list": return UserCalls.faxianList(r);
		case "/user/feedback": return UserCalls.feedback(r);
		case "/user/hongbao": return UserCalls.hongbao(r);
		case "/user/info": return UserCalls.info(r);
		case "/user/resetpassword": return UserCalls.resetPassword(r);
		case "/user/resetpasswordphone": return UserCalls.code(r, true);
		case "/user/signin": return UserCalls.signin(r);
		case "/user/signup": return UserCalls.signup(r);
		case "/user/supporder/grab": return ShopCalls.grab(r);
		case "/user/supporder/megrab": return ShopCalls.waiting(r);
		case "/user/supporder/megraborderinfo": return ShopCalls.deliveryInfo(r);
		case "/user/supporder/megrabordersd": return ShopCalls.delivered(r);
		case "/user/supporder/usermegraborder": return ShopCalls.deliveries(r, false);
		case "/user/supporder/usermegraborderys": return ShopCalls.deliveries(r, true);
		case "/user/upimges": return UserCalls.avatar(r);
		case "/user/useraliastype": return UserCalls.alias(r);
		case "/user/userinfo/genvelope": return UserCalls.packets(r, 'g');
		case "/user/userinfo/ranknamelevel": return UserCalls.rank(r);
		case "/user/userinfo/renvelope": return UserCalls.packets(r, 'r');
		case "/user/userinfo/senvelope": return UserCalls.packets(r, 's');
		case "/user/userinfo/updataname": return UserCalls.rename(r);
		case "/user/userinfo/updatasex": return UserCalls.sex(r);
		case "/user/userinfo/upxinxituisong": return UserCalls.readMessage(r);
		case "/user/userinfo/xinxituisong": return UserCalls.messages(r);
		case "/user/userphone": return UserCalls.code(r, false);
		default: throw new Fail("接口不存在");
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void form(String body, JSONObject p) throws JSONException {
		for (String kv : body.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

	private static void multipart(byte[] b, String ct, JSONObject p, Map<String, byte[]> files) throws JSONException {
		String bd = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + bd).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		for (int i = indexOf(b, delim, 0); i >= 0; ) {
			int head = i + delim.length, hEnd = indexOf(b, crlf2, head);
			int next = hEnd < 0 ? -1 : indexOf(b, delim, hEnd + 4);
			if (next < 0) break;
			String h = new String(b, head, hEnd - head, StandardCharsets.UTF_8);
			byte[] val = Arrays.copyOfRange(b, hEnd + 4, Math.max(hEnd + 4, next - 2));
			Matcher m = NAME.matcher(h);
			if (m.find()) {
				if (h.contains("filename=")) files.put(m.group(1), val);
				else p.put(m.group(1), new String(val, StandardCharsets.UTF_8));
			}
			i = next;
		}
	}

	private static int indexOf(byte[] b, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
