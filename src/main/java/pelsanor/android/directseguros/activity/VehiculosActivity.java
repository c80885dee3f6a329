/*
 * Lists the saved vehicles and lets the user open a vehicle's detail, add one, or delete one after
 * confirming. The list is reloaded from DAOVehicles on every resume. A delete click stores the row
 * position in mPendingDelete, which is kept across recreation, and shows a reusable yes/no dialog.
 * Yes removes that entry from the list and the database.
 */
package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapter.AdapterVehiculos;
import pelsanor.android.directseguros.callback.DialogClickListener;
import pelsanor.android.directseguros.callback.RequestableFragment;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.db.dao.DAOVehicles;
import pelsanor.android.directseguros.dialog.AlertDialogFragment;
import pelsanor.android.directseguros.model.Vehicle;

public class VehiculosActivity extends AbstractActivity implements
		View.OnClickListener, DialogClickListener, AdapterView.OnItemClickListener {

	private List<Vehicle> mItems;
	private AdapterVehiculos mAdapter;
	/**
	 * Row position awaiting confirmation, -1 when none is chosen. It is saved and restored under
	 * "pending_delete".
	 */
	private int mPendingDelete = -1;
	private AlertDialogFragment mDeleteConfirmation;
	private static final String TAG_UPDATE = null;
	private DAOVehicles mDao;
	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehiculos);
		mList = (ListView) findViewById(R.id.list);
		mList.setEmptyView(findViewById(R.id.empty));

		// mItems is not loaded yet here; onResume supplies the list through setItems.
		mAdapter = new AdapterVehiculos(this, mItems);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);

		mDao = DAOFactory.instance.getDAOVehicles(mContext);
		if (savedInstanceState != null) {
			mPendingDelete = savedInstanceState.getInt("pending_delete", -1);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("pending_delete", mPendingDelete);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume makes vehicles added or edited on other screens appear when
		// returning.
		mItems = mDao.getAll();
		mAdapter.setItems(mItems);
		mList.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vehiculo_add:
			FlowController.startActivity(this, FlowController.Activities.add_vehicles, false,
					null, false);
			break;
		case R.id.delete: {
			// The cast requires the delete view's tag to be an Integer, which is used as the row
			// position.
			deleteEntry((Integer) v.getTag());
		}
			break;
		}
	}

	private void deleteEntry(int position) {
		mPendingDelete = position;
		// The dialog is built once and reused, so later deletes only update mPendingDelete before
		// showing it again.
		if (mDeleteConfirmation == null) {
			mDeleteConfirmation = AlertDialogFragment.get(
					getSupportFragmentManager(), TAG_UPDATE);
			mDeleteConfirmation.setMessage(getString(R.string.delete_sure));
			mDeleteConfirmation.setPossitiveButton(getString(R.string.yes), 0);
			mDeleteConfirmation.setNegativeButton(getString(R.string.no), 0);
		}
		mDeleteConfirmation.show(getSupportFragmentManager(), TAG_UPDATE);
	}

	@Override
	public void onClick(RequestableFragment dialog, View v) {
		switch (v.getId()) {
		case R.id.possitive: {
			{
				// Removes the row by position from the in-memory list, then deletes the stored
				// vehicle by its registration. Only the positive button acts; "no" leaves
				// everything unchanged.
				Vehicle deleted = mItems.remove(mPendingDelete);
				mDao.remove(deleted.getRegistration());
				mAdapter.notifyDataSetChanged();
			}
		}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle extras = new Bundle();
		// The selected vehicle reaches the detail screen as a Parcelable under "extra_vehicle".
		extras.putParcelable("extra_vehicle", mAdapter.getItem(position));
		FlowController.startActivity(this, FlowController.Activities.detalle_vehiculo, false,
				extras, false);
	}
}
