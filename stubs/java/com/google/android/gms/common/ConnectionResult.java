// Stand-in for Google Play Services' ConnectionResult (Play Services runs only on a phone).
package com.google.android.gms.common;

/**
 * Connections never fail here, so none is made.
 */
public final class ConnectionResult {

    private ConnectionResult() {
    }

    public int getErrorCode() {
        return 0;
    }
}
