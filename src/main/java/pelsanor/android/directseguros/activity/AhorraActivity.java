/*
 * Hosts a WebFragment that loads the url_ahorra_ya page in the content container. After recreation
 * the existing fragment is reused instead of a new one being added. Back presses go to the
 * fragment first, and lifecycle tracking is paused and resumed with the activity.
 */
package pelsanor.android.directseguros.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.fragments.WebFragment;

/**
 * Shows the web page with the Ahorra link.
 */
public class AhorraActivity extends BaseActivity {
    WebFragment ahorraFragment;


    /**
     * When the fragment's onBackPressed returns true, the activity stays open and calls onRetry;
     * otherwise the default back handling closes it.
     */
    @Override public void onBackPressed() {
        //Check if fragment has history
        if(ahorraFragment.onBackPressed()) {
            ahorraFragment.onRetry();

        } else {
            super.onBackPressed();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ahorra);
        // After recreation the fragment manager restores the fragment into R.id.content, so it is
        // looked up there instead of adding a second copy.
        if (savedInstanceState != null) {
            ahorraFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
        // Runs on first creation, or when no fragment was restored, creating and adding a fresh
        // fragment for the page URL.
        if (ahorraFragment == null) {
            ahorraFragment = WebFragment.newInstance(getString(R.string.url_ahorra_ya), null);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content, ahorraFragment);
            fragmentTransaction.commit();
        }

    }

    @Override protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

    @Override protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
    }
}
