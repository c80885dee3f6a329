/*
 * Nearby-search screen. The user types an address or picks their own location, optionally chooses
 * filters in a child FilterDialog, and then launches the consulta activity with the address and
 * the filter. The address is loaded from storage key cerca_src when the view is created and
 * written back when the view is destroyed, so it persists between visits. Filter results arrive
 * through onClick as a DialogClickListener and are matched by request code.
 */
package pelsanor.android.directseguros.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.callback.DialogClickListener;
import pelsanor.android.directseguros.callback.RequestableFragment;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.dialog.FilterDialog;
import pelsanor.android.directseguros.model.FilterValue;
import pelsanor.android.directseguros.util.Common;

public class CercaFragment extends MenuItemDetailFragment implements DialogClickListener {
	private static final String FILTER_DIALOG_TAG = "filter_dialog";

	private static final int FILTER_DIALOG_RQ = 2;

	private FilterDialog mFilterDialog;
	private HashMap<FilterValue, Boolean> mFilter;

	private TextView mLocation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Looked up in the child fragment manager so a dialog that survived recreation is reused;
		// its request code lets onClick tell its clicks apart.
		mFilterDialog = FilterDialog.get(getChildFragmentManager(), FILTER_DIALOG_TAG);
		mFilterDialog.setRequestCode(FILTER_DIALOG_RQ);
		return inflater.inflate(R.layout.fragment_cerca, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mLocation = (TextView) view.findViewById(R.id.consultas_direccion);
		mLocation.setText(Common.getStorage(getActivity()).getString("cerca_src", null));
	}

	@Override
	public CharSequence getTitle() {
		return getString(R.string.menu_cerca);
	}

	@Override
	public boolean handleClick(View v) {
		boolean rslt = true;
		switch (v.getId()) {
			case R.id.consultas_my_location:
				mLocation.setText(getString(R.string.consultas_mi_ubicacion));
				break;

			case R.id.filtro:
				mFilterDialog.show(getChildFragmentManager(), FILTER_DIALOG_TAG);
				break;

			case R.id.find_location:
				// An empty address shows an alert instead of launching. The filter stays null if
				// the dialog was never accepted.
				if (TextUtils.isEmpty(mLocation.getText())) {
					mActivity.getDialogHelper().showAlert(getString(R.string.consultas_introducir_direccion), null);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("consultas_src", mLocation.getText().toString());
					bundle.putSerializable("consultas_init_filter", mFilter);
					FlowController.startActivity(getActivity(), FlowController.Activities.consulta, false, bundle, true);
				}
				break;

			default:
				rslt = false;
				break;
		}

		return rslt;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(RequestableFragment dialog, View v) {
		switch (dialog.getRequestCode()) {
			case FILTER_DIALOG_RQ:
				// Only the accept button copies the filter and closes the dialog; any other click
				// leaves the stored filter unchanged.
				if (v.getId() == R.id.filter_accept) {
					mFilter = (HashMap<FilterValue, Boolean>) mFilterDialog.getFilter();
					mFilterDialog.dismiss();
				}
				break;
		}
	}

	@Override
	public void onDestroyView() {
		CharSequence text = mLocation.getText();
		// Empty text is not saved, so clearing the field keeps the previously stored address.
		if (!TextUtils.isEmpty(text)) {
			Common.getStorage(getActivity()).putString("cerca_src", text.toString());
		}

		super.onDestroyView();
	}
}
