/*
 * Click callback that takes the clicked View and returns a boolean result.
 */
package pelsanor.android.directseguros.callback;

import android.view.View;

public interface ClickHandler {
    public boolean handleClick(View v);
}
