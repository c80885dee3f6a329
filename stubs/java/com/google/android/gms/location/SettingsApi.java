// Stand-in for Google Play Services' location SettingsApi (Play Services runs only on a phone): the device's settings always satisfy the request.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS)));
    }
}
