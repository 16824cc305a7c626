// Stand-in for the AMap 3D map SDK's UiSettings: map controls, none drawn.
package com.amap.api.maps;

public class UiSettings {
    /**
     * Ignored; the SDK shows or hides the locate button by it.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
