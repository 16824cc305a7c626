// Stand-in for the AMap 3D map SDK's MarkerOptions: the title of a marker to add (its position is not kept).
package com.amap.api.maps.model;

public class MarkerOptions {
    String title;

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
