package pelsanor.android.directseguros.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.dialog.AlertDialogFragment;
import pelsanor.android.directseguros.dialog.LoadingDialogFragment;

/**
 * Class that helps with common actions when using dialogs eg. loading dialog and
 * alert dialog.
 *
 */
public class CommonDialogHelper {
    /**
     * Request code for connection failure resolution.
     */
    protected static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Request code to associate with alert dialog
     */
    protected static final int DIALOG_ALERT_REQUEST_CODE = -1;
    /**
     * Tags are prefixed with the class name so they don't collide with other fragments in the same
     * FragmentManager.
     */
    protected static final String PREFIX = CommonDialogHelper.class.getName() + ".";
    protected static final String LOADING_DIALOG_ID = PREFIX + "LoadingDialog";
    protected static final String ALERT_ID = PREFIX + "Alert";

    /**
     * Context to show dialogs
     */
    protected FragmentActivity mContext;
    /**
     * Loading dialog
     */
    protected LoadingDialogFragment mProgress;
    /**
     * Alert dialog carrying a message to the user and no option but accept it
     */
    private AlertDialogFragment mAlert;

    /**
     * Class constructor
     *
     * @param activity context where dialogs must be shown
     */
    public CommonDialogHelper(FragmentActivity activity) {
        mContext = activity;
        mProgress = LoadingDialogFragment.get(mContext.getSupportFragmentManager(), LOADING_DIALOG_ID);
        // Progress dialog can't be cancelable
        mProgress.setCancelable(false);
        mAlert = AlertDialogFragment.get(mContext.getSupportFragmentManager(), ALERT_ID);
        // Alert dialog can't be cancelable
        mAlert.setCancelable(false);
        // Execute pending actions of both dialogs
        mAlert.executePendingAction(mContext.getSupportFragmentManager());
        mProgress.executePendingAction(mContext.getSupportFragmentManager());
    }

    /**
     * Only one fragment tagged "dialog" stays shown. The previous one is removed in the same
     * transaction that shows the new one. The loading and alert dialogs use their own tags and are
     * not affected.
     */
    protected void showDialog(DialogFragment dialog) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction. We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentManager fm = mContext.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        dialog.show(ft, "dialog");
    }

    /**
     * Shows/Hides the loading dialog. If message if null the mContext default
     * loading message is set.
     *
     * @param show    indicates whether shows or hides the dialog
     * @param message string message
     */
    public void loadingVisible(boolean show, String message) {
        if (show) {
            // A null message falls back to R.string.loading. The message is updated even when the
            // dialog is already visible.
            if (message != null) {
                mProgress.setMessage(message);
            } else {
                mProgress.setMessage(mContext.getString(R.string.loading));
            }
            // The isShowing check keeps show() from adding a dialog that is already displayed.
            if (!mProgress.isShowing()) {
                mProgress.show(mContext.getSupportFragmentManager(), LOADING_DIALOG_ID);
            }
        } else {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }

    /**
     * Shows the alert dialog with the given message and accept button.
     *
     * @param text                message
     * @param possitiveText       text to show on the accept button instead of the default one
     * @param possitiveResultCode the result code to return when the user presses accept
     */
    public void showAlert(CharSequence text, CharSequence possitiveText,
                          int possitiveResultCode) {
        if (possitiveText == null) {
            possitiveText = mContext.getString(R.string.dialog_accept);
        }
        // The button returns possitiveResultCode. It is DIALOG_ALERT_REQUEST_CODE (-1) when the
        // two-argument overload is used.
        mAlert.setMessage(text)
                .setPossitiveButton(
                        possitiveText,
                        possitiveResultCode == DIALOG_ALERT_REQUEST_CODE ?
                                DIALOG_ALERT_REQUEST_CODE : possitiveResultCode);
        // If the alert is already displayed, only its message and button change.
        if (!mAlert.isShowing()) {
            mAlert.show(mContext.getSupportFragmentManager(), ALERT_ID);
        }
    }

    /**
     * Shows the alert dialog with the given message and default accept button.
     *
     * @param text                message
     * @param possitiveText       text to show on the accept button instead of the default one
     */
    public void showAlert(CharSequence text, CharSequence possitiveText) {
        showAlert(text, possitiveText, DIALOG_ALERT_REQUEST_CODE);
    }

    /**
     * Runs the pending actions of both dialogs, as the constructor does, but with the progress
     * dialog first and the alert second.
     */
    public void executePendingActions(){
        mProgress.executePendingAction(mContext.getSupportFragmentManager());
        mAlert.executePendingAction(mContext.getSupportFragmentManager());
    }
}
