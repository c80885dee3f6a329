/*
 * Abstract base for fragments hosted by MainActivity: it keeps the host activity on attach, sets
 * up the child-fragment alert and loading dialogs on create, and gives default handlers that
 * subclasses override for clicks, back presses and retry, plus a title that every subclass must
 * supply.
 */
package pelsanor.android.directseguros.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import pelsanor.android.directseguros.activity.MainActivity;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.dialog2.LoadingDialogFragment;

public abstract class BaseFragment extends Fragment {

    protected MainActivity mainActivity;
    private AlertDialogFragment alertDialog;
    private LoadingDialogFragment loadingDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mainActivity stays null when the host is any other activity, so subclasses that use it
        // need a MainActivity host.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         alertDialog = AlertDialogFragment.findOrCreate(getChildFragmentManager(), "ALERT");
        loadingDialog = LoadingDialogFragment.newInstance(getChildFragmentManager(), "LOADING");
         loadingDialog.showPending(getChildFragmentManager());
         alertDialog.showPending(getChildFragmentManager());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returning false means the click was not handled; subclasses return true once they act on it.
     */
    public boolean onViewClicked(View v) {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    public abstract CharSequence getTitle();

    public void onRetry() {
    }
}
