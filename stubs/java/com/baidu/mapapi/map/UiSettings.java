// Stand-in for the Baidu Map SDK's UiSettings (no Baidu SDK is served here): it keeps the switches.
// The stand-in map has no gestures or compass, so they change nothing it shows.
package com.baidu.mapapi.map;

public final class UiSettings {

    private boolean compassEnabled = true;

    private boolean overlookingGesturesEnabled = true;

    private boolean rotateGesturesEnabled = true;

    private boolean zoomGesturesEnabled = true;

    private boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
        rotateGesturesEnabled = enabled;
        zoomGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
