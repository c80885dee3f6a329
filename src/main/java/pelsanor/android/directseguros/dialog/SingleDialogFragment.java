/*
 * Base for dialog fragments that are shown at most once per tag and can defer a show or dismiss
 * when the fragment manager rejects the transaction. show and dismiss catch IllegalStateException
 * and record the rejected step as a pending action, which the owner replays later through
 * executePendingAction. The request code, tag and showing flag are restored from the saved bundle.
 * Clicks are forwarded to a DialogClickListener taken from the parent fragment, the target
 * fragment or the activity.
 */
package pelsanor.android.directseguros.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.view.Window;

import pelsanor.android.directseguros.callback.DialogClickListener;
import pelsanor.android.directseguros.callback.RequestableFragment;

public abstract class SingleDialogFragment extends DialogFragment implements RequestableFragment {
	/**
	 * Saved-state keys and manager tags are prefixed with the class name to keep them apart from
	 * keys and tags used elsewhere.
	 */
	private static final String KEY_PREFIX = SingleDialogFragment.class.getName();

	private static final int ACTION_NO_SAVED = -1;
	private static final int ACTION_SHOW = 0;
	private static final int ACTION_DISMISS = 1;

	//Bundle keys
	private static final String SAVED_SHOWING = KEY_PREFIX + ".Showing";
	private static final String SAVED_REQUEST_CODE = KEY_PREFIX + ".REQUEST_CODE";
	private static final String SAVED_TAG = KEY_PREFIX + ".TAG";

	private DialogClickListener mListener;

	protected int mRequestCode;
	private int mPendingAction = ACTION_NO_SAVED;

	private String mTag;

	private boolean mIsShowing;

	public static SingleDialogFragment getLastInstace(FragmentManager fm, String tag) {
		return (SingleDialogFragment) fm.findFragmentByTag(getTag(tag));
	}

	public void setRequestCode(int reqCode) {
		this.mRequestCode = reqCode;
	}

	@Override
	public int getRequestCode() {
		return mRequestCode;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A parent fragment is checked before the target fragment, and the chosen fragment is used
		// only if it implements the listener; otherwise the activity is used when it does.
		Fragment obj = getParentFragment();
		if (obj == null) obj = getTargetFragment();

		if (obj instanceof DialogClickListener) {
			mListener = (DialogClickListener) obj;
		} else if (activity instanceof DialogClickListener) {
			mListener = (DialogClickListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mIsShowing = savedInstanceState.getBoolean(SAVED_SHOWING);
			mRequestCode = savedInstanceState.getInt(SAVED_REQUEST_CODE);
			mTag = savedInstanceState.getString(SAVED_TAG);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(SAVED_SHOWING, mIsShowing);
		outState.putInt(SAVED_REQUEST_CODE, mRequestCode);
		outState.putString(SAVED_TAG, mTag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return d;
	}

	public void show(FragmentManager fm, String id) {
		mTag = id;
		// Skips the call when already showing, so a repeated show does not add a second fragment
		// under the same tag.
		if (!mIsShowing) {
			try {
				super.show(fm, getTag(id));
				mIsShowing = true;
			} catch (IllegalStateException e) {
				mPendingAction = ACTION_SHOW;
			}
		}
	}

	public void dismiss() {
		if (isShowing()) {
			try {
				super.dismiss();
				mIsShowing = false;
			} catch (IllegalStateException e) {
				mPendingAction = ACTION_DISMISS;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mIsShowing = false;
	}

	public int getPendingAction() {
		return mPendingAction;
	}

	public void executePendingAction(FragmentManager fm) {
		int action = mPendingAction;
		// Cleared before acting, so a show or dismiss that fails again can record its own pending
		// action without it being wiped afterwards.
		mPendingAction = ACTION_NO_SAVED;
		switch (action) {
			case ACTION_SHOW:
				// show() adds the prefix itself
				show(fm, mTag);
				break;
			case ACTION_DISMISS:
				dismiss();
				break;
		}
	}

	public boolean isShowing() {
		boolean mIsShowing = this.mIsShowing;
		// The non-short-circuit OR sets the flag once a dialog exists but never clears it here;
		// only dismiss and onDestroy reset it to false.
		this.mIsShowing = getDialog() != null | mIsShowing;
		return this.mIsShowing;
	}

	private static String getTag(String id) {
		// For example, id "x" becomes the class name followed by ".x".
		return KEY_PREFIX + "." + id;
	}

	protected void dispatchOnClick(View v) {
		if (mListener != null) mListener.onClick(this, v);
	}
}
