/*
 * Base class for activity dialog helpers. It gives subclasses a non-cancelable loading dialog and
 * keeps a private non-cancelable alert dialog, both registered in the activity's support fragment
 * manager under class-prefixed tags. At construction, each dialog's showPending is called, so a
 * show requested earlier can be carried out now that the activity is ready.
 */
package pelsanor.android.directseguros.util;

import androidx.fragment.app.FragmentActivity;

import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.dialog2.LoadingDialogFragment;

public class BaseDialogHelper {
	protected static final String PACKAGE_PREFIX = BaseDialogHelper.class.getName() + ".";
	
	/**
	 * Tags prefixed with this class's name are unlikely to collide with other fragments' tags in
	 * the same manager.
	 */
	protected static final String LOADING_DIALOG_TAG = PACKAGE_PREFIX + "LoadingDialog";
	protected static final String ALERT_TAG = PACKAGE_PREFIX + "Alert";

    protected LoadingDialogFragment loadingDialog;
    protected FragmentActivity activity;
    
    private AlertDialogFragment alertDialog;

    public BaseDialogHelper(FragmentActivity activity) {
        this.activity = activity;
        
        loadingDialog = LoadingDialogFragment.newInstance(activity.getSupportFragmentManager(), LOADING_DIALOG_TAG);
        loadingDialog.setCancelable(false);
        
        // Found by tag when already in the fragment manager, otherwise created.
        alertDialog = AlertDialogFragment.findOrCreate(this.activity.getSupportFragmentManager(), ALERT_TAG);
        alertDialog.setCancelable(false);
        
    	alertDialog.showPending(this.activity.getSupportFragmentManager());
    	loadingDialog.showPending(this.activity.getSupportFragmentManager());
    }


}
