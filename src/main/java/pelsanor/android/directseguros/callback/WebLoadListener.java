/*
 * Pair of callbacks marking the start and the end of a web load.
 */
package pelsanor.android.directseguros.callback;

public interface WebLoadListener {
	public void onLoadingStart();
	public void onLoadingFinish();
}
