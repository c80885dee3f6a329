/*
 * Shows a multi-choice list of filter values and reports which ones are checked. In onStart it
 * copies the host's filter map when the host is a ConsultaResultActivity and checks the rows from
 * it. Otherwise it starts with an empty map and checks every row. getFilter then writes each row's
 * checked state into that map, and the accept button's click is passed to dispatchOnClick.
 */
package pelsanor.android.directseguros.dialog;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.ConsultaResultActivity;
import pelsanor.android.directseguros.adapter.AdapterFilter;
import pelsanor.android.directseguros.model.FilterValue;
import pelsanor.android.directseguros.util.FilterHelper;

public class FilterDialog extends SingleDialogFragment implements View.OnClickListener{

	private ListView mList;
	private ConsultaResultActivity mActivity;
	private FilterHelper mFilterHelper;
	private Map<FilterValue, Boolean> mFilter;
	private AdapterFilter mAdapter;
	
	public static FilterDialog get(FragmentManager fm, String tag){
		FilterDialog rslt = (FilterDialog) getLastInstace(fm, tag);
		if(rslt == null) {
			rslt = new FilterDialog();
		}
		return rslt;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other host leaves mActivity null, so onStart falls back to checking every row.
		if(activity instanceof ConsultaResultActivity) {
			mActivity = (ConsultaResultActivity) activity;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFilterHelper = new FilterHelper(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_dialog_filter, container, false);
		mList = (ListView) rootView.findViewById(R.id.list);
		mAdapter = new AdapterFilter(getActivity(), mFilterHelper.getValues());
		mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mList.setAdapter(mAdapter);
		rootView.findViewById(R.id.filter_accept).setOnClickListener(this);
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(mActivity != null) {
			// Works on a copy, so changing the checks never edits the activity's own map.
			mFilter = new HashMap<FilterValue, Boolean>(mActivity.getFilter());
		}
		// A missing or empty map counts as no filter, and every value is selected.
		if(mFilter != null && mFilter.size() > 0) {
			for(int i=0;i<mList.getCount();i++){
				mList.setItemChecked(i, mFilter.get(mAdapter.getItem(i)));
				mList.setSelection(i);
			}
		}
		else {
			mFilter = new HashMap<FilterValue, Boolean>();
			for(int i=0;i<mList.getCount();i++){
				mList.setItemChecked(i, true);
				mList.setSelection(i);
			}
		}
	}
	
	public Map<FilterValue, Boolean> getFilter(){
		// Needs onCreateView and onStart to have run so that mList and mFilter exist. Unchecked
		// rows are stored as false rather than left out.
		SparseBooleanArray checked = mList.getCheckedItemPositions();
		for(int i=0;i<mList.getCount();i++){
			mFilter.put((FilterValue) mList.getItemAtPosition(i), checked.get(i));
		}
		return mFilter;
	}

	@Override
	public void onClick(View v) {
		// Only the accept button is wired to this listener, and this method does not dismiss the
		// dialog.
		dispatchOnClick(v);
	}
}
