// Stand-in for the AMap search SDK's PoiItem: one place found by a search (from amap_places.json).
package com.amap.api.services.core;

import com.amap.api.services.poisearch.IndoorData;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    private final String provinceName;
    private final String cityName;
    private final String cityCode;
    private final String adName;

    public PoiItem(String title, String snippet, LatLonPoint latLonPoint, String provinceName,
                   String cityName, String cityCode, String adName) {
        this.title = title;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adName = adName;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdName() {
        return adName;
    }

    /**
     * Direction, business area, parking type and type description are always empty here, where the
     * SDK fills them from its data when it has them.
     */
    public String getDirection() {
        return "";
    }

    /** -1: no search centre was given. */
    public int getDistance() {
        return -1;
    }

    public String getBusinessArea() {
        return "";
    }

    public LatLonPoint getEnter() {
        return latLonPoint;
    }

    public LatLonPoint getExit() {
        return latLonPoint;
    }

    /** The places of amap_places.json are ordinary ones: no indoor data, as the SDK answers for such a place. */
    public IndoorData getIndoorData() {
        return null;
    }

    public String getParkingType() {
        return "";
    }

    public String getTypeDes() {
        return "";
    }
}
