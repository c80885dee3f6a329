// Stand-in for Google Play Services' ConnectionResult (Play Services runs only on a phone).
package com.google.android.gms.common;

/**
 * Connections never fail here, so only a test makes one.
 */
public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
