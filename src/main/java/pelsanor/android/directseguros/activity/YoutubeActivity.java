/*
 * Shows a YouTube mobile page, taken from a string resource, in a JavaScript-enabled WebView and
 * keeps every clicked link inside it. Back walks the WebView history before closing the activity.
 * Fullscreen video is handled by FullscreenChromeClient, which moves the player view into a
 * separate container, hides the WebView and forces landscape, then reverses this on exit. The
 * WebView history is saved and restored with the instance state.
 */
package pelsanor.android.directseguros.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.framework.library.view.QImageButton;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;

/**
 * Activity para visualizar contenido en YouTube.
 */
public class YoutubeActivity extends BaseActivity {
    TextView titleView;
    private FrameLayout fullScreenContainer;
    private boolean fromBackButton;
    private String title;
    /**
     * Returning true after loading the URL itself keeps navigation in this WebView rather than
     * handing links to another app; the last URL is kept in currentUrl.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            currentUrl = url;
            view.loadUrl(currentUrl);
            return true;
        }
    };
    private WebView webView;
    private String currentUrl;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_youtube);

        Bundle bundle = getIntent().getExtras();

        QImageButton btnBack = (QImageButton) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromBackButton = false;
                onBackPressed();
            }
        });


        title = bundle.getString("notification:title");

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        fullScreenContainer = (FrameLayout) findViewById(R.id.full_screen_container);
        webView = (WebView) findViewById(R.id.webview);

        webView.setWebChromeClient(new FullscreenChromeClient());
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);

        // Skipping the load when state exists keeps the history restored in onRestoreInstanceState
        // instead of replacing it with the start page.
        if (savedInstanceState == null)
            webView.loadUrl(getString(R.string.url_youtube_m));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onRestoreInstanceState, which only runs when a saved bundle
        // exists.
        webView.saveState(outState);
    }

    class FullscreenChromeClient extends WebChromeClient {
        @Override
        public void onHideCustomView() {
            // Orientation returns to portrait even when the container is missing.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (fullScreenContainer == null) {
                return;
            }

            fullScreenContainer.removeAllViews();
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The player view supplied by the WebView is shown in the container while the WebView
            // itself is hidden; onHideCustomView clears the container to undo this.
            fullScreenContainer.addView(view);
            webView.setVisibility(View.GONE);
        }
    }
}
