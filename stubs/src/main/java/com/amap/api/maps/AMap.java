// Stand-in for the AMap 3D map SDK's AMap: keeps the camera, the markers and whether the location layer
// is on, draws nothing and never locates (no OnMyLocationChangeListener call comes).
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(null, 10);
    private boolean myLocationEnabled;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position != null ? update.position : new CameraPosition(camera.target, update.zoom);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns every marker added, whether in view or not, where the SDK lists only the markers on
     * screen.
     */
    public List<Marker> getMapScreenMarkers() {
        return markers;
    }

    /** Removes the markers; the location layer, which this stand-in does not draw, stays either way. */
    public void clear(boolean isKeepMyLocationOverlay) {
        markers.clear();
    }
}
