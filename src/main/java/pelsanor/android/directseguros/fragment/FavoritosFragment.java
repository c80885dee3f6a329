/*
 * A multiple-choice list of favourites whose checked row positions are stored under "favorites" in
 * Common's storage. onStart loads the stored positions into mSelection and checks the matching
 * rows; onStop saves them. Clicks toggle positions and set mChanged. When the view is destroyed
 * after a change, an analytics event is tracked.
 */
package pelsanor.android.directseguros.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapter.AdapterFavoritos;
import pelsanor.android.directseguros.analytics.AnalyticsHelper;
import pelsanor.android.directseguros.util.Common;

public class FavoritosFragment extends MenuItemDetailFragment implements AdapterView.OnItemClickListener {

	private ListView mList;

	private AdapterFavoritos mAdapter;

	/**
	 * Set by any click since onCreate; only then does onDestroyView send the analytics event.
	 */
	private boolean mChanged;

	/**
	 * Row positions (adapter indices), not ids. The stored list is replaced with this on each
	 * stop.
	 */
	private List<Integer> mSelection;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_favoritos, container, false);
		mList = (ListView) rootView.findViewById(R.id.list);
		mAdapter = new AdapterFavoritos(getActivity());
		mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mList.setOnItemClickListener(this);
		mList.setAdapter(mAdapter);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChanged = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// An empty list is the default when nothing is stored; stored positions at or beyond the
		// adapter's count are never checked.
		mSelection = (List<Integer>) Common.getStorage(mActivity).getSerializable("favorites", new ArrayList<Integer>());
		for (int i = 0; i < mAdapter.getCount(); i++) {
			mList.setItemChecked(i, mSelection.contains(i));
		}
	}

	@Override
	public void onStop() {
		Common.getStorage(mActivity).putSerializable("favorites", (Serializable) mSelection);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mChanged) {
			List<String> rslt = null;
			if (mSelection.size() > 0) {
				rslt = new ArrayList<String>();
				for (Integer item : mSelection) {
					rslt.add(mAdapter.getItem(item));
				}
			}
			AnalyticsHelper.getInstance().trackFavorito();
		}
	}

	@Override
	public CharSequence getTitle() {
		return getString(R.string.menu_favoritos);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

		// The ListView has already toggled the row when this runs. A new position is kept only
		// while getCheckedItemIds reports at most 2; otherwise it is unchecked again. Clicking a
		// row already in mSelection removes it.
		boolean add = !mSelection.contains(position);
		int max = mList.getCheckedItemIds().length;
		add &= max <= 2;

		if (!add) {
			mList.setItemChecked(position, false);
			mSelection.remove((Integer) position);
		} else {
			mSelection.add(position);
		}
		mChanged = true;
	}
}
