/*
 * Shows the shortcut menu and routes its taps: the two quote buttons open the browser directly,
 * the info buttons open the in-app web screen with a title and URL, and any other id goes to the
 * parent fragment's handler.
 */
package pelsanor.android.directseguros.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.library.util.Functions;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.controller.FlowController;

public class UtilDirectFragment extends MenuItemDetailFragment {

	public UtilDirectFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_direct, container,
				false);
		return rootView;
	}

	@Override
	public boolean handleClick(View v) {
		// Stays true for the buttons handled here; only the default branch replaces it with the
		// superclass result.
		boolean retVal = true;
		String title = null;
		String url = null;
		Bundle extras = null;

		// Cases that set title and url only break, and the shared block after the switch builds
		// the web screen's extras, so adding a link needs just both strings.
		switch (v.getId()) {
		case R.id.tarificador_coche:
			Functions.intentBrowser(getActivity(),
					getString(R.string.url_tarificador_coche));
			return true;
		case R.id.tarificador_moto:
			Functions.intentBrowser(getActivity(),
					getString(R.string.url_tarificador_moto));
			return true;
		case R.id.productos:
			title = getString(R.string.util_direct_productos);
			url = getString(R.string.url_productos);
			break;
		case R.id.promociones:
			title = getString(R.string.util_direct_promociones);
			url = getString(R.string.url_promo);
			break;
		case R.id.ayuda:
			title = getString(R.string.util_direct_ayuda);
			url = getString(R.string.url_ayuda);
			break;
		case R.id.blog:
			title = getString(R.string.util_direct_blog);
			url = getString(R.string.url_blog);
			break;
		case R.id.youtube:
			title = getString(R.string.util_direct_youtube);
			url = getString(R.string.url_youtube);
			break;
		case R.id.btn_contacto:
			FlowController.startActivity(mActivity,
					FlowController.Activities.contacto, false, extras, true);
		default:
			retVal = super.handleClick(v);
		}

		// Only the web-link cases set title, so this block runs for exactly those; url is always
		// set alongside it.
		if (title != null) {
			extras = new Bundle();
			extras.putString("notification:title", title);
			extras.putString("extra_url", url);
			FlowController.startActivity(getActivity(),
					FlowController.Activities.web, false, extras, true);
		}

		return retVal;
	}

	@Override
	public CharSequence getTitle() {
		return getString(R.string.menu_direct);
	}
}
