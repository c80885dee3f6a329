/*
 * Registers a list of geofences with Google Play location services and reports the result through
 * local broadcasts. start sends an ACTION_START broadcast, stores the list and connects a lazily
 * built GoogleApiClient. Once onConnected fires, addGeofences submits the request with a
 * PendingIntent aimed at GeofenceService, and the result reaches sendStatus. sendStatus broadcasts
 * a success or error intent and then disconnects. The connecting flag blocks a second start until
 * a status is sent, the connection is suspended or the connection fails.
 */
package pelsanor.android.directseguros.geocode;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationStatusCodes;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.service.GeofenceService;
import pelsanor.android.directseguros.util.AppUtil;

/**
 * Registra geofences usando GoogleApiClient.
 */
public class GeofenceAdder
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "pelsanor.android.directseguros.k.c";
    private final Context context;
    private ArrayList<Geofence> geofences;
    private GoogleApiClient client;
    /**
     * Cached by getPendingIntent, so every add request in this instance targets the same
     * PendingIntent.
     */
    private PendingIntent pendingIntent;
    private boolean connecting;

    public GeofenceAdder(Context context) {
        this.context = context;
        pendingIntent = null;
        client = null;
        connecting = false;
    }

    private PendingIntent getPendingIntent() {

        // Reuse the PendingIntent if we already have it.
        if (pendingIntent == null) {
            Intent intent = new Intent(context, GeofenceService.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent for
            // GeofenceService and updates its extras instead of creating a new one.
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    /**
     * The client is built once and reused until onDisconnected clears it, and this instance
     * receives both its connection and failure callbacks.
     */
    private GoogleApiClient getClient() {
        if( client == null ) {
            client = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        return client;
    }

    private void connectClient() {

        getClient().connect();

    }

    private void disconnectClient() {

        // connecting is cleared before the disconnect, so start can be called again right after a
        // status broadcast.
        connecting = false;

        getClient().disconnect();

    }

    /**
     * This must only run once the client is connected, which is why onConnected is its only
     * caller, and geofences must already have been set by start.
     */
    private void addGeofences() {

        pendingIntent = getPendingIntent();

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        builder.addGeofences(geofences);

        GeofencingRequest request = builder.build();

        PendingResult<Status> result =
                LocationServices.GeofencingApi.addGeofences(client, request, pendingIntent);

        result.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                sendStatus(status.getStatusCode());
            }
        });

    }

    /**
     * The start broadcast goes out before the busy check, so listeners receive ACTION_START even
     * when this call then throws UnsupportedOperationException.
     */
    public void start( List<Geofence> geofences ) throws UnsupportedOperationException {

        Intent startIntent = new Intent("pelsanor.android.directseguros.geofence.ACTION_START");
        startIntent.addCategory("pelsanor.android.directseguros.geofence.CATEGORY_LOCATION_SERVICES");

        LocalBroadcastManager.getInstance(context).sendBroadcast(startIntent);

        if( connecting )
            throw new UnsupportedOperationException();

        // The list is cast and not copied, so callers must pass an ArrayList; any other List type
        // fails here with ClassCastException.
        this.geofences = (ArrayList<Geofence>)geofences;

        connecting = true;
        connectClient();

    }

    public void sendStatus( int statusCode ) {

        String statusMessage = null;
        Intent statusIntent = new Intent();

        // Any code other than SUCCESS, including a connection error code forwarded from
        // onConnectionFailed, produces the same network-provider-disabled message.
        if(LocationStatusCodes.SUCCESS == statusCode) {

            statusMessage = context.getString(R.string.geofence_added_success);

            AppUtil.logDebug(TAG, statusMessage);

            statusIntent
                    .setAction("pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_ADDED")
                    .addCategory("pelsanor.android.directseguros.geofence.CATEGORY_LOCATION_SERVICES")
                    .putExtra("pelsanor.android.directseguros.geofence.EXTRA_GEOFENCE_STATUS", statusMessage );

        } else {

            statusMessage = context.getString(R.string.geofence_error_network_provider_disabled);

            AppUtil.logError(TAG, statusMessage);

            statusIntent
                    .setAction("pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_ERROR")
                    .addCategory("pelsanor.android.directseguros.geofence.CATEGORY_LOCATION_SERVICES")
                    .putExtra("pelsanor.android.directseguros.geofence.EXTRA_GEOFENCE_STATUS", statusMessage );

        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(statusIntent);

        disconnectClient();
    }

    public void onDisconnected() {

        connecting = false;

        AppUtil.logDebug(TAG,"Servicio de localización desconectado");

        // Clearing client makes the next getClient build a fresh GoogleApiClient.
        client = null;

    }

    @Override
    public void onConnected(Bundle dataBundle) {

        AppUtil.logDebug(TAG,"Servicio de localización conectado");

        addGeofences();

    }

    @Override
    public void onConnectionSuspended(int i) {
        onDisconnected();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Reports the error; sendStatus clears connecting, so start may be called again.
        connecting = false;
        sendStatus(result.getErrorCode());
    }
}
