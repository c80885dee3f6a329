/*
 * Sends an email request in which subject, body, recipients and copies become request parameters.
 * No reply body is parsed, because the response format is NONE and request() passes no class.
 */
package pelsanor.android.directseguros.connection;

import androidx.fragment.app.FragmentActivity;

public class ConnectionMail extends AbstractConnection {

	private static final String PARAM_RECEIPTMENT = "Destinatario";
	private static final String PARAM_SUBJECT = "Asunto";
	private static final String PARAM_MESSAGE = "Body";
	private static final String PARAM_CC = "CC";
	
	public ConnectionMail(FragmentActivity context, String payload, String url,
			DirectConnectionListener listener) {
		super(context, payload, url, listener);
		super.setResponse(ResponseFormat.NONE);
	}
	
	public ConnectionMail setSubject(String value) {
		if (value != null) {
			super.addRequestParam(PARAM_SUBJECT, value);
		}
		return this;
	}
	
	/**
	 * Recipients are joined into one comma-separated value; with no arguments, no parameter is
	 * added.
	 */
	public ConnectionMail setReceiptment(String... value) {
		String string = listToString(value);
		if (string != null) {
			super.addRequestParam(PARAM_RECEIPTMENT, string);
		}
		return this;
	}

	public ConnectionMail setMessage(String value) {
		if (value != null) {
			super.addRequestParam(PARAM_MESSAGE, value);
		}
		return this;
	}
	
	public ConnectionMail setCC(String... value) {
		String string = listToString(value);
		if (string != null) {
			super.addRequestParam(PARAM_CC, string);
		}
		return this;
	}
	
	@Override
	public void request() {
		// The null response class goes with ResponseFormat.NONE, so only completion or failure
		// reaches the listener.
		super.request(null);
	}

	/**
	 * Example: ("a", "b") builds "a,b," and the substring drops the last comma, giving "a,b". Null
	 * or empty input returns null.
	 */
	private String listToString(String...values) {
		String retVal = null;
		if (values != null && values.length > 0) {
			StringBuilder sb = new StringBuilder();
			for(String string : values) {
				sb.append(string).append(",");
			}
			retVal = sb.substring(0, sb.length() - 1);
		}
		return retVal;
	}
}
