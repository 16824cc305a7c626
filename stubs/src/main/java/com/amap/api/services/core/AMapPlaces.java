// Stand-in helper (no such class in the AMap search SDK): the few places the stand-in searches answer
// from, read once from the Java resource amap_places.json.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class AMapPlaces {
    private static List<PoiItem> places;

    public static synchronized List<PoiItem> all() {
        if (places == null) {
            places = new ArrayList<>();
            try (Scanner in = new Scanner(AMapPlaces.class.getClassLoader().getResourceAsStream("amap_places.json"), "UTF-8")) {
                JSONArray array = new JSONArray(in.useDelimiter("\\A").next());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    places.add(new PoiItem(o.getString("name"), o.getString("address"),
                            new LatLonPoint(o.getDouble("lat"), o.getDouble("lon")),
                            o.getString("province"), o.getString("city"), o.getString("citycode"), o.getString("district")));
                }
            } catch (JSONException e) {
                throw new RuntimeException("amap_places.json", e);
            }
        }
        return places;
    }
}
