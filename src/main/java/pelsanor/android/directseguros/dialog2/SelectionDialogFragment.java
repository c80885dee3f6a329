/*
 * Shows a titleless single-choice list dialog with an accept button. The adapter, item click
 * listener and accept listener all come from a host implementing SelectionDialogAdapterSource for
 * a given dialog id. newInstance stores the id and layout in the arguments, onCreate reads them,
 * onAttach finds the host and onCreateView wires the views. The dialog id is also the fragment tag
 * used by show and by the lookup in newInstance.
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

import com.framework.library.view.QButton;
import com.framework.library.view.QImageButton;

import pelsanor.android.directseguros.R;

public class SelectionDialogFragment extends BaseRateDialogFragment {

	private SelectionDialogAdapterSource adapterSource;

	private QImageButton closeButton;

	private ListView listView;

	private int dialogId;

	private int layoutRes;

	private QButton acceptButton;

	/**
	 * Each method receives the dialog id, letting one host build different lists and accept
	 * actions per dialog.
	 */
	public interface SelectionDialogAdapterSource {
		public BaseAdapter createAdapter(int dialogId);

		public AdapterView.OnItemClickListener createItemClickListener(int dialogId);

		public View.OnClickListener createAcceptListener(int dialogId);
	}

	public static SelectionDialogFragment newInstance(
			FragmentManager fragmentManager, int dialogId, int layoutRes) {
		SelectionDialogFragment fragment = (SelectionDialogFragment) find(fragmentManager,
				String.valueOf(dialogId));

		if (fragment == null) {
			fragment = new SelectionDialogFragment();

			Bundle arguments = new Bundle();
			// The keys carry the ListDialogFragment prefix but are read back only by this class's
			// onCreate.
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

		// When a parent fragment exists it replaces the activity as candidate; the target fragment
		// is tried next, and finding no source throws a RuntimeException.
		Fragment parentFragment = getParentFragment();
		if (parentFragment != null) {
			src = parentFragment;
		}

		if (src instanceof SelectionDialogAdapterSource) {
			adapterSource = (SelectionDialogFragment.SelectionDialogAdapterSource) src;
		} else if (getTargetFragment() instanceof SelectionDialogAdapterSource) {
			adapterSource = (SelectionDialogAdapterSource) getTargetFragment();
		} else {
			throw new RuntimeException();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialogId = getArguments().getInt("ListDialogFragment:id");
		layoutRes = getArguments().getInt("ListDialogFragment:res_id");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A blank view of full size is added as the dialog's content before the fragment's own
		// view exists.
		View view = new View(getActivity());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.addContentView(view, params);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View content = inflater.inflate(layoutRes, container, false);

		// The inflated root gets match-parent size in both directions, replacing the parameters it
		// was inflated with.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		content.setLayoutParams(params);

		listView = (ListView) content.findViewById(R.id.list);
		listView.setEmptyView(content.findViewById(R.id.empty));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		listView.setAdapter(adapterSource.createAdapter(dialogId));
		listView.setOnItemClickListener(adapterSource
				.createItemClickListener(dialogId));
		// The close button is optional and only dismisses the dialog.
		closeButton = (QImageButton) content.findViewById(R.id.close_pop_up);

		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SelectionDialogFragment.this.dismiss();
				}
			});

		}

		// Unlike the close button, the accept button is used without a null check, so the layout
		// must contain R.id.accept_selection_button.
		acceptButton = (QButton) content.findViewById(R.id.accept_selection_button);
		acceptButton.setOnClickListener(adapterSource.createAcceptListener(dialogId));

		return content;
	}
}
