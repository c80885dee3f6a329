/*
 * Callback that receives a LoadingDialogFragment through onResult.
 */
package pelsanor.android.directseguros.dialog;

import pelsanor.android.directseguros.dialog2.LoadingDialogFragment;

public interface ResultListener {
	void onResult(LoadingDialogFragment dialogFragment);
}
