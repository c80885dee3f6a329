/*
 * Fetches points of interest with a GET request and parses the reply as ResponsePOI. The
 * constructor is protected, so construction is left to ConnectionFactory and other code in the
 * same package.
 */
package pelsanor.android.directseguros.connection;

import androidx.fragment.app.FragmentActivity;

import pelsanor.android.directseguros.model.ResponsePOI;

public class ConnectionUpdatePOI extends AbstractConnection {

    protected ConnectionUpdatePOI(FragmentActivity context, String payload, String url,
                                  DirectConnectionListener listener) {
        super(context, payload, url, listener);
        super.setMethod(Method.GET);
    }

    @Override
    public void request() {
        super.request(ResponsePOI.class);
    }
}
