/*
 * Click callback that receives both the view and the RequestableFragment it came from.
 */
package pelsanor.android.directseguros.callback;

import android.view.View;

public interface DialogClickListener {

	public void onClick(RequestableFragment source, View view);

}
