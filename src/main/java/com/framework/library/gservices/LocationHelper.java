package com.framework.library.gservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Connection callbacks of a location client for one screen: tells the screen's listener when the
 * client connects or drops, and when Google services cannot be used.
 */
public class LocationHelper implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    /** The request code of the screen that solves a Google services error. */
    public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    public interface LocationErrorListener {
        void noGoogleServicesAvailable();

        void googleServicesErrorSolved();

        void onConnected();

        void onDisconnected();
    }

    private final Activity mActivity;
    private LocationErrorListener mListener;

    public LocationHelper(Activity activity) {
        mActivity = activity;
    }

    public void setListener(LocationErrorListener listener) {
        mListener = listener;
    }

    /**
     * True when the device has a location service for the client to use; otherwise the listener
     * hears that no Google services are available.
     */
    public boolean servicesConnected() {
        boolean rslt = mActivity.getSystemService(Context.LOCATION_SERVICE) != null;
        if (!rslt && mListener != null) {
            mListener.noGoogleServicesAvailable();
        }
        return rslt;
    }

    /**
     * Consumes the result of the error-solving screen: true when it was that screen's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CONNECTION_FAILURE_RESOLUTION_REQUEST) {
            return false;
        }
        if (mListener != null) {
            if (resultCode == Activity.RESULT_OK) {
                mListener.googleServicesErrorSolved();
            } else {
                mListener.noGoogleServicesAvailable();
            }
        }
        return true;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (mListener != null) {
            mListener.onConnected();
        }
    }

    @Override
    public void onDisconnected() {
        if (mListener != null) {
            mListener.onDisconnected();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (mListener != null) {
            mListener.noGoogleServicesAvailable();
        }
    }
}
