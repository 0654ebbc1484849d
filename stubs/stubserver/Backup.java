// Part of the stand-in backend server (see StubServer): the cars and fees each user (or device)
// syncs, the restore reply built from them, and the model averages the home screen shows.
package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.err;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Backup {
	private final Catalog catalog;
	/** owner ("user:ID" or "device:TOKEN") → id → the synced JSON as the app sent it. */
	private final Map<String, Map<String, JsonObject>> cars = new HashMap<String, Map<String, JsonObject>>(),
			fees = new HashMap<String, Map<String, JsonObject>>();

	Backup(Catalog catalog) {
		this.catalog = catalog;
	}

	private static boolean isInt(String s) {
		return s != null && s.matches("-?\\d+");
	}

	private static Map<String, JsonObject> of(Map<String, Map<String, JsonObject>> m, String owner) {
		if (!m.containsKey(owner))
			m.put(owner, new LinkedHashMap<String, JsonObject>());
		return m.get(owner);
	}

	/** Stores one synced car or fee (a later sync of the same id replaces it). */
	JsonObject sync(String owner, boolean car, JsonObject o) {
		if (owner == null)
			return err(401, "缺少用户标识");
		if (o == null)
			return err(400, "数据格式错误");
		if (!isInt(str(o, "id")) || !car && (!isInt(str(o, "carId")) || !isInt(str(o, "feeType"))))
			return err(400, "数据不完整");
		of(car ? cars : fees, owner).put(str(o, "id"), o);
		return ok(null, "同步成功");
	}

	JsonObject car(String owner, String id) {
		Map<String, JsonObject> m = cars.get(owner);
		return m == null ? null : m.get(id);
	}

	private static void put(JsonObject o, String k, String v) {
		if (v != null)
			o.addProperty(k, v);
	}

	/** The owner's cars with their fees, in the restore shape; deleted rows are left out. */
	JsonArray restore(String owner) {
		JsonArray out = new JsonArray();
		List<JsonObject> list = new ArrayList<JsonObject>(of(cars, owner).values());
		list.sort((a, b) -> Long.compare(Long.parseLong(str(a, "id")), Long.parseLong(str(b, "id"))));
		for (JsonObject s : list) {
			if ("1".equals(str(s, "del")))
				continue;
			JsonObject c = new JsonObject();
			String modelId = str(s, "modelId");
			put(c, "cid", str(s, "id"));
			put(c, "series", str(s, "seriesName"));
			put(c, "license", str(s, "carLicense"));
			put(c, "series_image", str(s, "seriesImage"));
			put(c, "brand", str(s, "carBrand"));
			put(c, "model", str(s, "carModel"));
			put(c, "model_id", modelId == null ? "" : modelId);
			put(c, "buy_time", str(s, "buyTime"));
			put(c, "engine_no", str(s, "engineNo"));
			put(c, "regist_no", str(s, "registNo"));
			put(c, "frame_no", str(s, "frameNo"));
			put(c, "inspectionTime", str(s, "inspectionTime"));
			put(c, "remark", str(s, "remark"));
			put(c, "oil_box", !empty(str(s, "oilBox")) ? str(s, "oilBox") : catalog.oilBox(modelId));
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject f : of(fees, owner).values())
				if (str(f, "carId").equals(str(s, "id")) && !"1".equals(str(f, "del")))
					mine.add(f);
			mine.sort((a, b) -> Long.compare(Long.parseLong(str(a, "id")), Long.parseLong(str(b, "id"))));
			JsonArray fa = new JsonArray();
			for (JsonObject f : mine)
				fa.add(fee(f));
			JsonObject r = new JsonObject();
			r.add("car", c);
			r.add("fees", fa);
			out.add(r);
		}
		return out;
	}

	private static JsonObject fee(JsonObject f) {
		JsonObject o = new JsonObject();
		o.addProperty("fid", Long.parseLong(str(f, "id")));
		put(o, "fee_type", str(f, "feeType"));
		put(o, "fee_name", str(f, "feeName"));
		put(o, "fee_date", feeDate(f));
		put(o, "mileage", number(str(f, "mileage")));
		put(o, "fuel_amount", number(str(f, "youliang")));
		put(o, "fuel_label", str(f, "oilLabel"));
		String left = number(str(f, "remainingOil")), rate = number(str(f, "remainingOilRate"));
		put(o, "fuel_left", left != null ? left
				: rate == null ? null : new BigDecimal(rate).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString());
		put(o, "point", str(f, "point"));
		put(o, "fuel_price", str(f, "price"));
		put(o, "fee_sum", number(str(f, "feeSum")));
		put(o, "start_address", str(f, "currentAddress"));
		put(o, "start_longitude", str(f, "currentLongitude"));
		put(o, "start_latitude", str(f, "currentLatitude"));
		put(o, "end_address", str(f, "targetAddress"));
		put(o, "end_longitude", str(f, "targetLongitude"));
		put(o, "end_latitude", str(f, "targetLatitude"));
		put(o, "address", str(f, "address"));
		put(o, "longitude", str(f, "longitude"));
		put(o, "latitude", str(f, "latitude"));
		put(o, "remark", str(f, "remark"));
		put(o, "remark1", str(f, "remark1"));
		put(o, "insurance_company", str(f, "companyName"));
		put(o, "duty", str(f, "duty"));
		return o;
	}

	/** The value when it is a number, else null (the app parses these fields as numbers). */
	private static String number(String s) {
		try {
			return s == null ? null : new BigDecimal(s.trim()).toPlainString();
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The fee's date as yyyy年MM月dd日, which the app needs: the synced feeDate, else the date
	 * fields Gson wrote in its default form, else the month, else today.
	 */
	private static String feeDate(JsonObject f) {
		SimpleDateFormat out = new SimpleDateFormat("yyyy年MM月dd日");
		String d = str(f, "feeDate");
		if (d != null && d.matches("\\d{4}年\\d{1,2}月\\d{1,2}日.*"))
			return d;
		List<DateFormat> forms = new ArrayList<DateFormat>();
		forms.add(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US));
		forms.add(new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US));
		forms.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
		for (String k : new String[] { "feeDateTime", "addDateTime", "addDate" })
			for (DateFormat form : forms)
				try {
					if (str(f, k) != null)
						return out.format(form.parse(str(f, k)));
				} catch (ParseException e) {
				}
		String m = str(f, "feeMonth");
		return m != null && m.matches("\\d{4}年\\d{1,2}月") ? m + "01日" : out.format(new Date());
	}

	/**
	 * Across every owner's cars of a model: the fuel use per 100 km (fuel weighted by distance,
	 * over fills between 2 and 30) or the average maintenance bill; null without data.
	 */
	String modelAverage(String modelId, boolean fuel) {
		BigDecimal sum = BigDecimal.ZERO, weight = BigDecimal.ZERO;
		for (String owner : cars.keySet())
			for (JsonObject c : cars.get(owner).values()) {
				if (modelId == null || !modelId.equals(str(c, "modelId")) || "1".equals(str(c, "del")))
					continue;
				for (JsonObject f : of(fees, owner).values()) {
					if (!str(f, "carId").equals(str(c, "id")) || "1".equals(str(f, "del")))
						continue;
					String type = str(f, "feeType");
					if (fuel && "1".equals(type)) {
						String l = number(str(f, "fuel")), km = number(str(f, "distance"));
						if (l == null || km == null || new BigDecimal(l).doubleValue() <= 2 || new BigDecimal(l).doubleValue() >= 30
								|| new BigDecimal(km).signum() <= 0)
							continue;
						sum = sum.add(new BigDecimal(l).multiply(new BigDecimal(km)));
						weight = weight.add(new BigDecimal(km));
					} else if (!fuel && ("2".equals(type) || "8".equals(type)) && number(str(f, "feeSum")) != null) {
						sum = sum.add(new BigDecimal(number(str(f, "feeSum"))));
						weight = weight.add(BigDecimal.ONE);
					}
				}
			}
		return weight.signum() == 0 ? null : sum.divide(weight, 2, RoundingMode.HALF_UP).toPlainString();
	}
}
