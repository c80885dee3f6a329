/*
 * Builds the settings screen and handles its taps: a notifications checkbox whose state is saved
 * in app storage and passed to OneSignal, buttons that open the tutorial, about, contact and
 * rating flows, and three share buttons. Each share button sends a plain-text intent to a matching
 * installed app, or opens a web share page in the app's web destination when no app matches. Every
 * button click goes through one listener into onViewClicked, which logs analytics before it
 * navigates, and ids it does not handle go to the base class. onItemClick logs choices reported by
 * position, and onStart and onResume each report a screen view.
 */
package pelsanor.android.directseguros.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.framework.library.view.QButton;
import com.framework.library.view.QImageButton;
import com.onesignal.OneSignal;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.MainActivity;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.dialog.ItemClickListener;
import pelsanor.android.directseguros.dialog.PositionProvider;
import pelsanor.android.directseguros.navigation.ActivityNavigator;
import pelsanor.android.directseguros.navigation.ActivityNavigator.Destination;
import pelsanor.android.directseguros.util.AnalyticsHelper;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.LinkTextMovementMethod;
import core.android.app.util.IntentUtils;

/**
 * Implements ItemClickListener, so selections reported through onItemClick land in this fragment
 * as well as the button clicks handled in onViewClicked.
 */
public class SettingsFragment extends BaseFragment implements ItemClickListener {

    /**
     * Read from storage in onCreateView with a default of 0 when no value has been stored; nothing
     * else in this class reads or writes it.
     */
    private int language;

    /**
     * Assigned again on each onCreateView call, so they refer to the most recently inflated
     * layout.
     */
    TextView versionView, legalView, privacyView, cookiesView, copyView;

