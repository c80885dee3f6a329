package pelsanor.android.directseguros.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.framework.library.view.QImageButton;

import java.util.Calendar;
import java.util.HashMap;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.navigation.ActivityNavigator;
import pelsanor.android.directseguros.util.AnalyticsHelper;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.LinkTextMovementMethod;

public class AcercaActivity extends BaseActivity implements View.OnClickListener {
    


    /**
     * All five text views are bound in onCreate and are null before it runs.
     */
    TextView versionText;
    TextView legalText, privacyText, cookiesText, copyText;

    @Override public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_facbook:
                // The event key is put with a null value and the variable key holds the network
                // name; the map is sent with the action path through AnalyticsTracker.
                HashMap<String, Object> Facebook = new HashMap<>();
                Facebook.put("event5", null);
                Facebook.put("evar25", "Facebook");

                AnalyticsTracker.getInstance().sendAction("Ajustes:Acerca de:Facebook", Facebook);
                Intent facebookShareIntent = new Intent(Intent.ACTION_SEND);
                facebookShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.acerca_share_text));
                facebookShareIntent.setType("text/plain");
                AnalyticsHelper.pushSocial(this,AnalyticsHelper.buildSocialParams("facebook","recomendar","app direct"));
                // Package names are lowercased before the prefix test. If several activities
                // match, each one overwrites the package, so the last one returned wins.
                for(ResolveInfo ri : getPackageManager().queryIntentActivities(facebookShareIntent, 0)) {
                    if(ri.activityInfo.packageName.toLowerCase().startsWith("com.facebook")) {
                        facebookShareIntent.setPackage(ri.activityInfo.packageName);
                    }
                }
                // A null package means no matching app was found, so the share falls back to the
                // web page.
                if(facebookShareIntent.getPackage() !=null) {
                    startActivity(facebookShareIntent);
                } else {
                    // The resource text is appended as-is, with no URL encoding, so it must
                    // already be a valid query fragment.
                    String url = "http://www.facebook.com/sharer.php?s=100&p" + getString(R.string.acerca_share_facebook_text);

                    // The web destination receives its title and its URL under these two keys.
                    Bundle data = new Bundle();
                    data.putString("notification:title", "Facebook");
                    data.putString("extra_url", url);

                    ActivityNavigator.launch(this, ActivityNavigator.Destination.web, false, data, false);
                }
                break;
            case R.id.btn_twitter:
                HashMap<String, Object>Twitter = new HashMap<>();
                Twitter.put("event5", null);
                Twitter.put("evar25", "Twitter");

                AnalyticsTracker.getInstance().sendAction("Ajustes:Acerca de:Twitter", Twitter);

                Intent twitterShareIntent = new Intent(Intent.ACTION_SEND);
                // The same twitter resource string is used both as the intent text and as the
                // query of the web fallback URL.
                twitterShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.acerca_share_twitter_text));
                twitterShareIntent.setType("text/plain");
                AnalyticsHelper.pushSocial(this,AnalyticsHelper.buildSocialParams("twitter","recomendar","app direct"));
                for(ResolveInfo ri : getPackageManager().queryIntentActivities(twitterShareIntent, 0)) {
                    if(ri.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                        twitterShareIntent.setPackage(ri.activityInfo.packageName);
                    }
                }
                if(twitterShareIntent.getPackage() !=null) {
                    startActivity(twitterShareIntent);
                } else {
                    String url = "https://twitter.com/intent/tweet?" + getString(R.string.acerca_share_twitter_text);

                    Bundle data = new Bundle();
                    data.putString("notification:title", "Twitter");
                    data.putString("extra_url", url);

                    ActivityNavigator.launch(this, ActivityNavigator.Destination.web, false, data, false);
                }
                break;
            case R.id.btn_google:
                HashMap<String, Object> Google = new HashMap<>();
                Google.put("event5", null);
                Google.put("evar25", "Google+");

                AnalyticsTracker.getInstance().sendAction("Ajustes:Acerca de:Google+", Google);
                Intent gplusShareIntent = new Intent(Intent.ACTION_SEND);
                gplusShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.acerca_share_text));
                gplusShareIntent.setType("text/plain");
                AnalyticsHelper.pushSocial(this,AnalyticsHelper.buildSocialParams("google +","recomendar","app direct"));
                for(ResolveInfo ri : getPackageManager().queryIntentActivities(gplusShareIntent, 0)) {
                    // Only packages starting with this prefix count as a match for this button.
                    if(ri.activityInfo.packageName.toLowerCase().startsWith("com.google.android.apps.plus")) {
                        gplusShareIntent.setPackage(ri.activityInfo.packageName);
                    }
                }
                if(gplusShareIntent.getPackage() != null) {
                    startActivity(gplusShareIntent);
                } else {
                    String url = "https://plus.google.com/share?" + getString(R.string.acerca_share_google_text);

                    Bundle data = new Bundle();
                    data.putString("notification:title", "Google+");
                    data.putString("extra_url", url);

                    ActivityNavigator.launch(this, ActivityNavigator.Destination.web, false, data, false);
                }
                break;
            case R.id.btn_contacto:
                HashMap<String, Object> contacto = new HashMap<>();
                contacto.put("event3", null);
                contacto.put("evar23", "Acerca de");

                AnalyticsTracker.getInstance().sendAction("Ajustes:Acerca de:Contacto", contacto);
                // The contact button records one tracker action and one event push, then opens the
                // contact destination without sharing anything.
                AnalyticsHelper.pushEvent(this,AnalyticsHelper.buildEventParams("acerca de","contacto",""));
                ActivityNavigator.launch(activity, ActivityNavigator.Destination.contacto, false, null,true);
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca_de);

        versionText = (TextView) findViewById(R.id.version);
        legalText = (TextView) findViewById(R.id.legal);
        privacyText = (TextView) findViewById(R.id.privacidad);
        cookiesText=(TextView) findViewById(R.id.cookies);
        copyText = (TextView) findViewById(R.id.copy);
        // replace substitutes every "%s" in the template, so "© %s" becomes "© " followed by the
        // current four-digit year.
        String body = getString(R.string.acerca_copy_right).replace("%s", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

        copyText.setText(body);
        // Each link text gets its own movement method, built with that text's title string.
        legalText.setMovementMethod(new LinkTextMovementMethod(getString(R.string.legal_text)));

        privacyText.setMovementMethod(new LinkTextMovementMethod(getString(R.string.privacy_title)));
        cookiesText.setMovementMethod(new LinkTextMovementMethod(getString(R.string.cookies_title)));

        // The version name is inserted into the template through getString's format arguments.
        versionText.setText(getString(R.string.acerca_version_template, AppUtil.getVersionName(this)));


        ((QImageButton) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

    @Override protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackAboutPage();
        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
    }
@Override protected void onStart() {
    super.onStart();
    // The screen view is pushed on every start, so it is also pushed again when returning to this
    // screen.
    AnalyticsHelper.pushScreen(this,AnalyticsHelper.buildScreenParams("app direct/ajustes/acerca de","ajustes","acerca de","",""));
}
}
