// Stand-in for Google Play Services' BitmapDescriptor (the maps client runs only beside the Play Services app of a phone).
package com.google.android.gms.maps.model;

/**
 * The image of a marker; the map stand-in draws nothing, so it names no image.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
