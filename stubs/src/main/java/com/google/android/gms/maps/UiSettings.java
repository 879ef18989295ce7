// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings (the settings are only kept).
package com.google.android.gms.maps;

public final class UiSettings {

    boolean compass = true;
    boolean mapToolbar = true;
    boolean zoomGestures = true;
    boolean scrollGestures = true;
    boolean tiltGestures = true;
    boolean rotateGestures = true;
    /**
     * Starts false, unlike Google Maps, where zoom controls are enabled by default.
     */
    boolean zoomControls;
    boolean myLocationButton = true;
    boolean indoorLevelPicker = true;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPicker = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
        scrollGestures = enabled;
        tiltGestures = enabled;
        rotateGestures = enabled;
    }
}
