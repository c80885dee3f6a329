/*
 * Persists DirectGeofence values in CachedPreferences under keys built from the geofence id, and
 * reads them back. save writes each field under its own key. load reads those fields with -999
 * defaults and returns null if any numeric field is missing. The enabled flag is stored under a
 * single key without the id, so all ids share the last value saved.
 */
package pelsanor.android.directseguros.geocode;

import android.content.Context;

import app.prefs.CachedPreferences;
import app.prefs.PreferencesManager;
import pelsanor.android.directseguros.model.DirectGeofence;

/**
 * Almacena geofences en CachedPreferences.
 */
public class GeofenceStorage {

    /**
     * Default for the formatted address when none is stored, so load can return a geofence with a
     * null address.
     */
    public static final String NO_ADDRESS = null;
    private CachedPreferences preferences;

    public GeofenceStorage(Context context) {
        preferences = PreferencesManager.instance.createPreferences(
                context,
                "GeofenceSharedPreferences",
                true);
    }

    /**
     * Keys are made per id. Example: buildKey("7", "R") gives
     * "pelsanor.android.directseguros.geofence.KEY_7_R".
     */
    private String buildKey(String geofenceId, String key) {
        return "pelsanor.android.directseguros.geofence.KEY_"+geofenceId+"_"+key;
    }

    /*
     * Carga, desde CachedPreferences, un objeto DirectGeofence único por su id.
     */
    public DirectGeofence load(String id) {

        // Latitude and longitude are stored as floats and widened back to double here, so
        // precision is limited to about seven significant digits.
        double lat = preferences.getFloat(buildKey(id, "pelsanor.android.directseguros.geofence.KEY_LATITUDE"), -999);
        double lng = preferences.getFloat(buildKey(id, "pelsanor.android.directseguros.geofence.KEY_LONGITUDE"), -999);
        float radius = preferences.getFloat(buildKey(id, "pelsanor.android.directseguros.geofence.KEY_RADIUS"), -999);
        long expirationDuration = preferences.getLong(buildKey(id, "pelsanor.android.directseguros.geofence.KEY_EXPIRATION_DURATION"), -999);
        int transitionType = preferences.getInt(buildKey(id, "pelsanor.android.directseguros.geofence.KEY_TRANSITION_TYPE"), -999);
        String formattedAddr = preferences.getString(buildKey(id, "pelsanor.android.directseguros.geofence.KEY_FORMATTED_ADDR"),NO_ADDRESS);
        // This key has no id in it, so every geofence reads the same enabled value.
        boolean enabled = preferences.getBoolean("pelsanor.android.directseguros.geofence.KEY_ENABLED",false);

        // If none of the values is incorrect, return the object
        if (
                lat != -999 &&
                lng != -999 &&
                radius != -999 &&
                expirationDuration != -999 &&
                transitionType != -999) {

            return new DirectGeofence(
                    id,
                    lat,
                    lng,
                    radius,
                    expirationDuration,
                    transitionType,
                    formattedAddr,
                    enabled);

            // Otherwise, return null
        } else {
            return null;

        }
    }

    /**
     * Stores a DirectGeofence using its id as a key
     */
    public void save(String id, DirectGeofence geofence) {

        // Write the Geofence values to CachedPreferences
        preferences.putFloat(buildKey(id,"pelsanor.android.directseguros.geofence.KEY_LATITUDE"), (float) geofence.getLatitude());

        // Each call writes one key, so the fields of a geofence are written one by one.
        preferences.putFloat(buildKey(id,"pelsanor.android.directseguros.geofence.KEY_LONGITUDE"), (float) geofence.getLongitude());

        preferences.putFloat(buildKey(id,"pelsanor.android.directseguros.geofence.KEY_RADIUS"), geofence.getRadius());

        preferences.putLong(buildKey(id,"pelsanor.android.directseguros.geofence.KEY_EXPIRATION_DURATION"), geofence.getExpirationDuration());

        preferences.putInt(buildKey(id,"pelsanor.android.directseguros.geofence.KEY_TRANSITION_TYPE"), geofence.getTransitionType());

        preferences.putString(buildKey(id,"pelsanor.android.directseguros.geofence.KEY_FORMATTED_ADDR"), geofence.getFormattedAddr());

        // Saving any geofence overwrites the one shared enabled flag that load reads for every id.
        preferences.putBoolean("pelsanor.android.directseguros.geofence.KEY_ENABLED", geofence.isEnabled());

    }
}
