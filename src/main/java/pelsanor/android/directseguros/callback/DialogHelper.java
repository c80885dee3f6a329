/*
 * Exposes a CommonDialogHelper to callers through a single getter.
 */
package pelsanor.android.directseguros.callback;

import pelsanor.android.directseguros.util.CommonDialogHelper;

public interface DialogHelper {
    public CommonDialogHelper getDialogHelper();
}
