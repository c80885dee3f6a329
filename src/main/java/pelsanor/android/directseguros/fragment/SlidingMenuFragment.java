/*
 * Side menu whose rows are string resource ids for the app's sections. A row position indexes
 * titles, and the chosen id goes to MainActivity.switchContent, which swaps the main content. The
 * selected index is saved in the instance state, and the first section is opened here only on
 * first creation. Header buttons return to the first section or open an external page.
 * setItemChecked lets the activity move the highlight when the section changes from elsewhere.
 */
package pelsanor.android.directseguros.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.framework.library.util.Functions;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.MainActivity;
import pelsanor.android.directseguros.adapter.SlidingMenuAdapter;
import pelsanor.android.directseguros.analytics.AnalyticsHelper;

public class SlidingMenuFragment extends ListFragment implements View.OnClickListener {

    /**
     * Row order here is the menu order, and index 0 is the home section.
     */
    private static final Integer[] titles = {R.string.menu_inicio, R.string.menu_favoritos, R.string.menu_siniestro, 
    										 R.string.menu_utilidades, R.string.menu_tel, R.string.menu_coches, 
    										 R.string.menu_direct, R.string.menu_ajustes};
	
	private SlidingMenuAdapter mAdapter;
	
	private int mCurrentSelection = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sliding_menu, null);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("saved_section", mCurrentSelection);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// After re-creation the restored index is only highlighted. The activity is not asked to
		// switch content again.
		if (savedInstanceState != null) {
			mCurrentSelection = savedInstanceState.getInt("saved_section");
		} else {
			((MainActivity) getActivity()).switchContent(titles[mCurrentSelection]);
		}
		
		mAdapter = new SlidingMenuAdapter(getActivity(), titles);
        setListAdapter(mAdapter);
		
		getListView().setOnItemClickListener(mItemClickListener);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setItemChecked(mCurrentSelection, true);
		getListView().setSelection(mCurrentSelection);
		
		getView().findViewById(R.id.ahorra).setOnClickListener(this);
		getView().findViewById(R.id.home).setOnClickListener(this);
	}
	
	/**
	 * Returns the resource id of the selected section, not its position.
	 */
	public int getCurrentSection() {
		return titles[mCurrentSelection];
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Tapping the already selected row does nothing, which avoids reloading the current
            // section.
            if (position != mCurrentSelection) {
                mCurrentSelection = position;   
                ((MainActivity)SlidingMenuFragment.this.getActivity()).switchContent(titles[mCurrentSelection]);
            }
        }
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home:
				// The home button always jumps to index 0, even when it is already selected.
				mCurrentSelection = 0;
				getListView().setItemChecked(mCurrentSelection, true);
				((MainActivity)SlidingMenuFragment.this.getActivity()).switchContent(titles[mCurrentSelection]);
				break;
			case R.id.ahorra:
				Functions.intentBrowser(getActivity(), getString(R.string.url_ahorra_ya));
				AnalyticsHelper.getInstance().trackAppState("AHORRA_YA");
				break;
		}
	}
	
	public void setItemChecked(int resId) {
		if (mAdapter != null) {
			// Maps a section resource id back to its row position through the adapter. Before the
			// adapter exists, the previous index is kept.
			mCurrentSelection = mAdapter.getPosition(resId);
		}
		getListView().setItemChecked(mCurrentSelection, true);
	}

}
