// Stand-in for Google Play Services' ResultCallback (Play Services runs only on a phone).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
