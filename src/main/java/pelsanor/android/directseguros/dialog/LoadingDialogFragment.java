/*
 * A loading dialog that shows a text message. get reuses an existing fragment registered under the
 * same id. The message survives recreation through the saved-state bundle. A user cancel is
 * reported to the hosting activity when that activity implements CancelListener. setMessage can be
 * called before or after the view exists: it always stores the text, and once onCreateView has
 * found the text view it also pushes the text to the screen.
 */
package pelsanor.android.directseguros.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.callback.CancelListener;

public class LoadingDialogFragment extends SingleDialogFragment {
	private static final String SAVED_MESSAGE = "MESSAGE";

	private TextView mText;

	private CharSequence mMessage;

	/**
	 * Returns the fragment already registered in fm under id, so a recreated dialog keeps its
	 * state, or a new instance when none is found.
	 */
	public static LoadingDialogFragment get(FragmentManager fm, String id) {
		LoadingDialogFragment rslt = (LoadingDialogFragment) getLastInstace(fm, id);
		if (rslt == null) rslt = new LoadingDialogFragment();
		return rslt;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMessage != null) outState.putCharSequence(SAVED_MESSAGE, mMessage);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mMessage = savedInstanceState.getCharSequence(SAVED_MESSAGE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_dialog_loading, container, false);
		mText = (TextView) contentView.findViewById(R.id.text);
		// Applies any message that was set before the view existed or restored in onCreate.
		mText.setText(mMessage);
		return contentView;
	}

	public LoadingDialogFragment setMessage(CharSequence text) {
		mMessage = text;
		if (mText != null) {
			mText.setText(text);
		}
		return this;
	}

	public CharSequence getMessage() {
		return mMessage;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof CancelListener) {
			((CancelListener) activity).onCancel(this);
		}
	}
}
