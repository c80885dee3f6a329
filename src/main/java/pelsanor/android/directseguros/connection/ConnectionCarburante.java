/*
 * Sends a GET request to the carburante endpoint and parses the reply as ResponseCarburante. The
 * error dialog and the listener callbacks come from AbstractConnection.
 */
package pelsanor.android.directseguros.connection;

import androidx.fragment.app.FragmentActivity;

import pelsanor.android.directseguros.model.ResponseCarburante;

public class ConnectionCarburante extends AbstractConnection {

    public ConnectionCarburante(FragmentActivity context, String payload, String url,
            DirectConnectionListener listener) {
        super(context, payload, url, listener);
        super.setMethod(Method.GET);
    }

    @Override
    public void request() {
        super.request(ResponseCarburante.class);
    }

}
