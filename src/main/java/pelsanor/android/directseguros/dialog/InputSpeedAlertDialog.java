/*
 * Dialog that asks for a speed limit. get reuses the instance getLastInstace finds for the tag or
 * creates a new one without arguments, and onCreateView inflates the input layout and connects the
 * inherited positive and negative buttons to the AlertDialogFragment click handling. Callers read
 * the typed text through getInputValue.
 */
package pelsanor.android.directseguros.dialog;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import pelsanor.android.directseguros.R;

public class InputSpeedAlertDialog extends AlertDialogFragment {
	/** input */
	private EditText mInput;

	/**
	 * Recupera una instancia del Dialog
	 */
	public static InputSpeedAlertDialog get(FragmentManager fm, String tag) {
		InputSpeedAlertDialog rslt = (InputSpeedAlertDialog) getLastInstace(fm,
				tag);
		if (rslt == null) {
			rslt = new InputSpeedAlertDialog();
		}
		return rslt;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.fragment_input_speed_limit, container, false);
		mInput = (EditText) contentView.findViewById(R.id.input);
		possitve = (Button) contentView.findViewById(R.id.possitive);
		negative = (Button) contentView.findViewById(R.id.negative);

		possitve.setOnClickListener(this);
		negative.setOnClickListener(this);

		return contentView;
	}

	/**
	 * Returns the field's live Editable; mInput is set only in onCreateView.
	 */
	public CharSequence getInputValue() {
		return mInput.getText();
	}
}
