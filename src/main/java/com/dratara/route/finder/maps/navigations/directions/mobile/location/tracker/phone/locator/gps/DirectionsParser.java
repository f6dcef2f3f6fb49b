/*
 * Turns a directions JSON response into string maps for drawing routes: parse walks each route's
 * legs and steps and hands every step's encoded polyline to decodePolyline. Each route becomes one
 * list in which every leg adds a "distance" map, a "duration" map and then one "lat"/"lng" map per
 * decoded point, so readers must tell entries apart by key.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsParser {
    /**
     * On any exception parsing stops, and the routes finished so far are returned. The route in
     * progress is dropped, because it is added only after all its legs are read. A response with
     * no "routes" array gives an empty list.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject json) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        try {
            JSONArray routeArray = json.getJSONArray("routes");
            for (int i = 0; i < routeArray.length(); i++) {
                JSONArray legs = ((JSONObject) routeArray.get(i)).getJSONArray("legs");
                List<HashMap<String, String>> path = new ArrayList<>();
                for (int j = 0; j < legs.length(); j++) {
                    JSONObject distance = ((JSONObject) legs.get(j)).getJSONObject("distance");
                    HashMap<String, String> distanceMap = new HashMap<>();
                    distanceMap.put("distance", distance.getString("text"));
                    JSONObject duration = ((JSONObject) legs.get(j)).getJSONObject("duration");
                    HashMap<String, String> durationMap = new HashMap<>();
                    durationMap.put("duration", duration.getString("text"));
                    path.add(distanceMap);
                    path.add(durationMap);
                    JSONArray steps = ((JSONObject) legs.get(j)).getJSONArray("steps");
                    for (int k = 0; k < steps.length(); k++) {
                        // Each step is decoded on its own, so its point deltas start again from
                        // zero.
                        List<LatLng> points = decodePolyline((String) ((JSONObject) ((JSONObject) steps.get(k)).get("polyline")).get("points"));
                        for (int p = 0; p < points.size(); p++) {
                            HashMap<String, String> point = new HashMap<>();
                            point.put("lat", Double.toString(points.get(p).latitude));
                            point.put("lng", Double.toString(points.get(p).longitude));
                            path.add(point);
                        }
                    }
                }
                routes.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return routes;
    }

    // Decodes an encoded polyline string into its list of points.
    private List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int length = encoded.length();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < length) {
            int result = 0;
            int shift = 0;
            int chunk;
            // Each character minus 63 is a 6-bit chunk whose low 5 bits are data, least
            // significant first, and whose 32 bit means another chunk follows. For example, chunks
            // 40 then 1 give 8 + (1 << 5) = 40.
            do {
                chunk = encoded.charAt(index++) - 63;
                result |= (chunk & 31) << shift;
                shift += 5;
            } while (chunk >= 32);
            // The low bit is the sign, so 4 gives +2 and 3 gives ~1 = -2, and the value is added
            // to the running total.
            lat += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            result = 0;
            shift = 0;
            do {
                chunk = encoded.charAt(index++) - 63;
                result |= (chunk & 31) << shift;
                shift += 5;
            } while (chunk >= 32);
            lng += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            // Totals count 1e-5 degrees, so 3850000 becomes 38.5.
            points.add(new LatLng(lat / 100000.0d, lng / 100000.0d));
        }
        return points;
    }
}
