// Stand-in for Google Play Services' CameraUpdate (the maps client runs only beside the Play Services app of a phone).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, worked out against the map's camera and view size when the map applies it.
 */
public final class CameraUpdate {
    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    interface Move {
        CameraPosition apply(CameraPosition camera, int width, int height, float density);
    }
}
