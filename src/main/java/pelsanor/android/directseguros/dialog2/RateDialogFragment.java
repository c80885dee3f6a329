/*
 * Runs a two-step app-rating dialog: the first panel asks yes or no, and ratingListener hides it
 * and reveals either the rate-now panel or the comment panel. Each final button pushes analytics
 * events, labelled by fromSettings as coming from the settings screen or the home screen. It then
 * updates counters and flags in app storage and dismisses through the base class, so a dismissal
 * while state is saved is deferred. Rating opens the store listing, while sending feedback builds
 * an email from the typed comment and device details and opens a chooser.
 */
package pelsanor.android.directseguros.dialog2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.framework.library.view.QButton;
import com.framework.library.view.QEditText;
import com.framework.library.view.QTextView;
import com.onesignal.OneSignal;

import java.util.Locale;
import java.util.Map;

import core.android.app.util.IntentUtils;
import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.util.AnalyticsHelper;
import pelsanor.android.directseguros.util.AppUtil;

public class RateDialogFragment extends BaseRateDialogFragment {

    private QButton positiveButton;
    private QButton negativeButton;
    private LinearLayout initLayout;

    private LinearLayout rateYesLayout;
    private QButton rateAppButton;
    private QButton rateLaterButton;
    private QTextView rateNeverButton;

    private LinearLayout rateNoLayout;
    private QTextView commentCancel;
    private QButton commentSendButton;
    private QEditText commentInput;


    //Fragment(s)

    static public RateDialogFragment findOrCreate(FragmentManager fragmentManager, String tag) {
        // Reuses a dialog already registered under the prefixed tag rather than adding a
        // duplicate; the cast assumes that tag belongs to this class.
        RateDialogFragment retval = (RateDialogFragment) find(fragmentManager, tag);
        return retval == null ? new RateDialogFragment() : retval;
    }

    /**
     * Every listener and onCreateView use this to choose between the settings and home analytics
     * labels. It stays false unless setFromSettings(1) was called.
     */
    private boolean fromSettings;

    //Listeners
    private View.OnClickListener ratingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The question panel is hidden for both answers, leaving only the panel chosen below
            // visible.
            initLayout.setVisibility(View.GONE);

