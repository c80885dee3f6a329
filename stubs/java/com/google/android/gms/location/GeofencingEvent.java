// Stand-in for Google Play Services' GeofencingEvent (Play Services runs only on a phone).
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the transition that GeofencingApi put in the intent it sent.
 */
public final class GeofencingEvent {
    static final String EXTRA_TRANSITION = GeofencingEvent.class.getName() + ".TRANSITION";
    static final String EXTRA_GEOFENCES = GeofencingEvent.class.getName() + ".GEOFENCES";

    private final int transition;
    private final List<Geofence> geofences;

    private GeofencingEvent(int transition, List<Geofence> geofences) {
        this.transition = transition;
        this.geofences = geofences;
    }

    /**
     * Null when the intent carries no geofence transition.
     */
    @SuppressWarnings("unchecked")
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TRANSITION)) {
            return null;
        }
        List<Geofence> geofences = (List<Geofence>) intent.getSerializableExtra(EXTRA_GEOFENCES);
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1),
                geofences == null ? new ArrayList<Geofence>() : geofences);
    }

    public int getGeofenceTransition() {
        return transition;
    }
}
