/*
 * Wraps DialogFragment so that show and dismiss can be called at any point in the lifecycle. When
 * the fragment manager rejects a transaction with IllegalStateException, the action is stored in
 * pendingAction and replayed later by showPending. The showing flag, request code and caller tag
 * are written in onSaveInstanceState and read back in onCreate, so a recreated dialog keeps them.
 * Clicks reported through notifyViewClick go to the ItemClickListener chosen in onAttach.
 */
package pelsanor.android.directseguros.dialog2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import pelsanor.android.directseguros.dialog.ItemClickListener;
import pelsanor.android.directseguros.dialog.PositionProvider;

abstract public class BaseRateDialogFragment extends DialogFragment implements PositionProvider {

    private static final String CLASS_NAME = BaseRateDialogFragment.class.getName();

    /**
     * Saved-state keys carry the class name as a prefix so they cannot clash with keys the host or
     * a subclass puts in the same bundle.
     */
    private static final String SHOWING_KEY = CLASS_NAME + ".Showing";
    private static final String REQUEST_CODE_KEY = CLASS_NAME + ".REQUEST_CODE";
    private static final String TAG_KEY = CLASS_NAME + ".TAG";
    private boolean showing;
    protected int requestCode;
    /**
     * A value of -1 means nothing is pending. Otherwise it holds SHOW or DISMISS, and it is set
     * only when the matching transaction threw.
     */
    private int pendingAction = -1;
    private static final int SHOW = 0;
    private static final int DISMISS = 1;
    private String tag;
    private ItemClickListener listener;

    /**
     * Find the {@link DialogFragment} for a tag.
     */
    public static BaseRateDialogFragment find(FragmentManager fragmentManager, String tag) {
        // Looks up the same prefixed tag that show uses, so find(fm, "rate") matches a dialog
        // shown with show(fm, "rate"). The cast fails if a fragment of another type holds that
        // tag.
        return (BaseRateDialogFragment) fragmentManager.findFragmentByTag(tagFor(tag));
    }

    private static String tagFor(String tag) {
        return CLASS_NAME + "." + tag;
    }

    @Override
    public int getPosition() {
        // The request code is also the position reported through PositionProvider.
        return requestCode;
    }

    protected void notifyViewClick(View view) {
        if (listener != null) {
            listener.onItemClick(this, view);
        }
    }

    /**
     * Replays the action deferred by show or dismiss; call it once transactions can be committed
     * again. pendingAction is cleared before the replay.
     */
    public void showPending(FragmentManager fragmentManager) {

        // Copying and resetting before the replay means a replay that throws again records a fresh
        // pendingAction instead of being lost.
        int action = pendingAction;
        pendingAction = -1;
        switch (action) {
            case SHOW:
                show(fragmentManager, tag);
                break;
            case DISMISS:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void dismiss() {
        if (isDialogActive()) {
            try {
                super.dismiss();
                // Cleared only after a successful dismiss; if the dismiss is deferred, the dialog
                // stays marked as showing.
                showing = false;
            } catch (IllegalStateException ise) {
                pendingAction = DISMISS;
            }
        }
    }

    /**
     * A live Dialog object also counts as active. The flag is sticky: once set here it stays true
     * until a successful dismiss or onDestroy clears it.
     */
    public boolean isDialogActive() {
        // Might be restored by bundle
        this.showing |= getDialog() != null;
        return showing;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment target = getParentFragment();
        // A parent fragment takes precedence. The target fragment is consulted only when there is
        // no parent, and the activity only when neither candidate implements ItemClickListener.
        if (target == null) {
            target = getTargetFragment();
        }
        if (target instanceof ItemClickListener) {
            listener = (ItemClickListener) target;
        } else if (activity instanceof ItemClickListener) {
            listener = (ItemClickListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            showing = savedInstanceState.getBoolean(SHOWING_KEY);
            requestCode = savedInstanceState.getInt(REQUEST_CODE_KEY);
            tag = savedInstanceState.getString(TAG_KEY);
        }
    }

    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.Dialog dialog = new android.app.Dialog(getActivity());
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }

    public void onDestroy() {
        super.onDestroy();
        showing = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SHOWING_KEY, showing);
        outState.putInt(REQUEST_CODE_KEY, requestCode);
        outState.putString(TAG_KEY, tag);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {

        this.tag = tag;

        // The flag stops a second call from adding the same fragment twice. The tag is still
        // updated first, so a later showPending uses the newest one.
        if (!this.showing) {
            try {
                super.show(fragmentManager, tagFor(tag));
                this.showing = true;
            } catch (IllegalStateException ise) {
                // State already saved: remember to show it later via showPending()
                pendingAction = SHOW;
            }
        }

    }

}