    @Override
    public CharSequence getTitle() {
        return getString(R.string.menu_ajustes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ajustes, container, false);

        CheckBox mNotifications = (CheckBox) v.findViewById(R.id.notificaciones);
        // A stored value is used when present; with no stored value the checkbox starts checked,
        // because the default is true.
        mNotifications.setChecked(AppUtil.getStorage(mainActivity).getBoolean(
                "pref_notifications", true));
        // Attached after setChecked, so restoring the saved state does not fire the listener, log
        // an analytics event or call OneSignal.
        mNotifications.setOnCheckedChangeListener(notificationsListener);

        // Only the stored value is read here; the checkbox listener never writes this key.
        this.language = AppUtil.getStorage(mainActivity).getInt(
                "language", 0);


        ((QButton) v.findViewById(R.id.acerca)).setOnClickListener(clickListener);
        ((QButton) v.findViewById(R.id.ayuda)).setOnClickListener(clickListener);
        ((QButton) v.findViewById(R.id.valorar)).setOnClickListener(clickListener);
        ((QButton) v.findViewById(R.id.btn_contacto)).setOnClickListener(clickListener);

        // The three share buttons use the same clickListener as the text buttons; onViewClicked
        // tells them apart by view id.
        QImageButton faceBookButton = (QImageButton) v.findViewById(R.id.btn_facbook);
        QImageButton twitterButton = (QImageButton) v.findViewById(R.id.btn_twitter);
        QImageButton googleButton = (QImageButton) v.findViewById(R.id.btn_google);

        faceBookButton.setOnClickListener(clickListener);
        twitterButton.setOnClickListener(clickListener);
        googleButton.setOnClickListener(clickListener);

        versionView = v.findViewById(R.id.version);
        legalView = v.findViewById(R.id.legal);
        privacyView = v.findViewById(R.id.privacidad);
        cookiesView = v.findViewById(R.id.cookies);
        copyView = v.findViewById(R.id.copy);
        // Plain text replacement, not String.format: every literal "%s" in the template becomes
        // the device's current year, and any other format specifiers are left as they are.
        String rights = getString(R.string.acerca_copy_right).replace("%s", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        copyView.setText(rights);

        legalView.setMovementMethod(new LinkTextMovementMethod(getString(R.string.legal_text)));
        privacyView.setMovementMethod(new LinkTextMovementMethod(getString(R.string.privacy_title)));
        cookiesView.setMovementMethod(new LinkTextMovementMethod(getString(R.string.cookies_title)));

        // The version name from AppUtil is passed as a format argument, so the template controls
        // where it appears.
        versionView.setText(getString(R.string.acerca_version_template, AppUtil.getVersionName(getActivity())));

        return v;
    }

    /**
     * A field initializer, so the listener already exists when onCreateView hands it to the
     * checkbox.
     */
    private CompoundButton.OnCheckedChangeListener notificationsListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Both branches fall through to the same OneSignal.setSubscription call and storage
            // write, so the stored value always matches the last toggle and is what onCreateView
            // restores.
            if (isChecked) {

                // Only enabling sends a tracker action with context data; disabling just pushes
                // the helper event.
                HashMap<String, Object> contextData = new HashMap<String, Object>();
                // The key is stored with a null value, which HashMap allows; only the key's
                // presence is recorded.
                contextData.put("event8", null);
                contextData.put("evar28", "Ajustes");

                AnalyticsTracker.getInstance().sendAction("Ajustes:Activar notificaciones", contextData);

                Map<String, String> params = AnalyticsHelper.buildEventParams("ajustes","activar notificaciones", "");
                AnalyticsHelper.pushEvent(buttonView.getContext(), params);

            } else {

                Map<String, String> params = AnalyticsHelper.buildEventParams("ajustes","desactivar notificaciones", "");
                AnalyticsHelper.pushEvent(buttonView.getContext(), params);
            }
            OneSignal.setSubscription(isChecked);
            AppUtil.getStorage(mainActivity).putBoolean("pref_notifications",
                    isChecked);
        }
    };

    /**
     * One shared instance for every button, so all clicks take the same switch in onViewClicked
     * and unknown ids reach the base class.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onViewClicked(v);
        }
    };

    /**
     * Returns true for each id it handles; any other id returns whatever the base class returns.
     */
    @Override
    public boolean onViewClicked(View v) {

        switch (v.getId()) {
            case R.id.ayuda:
                AnalyticsTracker.getInstance().sendAction("Ajustes:Tutorial", null);

                // Every case shares the switch block's scope, so each case declares its variables
                // under a new name, such as params, params1 and params2.
                Map<String, String> params = AnalyticsHelper.buildEventParams("ajustes", "tutorial","");

                AnalyticsHelper.pushEvent(v.getContext(), params);

                ActivityNavigator.launch(mainActivity, Destination.tutorial,
                        false, null, true);
                break;
            case R.id.acerca:

                Map<String, String> params1 = AnalyticsHelper.buildEventParams("ajustes","acerca de","");
                AnalyticsHelper.pushEvent(v.getContext(), params1);

                ActivityNavigator.launch(mainActivity, Destination.acerca, false, null, true);

                break;

            case R.id.valorar:

                HashMap<String, Object> contextData = new HashMap<String, Object>();
                contextData.put("event6", null);
                contextData.put("evar26", "Ajustes");

                AnalyticsTracker.getInstance().sendAction("Ajustes:Valorar app", contextData);

                Map<String, String> params2 = AnalyticsHelper.buildEventParams("ajustes", "valorar app", "");
                AnalyticsHelper.pushEvent(v.getContext(), params2);

                // Besides the event, this tap is also reported as a screen view under its own
                // path.
                Map<String, String> screenParams = AnalyticsHelper.buildScreenParams("app acme/ajustes/valorar app", "ajustes", "valorar app", "", "");

                AnalyticsHelper.pushScreen(getContext(), screenParams);

                ((MainActivity) getActivity()).showRateDialog(1);

                break;

            case R.id.btn_facbook:

                // contextData is declared in the valorar case but is in scope for the cases below,
                // so each of them assigns a new map before use.
                contextData = new HashMap<String, Object>();
                contextData.put("event5", null);
                contextData.put("evar25", "Facebook");

                AnalyticsTracker.getInstance().sendAction("Ajustes:Acerca de:Facebook", contextData);

                // The intent is built first so the package manager can list the activities that
                // accept plain-text ACTION_SEND.
                Intent intent = new Intent(Intent.ACTION_SEND);

                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.acerca_share_text));

                intent.setType("text/plain");

                Map<String, String> facebookParams = AnalyticsHelper.buildSocialParams("facebook", "recomendar", "app acme");
                AnalyticsHelper.pushSocial(getActivity(), facebookParams);

                final PackageManager pm = getActivity().getPackageManager();
                // Each activity whose package name, lowercased, starts with the prefix is set as
                // the target; if several match, the last one in the list wins.
                final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
                for (final ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook")) {
                        intent.setPackage(info.activityInfo.packageName);
                    }
                }

                // The package is set only when a match was found, so null means no matching app is
                // installed.
                if (intent.getPackage() != null) {
                    startActivity(intent);
                } else {
                    // No app installed: open the web share page instead
                    String shareURL = "http://www.facebook.com/sharer.php?s=100&p" + getString(R.string.acerca_share_facebook_text);
                    // The web destination gets the page title and the share URL in this bundle.
                    Bundle bundle = new Bundle();
                    bundle.putString("notification:title", "Facebook");
                    bundle.putString("extra_url", shareURL);
                    ActivityNavigator.launch(getActivity(), Destination.web, false, bundle, false);
                }

                break;

            case R.id.btn_google:
                contextData = new HashMap<String, Object>();
                contextData.put("event5", null);
                contextData.put("evar25", "Google+");

                AnalyticsTracker.getInstance().sendAction("Ajustes:Acerca de:Google+", contextData);

                Intent gpIntent = new Intent(Intent.ACTION_SEND);

                gpIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.acerca_share_text));

                gpIntent.setType("text/plain");

                Map<String, String> gpParams = AnalyticsHelper.buildSocialParams("google +", "recomendar", "app acme");
                AnalyticsHelper.pushSocial(getActivity(), gpParams);

                // Same selection as the Facebook case, only with the Google+ package prefix and
                // its web share URL.
                final PackageManager gppm = getActivity().getPackageManager();
                final List<ResolveInfo> gpmatches = gppm.queryIntentActivities(gpIntent, 0);
                for (final ResolveInfo gpinfo : gpmatches) {
                    if (gpinfo.activityInfo.packageName.toLowerCase().startsWith("com.google.android.apps.plus")) {
                        gpIntent.setPackage(gpinfo.activityInfo.packageName);
                    }
                }

                if (gpIntent.getPackage() != null) {
                    startActivity(gpIntent);
                } else {
                    String shareURL = "https://plus.google.com/share?" + getString(R.string.acerca_share_google_text);
                    Bundle bundle = new Bundle();
                    bundle.putString("notification:title", "Google+");
                    bundle.putString("extra_url", shareURL);
                    ActivityNavigator.launch(getActivity(), Destination.web, false, bundle, false);
                }

                break;

            case R.id.btn_twitter:
                contextData = new HashMap<String, Object>();
                contextData.put("event5", null);
                contextData.put("evar25", "Twitter");

                AnalyticsTracker.getInstance().sendAction("Ajustes:Acerca de:Twitter", contextData);

                Intent tIntent = new Intent(Intent.ACTION_SEND);

                // The Twitter case uses its own share text instead of the generic one, both in the
                // intent and in the fallback URL.
                tIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.acerca_share_twitter_text));

                tIntent.setType("text/plain");

                Map<String, String> tParams = AnalyticsHelper.buildSocialParams("twitter", "recomendar", "app acme");
                AnalyticsHelper.pushSocial(getActivity(), tParams);

                final PackageManager tpm = getActivity().getPackageManager();
                final List<ResolveInfo> tmatches = tpm.queryIntentActivities(tIntent, 0);
                // As in the other share cases, the last activity whose package matches the prefix
                // becomes the target.
                for (final ResolveInfo tinfo : tmatches) {
                    if (tinfo.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                        tIntent.setPackage(tinfo.activityInfo.packageName);
                    }
                }

                if (tIntent.getPackage() != null) {
                    startActivity(tIntent);
                } else {
                    String shareURL = "https://twitter.com/intent/tweet?" + getString(R.string.acerca_share_twitter_text);
                    Bundle bundle = new Bundle();
                    bundle.putString("notification:title", "Twitter");
                    bundle.putString("extra_url", shareURL);
                    ActivityNavigator.launch(getActivity(), Destination.web, false, bundle, false);
                }

                break;

            case R.id.btn_contacto:

                contextData = new HashMap<String, Object>();
                contextData.put("event3", null);
                contextData.put("evar23", "Ajustes");

                AnalyticsTracker.getInstance().sendAction("Ajustes:Contacto", contextData);

                Map<String, String> aParams = AnalyticsHelper.buildEventParams("ajustes","contacto","");
                AnalyticsHelper.pushEvent(v.getContext(), aParams);

                // Contact logs a tracker action and a helper event before it opens the contact
                // destination.
                ActivityNavigator.launch(mainActivity, Destination.contacto, false, null, true);

                break;

            default:
                // Returns here without reaching the final return true, so an unhandled id's result
                // comes only from the base class.
                return super.onViewClicked(v);
        }

        return true;
    }

    // Tracks the choices made in the rating dialog
    @Override
    public void onItemClick(PositionProvider parent, View view) {
        // Position 0 logs a rate action and opens the market, 1 logs a cancel, and 2 depends on
        // which view was clicked; any other position logs nothing.
        int position = parent.getPosition();
        switch (position) {
            case 0:

                HashMap<String, Object> contextData = new HashMap<String, Object>();
                contextData.put("event7", null);
                contextData.put("evar27", "Valorar");

                AnalyticsTracker.getInstance().sendAction("Ajustes:Valorar app:Valorar", contextData);

                // Only position 0 opens the market; the positive button at position 2 logs the
                // same action without opening it.
                IntentUtils.openMarket(mainActivity);

                break;
            case 1:

                AnalyticsTracker.getInstance().sendAction("Ajustes:Valorar app:Cancelar", null);

                break;
            case 2:

                // At position 2 the clicked view's id decides: negative logs a cancel, possitive
                // logs a rate, and any other id logs nothing.
                if (view.getId() == R.id.negative) {
                    AnalyticsTracker.getInstance().sendAction("Ajustes:Valorar app:Cancelar", null);
                } else if (view.getId() == R.id.possitive) {
                    contextData = new HashMap<String, Object>();
                    contextData.put("event7", null);
                    contextData.put("evar27", "Valorar");

                    AnalyticsTracker.getInstance().sendAction("Ajustes:Valorar app:Valorar", contextData);
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the tracker records the settings view again each time the
        // fragment returns to the foreground.
        AnalyticsTracker.getInstance().trackSettings();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pushed on every start, separately from the tracker call in onResume, so each return to
        // the screen reports both.
        Map<String, String> params = AnalyticsHelper.buildScreenParams("app acme/ajustes", "acme", "ajustes", "", "");

        AnalyticsHelper.pushScreen(getContext(), params);
    }
}
