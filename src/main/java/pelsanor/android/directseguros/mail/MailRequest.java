/*
 * Base for mail requests built on app.network.Request: it registers itself as the request's
 * listener, uses POST, and turns network callbacks into onSuccess or onFailure on its own
 * RequestListener. On error it can show ErrorDialogFragment, whose Retry calls the subclass's
 * retry and whose Cancel reports failure. The dialog holds the request only weakly and closes
 * itself on start if it has no request.
 */
package pelsanor.android.directseguros.mail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import app.network.Request;
import pelsanor.android.directseguros.R;

public abstract class MailRequest extends Request implements app.network.RequestListener {
	
	/**
	 * Receives the outcome; the failure paths accept a null listener.
	 */
	protected RequestListener listener;	
	private ErrorDialogFragment errorDialog;		
	/**
	 * True by default, so errors go to the dialog first; false reports them straight to
	 * listener.onFailure.
	 */
	private boolean showErrorDialog; 
	
	
	public MailRequest(FragmentActivity activity, String tag, String url, RequestListener listener){
		super(activity, tag, url, null);

		// Registering itself routes the base request's callbacks to the overrides below.
		super.addListener(this);
		
		super.setMethod(HttpMethod.POST);					
		this.listener = listener;				
		
		errorDialog = new ErrorDialogFragment();
		errorDialog.withRequest(this);
		
		showErrorDialog = true;					
	}	 	
	
	
	public void setShowErrorDialog(boolean showErrorDialog){
		this.showErrorDialog = showErrorDialog;
	}	

	
	public abstract void retry();


	// --------------------------------------------------
	// app.network.RequestListener methods
	// --------------------------------------------------
	
	
	@Override
	public void onError(Request request, Exception ex, int statusCode) {
		// With the dialog on, onFailure is reported if the user cancels or the dialog cannot be shown.
		if(showErrorDialog){
			try{
				// The cast requires the constructor's activity to be the context. If showing
				// fails, the listener is told of the failure instead.
				ErrorDialogFragment.create(this, statusCode).show(((FragmentActivity) getContext()).getSupportFragmentManager(), "");
			}catch(Exception e){
				if(listener != null) listener.onFailure(this);
			}
		}else{
			if(listener != null) listener.onFailure(this);
		}
	}


	@Override
	public void onHeaders(Request request, Map<String, List<String>> headers) {
	}


	@Override
	public void onStatusCode(Request request, int statusCode) {
	}


	@Override
	public void onStart(Request request) {
	}


	@Override
	public void onFinish(Request request) {
	}


	@Override
	public void onSuccess(Request request, Object data) {				
		// Needs a non-null listener, because it is called directly.
		listener.onSuccess(this);
	}
	
	
	// --------------------------------------------------
	// Custom classes
	// --------------------------------------------------
	
	
	public static class ErrorDialogFragment extends DialogFragment {
		
		/**
		 * Weak, so a shown dialog does not keep the request alive; every use checks get() for null
		 * first.
		 */
		private WeakReference<MailRequest> requestRef;	
		/**
		 * Zero until withErrorCode runs, and onCreateDialog then falls back to the generic
		 * message.
		 */
		private int messageResId;
		
		
		public static ErrorDialogFragment create(MailRequest request, int statusCode){
			ErrorDialogFragment dialog = new ErrorDialogFragment();
			dialog.withErrorCode(statusCode);
			dialog.withRequest(request);
			return dialog;
		}		
		
		
		public ErrorDialogFragment withRequest(MailRequest request){		
			requestRef = new WeakReference<MailRequest>(request);
			
			return this;
		}
		
		
		/**
		 * Chooses the message by status: -1000 gives the no-network text, 500 the server text, and
		 * any other code, such as 404, the generic one.
		 */
		public ErrorDialogFragment withErrorCode(int statusCode){
			
			switch(statusCode){
				case -1000:					
					messageResId = R.string.network_error_no_network;
					break;
				case 500:
					messageResId = R.string.network_error_server;
					break;
                default:
                    messageResId = R.string.network_error_abstract;
                    break;
			}
			
			return this;
		}


		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setMessage(messageResId != 0 ? messageResId : R.string.network_error_abstract)
				.setPositiveButton(R.string.retry, clickListener)
				.setNegativeButton(R.string.cancel, clickListener)
				.create();			

			return dialog;
		}


		@Override
		public void onStart() {
			super.onStart();
							
			// A fragment restored by the system is rebuilt without withRequest, so requestRef is
			// null and the dialog closes itself because there is nothing to retry.
			if(requestRef == null || requestRef.get() == null) dismiss();
		}


		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}


		/**
		 * Retry runs the request again and Cancel reports failure. Closing the dialog another way,
		 * such as Back, is treated as Cancel.
		 */
		private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE :
						if(requestRef != null){
							// Retry reuses the same request object, and the subclass's retry
							// decides how it is sent again.
							if(requestRef.get() != null) requestRef.get().retry();
						}
						break;
	
					case DialogInterface.BUTTON_NEGATIVE :
						if(requestRef != null){
							if(requestRef.get() != null){
								MailRequest request = requestRef.get();
								if(request.listener != null) request.listener.onFailure(request);
							}
						}
						break;
				}
			}
		};		
	}
	
	
	/**
	 * Callback for the final outcome: onSuccess after a successful response, onFailure after an
	 * error that is not retried.
	 */
	public interface RequestListener {
		void onSuccess(MailRequest mailRequest);
		void onFailure(MailRequest mailRequest);
	}	
}
