// Stand-in for the app's backend server: accounts and tokens, community, news, car catalogue, home
// figures, restriction dates, weather, violations, backup (sync/restore), apps, reviews and FAQ,
// answering the calls ValriTorService and the screens make. State is kept in memory; the fixed data
// comes from the files in stubs/stubserver/data (classpath /stubserver/data/). Loopback only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {
	static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8;
	/** The client credentials the app sends as Basic authorization when it asks for a token. */
	static final String CLIENT = "Basic " + Base64.getEncoder().encodeToString("CLIENT_ID:CLIENT_SECRET".getBytes(UTF8));
	static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";

	private final HttpServer http;
	private final ExecutorService pool;
	private final String base;
	private final Catalog catalog;
	private final Community community;
	private final Backup backup;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		catalog = new Catalog(base);
		community = new Community(base, catalog);
		backup = new Backup(catalog);
		pool = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println(s.getBaseUrl());
	}

	// ---- envelope helpers ----

	static JsonObject ok(JsonElement content) {
		return ok(content, "");
	}

	static JsonObject ok(JsonElement content, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", false);
		o.addProperty("code", 200);
		o.addProperty("message", message);
		o.add("content", content == null ? JsonNull.INSTANCE : content);
		return o;
	}

	static JsonObject err(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", true);
		o.addProperty("code", code);
		o.addProperty("message", message);
		o.add("content", JsonNull.INSTANCE);
		return o;
	}

	/** An error whose content is an empty list, for replies the app walks without checking error. */
	static JsonObject errList(int code, String message) {
		JsonObject o = err(code, message);
		o.add("content", new JsonArray());
		return o;
	}

	/** Paged content {has_next, next_page, total_count, list} for page (1-based) of size. */
	static <T> JsonObject page(List<T> all, int page, int size, Function<T, JsonElement> f) {
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++)
			list.add(f.apply(all.get(i)));
		boolean next = page * size < all.size();
		JsonObject o = new JsonObject();
		o.addProperty("has_next", next);
		o.addProperty("next_page", next ? page + 1 : 0);
		o.addProperty("total_count", all.size());
		o.add("list", list);
		return o;
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static JsonElement parse(String s) {
		try {
			return new JsonParser().parse(s);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Base64 text as the app sends it (Base64.DEFAULT wraps lines), decoded to a JSON object. */
	static JsonObject b64Json(String s) {
		if (s == null)
			return null;
		try {
			JsonElement e = parse(new String(Base64.getDecoder().decode(s.replaceAll("\\s", "")), UTF8));
			return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ---- request handling ----

	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static Reply json(JsonObject o) {
		return new Reply(200, JSON, o.toString().getBytes(UTF8));
	}

	static Reply html(int status, String page) {
		return new Reply(status, HTML, page.getBytes(UTF8));
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Req q = new Req(ex);
			synchronized (this) {
				r = route(q);
			}
			if (r == null)
				r = new Reply(404, JSON, err(404, "无此接口").toString().getBytes(UTF8));
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply(500, JSON, err(500, "服务器错误").toString().getBytes(UTF8));
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		// Each reply closes its connection: a kept-alive one now and then held up the app's next
		// request for over ten seconds.
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(r.body);
		}
	}

	/** The signed-in user named by a valid bearer token, or null. */
	private Community.User user(Req q) {
		String a = q.header("Authorization");
		return a != null && a.regionMatches(true, 0, "Bearer ", 0, 7) ? community.userForToken(a.substring(7).trim()) : null;
	}

	/** Whose synced data a request means: the signed-in user, else the device (User-Token). */
	private String owner(Req q) {
		Community.User u = user(q);
		String device = q.header("User-Token");
		return u != null ? "user:" + u.id : empty(device) ? null : "device:" + device;
	}

	private Reply route(Req q) {
		String p = q.path;
		Community.User u = user(q);
		JsonObject login = err(401, "请先登录");
		switch (p) {
		case "/user/token/":
			return json(community.token(q.header("Authorization"), q.p("grant_type"), q.p("username"), q.p("password")));
		case "/user/reg/":
			return json(community.register(q.p("email"), q.p("password"), q.p("model_id")));
		case "/user/socialreg/":
			return json(community.socialReg(q.p("openid"), q.p("model_id")));
		case "/user/updateprofile/":
			return json(u == null ? login : community.updateProfile(u, q.p("nickname"), q.p("gender"), q.p("model_id")));
		case "/user/updateavatar/":
			return json(u == null ? login : community.updateAvatar(u, q.files.get("avatar")));
		case "/user/profile/":
			return json(u == null ? login : community.profile(u, q.p("user_id")));
		case "/user/bindpush/":
			return json(u == null ? login : community.bindPush(u, q.p("user_id"), q.p("channel_id"), q.p("device_type")));
		case "/user/messages/":
			return json(u == null ? login : community.messages(u, q.page()));
		case "/community/posts/":
			return json(community.posts(null, q.page()));
		case "/community/post/":
			return json(u == null ? login : community.post(u, q.p("content"), q.p("is_anonymous"), q.p("model_id"), q.files.get("image")));
		case "/community/comments/":
			return json(community.comments(q.p("post_id"), q.page()));
		case "/community/comment/":
			return json(u == null ? login : community.comment(u, q.p("post_id"), q.p("content"), q.p("model_id")));
		case "/community/user/posts/":
			return json(u == null ? login : community.userPosts(u, q.page()));
		case "/community/user/comments/":
			return json(u == null ? login : community.userComments(u, q.page()));
		case "/news/":
			return json(catalog.news(q.page()));
		case "/car/brands/":
			return json(catalog.brands());
		case "/fee/insurances/":
			return json(catalog.insurers());
		case "/home/":
			return json(home(q.p("city"), q.p("model_id"), q.p("license")));
		case "/car/limit/":
			return json(ok(catalog.limitDates(q.p("city"), q.p("license"), 14)));
		case "/app/weather":
		case "/app/weather/":
			return json(catalog.weather(q.p("city"), q.p("carLicence"), q.p("dayCount")));
		case "/app/weizhang":
			return json(catalog.weizhang(q.p("carLicense"), q.p("city")));
		case "/app/trafficbureaus":
			return json(catalog.sites("bureau", q.p("city"), q.p("carLicence")));
		case "/station/inspections/":
			return json(catalog.sites("inspection", q.p("city"), null));
		case "/fee/sync/car/":
			return json(backup.sync(owner(q), true, b64Json(q.text())));
		case "/fee/sync/fee/":
			return json(backup.sync(owner(q), false, b64Json(q.text())));
		case "/fee/restore/":
			String o = owner(q);
			return json(o == null ? err(401, "缺少用户标识") : ok(backup.restore(o)));
		case "/apps/":
			return json(catalog.apps(q.p("type")));
		case "/app/click/":
			return json(catalog.click(q.p("name"), q.p("type")));
		case "/app/feedback":
			return json(catalog.feedback(b64Json(q.text())));
		case "/app/feedbacks":
			return json(catalog.feedbacks(b64Json(q.p("data"))));
		case "/faqs/v":
			return html(200, catalog.faqPage());
		case "/faqs/v/":
			return json(catalog.faqs());
		case "/violation/info":
			return html(200, Catalog.text("violation.html"));
		case "/violation/query":
			return json(catalog.violations(q.p("license"), q.p("engine_no"), q.p("frame_no"), q.p("regist_no"), null));
		}
		Matcher m;
		if ((m = match("/community/posts/([^/]+)/", p)) != null)
			return json(community.posts(m.group(1), q.page()));
		if ((m = match("/community/post/([^/]+)/", p)) != null)
			return json(community.postDetail(m.group(1)));
		if ((m = match("/car/series/([^/]+)/", p)) != null)
			return json(catalog.series(m.group(1)));
		if ((m = match("/car/models/([^/]+)/", p)) != null)
			return json(catalog.models(m.group(1)));
		if ((m = match("/app/violation/([^/]+)", p)) != null)
			return json(violation(q, m.group(1)));
		if ((m = match("/news/v/([^/]+)/", p)) != null) {
			String page = catalog.newsPage(m.group(1), "share".equals(q.p("type")));
			return page == null ? html(404, "<html><body>文章不存在</body></html>") : html(200, page);
		}
		if ((m = match("/apps/v/(\\w+)", p)) != null) {
			String page = catalog.appPage(m.group(1));
			return page == null ? null : html(200, page);
		}
		if ((m = match("/media/img/([\\w-]+)\\.png", p)) != null)
			return new Reply(200, "image/png", png(m.group(1).hashCode() & 0xffffff | 0x404040));
		if ((m = match("/media/(avatar|post)/(\\d+)\\.jpg", p)) != null) {
			byte[] img = community.image(m.group(1), Long.parseLong(m.group(2)));
			return img == null ? null : new Reply(200, "image/jpeg", img);
		}
		return null;
	}

	private static Matcher match(String regex, String path) {
		Matcher m = Pattern.compile(regex).matcher(path);
		return m.matches() ? m : null;
	}

	/** The home summary for a model, city and plate, from stored fees and posts. */
	private JsonObject home(String city, String modelId, String license) {
		JsonObject model = catalog.model(modelId);
		JsonObject c = new JsonObject();
		String fuel = backup.modelAverage(modelId, true), cost = backup.modelAverage(modelId, false);
		c.addProperty("fuel", fuel != null ? fuel : model != null ? str(model, "youhao") : "0");
		c.addProperty("maintenance_cost", cost != null ? cost : model != null ? str(model, "maintenanceCost") : "0");
		JsonObject hot = community.hot(modelId);
		c.add("hot", hot == null ? new JsonObject() : hot);
		int[] digits = catalog.limitDigits(city, java.time.LocalDate.now());
		if (digits != null) {
			JsonObject d = new JsonObject();
			JsonArray n = new JsonArray();
			for (int x : digits)
				n.add(new com.google.gson.JsonPrimitive(x));
			d.add("numbers", n);
			d.addProperty("limit", !empty(license) && Catalog.contains(digits, Catalog.tail(license)));
			c.add("driving", d);
		}
		return ok(c);
	}

	/** Violations of a synced car: its plate and numbers come from what the app synced. */
	private JsonObject violation(Req q, String carId) {
		String o = owner(q), device = q.header("User-Token");
		JsonObject car = o == null ? null : backup.car(o, carId);
		if (car == null && !empty(device))
			car = backup.car("device:" + device, carId);
		if (car == null)
			return err(404, "未找到该车辆，请先同步车辆信息");
		return catalog.violations(str(car, "carLicense"), str(car, "engineNo"), str(car, "frameNo"), str(car, "registNo"), carId);
	}

	/** A small solid PNG, used for the catalogue's and news' pictures. */
	static byte[] png(int rgb) {
		int w = 48, h = 48;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++, i += 3) {
				raw[i] = (byte) (rgb >> 16);
				raw[i + 1] = (byte) (rgb >> 8);
				raw[i + 2] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] idat = Arrays.copyOf(buf, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 137, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF8));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes(UTF8));
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** One request: path, query and form fields, multipart files, raw body. */
	static final class Req {
		final HttpExchange ex;
		final String path;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final byte[] body;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			path = ex.getRequestURI().getPath();
			fields(ex.getRequestURI().getRawQuery());
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
			String type = header("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
				fields(new String(body, StandardCharsets.ISO_8859_1));
			else if (type != null && type.startsWith("multipart/form-data"))
				multipart(type);
		}

		String header(String k) {
			return ex.getRequestHeaders().getFirst(k);
		}

		String p(String k) {
			return params.get(k);
		}

		String text() {
			return new String(body, UTF8);
		}

		int page() {
			try {
				return Math.max(1, Integer.parseInt(p("page").trim()));
			} catch (RuntimeException e) {
				return 1;
			}
		}

		private void fields(String s) {
			if (empty(s))
				return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					params.put(URLDecoder.decode(kv.substring(0, i), UTF8), URLDecoder.decode(kv.substring(i + 1), UTF8));
			}
		}

		private void multipart(String type) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (!m.find())
				return;
			byte[] sep = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
			int i = indexOf(body, sep, 0);
			while (i >= 0) {
				int start = i + sep.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
					break;
				int next = indexOf(body, sep, start), headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
				if (next < 0 || headEnd < 0 || headEnd > next)
					break;
				String head = new String(body, start, headEnd - start, UTF8);
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				Matcher n = name.matcher(head);
				if (n.find()) {
					if (head.contains("filename="))
						files.put(n.group(1), data);
					else
						params.put(n.group(1), new String(data, UTF8));
				}
				i = next;
			}
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++)
					if (a[i + j] != b[j])
						continue outer;
				return i;
			}
			return -1;
		}
	}
}
