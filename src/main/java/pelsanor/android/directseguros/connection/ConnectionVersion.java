/*
 * Requests the version endpoint with a GET and parses the reply as ResponseVerstion. It is built
 * through ConnectionFactory, since its constructor is protected.
 */
package pelsanor.android.directseguros.connection;

import androidx.fragment.app.FragmentActivity;

import pelsanor.android.directseguros.model.ResponseVerstion;

public class ConnectionVersion extends AbstractConnection {

	protected ConnectionVersion(FragmentActivity context, String payload, String url,
			DirectConnectionListener listener) {
		super(context, payload, url, listener);
		super.setMethod(Method.GET);
	}

	@Override
	public void request() {
		super.request(ResponseVerstion.class);
	}

}
