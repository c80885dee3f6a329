// Stand-in for Google Play Services' map-ready callback (the maps client runs only beside the Play Services app of a phone).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
