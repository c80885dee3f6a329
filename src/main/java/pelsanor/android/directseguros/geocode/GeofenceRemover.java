/*
 * Removes registered geofences through Google Play location services, either by PendingIntent or
 * by a list of ids as chosen by the action field. removeGeofences checks its input, sets the LIST
 * action, stores the ids and connects a lazily built GoogleApiClient. onConnected then runs
 * executeRemoval, whose result callback reaches sendStatus. sendStatus broadcasts a deleted or
 * error intent and then disconnects. A connection failure only broadcasts its error code and does
 * not disconnect.
 */
package pelsanor.android.directseguros.geocode;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationStatusCodes;

import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.util.AppUtil;

/**
 * Remueve geofences registrados con GoogleApiClient.
 */
public class GeofenceRemover
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "pelsanor.android.directseguros.k.b";

    private Context context;
    private GoogleApiClient client;
    private PendingIntent removeIntent;
    private List<String> geofenceIds;
    /**
     * Selects which removal call executeRemoval makes, and also tells disconnectClient whether
     * removeIntent needs cancelling.
     */
    private GeofenceAction action;
    private boolean connecting;

    public GeofenceRemover(Context context) {
        this.context = context;
        geofenceIds = null;
        client = null;
        connecting = false;
    }

    /**
     * Both branches route the result to sendStatus, so success and failure are reported the same
     * way whichever action is set.
     */
    private void executeRemoval() {
        switch (action) {
            case INTENT:

                // Removes every geofence registered with this PendingIntent. This branch needs
                // removeIntent to be set before connecting.
                PendingResult<Status> result = LocationServices.GeofencingApi.removeGeofences(client,removeIntent);
                result.setResultCallback(new ResultCallback<Status>() {

                    @Override
                    public void onResult( Status status ) {
                        sendStatus(status.getStatusCode());
                    }

                });

                break;
            case LIST:

                // Removes only the geofences whose ids are in the stored list.
                result = LocationServices.GeofencingApi.removeGeofences(client, geofenceIds);
                result.setResultCallback(new ResultCallback<Status>() {

                    @Override
                    public void onResult( Status status ) {
                        sendStatus(status.getStatusCode());
                    }

                });

                break;
            default:

                break;
        }
    }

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

        connecting = false;

        getClient().disconnect();

        // Cancelling removeIntent after an INTENT removal means that PendingIntent cannot be used
        // again.
        if( action == GeofenceAction.INTENT ) {
            removeIntent.cancel();
        }
    }

    @Override
    public void onConnected(Bundle dataBundle) {

        AppUtil.logDebug(TAG,"conectado");

        executeRemoval();
    }

    @Override
    public void onConnectionSuspended(int i) {
        onDisconnected();
    }

    public void onDisconnected() {

        connecting = false;

        AppUtil.logDebug(TAG,"desconectado");

        client = null;
    }

    /**
     * Unlike the add path, a failure here sends ACTION_CONNECTION_ERROR with the raw error code
     * and does not call sendStatus. connecting is still cleared, so a retry is allowed.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

        connecting = false;

        Intent broadcastIntent = new Intent("pelsanor.android.directseguros.geofence.ACTION_CONNECTION_ERROR");

        broadcastIntent.addCategory("pelsanor.android.directseguros.geofence.CATEGORY_LOCATION_SERVICES").putExtra(
                "pelsanor.android.directseguros.geofence.EXTRA_CONNECTION_ERROR_CODE",
                result.getErrorCode());

        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

    }

    public void sendStatus( int statusCode ) {

        String statusMessage = null;
        Intent statusIntent = new Intent();

        // Any non-success code is reported with the same network-provider-disabled message as the
        // add path.
        if(LocationStatusCodes.SUCCESS == statusCode) {

            statusMessage = context.getString(R.string.geofence_removed_success);

            Log.d("Geofence Detection", statusMessage);

            statusIntent
                    .setAction("pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_DELETED")
                    .addCategory("pelsanor.android.directseguros.geofence.CATEGORY_LOCATION_SERVICES")
                    .putExtra("pelsanor.android.directseguros.geofence.EXTRA_GEOFENCE_STATUS", statusMessage );

        } else {

            statusMessage = context.getString(R.string.geofence_error_network_provider_disabled);

            Log.e("Geofence Detection", statusMessage);

            statusIntent
                    .setAction("pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_ERROR")
                    .addCategory("pelsanor.android.directseguros.geofence.CATEGORY_LOCATION_SERVICES")
                    .putExtra("pelsanor.android.directseguros.geofence.EXTRA_GEOFENCE_STATUS", statusMessage );

        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(statusIntent);

        disconnectClient();
    }

    /**
     * The start broadcast is sent before validation, so it goes out even for a null or empty list,
     * which then raises IllegalArgumentException. A call made while a removal is still in progress
     * raises UnsupportedOperationException.
     */
    public void removeGeofences( List<String> geofenceIds ) throws IllegalArgumentException, UnsupportedOperationException {

        Intent startIntent = new Intent("pelsanor.android.directseguros.geofence.ACTION_START");
        startIntent.addCategory("pelsanor.android.directseguros.geofence.CATEGORY_LOCATION_SERVICES");

        LocalBroadcastManager.getInstance(context).sendBroadcast(startIntent);

        if( geofenceIds == null || geofenceIds.size() == 0 )
            throw new IllegalArgumentException();

        if( connecting )
            throw new UnsupportedOperationException();

        action = GeofenceAction.LIST;
        // The caller's list is kept by reference until executeRemoval uses it, so changing it
        // before the connection completes changes what gets removed.
        this.geofenceIds = geofenceIds;
        connecting = true;
        connectClient();
    }
}
