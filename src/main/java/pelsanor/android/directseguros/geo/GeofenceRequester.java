/*
 * Registers a list of geofences with Google Play services' LocationClient and reports the outcome
 * through local broadcasts. Calls run in this order: addGeofences stores the list and connects,
 * then onConnected submits the list with a PendingIntent aimed at GeofenceService. Last,
 * onAddGeofencesResult broadcasts success or error and disconnects. mInProgress blocks a second
 * request while one is active and is cleared on result, disconnection or connection failure.
 */
package pelsanor.android.directseguros.geo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.service.GeofenceService;
import pelsanor.android.directseguros.util.Common;

public class GeofenceRequester implements
		LocationClient.OnAddGeofencesResultListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	private static final String TAG = GeofenceRequester.class.getName();
	private final Context mContext;
	/**
	 * Built once and reused, so repeated requests deliver transitions to the same GeofenceService
	 * intent.
	 */
	private PendingIntent mGeofencePendingIntent;
	/**
	 * Created lazily by getLocationClient and cleared in onDisconnected, so each request after a
	 * disconnect gets a fresh client.
	 */
	private LocationClient mLocationClient;
	private boolean mInProgress;
	private ArrayList<Geofence> mCurrentGeofences;

	public GeofenceRequester(Context activityContext) {
		mContext = activityContext;
		mGeofencePendingIntent = null;
		mLocationClient = null;
		mInProgress = false;
	}

	public void setInProgressFlag(boolean flag) {
		mInProgress = flag;
	}

	public boolean getInProgressFlag() {
		return mInProgress;
	}

	public PendingIntent getRequestPendingIntent() {
		return createRequestPendingIntent();
	}

	public void addGeofences(List<Geofence> geofence)
			throws UnsupportedOperationException {
		// Notify local listeners that a geofence request is starting
		Intent broadcastIntent = new Intent("pelsanor.android.directseguros.geofence.ACTION_START");
		broadcastIntent.addCategory("pelsanor.android.directseguros.geofence.CATEGORY_LOCATION_SERVICES");

		LocalBroadcastManager.getInstance(mContext).sendBroadcast(
				broadcastIntent);

		// The start broadcast above goes out even when this throws because a request is already
		// running.
		if (mInProgress) {
			throw new UnsupportedOperationException();
		} else {
			// The cast requires the caller to pass an ArrayList.
			mCurrentGeofences = (ArrayList<Geofence>) geofence;
			mInProgress = true;
			requestConnection();
		}
	}

	@Override
	public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
		Intent broadcastIntent = new Intent();
		String msg;
		// Any status other than SUCCESS takes the error branch with the provider-disabled message;
		// onConnectionFailed also feeds connection error codes through here.
		if (LocationStatusCodes.SUCCESS == statusCode) {
			msg = mContext.getString(R.string.geofence_added_success);
			Common.logDebug(TAG, msg);
			broadcastIntent.setAction("pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_ADDED")
					.addCategory("pelsanor.android.directseguros.geofence.CATEGORY_LOCATION_SERVICES")
					.putExtra("pelsanor.android.directseguros.geofence.EXTRA_GEOFENCE_STATUS", msg);
		} else {
			msg = mContext
					.getString(R.string.geofence_error_network_provider_disabled);
			Common.logError(TAG, msg);
			broadcastIntent.setAction("pelsanor.android.directseguros.geofence.ACTION_GEOFENCES_ERROR")
					.addCategory("pelsanor.android.directseguros.geofence.CATEGORY_LOCATION_SERVICES")
					.putExtra("pelsanor.android.directseguros.geofence.EXTRA_GEOFENCE_STATUS", msg);
		}
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(
				broadcastIntent);
		requestDisconnection();
	}

	@Override
	public void onConnected(Bundle dataBundle) {
		Common.logDebug(TAG, "Servicio de localización conectado");
		continueAddGeofences();
	}

	@Override
	public void onDisconnected() {
		mInProgress = false;
		Common.logDebug(TAG, "Servicio de localización desconectado");
		mLocationClient = null;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		mInProgress = false;
		// Reuses the result path, so listeners get a broadcast and the client is disconnected; the
		// null id array is not read there.
		onAddGeofencesResult(connectionResult.getErrorCode(), null);
	}

	private PendingIntent createRequestPendingIntent() {
		if (null == mGeofencePendingIntent) {
			Intent intent = new Intent(mContext, GeofenceService.class);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and
			// refreshes its extras.
			mGeofencePendingIntent = PendingIntent.getService(mContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return mGeofencePendingIntent;
	}

	private void requestConnection() {
		getLocationClient().connect();
	}

	/**
	 * The flag is cleared here as well as in onDisconnected, so a new request is allowed as soon
	 * as the result is delivered.
	 */
	private void requestDisconnection() {
		// Set "in progress" flag to false
		mInProgress = false;
		// Disconnect the location client
		getLocationClient().disconnect();
	}

	private GooglePlayServicesClient getLocationClient() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(mContext, this, this);
		}
		return mLocationClient;
	}

	private void continueAddGeofences() {
		mGeofencePendingIntent = createRequestPendingIntent();
		// mLocationClient is non-null here because this runs only from onConnected, after
		// requestConnection created it.
		mLocationClient.addGeofences(mCurrentGeofences,
				mGeofencePendingIntent, this);
	}
}
