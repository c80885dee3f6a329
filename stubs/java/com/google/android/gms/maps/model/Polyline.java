// Stand-in for Google Play Services' Polyline (the maps client runs only beside the Play Services app of a phone).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the code drew on the map.
 */
public final class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean geodesic;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.getPoints());
        width = options.getWidth();
        color = options.getColor();
        geodesic = options.isGeodesic();
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
