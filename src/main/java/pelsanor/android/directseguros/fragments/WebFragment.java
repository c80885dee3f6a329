/*
 * Hosts a WebView that loads a URL and title passed in through the fragment arguments, with
 * JavaScript, DOM storage, zoom, popup windows and cookies enabled. Before the first load it
 * applies a cookie kept in app storage. ViewClient toggles the loading view and notifies an
 * optional LifecycleListener as pages start and finish, hands "tel:" links to the dialer, and
 * cancels pages with certificate errors. ChromeClient opens pages that ask for a new window in a
 * dialog holding a second WebView. Downloads open through an ACTION_VIEW intent once storage
 * permission is granted, and otherwise trigger a permission request.
 */
package pelsanor.android.directseguros.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;

import core.android.app.util.IntentUtils;
import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.dialog.LifecycleListener;
import pelsanor.android.directseguros.util.AppUtil;

public class WebFragment extends BaseFragment {

    /**
     * Argument keys are prefixed with this class's name, so they cannot clash with keys from other
     * fragments sharing the same Bundle type.
     */
    private static final String PACKAGE_PREFIX = WebFragment.class.getName()+".";
    private static final String ARG_URL = PACKAGE_PREFIX+"URL";
    private static final String ARG_TITLE = PACKAGE_PREFIX+"TITLE";

    private String url;
    private CharSequence title;
    public WebView webView;
    private View loadingView;
    private LifecycleListener listener;
    /**
     * Storage read and write permissions, asked for together when a download starts without write
     * permission.
     */
    public static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Use this factory rather than the empty constructor, because onCreate reads url and title
     * from the arguments and would fail without them.
     */
    public static WebFragment newInstance(String url, CharSequence title) {

        WebFragment fragment = new WebFragment();

        Bundle arguments = new Bundle();
        arguments.putString(ARG_URL, url);
        arguments.putCharSequence(ARG_TITLE, title);

        fragment.setArguments(arguments);

        return fragment;
    }

    public WebFragment() {
    }

    @Override
    public boolean onBackPressed() {
        // Reports whether the WebView has an earlier page in its history; this method does not
        // navigate back itself.
        return webView.canGoBack();
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public void onRetry() {
        webView.goBack();
    }

    /**
     * A target fragment that implements LifecycleListener takes priority over the host activity.
     * The activity is only used when no listener was found on the target.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Fragment target = getTargetFragment();
        if( target != null && target instanceof LifecycleListener ) {
            listener = (LifecycleListener)target;
        }

        if( listener == null && activity instanceof LifecycleListener ) {
            listener = (LifecycleListener)activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // url must be set here before onCreateView, which loads it and also uses it as the domain
        // for the stored cookie.
        url = getArguments().getString(ARG_URL);
        title = getArguments().getCharSequence(ARG_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_web, container, false);
        
        webView = view.findViewById(R.id.web);
        loadingView = view.findViewById(R.id.loading);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Automatic window opening and multiple-window support together route window.open calls to
        // ChromeClient.onCreateWindow.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        // The WebView renders in software instead of with hardware acceleration.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new ViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Handle file downloads
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only write permission is checked, but both permissions are requested with
                // request code 1. That request does not restart the download, so the user has to
                // tap the link again once permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),PERMISSIONS, 1);
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(),"Descargando...", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The download URL is passed to whichever app handles ACTION_VIEW, and the
                    // WebView does not download the file itself.
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        CookieManager cookieManager = CookieManager.getInstance();
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            // Third-party cookie control is a per-WebView setting that only exists from Lollipop
            // onward, so older versions skip it.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

            cookieManager.setAcceptCookie(true);
            // The saved cookie is set for the target url before loadUrl below, so the first
            // request already carries it.
            if (AppUtil.getStorage(getActivity()).getString("STORAGE_COOKIE",null) != null) {
                cookieManager.setCookie(url, AppUtil.getStorage(getActivity()).getString("STORAGE_COOKIE", null));
            }

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.loadUrl(url);

        return view;
    }




    /**
     * Drives the loading indicator and the listener from page events, and decides which URLs leave
     * the WebView.
     */
    private class ViewClient extends WebViewClient {



        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Cookies are persisted after each finished page, using the sync manager on older
            // versions and flush on Lollipop and later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }


            loadingView.setVisibility(View.GONE);

            // A finished page maps to listener.onStart and a started page maps to listener.onStop,
            // so the listener is told the page is usable only once it has loaded.
            if( listener != null ) {
                listener.onStart();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            loadingView.setVisibility(View.VISIBLE);

            if( listener != null ) {
                listener.onStop();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);

            // Cancelling stops the page with the certificate error from loading.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Phone links open the dialer and are not loaded in the WebView. For example,
            // "tel:123" becomes the number "123". Returning false for any other URL lets the
            // WebView load it itself.
            if( url.startsWith("tel:") ) {

                String number = url.replace("tel:","");

                IntentUtils.call(getActivity(), number, null);

                return true;

            }

            return false;
        }
    }

    private class ChromeClient extends WebChromeClient {


        /**
         * The new WebView is handed back through the transport, and sendToTarget completes the
         * window request. When the page closes its window, onCloseWindow dismisses the dialog. The
         * popup only has JavaScript enabled and does not get the main view's clients or settings.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
            WebView webview = new WebView(view.getContext());
            WebSettings webSettings = webview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            final Dialog dialog = new Dialog(view.getContext());
            dialog.setContentView(webview);
            dialog.show();
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView window) {
                    dialog.dismiss();
                }
            });
            transport.setWebView(webview);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

    }
}
