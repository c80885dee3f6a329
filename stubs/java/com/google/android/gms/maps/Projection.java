// Stand-in for Google Play Services' map Projection (the maps client runs only beside the Play Services app of a phone).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web Mercator from the camera at the time it was taken, 256 dp per world at zoom 0, over the map view's size.
 */
public final class Projection {
    private final double centerX;
    private final double centerY;
    private final double worldSize;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height, float density) {
        centerX = worldX(camera.target.longitude);
        centerY = worldY(camera.target.latitude);
        worldSize = worldSize(camera.zoom, density);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double x = (worldX(location.longitude) - centerX) * worldSize + width / 2.0;
        double y = (worldY(location.latitude) - centerY) * worldSize + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public VisibleRegion getVisibleRegion() {
        double halfWidth = width / 2.0 / worldSize;
        double halfHeight = height / 2.0 / worldSize;
        double south = latitude(centerY + halfHeight);
        double north = latitude(centerY - halfHeight);
        double west = halfWidth >= 0.5 ? -180 : longitude(centerX - halfWidth);
        double east = halfWidth >= 0.5 ? 180 : longitude(centerX + halfWidth);
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** Longitude to [0, 1) across the world, west to east. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to [0, 1] across the world, north to south. */
    static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double worldX) {
        double x = worldX - Math.floor(worldX);
        return x * 360.0 - 180.0;
    }

    static double latitude(double worldY) {
        double y = Math.max(0, Math.min(1, worldY));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
