/*
 * Query screen offering two searches, both of which launch the consulta activity. One searches a
 * single address; the other plans a route from a source to a destination, with options to avoid
 * tolls and highways. A button can fill the address field or the route source with the "my
 * location" text. An empty required field shows an alert instead of launching, and unrecognised
 * click ids return false so the caller can handle them.
 */
package pelsanor.android.directseguros.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.controller.FlowController;

public class ConsultasFragment extends MenuItemDetailFragment {
	private TextView mLocation;

	private TextView mSrc;
	private TextView mDst;

	private CheckBox mNoToll;
	private CheckBox mNoHighway;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_consultas, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Views are looked up in onViewCreated, so handleClick depends on the view having been
		// created first.
		mLocation = (TextView) view.findViewById(R.id.consultas_direccion);

		mSrc = (TextView) view.findViewById(R.id.consultas_src);
		mDst = (TextView) view.findViewById(R.id.consultas_dst);

		mNoToll = (CheckBox) view.findViewById(R.id.evitar_peaje);
		mNoHighway = (CheckBox) view.findViewById(R.id.evitar_pista);
	}

	@Override
	public CharSequence getTitle() {
		// Uses the same menu_cerca title as CercaFragment.
		return getString(R.string.menu_cerca);
	}

	@Override
	public boolean handleClick(View v) {
		boolean rslt = true;
		switch (v.getId()) {
			case R.id.consultas_my_location:
				mLocation.setText(getString(R.string.consultas_mi_ubicacion));
				break;

			case R.id.find_location:
				if (TextUtils.isEmpty(mLocation.getText())) {
					mActivity.getDialogHelper().showAlert(getString(R.string.consultas_introducir_direccion), null);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("consultas_src", mLocation.getText().toString());
					FlowController.startActivity(getActivity(), FlowController.Activities.consulta, false, bundle, true);
				}
				break;

			case R.id.consultas_route_my_location:
				mSrc.setText(getString(R.string.consultas_mi_ubicacion));
				break;

			case R.id.find_route:
				// Both ends of the route are required. For example, a source of "my location" with
				// an empty destination only shows the alert.
				if (TextUtils.isEmpty(mSrc.getText()) || TextUtils.isEmpty(mDst.getText())) {
					mActivity.getDialogHelper().showAlert(getString(R.string.consultas_introducir_ruta), null);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("consultas_src", mSrc.getText().toString());
					bundle.putString("consultas_dst", mDst.getText().toString());

					// The checkbox states are passed as booleans alongside the two addresses.
					bundle.putBoolean("consultas_no_highways", mNoHighway.isChecked());
					bundle.putBoolean("consultas_no_toll", mNoToll.isChecked());

					FlowController.startActivity(getActivity(), FlowController.Activities.consulta, false, bundle, true);
				}
				break;

			default:
				rslt = false;
				break;
		}

		return rslt;
	}
}
