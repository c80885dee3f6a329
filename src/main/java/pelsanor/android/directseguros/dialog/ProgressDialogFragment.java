/*
 * Hosts a plain ProgressDialog built on the current activity, so the fragment manager keeps the
 * dialog and restores it across configuration changes.
 */
package pelsanor.android.directseguros.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new ProgressDialog(getActivity());
	}

	@Override
	public Dialog getDialog() {
		// This override returns the ProgressDialog shown by this fragment.
		return super.getDialog();
	}
}
