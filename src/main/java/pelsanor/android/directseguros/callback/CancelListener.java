/*
 * Callback told that a LoadingDialogFragment was cancelled, receiving that dialog.
 */
package pelsanor.android.directseguros.callback;

import pelsanor.android.directseguros.dialog.LoadingDialogFragment;

public interface CancelListener {
    public void onCancel(LoadingDialogFragment dialog);
}
