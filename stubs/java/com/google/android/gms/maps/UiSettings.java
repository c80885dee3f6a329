// Stand-in for Google Play Services' map UiSettings (the maps client runs only beside the Play Services app of a phone); the map stand-in draws no controls, so the switches are not kept.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
