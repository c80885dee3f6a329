// Stand-in for Google Play Services' location listener (Play Services runs only on a phone).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
