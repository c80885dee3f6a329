/*
 * Shows a help guide: a WebFragment loaded with the url_guia string fills the content area, and
 * the back button goes through onBackPressed. Analytics go out on start as a screen push, on
 * resume as lifecycle tracking, and on pause as a tutorial event plus lifecycle pause.
 */
package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.framework.library.view.QImageButton;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.fragments.WebFragment;
import pelsanor.android.directseguros.util.AnalyticsHelper;

public class TutorialActivity extends BaseActivity {

    WebFragment guideFragment;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayuda);

        QImageButton backBtn = (QImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        guideFragment = WebFragment.newInstance(getString(R.string.url_guia), null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, guideFragment);
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The tutorial event is sent on every pause, so leaving and coming back counts it again.
        AnalyticsTracker.getInstance().trackAppTutorial();
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Sent in onStart, so the screen push repeats each time the activity becomes visible
        // again.
        AnalyticsHelper.pushScreen(this, AnalyticsHelper.buildScreenParams("app direct/ajustes/tutorial",
                "ajustes", "tutorial", "", ""));
    }
}
