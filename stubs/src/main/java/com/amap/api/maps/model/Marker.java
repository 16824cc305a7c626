// Stand-in for the AMap 3D map SDK's Marker: a marker on the map, kept, not drawn.
package com.amap.api.maps.model;

public class Marker {
    private final String title;

    public Marker(MarkerOptions options) {
        title = options.title;
    }

    public String getTitle() {
        return title;
    }
}
