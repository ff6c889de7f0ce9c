/*
 * Geocoder - a small working replacement for Baidu's geocoder web API (api.map.baidu.com
 * /geocoder/v2/, a server that can't be had), served by the same server: the app's full URL
 * reaches it through the proxy setting of the tests and the start. It answers from the places in
 * the places table. Reverse (location): the nearest one gives the formatted address and the city,
 * and those within 2 km are the points of interest, nearest first. Forward (address): the
 * position of the first place whose name, address, street, district, city or province holds it.
 */
package backend;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Geocoder {

	static final String PATH = "/geocoder/v2/";

	/** Points of interest lie within this many metres. */
	private static final double RADIUS = 2000;

	private Geocoder() {
	}

	/** An address asks for the forward lookup, else the reverse one. */
	static Reply lookup(Request req) throws SQLException {
		return req.param("address").isEmpty() ? reverse(req) : forward(req);
	}

	/**
	 * address, callback (JSONP): {"status":0,"result":{"location":{lng, lat}}} of the first place
	 * that holds the address; status 1 when none does.
	 */
	static Reply forward(Request req) throws SQLException {
		Map<String, Object> place = Db.row(req.db(), "SELECT latitude, longitude FROM places WHERE"
				+ " CONCAT(province, city, district, street, name, addr) LIKE ? ESCAPE '\\' ORDER BY place_id",
				NearFilter.like(req.param("address")));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (place == null) {
			answer.put("status", 1);
			answer.put("msg", "No result");
			return jsonp(req, answer);
		}
		Map<String, Object> location = new LinkedHashMap<String, Object>();
		location.put("lng", Double.parseDouble((String) place.get("longitude")));
		location.put("lat", Double.parseDouble((String) place.get("latitude")));
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("location", location);
		answer.put("status", 0);
		answer.put("result", result);
		return jsonp(req, answer);
	}

	/**
	 * location "lat,lng", callback (JSONP): callback&&callback({"status":0,"result":{location,
	 * formatted_address, addressComponent{province, city, district, street}, pois[{name, addr,
	 * distance}]}}); status 1 for a location that is no position.
	 */
	static Reply reverse(Request req) throws SQLException {
		String[] latLng = req.param("location").split(",");
		Double lat = latLng.length == 2 ? Db.coordinate(latLng[0], 90) : null;
		Double lng = latLng.length == 2 ? Db.coordinate(latLng[1], 180) : null;
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (lat == null || lng == null) {
			answer.put("status", 1);
			answer.put("msg", "Invalid location");
			return jsonp(req, answer);
		}
		List<Map<String, Object>> pois = new ArrayList<Map<String, Object>>();
		Map<String, Object> nearest = null;
		double nearestMetres = Double.MAX_VALUE;
		for (Map<String, Object> place : Db.rows(req.db(), "SELECT name, addr, province, city, district, street,"
				+ " latitude, longitude FROM places ORDER BY place_id")) {
			double metres = GoodsModule.metres(lat, lng, Double.parseDouble((String) place.get("latitude")),
					Double.parseDouble((String) place.get("longitude")));
			if (metres < nearestMetres) {
				nearest = place;
				nearestMetres = metres;
			}
			if (metres <= RADIUS) {
				Map<String, Object> poi = new LinkedHashMap<String, Object>();
				poi.put("name", place.get("name"));
				poi.put("addr", place.get("addr"));
				poi.put("distance", String.valueOf(Math.round(metres)));
				pois.add(poi);
			}
		}
		pois.sort((a, b) -> Long.compare(Long.parseLong((String) a.get("distance")), Long.parseLong((String) b.get("distance"))));
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Map<String, Object> location = new LinkedHashMap<String, Object>();
		location.put("lng", lng);
		location.put("lat", lat);
		result.put("location", location);
		Map<String, Object> component = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "province", "city", "district", "street" }) {
			component.put(key, nearest == null ? "" : nearest.get(key));
		}
		result.put("formatted_address", nearest == null ? "" : "" + nearest.get("province") + nearest.get("city")
				+ nearest.get("district") + nearest.get("addr"));
		result.put("addressComponent", component);
		result.put("pois", pois);
		answer.put("status", 0);
		answer.put("result", result);
		return jsonp(req, answer);
	}

	private static Reply jsonp(Request req, Map<String, Object> answer) {
		String callback = req.param("callback");
		String json = Reply.GSON.toJson(answer);
		return Reply.text(callback.isEmpty() ? json : callback + "&&" + callback + "(" + json + ")");
	}
}
