/*
 * Shows a notification's content as a dialog: type 0 (also the default) is a plain message, type 1
 * is a geofence arrival dialog built from the parcelable "geofence" extra, and other types show
 * nothing. Every item click finishes the activity.
 */
package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.dialog.ItemClickListener;
import pelsanor.android.directseguros.dialog.PositionProvider;
import pelsanor.android.directseguros.dialog2.GeofenceArrivalFragment;
import pelsanor.android.directseguros.model.DirectGeofence;

public class NotificationMessageActivity extends BaseActivity implements ItemClickListener {
    @Override
    public void onItemClick(PositionProvider provider, View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        int type = extras.getInt("notification:type", 0);
        switch (type) {
            case 0:
                String message = extras.getString("notification:message");
                // The code 9 makes no difference, since onItemClick finishes for every code.
                showAlertButton(message, null, 9);
                break;
            case 1:
                DialogFragment dialog = GeofenceArrivalFragment.newInstance(getSupportFragmentManager(), "he_llegado",
                        (DirectGeofence) extras.getParcelable("geofence"));
                showDialogFragment(dialog);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
    }
}
