// Stand-in for Google Play Services' Api token (Play Services runs only on a phone): names an API a client adds.
package com.google.android.gms.common.api;

public final class Api {
}
