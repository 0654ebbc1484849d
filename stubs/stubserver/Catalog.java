// Part of the stand-in backend server (see StubServer): the fixed data from the files in
// stubs/stubserver/data, queried by the request's parameters, plus app click counts and reviews.
package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.err;
import static stubserver.StubServer.errList;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Catalog {
	private static final String WEEK = "一二三四五六日";
	private final String base;
	private final JsonArray brands, sites, apps, news, vehicles;
	private final Map<String, JsonObject> brandById = new HashMap<String, JsonObject>(),
			seriesById = new HashMap<String, JsonObject>(), modelById = new HashMap<String, JsonObject>(),
			seriesOfModel = new HashMap<String, JsonObject>();
	private final List<String[]> insurers = rows("insurers.txt"), weizhang = rows("weizhang.txt"), faqs = rows("faqs.txt");
	private final Map<String, Map<Integer, int[]>> limits = new HashMap<String, Map<Integer, int[]>>();
	private final Map<String, String[]> weather = new HashMap<String, String[]>();
	private final Map<String, Integer> clicks = new HashMap<String, Integer>();
	private final List<JsonObject> reviews = new ArrayList<JsonObject>();

	Catalog(String base) {
		this.base = base;
		brands = array("catalog.json");
		sites = array("sites.json");
		apps = array("apps.json");
		news = array("news.json");
		vehicles = array("violations.json");
		for (JsonElement b : brands) {
			brandById.put(str(b.getAsJsonObject(), "id"), b.getAsJsonObject());
			for (JsonElement s : b.getAsJsonObject().getAsJsonArray("series")) {
				seriesById.put(str(s.getAsJsonObject(), "id"), s.getAsJsonObject());
				for (JsonElement m : s.getAsJsonObject().getAsJsonArray("models")) {
					modelById.put(str(m.getAsJsonObject(), "id"), m.getAsJsonObject());
					seriesOfModel.put(str(m.getAsJsonObject(), "id"), s.getAsJsonObject());
				}
			}
		}
		for (String[] r : rows("limits.txt")) {
			Map<Integer, int[]> days = new HashMap<Integer, int[]>();
			for (int i = 1; i < r.length; i++) {
				String[] d = r[i].split("[:,]");
				days.put(Integer.parseInt(d[0]), new int[] { Integer.parseInt(d[1]), Integer.parseInt(d[2]) });
			}
			limits.put(r[0], days);
		}
		for (String[] r : rows("weather.txt"))
			weather.put(r[0], r[1].split(";"));
	}

	static String text(String name) {
		try (InputStream in = Catalog.class.getResourceAsStream("/stubserver/data/" + name)) {
			return new String(in.readAllBytes(), StubServer.UTF8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private JsonArray array(String name) {
		return StubServer.parse(text(name).replace("{base}", base)).getAsJsonArray();
	}

	/** The lines of a "|"-separated file, without blank lines and # comments. */
	private static List<String[]> rows(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : text(name).split("\n"))
			if (!line.trim().isEmpty() && !line.startsWith("#"))
				rows.add(line.trim().split("\\|", -1));
		return rows;
	}

	private static JsonObject copy(JsonElement e) {
		return StubServer.parse(e.toString()).getAsJsonObject();
	}

	static String city(String s) {
		s = s == null ? "" : s.trim();
		return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
	}

	static String plate(String s) {
		return s == null ? "" : s.replaceAll("[\\s⋅·]", "").toUpperCase();
	}

	/** The plate's last digit (a letter at the end counts as 0), or -1 without a plate. */
	static int tail(String license) {
		String p = plate(license);
		if (p.isEmpty())
			return -1;
		char c = p.charAt(p.length() - 1);
		return Character.isDigit(c) ? c - '0' : 0;
	}

	static boolean contains(int[] a, int x) {
		for (int i : a)
			if (i == x)
				return true;
		return false;
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- car catalogue ----

	private static JsonObject group(String key, JsonArray data) {
		JsonObject g = new JsonObject();
		g.addProperty("key", key);
		g.add("data", data);
		return g;
	}

	private JsonObject brand(JsonObject b) {
		JsonObject o = new JsonObject();
		o.addProperty("id", str(b, "id"));
		o.addProperty("brandId", str(b, "id"));
		o.addProperty("name", str(b, "name"));
		o.addProperty("logo", base + "/media/img/brand_" + str(b, "id") + ".png");
		return o;
	}

	/** Brands grouped by initial letter, after a first group of the hot brands. */
	JsonObject brands() {
		JsonArray hot = new JsonArray(), groups = new JsonArray();
		Map<String, JsonArray> byLetter = new TreeMap<String, JsonArray>();
		for (JsonElement e : brands) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("hot").getAsBoolean())
				hot.add(brand(b));
			if (!byLetter.containsKey(str(b, "letter")))
				byLetter.put(str(b, "letter"), new JsonArray());
			byLetter.get(str(b, "letter")).add(brand(b));
		}
		groups.add(group("热门", hot));
		for (Map.Entry<String, JsonArray> g : byLetter.entrySet())
			groups.add(group(g.getKey(), g.getValue()));
		return ok(groups);
	}

	/** A brand's series grouped by maker. */
	JsonObject series(String brandId) {
		JsonObject b = brandById.get(brandId);
		if (b == null)
			return errList(404, "没有该品牌");
		Map<String, JsonArray> byMaker = new LinkedHashMap<String, JsonArray>();
		for (JsonElement e : b.getAsJsonArray("series")) {
			JsonObject s = e.getAsJsonObject(), o = new JsonObject();
			o.addProperty("id", str(s, "id"));
			o.addProperty("name", str(s, "name"));
			o.addProperty("picture", base + "/media/img/series_" + str(s, "id") + ".png");
			if (!byMaker.containsKey(str(s, "maker")))
				byMaker.put(str(s, "maker"), new JsonArray());
			byMaker.get(str(s, "maker")).add(o);
		}
		JsonArray groups = new JsonArray();
		for (Map.Entry<String, JsonArray> g : byMaker.entrySet())
			groups.add(group(g.getKey(), g.getValue()));
		return ok(groups);
	}

	/** A series' models grouped by model year. */
	JsonObject models(String seriesId) {
		JsonObject s = seriesById.get(seriesId);
		if (s == null)
			return errList(404, "没有该车系");
		Map<String, JsonArray> byYear = new LinkedHashMap<String, JsonArray>();
		for (JsonElement e : s.getAsJsonArray("models")) {
			JsonObject m = copy(e);
			String year = str(m, "year");
			m.remove("year");
			m.addProperty("seriesId", seriesId);
			if (!byYear.containsKey(year))
				byYear.put(year, new JsonArray());
			byYear.get(year).add(m);
		}
		JsonArray groups = new JsonArray();
		for (Map.Entry<String, JsonArray> g : byYear.entrySet())
			groups.add(group(g.getKey(), g.getValue()));
		return ok(groups);
	}

	JsonObject model(String modelId) {
		return modelId == null ? null : modelById.get(modelId);
	}

	String seriesName(String modelId) {
		JsonObject s = modelId == null ? null : seriesOfModel.get(modelId);
		return s == null ? null : str(s, "name");
	}

	/** The owners' group a model belongs to, shown with posts. */
	String group(String modelId) {
		String s = seriesName(modelId);
		return s == null ? "车友" : s + "车主";
	}

	String oilBox(String modelId) {
		return str(model(modelId), "oil_box");
	}

	// ---- insurers, apps ----

	JsonObject insurers() {
		JsonArray a = new JsonArray();
		int id = 1;
		for (String[] r : insurers) {
			JsonObject o = new JsonObject();
			o.addProperty("id", id++);
			o.addProperty("name", r[0]);
			o.addProperty("phone", r[1]);
			a.add(o);
		}
		JsonObject other = new JsonObject();
		other.addProperty("name", "其他");
		other.addProperty("phone", "");
		a.add(other);
		return ok(a);
	}

	JsonObject apps(String type) {
		JsonArray a = new JsonArray();
		for (JsonElement e : apps) {
			JsonObject o = copy(e);
			if (!empty(type) && !type.equals(str(o, "type")))
				continue;
			Integer n = clicks.get(str(o, "appName"));
			o.addProperty("clickCount", n == null ? 0 : n);
			a.add(o);
		}
		return ok(a);
	}

	JsonObject click(String name, String type) {
		for (JsonElement e : apps) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "appName").equals(name) && (empty(type) || type.equals(str(o, "type")))) {
				Integer n = clicks.get(name);
				clicks.put(name, n == null ? 1 : n + 1);
				return ok(null);
			}
		}
		return err(404, "没有该应用");
	}

	String appPage(String key) {
		for (JsonElement e : apps) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "downLoadUrl").endsWith("/apps/v/" + key))
				return "<html><head><meta charset=\"utf-8\"><title>" + esc(str(o, "appName")) + "</title></head><body><h2>"
						+ esc(str(o, "appName")) + "</h2><p>" + esc(str(o, "desc")) + "</p></body></html>";
		}
		return null;
	}

	// ---- sites, violations ----

	/** The violation-query row for a city name, or else for the plate's prefix (longest match). */
	private String[] weizhangRow(String license, String cityName) {
		String c = city(cityName), p = plate(license);
		String[] best = null;
		for (String[] r : weizhang) {
			if (!c.isEmpty() ? r[1].equals(c) : p.startsWith(r[0]) && (best == null || r[0].length() > best[0].length()))
				best = r;
			if (!c.isEmpty() && best != null)
				break;
		}
		return best;
	}

	/** Traffic bureaus or inspection stations of a city (or of the plate's city). */
	JsonObject sites(String type, String cityName, String license) {
		String c = city(cityName);
		if (c.isEmpty()) {
			String[] r = weizhangRow(license, null);
			c = r == null ? "" : r[1];
		}
		if (c.isEmpty())
			return errList(404, "请先选择城市");
		JsonArray a = new JsonArray();
		for (JsonElement e : sites) {
			JsonObject o = copy(e);
			if (type.equals(str(o, "type")) && c.equals(str(o, "city"))) {
				o.remove("type");
				a.add(o);
			}
		}
		return ok(a);
	}

	/** Which numbers a city's violation query needs, by city or by plate. */
	JsonObject weizhang(String license, String cityName) {
		String[] r = weizhangRow(license, cityName);
		if (r == null)
			return err(404, "暂不支持该城市的违章查询");
		JsonObject o = new JsonObject();
		String[] keys = { "engine", "engineNo", "frame", "frameNo", "regist", "registNo" };
		o.addProperty("abbr", r[0].substring(0, 1));
		o.addProperty("city", r[1]);
		for (int i = 0; i < keys.length; i++)
			o.addProperty(keys[i], r[i + 2]);
		return ok(o);
	}

	private static String last(String s, int n) {
		return n <= 0 || s.length() <= n ? s : s.substring(s.length() - n);
	}

	/**
	 * The violations recorded for a plate, after checking the numbers its city requires against
	 * the vehicle record. carId, when given, is copied into each item.
	 */
	JsonObject violations(String license, String engine, String frame, String regist, String carId) {
		String p = plate(license);
		String[] r = weizhangRow(p, null);
		if (r == null)
			return err(404, "暂不支持该地区的违章查询");
		// Unlike a live traffic-bureau query, the records come only from the fixed violations.json
		// entry whose license equals the normalized plate. A plate without an entry skips the
		// match against known numbers, though the presence and length checks below still run. It
		// then gets an empty list with the no-violations message.
		JsonObject vehicle = null;
		for (JsonElement e : vehicles)
			if (p.equals(str(e.getAsJsonObject(), "license")))
				vehicle = e.getAsJsonObject();
		String[][] needs = { { "engine", "发动机号", r[2], r[3], engine }, { "frame", "车架号", r[4], r[5], frame },
				{ "regist", "登记证号", r[6], r[7], regist } };
		for (String[] n : needs) {
			if (!"1".equals(n[2]))
				continue;
			int len = Integer.parseInt(n[3]);
			String given = n[4] == null ? "" : n[4].trim().toUpperCase(), known = str(vehicle, n[0]);
			if (given.isEmpty())
				return err(400, "请填写" + n[1]);
			if (given.length() < len)
				return err(400, n[1] + "至少需要后" + len + "位");
			if (known != null && !last(known.toUpperCase(), len).equals(last(given, len)))
				return err(400, n[1] + "不正确，请核对后重新查询");
		}
		JsonArray items = new JsonArray();
		if (vehicle != null)
			for (JsonElement e : vehicle.getAsJsonArray("items")) {
				JsonObject it = copy(e);
				it.addProperty("carId", carId == null ? "" : carId);
				items.add(it);
			}
		return items.size() == 0 ? ok(items, "恭喜您，没有违章记录。") : ok(items, "查询到" + items.size() + "条违章记录");
	}

	// ---- restriction, weather ----

	/** The plate tail digits restricted in a city on a day, or null when none are. */
	int[] limitDigits(String cityName, LocalDate day) {
		Map<Integer, int[]> rules = limits.get(city(cityName));
		return rules == null ? null : rules.get(day.getDayOfWeek().getValue());
	}

	/** The days (yyyy-MM-dd) in the next few days when the plate may not drive in the city. */
	JsonArray limitDates(String cityName, String license, int days) {
		JsonArray a = new JsonArray();
		int t = tail(license);
		for (int i = 0; t >= 0 && i < days; i++) {
			LocalDate d = LocalDate.now().plusDays(i);
			int[] digits = limitDigits(cityName, d);
			if (digits != null && contains(digits, t))
				a.add(new JsonPrimitive(d.toString()));
		}
		return a;
	}

	private static boolean wet(String day) {
		return day.contains("雨") || day.contains("雪");
	}

	/** The city's weather for dayCount days from today, with each day's restriction for the plate. */
	JsonObject weather(String cityName, String license, String dayCount) {
		String[] cycle = weather.get(city(cityName));
		if (cycle == null)
			return errList(404, "暂无该城市的天气");
		int n = 6;
		try {
			n = Math.max(1, Math.min(7, Integer.parseInt(dayCount.trim())));
		} catch (RuntimeException e) {
		}
		JsonArray a = new JsonArray();
		for (int i = 0; i < n; i++) {
			LocalDate d = LocalDate.now().plusDays(i);
			// Unlike a live forecast, each day's weather comes from the city's fixed cycle in
			// weather.txt. The entry is the day's epoch number modulo the cycle length: for a
			// 3-entry cycle, epoch day 19000 takes entry 19000 mod 3 = 1. The same days therefore
			// repeat every cycle.
			String[] w = cycle[(int) Math.floorMod(d.toEpochDay(), (long) cycle.length)].split(",");
			String next = cycle[(int) Math.floorMod(d.toEpochDay() + 1, (long) cycle.length)];
			JsonObject wo = new JsonObject(), wash = new JsonObject(), dc = new JsonObject(), day = new JsonObject();
			wash.addProperty("advice", wet(w[0]) || wet(next) ? "不宜" : "适宜");
			wo.addProperty("weatherIcon", Integer.parseInt(w[1]));
			wo.addProperty("week", "周" + WEEK.charAt(d.getDayOfWeek().getValue() - 1));
			wo.addProperty("temp", w[2] + "℃~" + w[3] + "℃");
			wo.addProperty("weatherType", w[0]);
			wo.add("washAdvice", wash);
			int[] digits = limitDigits(cityName, d);
			JsonArray numbers = new JsonArray();
			for (int i2 = 0; digits != null && i2 < digits.length; i2++)
				numbers.add(new JsonPrimitive(String.valueOf(digits[i2])));
			boolean limited = digits != null && contains(digits, tail(license));
			dc.addProperty("haveData", digits == null ? 0 : 1);
			dc.add("number", numbers);
			dc.addProperty("desc", limited ? "限行" : "不限行");
			day.addProperty("date", String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth()));
			day.add("weather", wo);
			day.add("drivingConstraint", dc);
			day.addProperty("drivingConstraintDescription",
					digits == null ? "不限行" : "限行尾号" + digits[0] + "和" + digits[1] + (limited ? "，您的车今日限行" : ""));
			a.add(day);
		}
		return ok(a);
	}

	// ---- news, FAQ ----

	JsonObject news(int page) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : news)
			all.add(e.getAsJsonObject());
		return ok(StubServer.page(all, page, 5, n -> {
			JsonObject o = new JsonObject();
			o.addProperty("id", n.get("id").getAsLong());
			o.addProperty("title", str(n, "title"));
			o.addProperty("image", base + "/media/img/news_" + str(n, "id") + ".png");
			o.addProperty("summary", str(n, "summary"));
			return o;
		}));
	}

	String newsPage(String id, boolean share) {
		for (JsonElement e : news) {
			JsonObject n = e.getAsJsonObject();
			if (!str(n, "id").equals(id))
				continue;
			StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(str(n, "title")))
					.append("</title></head><body><h2>").append(esc(str(n, "title"))).append("</h2><img src=\"").append(base)
					.append("/media/img/news_").append(id).append(".png\">");
			for (String para : str(n, "body").split("\\|"))
				b.append("<p>").append(esc(para)).append("</p>");
			if (share)
				b.append("<p>来自汽车资讯分享</p>");
			return b.append("</body></html>").toString();
		}
		return null;
	}

	String faqPage() {
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>常见问题</title></head><body>");
		for (String[] f : faqs)
			b.append("<h4>").append(esc(f[0])).append("</h4><p>").append(esc(f[1])).append("</p>");
		return b.append("</body></html>").toString();
	}

	JsonObject faqs() {
		JsonArray a = new JsonArray();
		for (String[] f : faqs) {
			JsonObject o = new JsonObject();
			o.addProperty("question", f[0]);
			o.addProperty("answer", f[1]);
			a.add(o);
		}
		return ok(a);
	}

	// ---- owners' reviews of a model ----

	JsonObject feedback(JsonObject req) {
		if (req == null)
			return err(400, "数据格式错误");
		if (empty(str(req, "modelId")))
			return err(400, "请先选择车型");
		if (empty(str(req, "content")))
			return err(400, "评价内容不能为空");
		JsonObject r = new JsonObject();
		r.addProperty("id", reviews.size() + 1);
		r.addProperty("modelId", str(req, "modelId"));
		r.addProperty("content", str(req, "content").trim());
		r.addProperty("userCity", str(req, "userCity"));
		r.addProperty("time", StubServer.time(System.currentTimeMillis()));
		reviews.add(0, r);
		return ok(r, "发表成功");
	}

	/** One page of a model's reviews, newest first; the request is {n: size, s: page, modelId}. */
	JsonObject feedbacks(JsonObject req) {
		if (req == null || empty(str(req, "modelId")))
			return err(400, "数据格式错误");
		int n = 10, s = 1;
		try {
			n = Math.max(1, Integer.parseInt(str(req, "n")));
			s = Math.max(1, Integer.parseInt(str(req, "s")));
		} catch (RuntimeException e) {
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject r : reviews)
			if (str(req, "modelId").equals(str(r, "modelId")))
				mine.add(r);
		JsonArray result = new JsonArray();
		for (int i = (s - 1) * n; i < Math.min(mine.size(), s * n); i++)
			result.add(mine.get(i));
		boolean lastPage = s * n >= mine.size();
		JsonObject c = new JsonObject();
		c.addProperty("firstPage", s == 1);
		c.addProperty("lastPage", lastPage);
		c.addProperty("nextPage", lastPage ? s : s + 1);
		c.addProperty("totalCount", mine.size());
		c.add("result", result);
		return ok(c);
	}
}
