// Stand-in for the AMap 3D map SDK's AMapOptions: map start-up options, kept, not used.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class AMapOptions {
    private boolean scrollGesturesEnabled = true;
    private CameraPosition camera;

    public AMapOptions scrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
        return this;
    }

    public AMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
