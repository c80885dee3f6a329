// Stand-in for Google Play Services' GeofencingApi (Play Services runs only on a phone).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the geofences and, from the device's GPS fixes, sends each enter/exit to the PendingIntent given with it, with
 * the transition in an extra that GeofencingEvent reads.
 */
public class GeofencingApi {
    private final Map<String, Fence> fences = new LinkedHashMap<>();
    private Context context;
    private final android.location.LocationListener watcher = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            check(location);
        }
    };

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        add(client.getContext(), request.getGeofences(), pendingIntent);
        // Always reports success, whereas Play Services can fail the request with a status such as
        // GEOFENCE_NOT_AVAILABLE.
        return new PendingResult<>(new Status(LocationStatusCodes.SUCCESS));
    }

    /**
     * Removes every geofence that was added with this PendingIntent.
     */
    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        for (Fence fence : new ArrayList<>(fences.values())) {
            if (fence.pendingIntent.equals(pendingIntent)) {
                fences.remove(fence.geofence.getRequestId());
            }
        }
        stopIfEmpty();
        return new PendingResult<>(new Status(LocationStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds) {
        for (String id : geofenceRequestIds) {
            fences.remove(id);
        }
        stopIfEmpty();
        return new PendingResult<>(new Status(LocationStatusCodes.SUCCESS));
    }

    /**
     * The geofences kept now, by request id; a geofence with an id already kept replaces it.
     */
    public List<Geofence> getGeofences() {
        // Play Services' GeofencingApi has no way to list the geofences it keeps.
        List<Geofence> list = new ArrayList<>();
        for (Fence fence : fences.values()) {
            list.add(fence.geofence);
        }
        return list;
    }

    void add(Context context, List<Geofence> geofences, PendingIntent pendingIntent) {
        for (Geofence geofence : geofences) {
            fences.put(geofence.getRequestId(), new Fence(geofence, pendingIntent));
        }
        if (this.context == null) {
            this.context = context;
            FusedLocationProviderApi.locationManager(context).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f,
                    watcher, Looper.getMainLooper());
        }
        Location last = FusedLocationProviderApi.lastLocation(context);
        if (last != null) {
            check(last);
        }
    }

    private void stopIfEmpty() {
        if (fences.isEmpty() && context != null) {
            FusedLocationProviderApi.locationManager(context).removeUpdates(watcher);
            context = null;
        }
    }

    /**
     * The first fix inside a geofence counts as entering it; after that each crossing of the edge is a transition.
     */
    private void check(Location location) {
        long now = SystemClock.elapsedRealtime();
        for (Fence fence : new ArrayList<>(fences.values())) {
            Geofence geofence = fence.geofence;
            if (fence.expiresAt >= 0 && now >= fence.expiresAt) {
                fences.remove(geofence.getRequestId());
                continue;
            }
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    geofence.getLatitude(), geofence.getLongitude(), distance);
            boolean inside = distance[0] <= geofence.getRadius();
            boolean crossed = fence.inside == null ? inside : inside != fence.inside;
            fence.inside = inside;
            int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            if (crossed && (geofence.getTransitionTypes() & transition) != 0) {
                // The fill-in carries only the transition, so a receiver cannot learn which
                // geofences or which location set it off; the Play Services event carries both.
                Intent fillIn = new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
                try {
                    fence.pendingIntent.send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    fences.remove(geofence.getRequestId());
                }
            }
        }
        stopIfEmpty();
    }

    private static final class Fence {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        final long expiresAt;
        Boolean inside;

        Fence(Geofence geofence, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            long duration = geofence.getExpirationDuration();
            expiresAt = duration < 0 ? -1L : SystemClock.elapsedRealtime() + duration;
        }
    }
}
