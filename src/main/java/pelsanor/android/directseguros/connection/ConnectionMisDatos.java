/*
 * Submits the user's personal details as POST parameters, parsing the reply as ResponseStatus.
 * Each setter adds one named parameter and returns this for chaining. The privacy acceptance
 * parameter is always sent as "1" because the constructor adds it.
 */
package pelsanor.android.directseguros.connection;

import androidx.fragment.app.FragmentActivity;

import pelsanor.android.directseguros.model.ResponseStatus;

public class ConnectionMisDatos extends AbstractConnection {

	private static final String PARAM_NIF = "NIF";
	private static final String PARAM_NOMBRE = "Nombre";
	private static final String PARAM_APELLIDOS = "Apellidos";
	private static final String PARAM_EMAIL = "Email";
	private static final String PARAM_CLIENTE = "EsCliente";
	private static final String PARAM_TELEFONO = "Telefono";

	public ConnectionMisDatos(FragmentActivity context, String payload, String url,
			DirectConnectionListener listener) {
		super(context, payload, url, listener);
		super.addRequestParam("AceptaPrivacidad", "1");
	}
	
	public ConnectionMisDatos setDNI(String value) {
		// Unlike ConnectionMail's setters, there is no null check here; the value goes to
		// addRequestParam as given.
		super.addRequestParam(PARAM_NIF, value);
		return this;
	}

	public ConnectionMisDatos setNombre(String value) {
		super.addRequestParam(PARAM_NOMBRE, value);
		return this;
	}
	
	public ConnectionMisDatos setApellidos(String value) {
		super.addRequestParam(PARAM_APELLIDOS, value);
		return this;
	}		
	
	public ConnectionMisDatos setEmail(String value) {
		super.addRequestParam(PARAM_EMAIL, value);
		return this;
	}

	/**
	 * Booleans are sent as "1" or "0", so true gives EsCliente=1.
	 */
	public ConnectionMisDatos setCliente(boolean value) {
		super.addRequestParam(PARAM_CLIENTE, value ? "1" : "0");
		return this;
	}
	
	public ConnectionMisDatos setTelefono(String value) {
		super.addRequestParam(PARAM_TELEFONO, value);
		return this;
	}
	
	@Override
	public void request() {
		super.request(ResponseStatus.class);
	}
	
}
