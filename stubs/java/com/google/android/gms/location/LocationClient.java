// Stand-in for the old Google Play Services LocationClient (Play Services runs only on a phone).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Connects at once and shares the fused location and geofencing stand-ins.
 */
public class LocationClient implements GooglePlayServicesClient {
    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callbacks = callbacks;
    }

    /**
     * A disconnect before the main thread gets to it calls the connection off.
     */
    public void connect() {
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connecting && !connected) {
                    connecting = false;
                    connected = true;
                    callbacks.onConnected(null);
                }
            }
        });
    }

    /**
     * Drops the location updates asked through this client, as the real one does.
     */
    public void disconnect() {
        connecting = false;
        connected = false;
        LocationServices.FusedLocationApi.removeAll(this);
    }

    public boolean isConnected() {
        return connected;
    }

    public Location getLastLocation() {
        return FusedLocationProviderApi.lastLocation(context);
    }

    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        LocationServices.FusedLocationApi.request(context, this, request, listener);
    }

    public void removeLocationUpdates(LocationListener listener) {
        LocationServices.FusedLocationApi.remove(listener);
    }
}
