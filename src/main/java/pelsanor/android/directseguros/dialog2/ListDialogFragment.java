/*
 * Shows a titleless dialog holding a single-choice list whose adapter and item click listener come
 * from a host implementing ListDialogAdapterSource, keyed by a dialog id. newInstance puts the id
 * and the layout resource in the arguments and onCreate reads them back. onAttach picks the host,
 * and onCreateView asks it for the adapter and listener. The id doubles as the fragment tag
 * through show(FragmentManager, int), which lets newInstance find an existing copy.
 */
package pelsanor.android.directseguros.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.framework.library.view.QImageButton;

import pelsanor.android.directseguros.R;

public class ListDialogFragment extends BaseRateDialogFragment {

	private ListDialogAdapterSource mAdapterSource;

	private QImageButton closeButton;

	private ListView mListView;

	private int mId;

	private int mLayoutRes;

	/**
	 * Implemented by the host; both methods receive the dialog id, so one host can serve several
	 * list dialogs.
	 */
	public interface ListDialogAdapterSource {
		BaseAdapter createAdapter(int dialogId);

		AdapterView.OnItemClickListener createItemClickListener(int dialogId);
	}

	public static ListDialogFragment newInstance(
			FragmentManager fragmentManager, int dialogId, int layoutRes) {
		ListDialogFragment fragment = (ListDialogFragment) find(fragmentManager,
				String.valueOf(dialogId));

		// An existing fragment with that tag is returned as is, keeping its original id and layout
		// arguments.
		if (fragment == null) {
			fragment = new ListDialogFragment();

			Bundle arguments = new Bundle();
			arguments.putInt("ListDialogFragment:id", dialogId);
			arguments.putInt("ListDialogFragment:res_id", layoutRes);
			fragment.setArguments(arguments);
		}

		return fragment;
	}

	public void show(FragmentManager fragments, int id) {
		super.show(fragments, String.valueOf(id));
	}

	@Override
	public void onAttach(Activity activity) {
		Object src = activity;
		super.onAttach(activity);

		// A parent fragment replaces the activity as candidate, so when one exists the activity is
		// never checked; the target fragment is the last resort, and no source at all throws.
		Fragment parentFragment = getParentFragment();
		if (parentFragment != null) {
			src = parentFragment;
		}

		if (src instanceof ListDialogAdapterSource) {
			mAdapterSource = (ListDialogFragment.ListDialogAdapterSource) src;
		} else if (getTargetFragment() instanceof ListDialogAdapterSource) {
			mAdapterSource = (ListDialogAdapterSource) getTargetFragment();
		} else {
			throw new RuntimeException();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mId = getArguments().getInt("ListDialogFragment:id");
		mLayoutRes = getArguments().getInt("ListDialogFragment:res_id");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must contain R.id.list. R.id.empty, when present, shows while the adapter is
		// empty, and the close button is optional.
		View content = inflater
				.inflate(mLayoutRes, container, false);

		mListView = (ListView) content.findViewById(R.id.list);
		mListView.setEmptyView(content.findViewById(R.id.empty));
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mListView.setAdapter(mAdapterSource.createAdapter(mId));
		mListView.setOnItemClickListener(mAdapterSource
				.createItemClickListener(mId));

		closeButton = (QImageButton) content.findViewById(R.id.close_pop_up);

		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ListDialogFragment.this.dismiss();
				}
			});

		}

		return content;
	}

}
