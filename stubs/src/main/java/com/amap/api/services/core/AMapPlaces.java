// Stand-in helper (no such class in the AMap search SDK): the few places the stand-in searches answer
// from, read once from the Java resource amap_places.json.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AMapPlaces {
    private static List<PoiItem> places;

    public static synchronized List<PoiItem> all() {
        if (places == null) {
            places = new ArrayList<>();
            try (InputStream in = AMapPlaces.class.getClassLoader().getResourceAsStream("amap_places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    places.add(new PoiItem(o.getString("name"), o.getString("address"),
                            new LatLonPoint(o.getDouble("lat"), o.getDouble("lon")),
                            o.getString("province"), o.getString("city"), o.getString("citycode"),
                            o.getString("district"), o.getString("adcode")));
                }
            } catch (IOException | JSONException e) {
                throw new RuntimeException("amap_places.json", e);
            }
        }
        return places;
    }
}
