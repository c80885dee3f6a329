/*
 * Lists the user's vehicles from the DAO and lets the user add, edit or delete one. Adding and
 * editing both go through AltaVehiculoActivity under RQ_DETALLE_VEHICULO, and a RESULT_OK reloads
 * the whole list from the DAO. Deleting takes two steps: deleteEntry records the row position in
 * mPendingDelete and shows a confirmation dialog targeted at this fragment, and the dialog's
 * positive click removes that row from the list and the DAO. The add button is enabled only when a
 * name is stored under mis_datos_nombre, and onStop stores whether any vehicles remain.
 */
package pelsanor.android.directseguros.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.AltaVehiculoActivity;
import pelsanor.android.directseguros.adapter.AdapterVehiculos;
import pelsanor.android.directseguros.callback.DialogClickListener;
import pelsanor.android.directseguros.callback.RequestableFragment;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.db.dao.DAOVehicles;
import pelsanor.android.directseguros.dialog.AlertDialogFragment;
import pelsanor.android.directseguros.model.Vehicle;
import pelsanor.android.directseguros.util.Common;

public class CochesFragment extends MenuItemDetailFragment implements DialogClickListener, AdapterView.OnItemClickListener {
	private static final int RQ_DETALLE_VEHICULO = 0;

	private static final String TAG_UPDATE = null;

    private ListView mList;
    private Button mBtnNuevoCoche;

    private List<Vehicle> mItems;

    private AdapterVehiculos mAdapter;

    private DAOVehicles mDao;

	private AlertDialogFragment mDeleteConfirmation;

	/**
	 * Row position awaiting delete confirmation, or -1 when there is none; it is saved in the
	 * bundle so it survives recreation while the dialog is open.
	 */
	private int mPendingDelete = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_vehiculos, container, false);

		mList = (ListView)rootView.findViewById(R.id.list);
		mList.setEmptyView(rootView.findViewById(R.id.empty));
        mBtnNuevoCoche = (Button)rootView.findViewById(R.id.vehiculo_add);

        mAdapter = new AdapterVehiculos(getActivity(), mItems);
		mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);

        // The DAO is obtained here and used in onViewCreated, so the view must be created before
        // items can be loaded.
        mDao = DAOFactory.instance.getDAOVehicles(getActivity());
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (savedInstanceState != null) {
			mPendingDelete = savedInstanceState.getInt("pending_delete", -1);
		}

        // The list is reloaded from the DAO each time the view is created rather than restored
        // from the bundle.
        mItems = mDao.getAll();
        mAdapter.setItems(mItems);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so coming back after a name has been stored enables the add
		// button.
		mBtnNuevoCoche.setEnabled(!TextUtils.isEmpty(Common.getStorage(mActivity).getString("mis_datos_nombre", null)));
	}

	@Override
	public void onStop() {
		Common.getStorage(getActivity()).putBoolean("teiene_vehiculos", mList.getCount() > 0);
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("pending_delete", mPendingDelete);
	}

	private void deleteEntry(int position) {
		mPendingDelete = position;
		// The dialog is configured only once per fragment instance; later deletes reuse it with
		// the new position.
		if (mDeleteConfirmation == null) {
			mDeleteConfirmation = AlertDialogFragment.get(getActivity().getSupportFragmentManager(), TAG_UPDATE);
			mDeleteConfirmation.setMessage(getString(R.string.delete_sure));
			mDeleteConfirmation.setPossitiveButton(getString(R.string.yes), 0);
			mDeleteConfirmation.setNegativeButton(getString(R.string.no), 0);
			mDeleteConfirmation.setTargetFragment(this, 0);
		}
		mDeleteConfirmation.show(getActivity().getSupportFragmentManager(), TAG_UPDATE);
	}

	@Override
	public boolean handleClick(View v) {
		boolean retVal = true;

		switch (v.getId()) {
            case R.id.vehiculo_add:
                startActivityForResult(new Intent(mActivity, AltaVehiculoActivity.class), RQ_DETALLE_VEHICULO);
                break;

			case R.id.mis_datos:
				FlowController.startActivity(mActivity, FlowController.Activities.mis_datos, false, null, true);
				break;

			case R.id.delete:
				// The row position is read from the button's tag as an Integer.
				deleteEntry((Integer) v.getTag());
				break;

			default:
				retVal = false;
				break;
		}

		return retVal;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle extras = new Bundle();
		extras.putParcelable("extra_vehicle", mAdapter.getItem(position));
		startActivityForResult(new Intent(getActivity(), AltaVehiculoActivity.class).putExtras(extras), RQ_DETALLE_VEHICULO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case RQ_DETALLE_VEHICULO:
				if (resultCode == Activity.RESULT_OK) {
                    mItems = mDao.getAll();
                    mAdapter.setItems(mItems);
					mActivity.showAd();
				}
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public CharSequence getTitle() {
		return getString(R.string.menu_coches);
	}

	@Override
	public void onClick(RequestableFragment dialog, View v) {
		switch (v.getId()) {
			case R.id.possitive:
				// Removes the row recorded by deleteEntry, deletes it from storage by its
				// registration, then refreshes the adapter. A negative click leaves mPendingDelete
				// set.
				Vehicle deleted = mItems.remove(mPendingDelete);
				mDao.remove(deleted.getRegistration());
				mAdapter.notifyDataSetChanged();
				break;
		}
	}
}
