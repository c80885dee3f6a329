/*
 * A dialog fragment that only inflates the layout whose resource id get stores in its arguments,
 * so that id is still available when the fragment is recreated.
 */
package pelsanor.android.directseguros.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pelsanor.android.directseguros.dialog.SingleDialogFragment;

public class EmptyFragment extends SingleDialogFragment {

	public static EmptyFragment get(int id) {

		EmptyFragment rslt = new EmptyFragment();
		Bundle b = new Bundle();
		b.putInt("res", id);
		rslt.setArguments(b);

		return rslt;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getArguments().getInt("res"), container, false);
	}
}
