/*
 * Registers a push token under an identifier with the server, parsing the reply as ResponseStatus.
 */
package pelsanor.android.directseguros.connection;

import androidx.fragment.app.FragmentActivity;

import pelsanor.android.directseguros.model.ResponseStatus;

public class ConnectionRegisterToken extends AbstractConnection {

	public static final String ID = "Identificador";
	public static final String PUSH = "Token";
	
	public ConnectionRegisterToken(FragmentActivity context, String payload, String url,
			DirectConnectionListener listener) {
		super(context, payload, url, listener);
		// Turns off the retry dialog, so any error goes straight to the listener's
		// onConnectionFail without asking the user.
		super.setUseError(false);
	}

	public ConnectionRegisterToken setId(String id) {
		super.addRequestParam(ID, id);
		return this;
	}
	
	public ConnectionRegisterToken setToken(String token) {
		super.addRequestParam(PUSH, token);
		return this;
	}
	
	@Override
	public void request() {
		super.request(ResponseStatus.class);
	}
	
}
