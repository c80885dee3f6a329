// Stand-in for Google Play Services' Polyline (the maps client runs only beside the Play Services app of a phone).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the code drew on the map.
 */
public final class Polyline {
    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
