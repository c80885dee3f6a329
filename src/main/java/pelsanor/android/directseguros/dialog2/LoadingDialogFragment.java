/*
 * Shows a loading dialog with a text message that can be set before or after its view exists and
 * is kept across recreation through the saved state. Cancelling it reports back to the hosting
 * activity when that activity implements ResultListener.
 */
package pelsanor.android.directseguros.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.dialog.ResultListener;

public class LoadingDialogFragment extends BaseRateDialogFragment {
	private CharSequence message;
	private TextView textView;

	public LoadingDialogFragment() {
		super();
	}

	/**
	 * Reuses a fragment found by the tag, so its current message stays until setMessage replaces
	 * it.
	 */
	public static LoadingDialogFragment newInstance(
			FragmentManager fragmentManager, String tag) {
		LoadingDialogFragment res = (LoadingDialogFragment) find(fragmentManager, tag);

		if (res == null) {
			res = new LoadingDialogFragment();
		}

		return res;
	}

	/**
	 * Stores the message and, once onCreateView has run, shows it at once; returns this for
	 * chaining.
	 */
	public LoadingDialogFragment setMessage(CharSequence message) {
		this.message = message;

		if (textView != null) {
			textView.setText(message);
		}

		return this;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		FragmentActivity parent = getActivity();

		if (parent != null && parent instanceof ResultListener) {
			((ResultListener) parent).onResult(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the message saved by onSaveInstanceState, which stores nothing for a null
		// message.
		if (savedInstanceState != null) {
			message = savedInstanceState.getCharSequence("MESSAGE");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_dialog_loading,
				container, false);

		textView = (TextView) result.findViewById(R.id.text);
		textView.setText(message);

		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (message != null) {
			outState.putCharSequence("MESSAGE", message);
		}
	}
}
