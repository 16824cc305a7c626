// Stand-in for the AMap search SDK's GeocodeSearch: turns a point into the address of the nearest
// place of amap_places.json (that place is the area of interest when it lies within the radius),
// answered to the listener on the main looper with code 1000 (success).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapPlaces;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The lookup runs at once on the calling thread and only the answer is posted, while the SDK
     * queries its service in the background. The address always comes from the nearest place,
     * however far away; the radius decides only the area of interest.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        PoiItem nearest = null;
        double best = Double.MAX_VALUE;
        for (PoiItem p : AMapPlaces.all()) {
            double d = metres(query.point, p.getLatLonPoint());
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        List<AoiItem> aois = new ArrayList<>();
        if (best <= query.radius) {
            aois.add(new AoiItem(nearest.getTitle()));
        }
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(
                // 直辖市: the province is the city, named once.
                (nearest.getProvinceName().equals(nearest.getCityName()) ? "" : nearest.getProvinceName())
                        + nearest.getCityName() + nearest.getAdName() + nearest.getSnippet(),
                nearest.getCityCode(), aois));
        // The listener is read when the answer is delivered: callers may set it after this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRegeocodeSearched(result, 1000);
            }
        });
    }

    private static double metres(LatLonPoint a, LatLonPoint b) {
        double dy = (a.getLatitude() - b.getLatitude()) * 111000;
        double dx = (a.getLongitude() - b.getLongitude()) * 111000 * Math.cos(Math.toRadians(a.getLatitude()));
        return Math.sqrt(dx * dx + dy * dy);
    }
}
