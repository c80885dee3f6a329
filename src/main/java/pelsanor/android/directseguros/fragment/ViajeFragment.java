/*
 * Collects a trip's origin, destination, avoid-toll and avoid-highway choices and an optional
 * filter, then hands them to the consulta screen as Bundle extras. The addresses carry over
 * between visits: onViewCreated reads them from Common storage and onDestroyView writes them back.
 * The filter dialog is obtained in onCreateView and answers through onClick with its request code.
 * The chosen filter is kept in mFilter until the route is requested.
 */
package pelsanor.android.directseguros.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.AbstractActivity;
import pelsanor.android.directseguros.callback.DialogClickListener;
import pelsanor.android.directseguros.callback.RequestableFragment;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.dialog.FilterDialog;
import pelsanor.android.directseguros.model.FilterValue;
import pelsanor.android.directseguros.util.Common;

public class ViajeFragment extends MenuItemDetailFragment implements
		DialogClickListener {

	private TextView mSrc;
	private TextView mDst;
	private CheckBox mNoToll;
	private CheckBox mNoHighway;

	// ///////////////////////////////////////////////////////
	// FILTER DIALOG
	// ///////////////////////////////////////////////////////
	private FilterDialog mFilterDialog;
	/**
	 * Null until the user accepts the filter dialog at least once, so a route request can carry a
	 * null filter.
	 */
	private HashMap<FilterValue, Boolean> mFilter;
	private static final String FILTER_DIALOG_TAG = "filter_dialog";
	/**
	 * onClick matches this code to tell the filter dialog's clicks apart from other dialogs'.
	 */
	private static final int FILTER_DIALOG_RQ = 2;

	public ViajeFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Filter dialog Initialization
		mFilterDialog = FilterDialog.get(getChildFragmentManager(),
				FILTER_DIALOG_TAG);
		mFilterDialog.setRequestCode(FILTER_DIALOG_RQ);

		View rootView = inflater.inflate(R.layout.fragment_viaje, container,
				false);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSrc = (TextView) view.findViewById(R.id.consultas_src);
		mDst = (TextView) view.findViewById(R.id.consultas_dst);
		mNoToll = (CheckBox) view.findViewById(R.id.evitar_peaje);
		mNoHighway = (CheckBox) view.findViewById(R.id.evitar_pista);
		// restore addresses
		mSrc.setText(Common.getStorage(getActivity()).getString("viaje_src",
				null));
		mDst.setText(Common.getStorage(getActivity()).getString("viaje_dst",
				null));
	}

	@Override
	public CharSequence getTitle() {
		return getString(R.string.menu_viaje);
	}

	@Override
	public boolean handleClick(View v) {

		// Stays true for the three ids below; unknown ids return false.
		boolean rslt = true;

		switch (v.getId()) {
		case R.id.find_route:
			// Both addresses must be non-empty; otherwise an alert asks for the route and nothing
			// is launched.
			if (!TextUtils.isEmpty(mSrc.getText())
					&& !TextUtils.isEmpty(mDst.getText())) {
				Bundle bundle = new Bundle();
				bundle.putString("consultas_src", mSrc.getText()
						.toString());
				bundle.putString("consultas_dst", mDst.getText()
						.toString());
				bundle.putBoolean("consultas_no_highways",
						mNoHighway.isChecked());
				bundle.putBoolean("consultas_no_toll",
						mNoToll.isChecked());
				// Stored as a Serializable, which the HashMap type satisfies; a null mFilter is
				// passed on as null.
				bundle.putSerializable("consultas_init_filter",
						mFilter);
				FlowController.startActivity(getActivity(),
						FlowController.Activities.consulta, false, bundle, true);
			} else {
				((AbstractActivity) getActivity()).showAlert(
						getString(R.string.consultas_introducir_ruta), null);
			}
			break;
		case R.id.filtro:
			mFilterDialog.show(getChildFragmentManager(), FILTER_DIALOG_TAG);
			break;
		case R.id.consultas_route_my_location:
			// Sets the source to the localized "my location" label; the consulta screen receives
			// this text like any typed address.
			mSrc.setText(getString(R.string.consultas_mi_ubicacion));
			break;
		default:
			rslt = false;
		}
		return rslt;
	}

	@Override
	public void onClick(RequestableFragment fragment, View v) {
		switch (fragment.getRequestCode()) {
		case FILTER_DIALOG_RQ:
			// Only the accept button copies the filter and closes the dialog; other buttons in it
			// leave mFilter unchanged.
			if (v.getId() == R.id.filter_accept) {
				mFilter = (HashMap<FilterValue, Boolean>) mFilterDialog
						.getFilter();
				mFilterDialog.dismiss();
			}
			break;
		}
	}

	@Override
	public void onDestroyView() {
		CharSequence src = mSrc.getText();
		// Empty fields are not saved, so clearing a field keeps the previously stored address for
		// the next visit.
		if (!TextUtils.isEmpty(src)) {
			Common.getStorage(getActivity()).putString("viaje_src",
					src.toString());
		}
		CharSequence dst = mDst.getText();
		if (!TextUtils.isEmpty(dst)) {
			Common.getStorage(getActivity()).putString("viaje_dst",
					dst.toString());
		}
		super.onDestroyView();
	}
}
