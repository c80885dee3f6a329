// Stand-in for Google Play Services' fused location API (Play Services runs only on a phone): hands on to the device's LocationManager (GPS provider).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, Subscription> subscriptions = new HashMap<>();

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        request(client.getContext(), client, request, listener);
        return new PendingResult<>(new Status(LocationStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        remove(listener);
        return new PendingResult<>(new Status(LocationStatusCodes.SUCCESS));
    }

    public Location getLastLocation(GoogleApiClient client) {
        return lastLocation(client.getContext());
    }

    static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static Location lastLocation(Context context) {
        // Only the GPS provider's last fix is read here, whereas the Play Services fused provider
        // also draws on network and other sources.
        return locationManager(context).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * A later request for the same listener replaces the earlier one. Fixes go to the listener on the main thread
     * while its client is connected, at most numUpdates times.
     */
    void request(Context context, Object client, LocationRequest request, LocationListener listener) {
        remove(listener);
        Subscription subscription = new Subscription(context, client, request.getNumUpdates(), listener);
        subscriptions.put(listener, subscription);
        // The request's interval is not passed on (minimum time 0), unlike Play Services, which
        // paces updates by it. Only the smallest displacement and the update count take effect
        // here.
        locationManager(context).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L,
                request.getSmallestDisplacement(), subscription, Looper.getMainLooper());
    }

    void remove(LocationListener listener) {
        Subscription subscription = subscriptions.remove(listener);
        if (subscription != null) {
            locationManager(subscription.context).removeUpdates(subscription);
        }
    }

    void removeAll(Object client) {
        for (Subscription subscription : subscriptions.values().toArray(new Subscription[0])) {
            if (subscription.client == client) {
                remove(subscription.listener);
            }
        }
    }

    private final class Subscription implements android.location.LocationListener {
        final Context context;
        final Object client;
        final LocationListener listener;
        int remaining;

        Subscription(Context context, Object client, int numUpdates, LocationListener listener) {
            this.context = context;
            this.client = client;
            this.remaining = numUpdates;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (subscriptions.get(listener) != this) {
                return;
            }
            if (client instanceof GoogleApiClient && !((GoogleApiClient) client).isConnected()) {
                remove(listener);
                return;
            }
            if (--remaining <= 0) {
                remove(listener);
            }
            listener.onLocationChanged(location);
        }
    }
}
