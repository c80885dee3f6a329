/*
 * Shows a web page in a WebFragment tagged "WEB", with the title and URL taken from the launching
 * intent's extras. Back navigation first walks the page's history. For titles containing "CLIENTE"
 * it asks for confirmation before leaving, and leaving clears all cookies. The answer comes back
 * through onItemClick, which sets exitConfirmed and runs onBackPressed again. onResume and onStart
 * send analytics chosen by matching the title or URL.
 */
package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.framework.library.view.QImageButton;

import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.dialog.ItemClickListener;
import pelsanor.android.directseguros.dialog.PositionProvider;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.fragments.WebFragment;
import pelsanor.android.directseguros.util.AnalyticsHelper;

/**
 * Activity para visualizar recursos web.
 */
public class WebActivity extends BaseActivity implements ItemClickListener {
    TextView titleView;
    /**
     * Set only by a positive answer in the exit dialog and reset by the header back button, so
     * each press of that button asks again.
     */
    private boolean exitConfirmed;
    private String title;
    private String url;

    @Override
    public void onItemClick(PositionProvider positionProvider, View view) {

        // The exit dialogs are built with 0 as the button argument, which this position check
        // matches; only the positive button confirms the exit.
        if (positionProvider.getPosition() == 0 && view.getId() == R.id.possitive) {
            exitConfirmed = true;
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Once confirmed, history is skipped and the activity closes at once, clearing cookies as
        // the dialog warns that leaving ends the session.
        if (exitConfirmed) {
            CookieManager.getInstance().removeAllCookie();
            super.onBackPressed();
        } else {
            // The fragment may not be attached yet, since the commit in onCreate runs later, so
            // the same title check is repeated without it.
            if (getSupportFragmentManager().findFragmentByTag("WEB") != null) {
                if (((WebFragment) getSupportFragmentManager().findFragmentByTag("WEB")).webView.canGoBack()) {
                    ((WebFragment) getSupportFragmentManager().findFragmentByTag("WEB")).webView.goBack();
                } else if (title.contains("CLIENTE")) {
                    AlertDialogFragment successDialog = new AlertDialogFragment();
                    successDialog.setMessage("Si has iniciado sesión en el Área Cliente, recuerda que al salir se cerrará la sesión");
                    successDialog.setPositiveText("Aceptar", 0);
                    successDialog.setNegativeText("Cancelar", 0);
                    successDialog.show(getSupportFragmentManager(), null);
                } else {
                    ((WebFragment) getSupportFragmentManager().findFragmentByTag("WEB")).webView.destroy();
                    CookieManager.getInstance().removeAllCookie();
                    super.onBackPressed();
                }
            } else if (title.contains("CLIENTE")) {
                AlertDialogFragment successDialog = new AlertDialogFragment();
                successDialog.setMessage("Si has iniciado sesión en el Área Cliente, recuerda que al salir se cerrará la sesión");
                successDialog.setPositiveText("Aceptar", 0);
                successDialog.setNegativeText("Cancelar", 0);
                successDialog.show(getSupportFragmentManager(), null);
            } else {
                CookieManager.getInstance().removeAllCookie();
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Bundle bundle = getIntent().getExtras();

        QImageButton btnBack = (QImageButton) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitConfirmed = false;
                onBackPressed();
            }
        });


        // Both extras are used without null checks, and onBackPressed, onResume and onStart call
        // methods on title and url, so the launching intent must supply them.
        title = bundle.getString("notification:title");
        url = bundle.getString("extra_url");

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The "WEB" tag set here is what onBackPressed looks up to reach the WebView.
        fragmentTransaction.replace(R.id.content, WebFragment.newInstance(url, null), "WEB");
        fragmentTransaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each check is independent, so a page matching several conditions sends one event for
        // each.
        if (url.equals("https://appacme.example/webview/politca_de_privacidad.html?idioma=es")) {
            AnalyticsTracker.getInstance().trackPrivacyPolicy();
        }

        if (title.equals(getResources().getString(R.string.legal_text))) {
            AnalyticsTracker.getInstance().trackLegalText();
        }

        if (title.equals(getResources().getString(R.string.analytics_title))) {
            AnalyticsTracker.getInstance().trackAnalyticsTools();
        }

        if (title.equals(getString(R.string.llegado_title))) {
            AnalyticsTracker.getInstance().trackArrivedNoticeTutorial();
        }

        if (title.equals(getResources().getString(R.string.acerca_legal_new))) {
            AnalyticsTracker.getInstance().trackLegalNotice();
        }

        if (title.equals(getResources().getString(R.string.privacy_title))) {
            AnalyticsTracker.getInstance().trackSettingsPrivacyPolicy();
        }

        if (title.equals(getResources().getString(R.string.cookies_title))) {
            AnalyticsTracker.getInstance().trackCookies();
        }

        if (title.equals("turegaloacme.example")) {
            AnalyticsTracker.getInstance().trackYourDirectGift();
        }

        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Map<String, String> screenParams = null;

        // Checked in order, so when both match, the privacy screen params replace the help ones;
        // when neither matches nothing is pushed.
        if (url.equals(getString(R.string.util_direct_ayuda))) {
            screenParams = AnalyticsHelper.buildScreenParams("app acme/acme/ayuda", "acme", "ayuda", "", "");
        }

        if (title.equals(getResources().getString(R.string.privacy_title))) {
            screenParams = AnalyticsHelper.buildScreenParams("app acme/politica de privacidad", "politica de privacidad", "", "", "");
        }

        if (screenParams != null)
            AnalyticsHelper.pushScreen(this, screenParams);
    }
}
