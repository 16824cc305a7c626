// Stand-in for the AMap search SDK's PoiSearch: a keyword search over the places of amap_places.json,
// answered to the listener on the main looper with code 1000 (success) unless a test set an error code.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapPlaces;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private static int nextCode = 1000;
    private final Query query;
    private OnPoiSearchListener listener;

    /** Test hook: the next search answers with this code (an AMap error such as 1804, no network), later ones with 1000. */
    public static void nextResultCode(int code) {
        nextCode = code;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class SearchBound {
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /**
         * ctgr, the place type the SDK filters by, is ignored, so places of any type can match.
         */
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages 0 and 1 are both the first page. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /** The search always keeps to the city, when one is given. */
        public void setCityLimit(boolean cityLimit) {
        }

        public void requireSubPois(boolean requireSubPois) {
        }

        /** The city is a name ("深圳市") or a city code ("0755"). */
        boolean inCity(PoiItem p) {
            return city.isEmpty() || city.equals(p.getCityCode()) || city.equals(p.getCityName());
        }

        /** A place matches when it names the keyword, or the keyword names its place, district or city. */
        boolean matches(PoiItem p) {
            return p.getTitle().contains(keyword) || p.getSnippet().contains(keyword)
                    || keyword.contains(p.getTitle()) || keyword.contains(p.getAdName())
                    || keyword.contains(p.getCityName());
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Matching runs at once on the calling thread and only the answer is posted, while the SDK
     * searches its service in the background. The page holds the matches in file order, not
     * ranked, and the match is a plain substring test.
     */
    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem p : AMapPlaces.all()) {
            if (query.inCity(p) && query.matches(p)) {
                found.add(p);
            }
        }
        int from = Math.min(Math.max(query.pageNum - 1, 0) * query.pageSize, found.size());
        final PoiResult result = new PoiResult(query,
                new ArrayList<>(found.subList(from, Math.min(from + query.pageSize, found.size()))));
        final int code = nextCode;
        nextCode = 1000;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(result, code);
            }
        });
    }
}
