// Stand-in for Google Play Services' BitmapDescriptor (the maps client runs only beside the Play Services app of a phone).
package com.google.android.gms.maps.model;

/**
 * Names the image of a marker, a drawable resource or a hue of the default marker.
 */
public final class BitmapDescriptor {
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
