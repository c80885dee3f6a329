/*
 * Stores one latitude/longitude pair per task id in a named preference store, as two float entries
 * whose keys embed the id. putLatLng writes both entries, getLatLng reads both back, and
 * removeLatLng deletes both, so callers must use the same id string for all three calls.
 */
package pelsanor.android.directseguros.geocode;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import app.prefs.CachedPreferences;
import app.prefs.PreferencesManager;

public class LatLngStore {
    private CachedPreferences preferences;

    public LatLngStore(Context context) {
        this.preferences = PreferencesManager.instance.createPreferences(context, "LatLngSharedPreferences", true);
    }

    private String buildKey(String taskId, String latLngPart) {
        // Example: taskId "7" with KEY_LATITUDE gives
        // "pelsanor.android.directseguros.latlon.KEY_7_pelsanor.android.directseguros.latlon.KEY_LATITUDE".
        return "pelsanor.android.directseguros.latlon" + ".KEY_" + taskId + "_" +latLngPart;
    }

    private final static String KEY_LATITUDE = "pelsanor.android.directseguros.latlon" + ".KEY_LATITUDE";
    private final static String KEY_LONGITUDE = "pelsanor.android.directseguros.latlon" + ".KEY_LONGITUDE";

    public void removeLatLng(String taskId) {
        preferences.remove(buildKey(taskId, KEY_LATITUDE));
        preferences.remove(buildKey(taskId, KEY_LONGITUDE));
    }

    public LatLng getLatLng(String taskId) {
        // -999 is passed as the default and serves as the "not stored" marker; if either
        // coordinate reads as -999, getLatLng returns null instead of a half-filled point.
        double latitude = (double) preferences.getFloat(buildKey(taskId, KEY_LATITUDE), -999);
        double longitude = (double) preferences.getFloat(buildKey(taskId, KEY_LONGITUDE), -999);
        return latitude!=-999 && longitude!= -999 ? new LatLng(latitude,longitude) : null;

    }

    public void putLatLng(String taskId, LatLng latLng) {
        // Coordinates are narrowed to float before storing, so getLatLng returns the float-rounded
        // value and not the exact double that was put.
        preferences.putFloat(buildKey(taskId,KEY_LATITUDE),(float)latLng.latitude);
        preferences.putFloat(buildKey(taskId,KEY_LONGITUDE),(float)latLng.longitude);
    }
}
