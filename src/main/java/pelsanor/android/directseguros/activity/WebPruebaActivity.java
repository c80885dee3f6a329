/*
 * Shows an ad dialog when the activity is created and supplies, through the dialog's interface, a
 * bundled drawable as the ad address.
 */
package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.webkit.WebView;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.fragment.FragmentDialogAd;

public class WebPruebaActivity extends AbstractActivity implements FragmentDialogAd.AdDialogInterface {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		(new FragmentDialogAd()).show(getSupportFragmentManager(), null);
	}

	/** The car quote ad, the image the main screen's promo shows. */
	@Override
	public String getAdUrl() {
		return "drawable://" + R.drawable.img_inicio;
	}
}
