package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.webkit.WebView;

import pelsanor.android.directseguros.fragment.FragmentDialogAd;

public class WebPruebaActivity extends AbstractActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		(new FragmentDialogAd()).show(getSupportFragmentManager(), null);
	}
}
