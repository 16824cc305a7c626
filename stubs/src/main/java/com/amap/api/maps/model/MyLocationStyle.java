// Stand-in for the AMap 3D map SDK's MyLocationStyle: settings of the location dot, kept, not used.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private long interval;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }
}
