package pelsanor.android.directseguros.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
	@Override
	public Dialog getDialog() {
		// This override builds a new ProgressDialog for the current activity on every call.
		return new ProgressDialog(getActivity());
	}
}
