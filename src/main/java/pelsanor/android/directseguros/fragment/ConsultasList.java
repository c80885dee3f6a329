/*
 * Shows the host activity's points of interest as a list and keeps that list in step with the
 * activity's type filter. While started, the fragment is registered with the host as a data
 * listener. On start, and on each notification, update walks the filter and adds or removes all
 * the placemarks of a type through the adapter. mPOIs records which types are in the adapter, so a
 * type is not added twice and is removed only if present. Tapping a row opens the detail screen
 * with the placemark id and an origin point.
 */
package pelsanor.android.directseguros.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.ConsultaResultActivity;
import pelsanor.android.directseguros.adapter.AdapterPOIList;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.model.FilterValue;
import pelsanor.android.directseguros.model.Placemark;

public class ConsultasList extends Fragment implements ConsultaResultActivity.ConsultasDataListener, AdapterView.OnItemClickListener {

	private ListView mList;

	private AdapterPOIList mAdapter;

	/**
	 * Update time of the activity data last shown; onStart rebuilds only when the activity reports
	 * a newer time, so the first start loads as long as that time is above zero.
	 */
	private long mDataTime = 0;

	private ConsultaResultActivity mActivity;

	/**
	 * Types whose placemarks are currently in the adapter; it is created in onCreate, which runs
	 * before update can use it.
	 */
	List<Integer> mPOIs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPOIs = new ArrayList<Integer>();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a ConsultaResultActivity, or this cast throws ClassCastException.
		mActivity = (ConsultaResultActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mList = (ListView) inflater.inflate(R.layout.fragment_consultas_list, container, false);
		mList.setOnItemClickListener(this);
		// The adapter starts without data; rows arrive only through update.
		mAdapter = new AdapterPOIList(mActivity, null);
		mList.setAdapter(mAdapter);
		return mList;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here pairs with unRegisterForUpdates in onStop. Map options are switched off
		// while the list shows, and ConsultasMap switches them back on in its own onStart.
		mActivity.registerForUpdates(this);
		if (mActivity.getDataUpdateTime() > mDataTime) {
			mDataTime = mActivity.getDataUpdateTime();
			update();
		}
		mActivity.setMapOptionsEnabled(false);
	}

	@Override
	public void onStop() {
		mActivity.unRegisterForUpdates(this);
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		Placemark item = (Placemark) adapter.getAdapter().getItem(position);
		LatLng origin = null;
		Bundle extras = null;
		// The origin is the first route point when a route is shown, otherwise the current
		// location; it is dereferenced below, so the chosen source must not be null.
		if (mActivity.isRoute()) {
			origin = mActivity.getRoutePoints().get(0);
		} else {
			origin = mActivity.getMyLocation();
		}
		extras = new Bundle();
		extras.putInt("poi_id", item.getId());
		extras.putDouble("latitude", origin.latitude);
		extras.putDouble("longitude", origin.longitude);
		FlowController.startActivity(mActivity, FlowController.Activities.detalle, false, extras, true);
	}

	@Override
	public void update() {
		// Each true entry adds its type and each false entry removes it; for example, a filter {A:
		// true, B: false} with mPOIs [B] appends A's placemarks, drops B's and leaves mPOIs [A].
		for (Map.Entry<FilterValue, Boolean> entry : mActivity.getFilter().entrySet()) {
			if (entry.getValue()) {
				add(entry.getKey().getKey());
			} else {
				remove(entry.getKey().getKey());
			}
		}
	}

	private void add(int type) {
		if (!mPOIs.contains(type)) {
			mAdapter.addAll(mActivity.getPOIs().get(type));
			mPOIs.add(type);
		}
	}

	private void remove(int type) {
		// The Integer cast selects List.remove(Object) rather than remove(int index); it returns
		// true only if the type was listed, so the adapter is left alone otherwise.
		if (mPOIs.remove((Integer) type)) {
			mAdapter.removeAll(mActivity.getPOIs().get(type));
		}
	}
}
