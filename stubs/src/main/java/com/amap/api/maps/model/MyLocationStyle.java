// Stand-in for the AMap 3D map SDK's MyLocationStyle: settings of the location dot (the stand-in never locates).
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle interval(long interval) {
        return this;
    }
}
