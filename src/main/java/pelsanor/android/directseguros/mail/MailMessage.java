/*
 * POST request that sends a mail through MailRequest and expects no response body
 * (ResponseFormat.NONE). Each setter stores a form parameter and returns this for chaining, and a
 * null value leaves that parameter unset. retry sends the same request again through
 * execute(null).
 */
package pelsanor.android.directseguros.mail;

import androidx.fragment.app.FragmentActivity;

public class MailMessage extends MailRequest {
	
	
	public MailMessage(FragmentActivity activity, String tag, String url, RequestListener listener) {				
		super(activity, tag, url, listener);
		super.setFormat(ResponseFormat.NONE);
	}
	
	
	// --------------------------------------------------
	// Overrided methods
	// --------------------------------------------------

	
	@Override
	public void retry() {
		super.execute(null);
	}
	
	
	/**
	 * Appends a comma after each entry and then cuts the last one: ("a", "b") gives "a,b", and a
	 * null array gives null.
	 */
	private String joinRecipients(String... recipients){		
		String joinedRecipients = null;
		
		if(recipients != null){
			StringBuilder sb = new StringBuilder();
			for(String recipient: recipients){
				sb.append(recipient);
				sb.append(",");
			}
			joinedRecipients = sb.substring(0, sb.length() - 1);	
		}
		
		return joinedRecipients;
	}
	
	
	public MailMessage setRecipients(String... recipients){		
		String joinedRecipients = joinRecipients(recipients);
		if(joinedRecipients != null) super.putParam("Destinatario", joinedRecipients);		
		return this;
	}
	
	
	public MailMessage setSubject(String asunto){
		if(asunto != null) super.putParam("Asunto", asunto);
		return this;		
	}
	
	
	public MailMessage setBody(String body){
		if(body != null) super.putParam("Body", body);
		return this;		
	}	
}
