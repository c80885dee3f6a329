// Stand-in for Google Play Services' GeofencingEvent (Play Services runs only on a phone).
package com.google.android.gms.location;

import android.content.Intent;

/**
 * Reads the transition that GeofencingApi put in the intent it sent.
 */
public final class GeofencingEvent {
    static final String EXTRA_TRANSITION = GeofencingEvent.class.getName() + ".TRANSITION";

    private final int transition;

    private GeofencingEvent(int transition) {
        this.transition = transition;
    }

    /**
     * Null when the intent carries no geofence transition.
     */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TRANSITION)) {
            return null;
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1));
    }

    public int getGeofenceTransition() {
        return transition;
    }
}
