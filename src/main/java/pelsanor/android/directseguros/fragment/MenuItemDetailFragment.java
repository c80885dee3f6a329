/*
 * Base class for the fragments shown as main-menu content. In onCreate it obtains an alert helper
 * and a loading helper by tag from the child fragment manager, and each of them is given that
 * manager through executePendingAction. In onStart it pushes getTitle() to the hosting
 * MainActivity. Subclasses override handleClick, canGoBack and goBack; the defaults consume no
 * clicks and have no back state.
 */
package pelsanor.android.directseguros.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import pelsanor.android.directseguros.activity.MainActivity;
import pelsanor.android.directseguros.callback.ClickHandler;
import pelsanor.android.directseguros.dialog.AlertDialogFragment;
import pelsanor.android.directseguros.dialog.LoadingDialogFragment;

public abstract class MenuItemDetailFragment extends Fragment
        implements ClickHandler {
	protected MainActivity mActivity;
	private static final String LOADING_DIALOG_TAG="LOADING";
	private static final String ALERT_DIALOG_TAG="ALERT";
	private AlertDialogFragment mAlert;
	private LoadingDialogFragment mProgress;

	/**
	 * Passed to MainActivity.updateTitle on each start; a subclass may return null.
	 */
	public abstract CharSequence getTitle();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAlert=AlertDialogFragment.get(getChildFragmentManager(), ALERT_DIALOG_TAG);
		// Both helpers are looked up by fixed tags, so every subclass shares the same two tag
		// names inside its own child manager.
		mProgress=LoadingDialogFragment.get(getChildFragmentManager(), LOADING_DIALOG_TAG);
		mProgress.executePendingAction(getChildFragmentManager());
		mAlert.executePendingAction(getChildFragmentManager());
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Under any other host mActivity stays null and onStart skips the title update.
		if (activity instanceof MainActivity) {
			mActivity = (MainActivity) activity;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mActivity != null) {
			mActivity.updateTitle(getTitle());
		}
	}

	@Override
	public boolean handleClick(View v) {
		return false;
	}

	/**
	 * False by default, meaning the fragment keeps no back history of its own.
	 */
	public boolean canGoBack() {
		return false;
	}

	public void goBack() {
	}
}
