// Stand-in for Google Play Services' VisibleRegion (the maps client runs only beside the Play Services app of a phone).
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
