/*
 * Callback receiving a clicked view and the provider of its position.
 */
package pelsanor.android.directseguros.dialog;

import android.view.View;

public interface ItemClickListener {
	void onItemClick(PositionProvider positionProvider, View clickedView);
}
