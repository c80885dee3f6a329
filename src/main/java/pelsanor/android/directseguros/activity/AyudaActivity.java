/*
 * Help screen that shows the help URL in a WebFragment inside R.id.content and lets that fragment
 * handle the back button first.
 */
package pelsanor.android.directseguros.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.fragments.WebFragment;

public class AyudaActivity extends BaseActivity {

    WebFragment helpFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ayuda);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up here instead of a second copy being added.
        if (savedInstanceState != null) {
            helpFragment = (WebFragment) fragmentManager.findFragmentById(R.id.content);
        }

        if (helpFragment == null) {
            helpFragment = WebFragment.newInstance(getString(R.string.url_ayuda), null);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content, helpFragment);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // When the fragment's onBackPressed returns true, its onRetry is called and the activity
        // stays open; otherwise normal back handling runs.
        if (helpFragment.onBackPressed())
            helpFragment.onRetry();
        else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackHelp();
        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

}
