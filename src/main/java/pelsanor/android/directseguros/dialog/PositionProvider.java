/*
 * Exposes an int position through its single getter.
 */
package pelsanor.android.directseguros.dialog;

public interface PositionProvider {
	int getPosition();
}