            switch (view.getId()) {
                case R.id.negative:

                    Map<String, String> map = AnalyticsHelper.buildEventParams("valorar app", "no", "");
                    AnalyticsHelper.pushEvent(getContext(), map);

                    // Answering "no" leads to the comment panel, whose send and cancel buttons
                    // finish the flow.
                    rateNoLayout.setVisibility(View.VISIBLE);

                    if(fromSettings) {
                        AnalyticsTracker.getInstance().trackSettingsRateAppWhyNot();
                        AnalyticsTracker.getInstance().sendAction("Ajustes:Valorar app:No", null);
                        Map<String, String> attributes = AnalyticsHelper.buildScreenParams("app northwind/ajustes/valorar app/por que no","ajustes", "valorar app" , "por que no","");
                        AnalyticsHelper.pushScreen(getContext(), attributes);
                    } else {
                        AnalyticsTracker.getInstance().trackHomeRateAppWhyNot();
                        AnalyticsTracker.getInstance().sendAction("Inicio:Valorar app:No", null);
                    }

                    break;
                case R.id.possitive:

                    Map<String, String> params = AnalyticsHelper.buildEventParams("valorar app", "si", "");
                    AnalyticsHelper.pushEvent(getContext(), params);

                    // Answering "yes" leads to the panel with the rate now, later and never
                    // buttons.
                    rateYesLayout.setVisibility(View.VISIBLE);

                    if(fromSettings) {
                        AnalyticsTracker.getInstance().trackSettingsRateAppFiveStars();
                        AnalyticsTracker.getInstance().sendAction("Ajustes:Valorar app:Si", null);
                        Map<String, String> attributes = AnalyticsHelper.buildScreenParams("app northwind/ajustes/valorar app/valoranos con 5 estrellas","ajustes", "valorar app" , "valoranos con 5 estrellas","");
                        AnalyticsHelper.pushScreen(getContext(), attributes);
                    } else {
                        AnalyticsTracker.getInstance().trackHomeRateAppFiveStars();
                        AnalyticsTracker.getInstance().sendAction("Inicio:Valorar app:Si", null);
                    }
                    break;
            }
        }
    };

    private View.OnClickListener rateNowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Map<String, String> map = AnalyticsHelper.buildEventParams("valorar app", "vamos a ello", "");
            AnalyticsHelper.pushEvent(getContext(), map);

            if(fromSettings)
                AnalyticsTracker.getInstance().sendAction("Ajustes:Valorar app:Vamos a ello", null);
            else
                AnalyticsTracker.getInstance().sendAction("Inicio:Valorar app:Vamos a ello", null);

            // Rating records the hard-coded version string under rate_version, resets the usage
            // counter to 0 and sets app_was_rated before the store opens.
            AppUtil.getStorage(getContext()).putString("rate_version", "3.4.7");
            AppUtil.getStorage(getContext()).putInt("app_usage_count", 0);
            AppUtil.getStorage(getContext()).putBoolean("app_was_rated", true);
            IntentUtils.openMarket(getContext());
            dismiss();
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Map<String, String> map = AnalyticsHelper.buildEventParams("valorar app", "cancelar", "");
            AnalyticsHelper.pushEvent(getContext(), map);

            if(fromSettings)
                AnalyticsTracker.getInstance().sendAction("Ajustes:Valorar app:Cancelar", null);
            else
                AnalyticsTracker.getInstance().sendAction("Inicio:Valorar app:Cancelar", null);


            // Cancelling only resets the usage counter, leaving rate_version and app_was_rated
            // untouched.
            AppUtil.getStorage(getContext()).putInt("app_usage_count", 0);
            dismiss();
        }
    };

    private View.OnClickListener laterListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Map<String, String> map = AnalyticsHelper.buildEventParams("valorar app", "en otro momento", "");
            AnalyticsHelper.pushEvent(getContext(), map);

            if(fromSettings)
                AnalyticsTracker.getInstance().sendAction("Ajustes:Valorar app:En otro momento", null);
            else
                AnalyticsTracker.getInstance().sendAction("Inicio:Valorar app:En otro momento", null);

            // Postponing works like cancel: only the usage count is restarted.
            AppUtil.getStorage(getContext()).putInt("app_usage_count", 0);
            dismiss();
        }
    };

    private View.OnClickListener noThanksListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Map<String, String> map = AnalyticsHelper.buildEventParams("valorar app", "no gracias", "");
            AnalyticsHelper.pushEvent(getContext(), map);

            if(fromSettings)
                AnalyticsTracker.getInstance().sendAction("Ajustes:Valorar app:No gracias", null);
            else
                AnalyticsTracker.getInstance().sendAction("Inicio:Valorar app:No gracias", null);

            // Declining records only the version, without resetting the count or setting
            // app_was_rated.
            AppUtil.getStorage(getContext()).putString("rate_version", "3.4.7");
            dismiss();
        }
    };

    private View.OnClickListener sendFeedbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Map<String, String> map = AnalyticsHelper.buildEventParams("valorar app", "enviar", "");
            AnalyticsHelper.pushEvent(getContext(), map);

            if(fromSettings)
                AnalyticsTracker.getInstance().sendAction("Ajustes:Valorar app:Enviar", null);
            else
                AnalyticsTracker.getInstance().sendAction("Inicio:Valorar app:Enviar", null);

            // Sending feedback stores the same three values as rating now.
            AppUtil.getStorage(getContext()).putString("rate_version", "3.4.7");
            AppUtil.getStorage(getContext()).putInt("app_usage_count", 0);
            AppUtil.getStorage(getContext()).putBoolean("app_was_rated", true);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setData(Uri.parse("mailto:"));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@northwind.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Northwind - Valoración");
            String info = "--------------------------------\n" +
                    "Información técnica\n" ;
            // Each resource string carries a %1$s placeholder that is filled by plain text
            // replacement. The block lists the app name and version, device model, Android
            // release, default locale and OneSignal subscription user id, one per line.
            info += getString(R.string.rate_mail_app).replace("%1$s", "Northwind (3.4.7)") + "\n" +
                    getString(R.string.rate_mail_model).replace("%1$s", Build.MODEL)+ "\n" +
                    getString(R.string.rate_mail_sistema).replace("%1$s", "Android " + Build.VERSION.RELEASE) + "\n" +
                    getString(R.string.rate_mail_language).replace("%1$s", Locale.getDefault() + "") + "\n" +
                    getString(R.string.rate_mail_token).replace("%1$s", OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId());

            info += "\n--------------------------------\n";

            // The body puts the typed comment first, then a newline, then the technical block
            // between dashed lines.
            intent.putExtra(Intent.EXTRA_TEXT, commentInput.getText().toString() + "\n" +info);
            // If no app can handle the chooser, the exception is swallowed and the dialog still
            // closes below.
            try {
                startActivity(Intent.createChooser(intent, "Mandar email con..."));
            } catch (ActivityNotFoundException e) {
                // No hay aplicación de correo disponible
            }
            dismiss();
        }
    };

    /**
     * Fragments are recreated through this no-argument constructor; the settings flag is supplied
     * afterwards through setFromSettings.
     */
    public RateDialogFragment() {}

    //Private methods
    private void bindListeners() {
        // Both answer buttons share ratingListener, which tells them apart by view id.
        positiveButton.setOnClickListener(ratingListener);
        negativeButton.setOnClickListener(ratingListener);
        rateAppButton.setOnClickListener(rateNowListener);
        rateLaterButton.setOnClickListener(laterListener);
        rateNeverButton.setOnClickListener(noThanksListener);
        commentSendButton.setOnClickListener(sendFeedbackListener);
        commentCancel.setOnClickListener(cancelListener);
    }

    //Public methods
    public RateDialogFragment setFromSettings(int value) {
        // Only 1 selects the settings labels; 0 or any other value selects the home labels.
        // Returning this allows chaining, as in findOrCreate(fm, tag).setFromSettings(1).show(fm,
        // tag).
        this.fromSettings = value == 1;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog with no title bar, as the base class does; its content comes from
        // onCreateView.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records a screen view each time the view is built, including rebuilds after recreation.
        if(fromSettings)
            AnalyticsTracker.getInstance().trackSettingsRateApp();
        else
            AnalyticsTracker.getInstance().trackHomeRateApp();

        View view = inflater.inflate(R.layout.fragment_rate_dialog, container, false);

        initLayout = (LinearLayout) view.findViewById(R.id.init_layout);
        positiveButton = (QButton) view.findViewById(R.id.possitive);
        negativeButton = (QButton) view.findViewById(R.id.negative);

        rateYesLayout = (LinearLayout) view.findViewById(R.id.layout_rate_y);
        rateAppButton = (QButton) view.findViewById(R.id.rate_app_button);
        rateLaterButton = (QButton) view.findViewById(R.id.rate_later_button);
        rateNeverButton = (QTextView) view.findViewById(R.id.rate_never_button);

        rateNoLayout = (LinearLayout) view.findViewById(R.id.layout_rate_n);
        commentCancel = (QTextView) view.findViewById(R.id.comment_cancel);
        commentSendButton = (QButton) view.findViewById(R.id.comment_send);
        commentInput = (QEditText) view.findViewById(R.id.rate_comment_text);

        // This must run after all the lookups above, because it dereferences every button field
        // they assign.
        bindListeners();
        return view;
    }
}
