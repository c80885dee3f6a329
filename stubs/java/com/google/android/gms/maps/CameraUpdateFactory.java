// Stand-in for Google Play Services' CameraUpdateFactory (the maps client runs only beside the Play Services app of a phone).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition camera, int width, int height, float density) {
                return CameraPosition.fromLatLngZoom(target, camera.zoom);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition camera, int width, int height, float density) {
                return CameraPosition.fromLatLngZoom(target, clamp(zoom));
            }
        });
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit inside the view less the padding on each side.
     * Before the view has a size only the centre moves.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition camera, int width, int height, float density) {
                double west = Projection.worldX(bounds.southwest.longitude);
                double east = Projection.worldX(bounds.northeast.longitude);
                if (east < west) {
                    east += 1;
                }
                double north = Projection.worldY(bounds.northeast.latitude);
                double south = Projection.worldY(bounds.southwest.latitude);
                LatLng center = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
                // Before layout this keeps the zoom and only recentres, whereas Play Services
                // throws IllegalStateException when a bounds update without a map size is applied
                // to a map not yet laid out.
                if (width <= 0 || height <= 0) {
                    return CameraPosition.fromLatLngZoom(center, camera.zoom);
                }
                double zoom0 = Projection.worldSize(0, density);
                double zoomX = Math.log(Math.max(1, width - 2 * padding) / ((east - west) * zoom0)) / Math.log(2);
                double zoomY = Math.log(Math.max(1, height - 2 * padding) / ((south - north) * zoom0)) / Math.log(2);
                return CameraPosition.fromLatLngZoom(center, clamp((float) Math.min(zoomX, zoomY)));
            }
        });
    }

    static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
