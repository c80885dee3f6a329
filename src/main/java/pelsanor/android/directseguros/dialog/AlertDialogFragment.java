/*
 * Shows a title-less dialog with a message, a positive button and an optional negative button,
 * whose texts are set through chained setters either before or after the view exists. The setters
 * store each text in a field and also push it into the matching view once onCreateView has built
 * it. The fields are saved to and restored from the instance state, so the texts survive
 * re-creation. Either button click is handed to dispatchOnClick and then closes the dialog.
 */
package pelsanor.android.directseguros.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import pelsanor.android.directseguros.R;

public class AlertDialogFragment extends SingleDialogFragment implements View.OnClickListener{

	private static final String KEY_PREFIX = AlertDialogFragment.class.getName();
	private static final String SAVED_MESSAGE = KEY_PREFIX + ".message";
	private static final String SAVED_POSSITIVE_TEXT = KEY_PREFIX + ".possitiveText";
	private static final String SAVED_NEGATIVE_TEXT = KEY_PREFIX + ".negativeText";
	
	protected Button possitve;
	protected Button negative;
	private TextView message;
	
	protected CharSequence mPossitiveText;
	protected CharSequence mNegativeText;
	private CharSequence mMessage;
	
	/**
	 * Reuses the instance that getLastInstace returns for the tag, and creates a fresh one with no
	 * texts only when that is null.
	 */
	public static AlertDialogFragment get(FragmentManager fm, String tag){
		AlertDialogFragment rslt = (AlertDialogFragment) getLastInstace(fm, tag);
		if(rslt == null) {
			rslt = new AlertDialogFragment();
		}
		return rslt;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null on first creation; after re-creation the three texts come back from the keys
		// written in onSaveInstanceState and overwrite whatever the fields held.
		if(savedInstanceState != null) {
			mMessage = savedInstanceState.getCharSequence(SAVED_MESSAGE);
			mPossitiveText = savedInstanceState.getCharSequence(SAVED_POSSITIVE_TEXT);
			mNegativeText = savedInstanceState.getCharSequence(SAVED_NEGATIVE_TEXT);
		}
	}
		
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putCharSequence(SAVED_MESSAGE, mMessage);
		outState.putCharSequence(SAVED_POSSITIVE_TEXT, mPossitiveText);
		outState.putCharSequence(SAVED_NEGATIVE_TEXT, mNegativeText);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_alert_dialog, container, false);
		possitve = (Button) contentView.findViewById(R.id.possitive);
		negative = (Button) contentView.findViewById(R.id.negative);
		message = (TextView) contentView.findViewById(R.id.message);
		
		message.setText(mMessage);
		possitve.setText(mPossitiveText);
		negative.setText(mNegativeText);
		
		possitve.setOnClickListener(this);
		negative.setOnClickListener(this);
		// A null negative text hides the negative button entirely, leaving a single-button dialog.
		negative.setVisibility(mNegativeText != null ? View.VISIBLE : View.GONE);
		return contentView;		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return d;
	}
	
	public AlertDialogFragment setPossitiveButton(CharSequence text, int RequestCode){
		mPossitiveText = text;
		// Both button setters write the same mRequestCode, so whichever is called last decides the
		// code.
		mRequestCode = RequestCode;
		if(possitve != null) {
			possitve.setText(text);
		}
		return this;
	}
	
	public AlertDialogFragment setNegativeButton(CharSequence text, int RequestCode){
		mNegativeText = text;
		mRequestCode = RequestCode;
		if(negative != null) {
			negative.setText(text);
		}
		return this;
	}
	
	public AlertDialogFragment setMessage(CharSequence text){
		mMessage = text;
		if(message != null) {
			message.setText(text);
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		// The click is dispatched first, and then the dialog is dismissed whichever button was
		// pressed.
		super.dispatchOnClick(v);
		dismiss();
	}
}
