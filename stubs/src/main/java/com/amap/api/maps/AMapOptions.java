// Stand-in for the AMap 3D map SDK's AMapOptions: map start-up options; no map is made from them.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class AMapOptions {
    /**
     * Returns itself without keeping the setting; the SDK's options keep it for the map they
     * start.
     */
    public AMapOptions scrollGesturesEnabled(boolean enabled) {
        return this;
    }

    public AMapOptions camera(CameraPosition camera) {
        return this;
    }
}
