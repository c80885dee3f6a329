package pelsanor.android.directseguros.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.framework.library.view.QImageButton;

import pelsanor.android.directseguros.R;

/**
 * Full-screen dialog that shows the policy page with close and accept buttons. The choice goes to
 * the host activity, or the fragment that shows it, if it implements
 * PolicyListener.
 */
public class PolicyDialogFragment extends AppCompatDialogFragment {

    /**
     * isAccepted is true from the accept button and false from the close button. The listener has
     * to dismiss the dialog, because this dialog dismisses itself only when there is no listener.
     */
    public interface PolicyListener {
        void onPolicyResult(PolicyDialogFragment policy, boolean isAccepted);
    }

    private PolicyListener listener;

    @Override
    public void onAttach(Context context) {
        // The attaching Context, else the parent fragment that shows it; without a listener both
        // buttons just dismiss.
        if(context instanceof PolicyListener){
            listener = (PolicyListener) context;
        } else if (getParentFragment() instanceof PolicyListener) {
            listener = (PolicyListener) getParentFragment();
        }

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_policy, container, false);

        WebView webView = v.findViewById(R.id.webview);
        final TextView acceptButton = v.findViewById(R.id.aceptar);
        // Accepting is only possible once the policy page has loaded
        acceptButton.setVisibility(View.GONE);

        webView.loadUrl("https://app.example/webview/LOPD/");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                acceptButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload reports errors for any resource on the page, not only the main
                // document. A failure of the main document closes the dialog without calling the
                // listener, so no result is delivered.
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    Toast.makeText(view.getContext(), "Parece que no tienes conexión a internet. Por favor, inténtalo de nuevo más tarde.", Toast.LENGTH_SHORT).show();

                    dismiss();
                }
            }
        });

        QImageButton bckButton = v.findViewById(R.id.closeButton);
        bckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onPolicyResult(PolicyDialogFragment.this, false);
                }else {
                    dismiss();
                }
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onPolicyResult(PolicyDialogFragment.this, true);
                }else {
                    dismiss();
                }
            }
        });
        return v;
    }
}
