/*
 * Lets a fragment report an integer request code to its callers.
 */
package pelsanor.android.directseguros.callback;

public interface RequestableFragment {

	public int getRequestCode();
	
}
