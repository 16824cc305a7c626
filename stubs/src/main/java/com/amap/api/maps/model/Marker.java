// Stand-in for the AMap 3D map SDK's Marker: a marker on the map, kept, not drawn.
package com.amap.api.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
