/*
 * Titleless dialog showing a single-choice list whose layout, adapter and item listener are
 * supplied from outside. get reuses or creates an instance keyed by the numeric id and stores the
 * id and layout resource as arguments, which onCreate reads back. onAttach finds a
 * ListDialogDataSource in the parent fragment, else the activity, else the target fragment, and
 * onCreateView asks it for the adapter and listener belonging to that id.
 */
package pelsanor.android.directseguros.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import pelsanor.android.directseguros.R;

public class ListDialogFragment extends SingleDialogFragment {
	protected static final String ARG_ID = "ListDialogFragment:id";
	protected static final String ARG_RES_ID = "ListDialogFragment:res_id";

	private ListView mList;
	private int mId;
	private int mResId;
	private ListDialogDataSource mDataSource;

	public static ListDialogFragment get(FragmentManager fm, int id, int layoutId){
		// The id is turned into the tag string, matching show(fm, id), so a later get with the
		// same id returns the dialog already shown.
		ListDialogFragment rslt = (ListDialogFragment)getLastInstace(fm, String.valueOf(id));
		
		if (rslt == null){
			rslt = new ListDialogFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_ID, id);
			args.putInt(ARG_RES_ID, layoutId);
			rslt.setArguments(args);
		}
		
		return rslt;
	}
	
	/**
	 * Método que muestra el dialog seleccionado
	 * 
	 * @param fm
	 *            - FragmentManager
	 * @param id
	 *            - id del dialog
	 */
	public void show(FragmentManager fm, int id) {
		super.show(fm, String.valueOf(id));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mId = getArguments().getInt(ARG_ID);
		mResId = getArguments().getInt(ARG_RES_ID);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Object parentFragment = getParentFragment();
		if(parentFragment == null) parentFragment = activity;
		
		// If neither the parent fragment or activity nor the target fragment implements the
		// interface, a RuntimeException is thrown, so a provider must be set up before the dialog
		// attaches.
		if (parentFragment instanceof ListDialogDataSource) {
			mDataSource = (ListDialogDataSource) parentFragment;
		} else {
			if(getTargetFragment() instanceof ListDialogDataSource){
				mDataSource = (ListDialogDataSource) getTargetFragment();
			}else throw new RuntimeException();
		}		
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout given as mResId must contain views with the ids list and empty.
		View contentView = inflater.inflate(mResId, container, false);
		mList = (ListView)contentView.findViewById(R.id.list);
		
		mList.setEmptyView(contentView.findViewById(R.id.empty));
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mList.setAdapter(mDataSource.getAdapter(mId));
		mList.setOnItemClickListener(mDataSource.getListener(mId));
		
		return contentView;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return d;
	}
	/**
	 * Interfaz que provee al dialog el adapter y el listener de su lista
	 */
	public interface ListDialogDataSource {
		/**
		 * @return Adapter para la lista del dialog con id dialogId
		 */
		BaseAdapter getAdapter(int dialogId);
		/**
		 * @return Listener de los elementos de la lista del dialog con id dialogId
		 */
		AdapterView.OnItemClickListener getListener(int dialogId);
	}

}
