// Stands in for the server's service-outlet search (WDCX) over the outlet list in the data file beside it,
// outlets.json: filters by area, business type, name and radius around the caller's point, sorts by
// distance from that point and pages the result by currentPage/pageSize with totalPage.
package cn.com.lanlenor.nfc.host;

import static cn.com.lanlenor.nfc.host.StandInServer.answer;
import static cn.com.lanlenor.nfc.host.StandInServer.ok;
import static cn.com.lanlenor.nfc.host.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class OutletHandlers {

	/** Sub-business codes and names, as the outlet screens list them. */
	private static final String[][] SERVICES = {
			{"14", "21", "23", "24", "25", "26", "31", "42", "43"},
			{"售卡", "人工充值", "自助充值", "刮刮卡充值", "快充券充值", "账户圈存", "消费", "好卡退卡退资（可读）", "坏卡退卡退资（不读）"}};

	private final JsonArray outlets;

	private OutletHandlers(JsonArray outlets) {
		this.outlets = outlets;
	}

	static void install(StandInServer s) {
		try (InputStream in = OutletHandlers.class.getResourceAsStream("outlets.json")) {
			if (in == null) {
				throw new IllegalStateException("outlets.json is not on the class path");
			}
			OutletHandlers h = new OutletHandlers(
					JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray());
			s.register("WDCX", h::query);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private JsonObject query(JsonObject r) {
		String area = str(r, "areaId");
		String bsn = str(r, "bsnType");
		String sub = str(r, "subBsnType");
		String name = str(r, "websiteName");
		Double lat = number(str(r, "latitude")), lng = number(str(r, "longitude"));
		boolean located = lat != null && lng != null && !(lat == 0 && lng == 0);
		Double around = number(str(r, "around"));
		Integer page = positive(str(r, "currentPage"), 1), size = positive(str(r, "pageSize"), 20);
		if (page == null || size == null) {
			return answer(r, "5101", "分页参数错误");
		}

		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : outlets) {
			JsonObject o = e.getAsJsonObject();
			if (!empty(area) && !"0000".equals(area) && !area.equals(o.get("areaId").getAsString())
					|| !empty(bsn) && !offers(o, bsn) || !empty(sub) && !offers(o, sub)
					|| !empty(name) && !o.get("name").getAsString().contains(name.trim())) {
				continue;
			}
			JsonObject w = new JsonObject();
			w.addProperty("websiteName", o.get("name").getAsString());
			w.addProperty("areaId", o.get("areaId").getAsString());
			w.addProperty("bsnType", !empty(sub) ? sub : o.getAsJsonArray("services").get(0).getAsString());
			w.addProperty("desc", describe(o.getAsJsonArray("services")));
			w.addProperty("address", o.get("address").getAsString());
			w.addProperty("remark", o.get("remark").getAsString());
			double olat = o.get("latitude").getAsDouble(), olng = o.get("longitude").getAsDouble();
			w.addProperty("latitude", olat);
			w.addProperty("longitude", olng);
			if (located) {
				long metres = Math.round(distance(lat, lng, olat, olng));
				if (around != null && around > 0 && metres > around) {
					continue;
				}
				w.addProperty("distance", String.valueOf(metres));
			}
			found.add(w);
		}
		if (located) {
			found.sort(Comparator.comparingLong(w -> Long.parseLong(w.get("distance").getAsString())));
		}

		int totalPage = (found.size() + size - 1) / size;
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			list.add(found.get(i));
		}
		JsonObject a = ok(r);
		a.add("websiteList", list);
		a.addProperty("currentPage", String.valueOf(page));
		a.addProperty("totalPage", String.valueOf(totalPage));
		return a;
	}

	private static boolean offers(JsonObject outlet, String code) {
		for (JsonElement s : outlet.getAsJsonArray("services")) {
			if (s.getAsString().equals(code)) {
				return true;
			}
		}
		return false;
	}

	private static String describe(JsonArray services) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement s : services) {
			for (int i = 0; i < SERVICES[0].length; i++) {
				if (SERVICES[0][i].equals(s.getAsString())) {
					sb.append(sb.length() == 0 ? "" : "、").append(SERVICES[1][i]);
				}
			}
		}
		return sb.toString();
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static Double number(String s) {
		try {
			return empty(s) ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A positive integer, the default when absent, or null when malformed. */
	private static Integer positive(String s, int dflt) {
		if (empty(s)) {
			return dflt;
		}
		try {
			int v = Integer.parseInt(s.trim());
			return v > 0 ? v : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
