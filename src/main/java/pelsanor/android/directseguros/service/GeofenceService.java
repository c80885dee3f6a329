package pelsanor.android.directseguros.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import app.prefs.CachedPreferences;
import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.TwitterHelper;
import twitter4j.TwitterException;

/**
 * Target of the geofence PendingIntent (GeofenceAdder). On entering the destination it posts the
 * arrival message on Twitter when the user chose to ("use_twitter") and is logged in, and shows the
 * message in a notification that opens the arrival dialog. Runs on IntentService's worker thread, so the post may use the
 * network.
 */
public class GeofenceService extends IntentService {

    private static final String TAG = "GeofenceService";
    private static final int NOTIFICATION_ID = 4;

    public GeofenceService() {
        super("GeofenceService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // An error event carries no ENTER transition either.
        if (event == null || event.getGeofenceTransition() != Geofence.GEOFENCE_TRANSITION_ENTER) {
            return;
        }

        CachedPreferences prefs = AppUtil.getStorage(this);
        // An empty message falls back to the hint text, as the arrival screen stored it.
        String message = prefs.getString("he_llegado_message", null);
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.llegado_mensaje_hint);
        }

        if (prefs.getBoolean("use_twitter", false) && TwitterHelper.isLoggedIn(this)) {
            try {
                new TwitterHelper(this).postStatus(message);
            } catch (TwitterException e) {
                AppUtil.logError(TAG, "Twitter: " + e.getMessage());
            }
        }

        // Type 1 opens the arrival dialog, where the notice can be switched off.
        AppUtil.showNotification(this, message, getString(R.string.llegado_title), NOTIFICATION_ID, 1);
    }
}
