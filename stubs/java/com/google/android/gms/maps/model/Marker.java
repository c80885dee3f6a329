// Stand-in for Google Play Services' Marker (the maps client runs only beside the Play Services app of a phone).
package com.google.android.gms.maps.model;

/**
 * What the code put on the map; the map stand-in supplies removal and the info window.
 */
public abstract class Marker {
    private LatLng position;
    private final String title;

    protected Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public abstract void remove();

    public abstract void showInfoWindow();

    public abstract boolean isInfoWindowShown();
}
