/*
 * Presents the utilities menu and launches one screen per tapped button through FlowController.
 * The accident and arrival features need a stored vehicle. The vehicle check is done once in
 * onViewCreated. When it fails, a shared alert dialog is shown instead, and its accept button
 * reports back through onClick to switch the main activity to the cars section. The dialog is
 * built in onViewCreated, so it exists before any click reaches handleClick.
 */
package pelsanor.android.directseguros.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.MainActivity;
import pelsanor.android.directseguros.analytics.AnalyticsHelper;
import pelsanor.android.directseguros.callback.DialogClickListener;
import pelsanor.android.directseguros.callback.RequestableFragment;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.dialog.AlertDialogFragment;

public class UtilidadesFragment extends MenuItemDetailFragment implements
		DialogClickListener {

	/**
	 * One dialog reused for both no-vehicle messages; its text is replaced before each show.
	 */
	private AlertDialogFragment mAlertaCoches;

	private static final String TAG_DIALOG_COCHES = "tag_coches";
	/**
	 * Request code attached to the accept button; onClick matches on it to know the click came
	 * from this dialog.
	 */
	private static final int RQ_DIALOG_COCHES = 0;
	/**
	 * Snapshot taken at view creation, so vehicles added later are not seen until the view is
	 * created again.
	 */
	private boolean mTieneCoches;

	public UtilidadesFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_utilidades,
				container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAlertaCoches = AlertDialogFragment
				.get(getChildFragmentManager(), TAG_DIALOG_COCHES)
				.setPossitiveButton(getString(R.string.dialog_accept),
						RQ_DIALOG_COCHES);
		// True whenever the vehicle DAO returns a non-null result from getAll.
		mTieneCoches = DAOFactory.instance.getDAOVehicles(getActivity())
				.getAll() != null;
	}

	@Override
	public boolean handleClick(View v) {
		// Unknown ids end as false, so the caller knows this fragment did not handle the click.
		boolean rslt = true;
		Bundle extras = null;

		switch (v.getId()) {
		case R.id.telpark:
			// The parking service is tracked in analytics before it opens in the web screen with
			// title and URL extras.
			AnalyticsHelper.getInstance().trackTelpark();
			extras = new Bundle();
			extras.putString("notification:title",
					getString(R.string.util_telpark));
			extras.putString("extra_url",
					getString(R.string.url_telpark));
			FlowController.startActivity(getActivity(),
					FlowController.Activities.web, false, extras, true);
			break;
		case R.id.revisiones:
			FlowController.startActivity(getActivity(),
					FlowController.Activities.revisiones, false, extras, true);
			break;
		case R.id.linterna:
			FlowController.startActivity(getActivity(),
					FlowController.Activities.torch, false, extras, true);
			break;
		case R.id.alarma:
			FlowController.startActivity(getActivity(),
					FlowController.Activities.alarma, false, extras, true);
			break;
		case R.id.velocidad:
			FlowController.startActivity(getActivity(),
					FlowController.Activities.velocidad, false, extras, true);
			break;
		case R.id.accidente:
			if (mTieneCoches) {
				FlowController
						.startActivity(getActivity(),
								FlowController.Activities.accidente, false,
								extras, true);
			} else {
				// Without a vehicle the accident screen is not opened; the alert points the user
				// to the cars section instead.
				mAlertaCoches.setMessage(getString(R.string.alerta_sin_coches))
						.show(getChildFragmentManager(), TAG_DIALOG_COCHES);
			}
			break;
		case R.id.he_llegado:
			if (mTieneCoches) {
				FlowController.startActivity(getActivity(),
						FlowController.Activities.llegado, false, extras, true);
			} else {
				mAlertaCoches.setMessage(
						getString(R.string.llegado_alta_vehiculo)).show(
						getChildFragmentManager(), TAG_DIALOG_COCHES);
			}
			break;
		case R.id.lugar_parking:
			FlowController.startActivity(getActivity(),
					FlowController.Activities.park_options, false, extras, true);
			break;
		case R.id.viaje:
			FlowController.startActivity(getActivity(),
					FlowController.Activities.viaje, false, extras, true);
			break;

		default:
			rslt = false;
			break;
		}

		return rslt;
	}

	@Override
	public void onClick(RequestableFragment fragment, View v) {
		// Any other request code is ignored; the cast assumes this fragment is hosted by
		// MainActivity.
		switch (fragment.getRequestCode()) {
		case RQ_DIALOG_COCHES:
			((MainActivity) getActivity()).switchContent(R.string.menu_coches);
			break;
		}
	}

	@Override
	public CharSequence getTitle() {
		return getString(R.string.menu_utilidades);
	}
}
