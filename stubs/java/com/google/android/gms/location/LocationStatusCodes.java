// Stand-in for the old Google Play Services location status codes (Play Services runs only on a phone).
package com.google.android.gms.location;

public final class LocationStatusCodes {
    public static final int SUCCESS = 0;

    private LocationStatusCodes() {
    }
}
