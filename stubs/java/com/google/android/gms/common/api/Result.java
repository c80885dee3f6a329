// Stand-in for Google Play Services' Result (Play Services runs only on a phone).
package com.google.android.gms.common.api;

public interface Result {
}
