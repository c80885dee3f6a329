/*
 * Listener with start and stop callbacks that take no arguments.
 */
package pelsanor.android.directseguros.dialog;

public interface LifecycleListener {
	
	void onStart();
	void onStop();
}
