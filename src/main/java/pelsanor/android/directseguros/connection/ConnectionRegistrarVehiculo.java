/*
 * Registers a vehicle with the server as POST parameters, parsing the reply as ResponseStatus.
 * setVehiculo fills every parameter from a Vehicle plus the owner's NIF and marks privacy as
 * accepted. The single-field setters write the same keys one at a time and take values already in
 * the server's text form.
 */
package pelsanor.android.directseguros.connection;

import androidx.fragment.app.FragmentActivity;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.ResponseStatus;
import pelsanor.android.directseguros.model.Vehicle;

public class ConnectionRegistrarVehiculo extends AbstractConnection {

	private static final String PARAM_TIPO = "TipoVehiculo";
	private static final String PARAM_ASEGURADO_DIRECT = "Asegurado";
	private static final String PARAM_NIF = "NIF";
	private static final String PARAM_MARCA = "Marca";
	private static final String PARAM_MODELO = "Modelo";
	private static final String PARAM_MATRICULA = "Matricula";
	private static final String PARAM_COLOR = "IdColor";
	private static final String PARAM_ANNO = "Año";
	private static final String PARAM_COMBUSTIBLE = "TipoCombustible";
	private static final String PARAM_CONSUMO = "ConsumoGasolina";
	private static final String PARAM_POLIZA = "Poliza";
    private static final String PARAM_PRIVACIDAD = "AceptaPrivacidad";

	/**
	 * Values sent for TipoVehiculo; they are public so that callers of setTipo can use them.
	 */
	public static final String COCHE = "coche";
	public static final String MOTO = "moto";

	/**
	 * Values sent for TipoCombustible by setVehiculo.
	 */
	private static final String DIESEL = "diesel";
	private static final String GASOLINA = "gasolina";

	public ConnectionRegistrarVehiculo(FragmentActivity context, String payload, String url,
			DirectConnectionListener listener) {
		super(context, payload, url, listener);
	}

	/**
	 * value must not be null. The vehicle type is a drawable resource id: R.drawable.ic_coche
	 * becomes "coche" and any other id "moto". Fuel 0 becomes "diesel" and any other number
	 * "gasolina", so getFuel() returning 1 sends gasolina.
	 */
	public ConnectionRegistrarVehiculo setVehiculo(Vehicle value, String dni) {
		super.addRequestParam(PARAM_TIPO, value.getType() == R.drawable.ic_coche ? COCHE : MOTO);
		super.addRequestParam(PARAM_ASEGURADO_DIRECT, value.isASeguradoDirect() ? "1" : "0");
		super.addRequestParam(PARAM_NIF, dni);
		super.addRequestParam(PARAM_MARCA, value.getVendor());
		super.addRequestParam(PARAM_MODELO, value.getModel());
		super.addRequestParam(PARAM_MATRICULA, value.getRegistration());
		super.addRequestParam(PARAM_COLOR, value.getColor());
		super.addRequestParam(PARAM_ANNO, value.getYear());
		super.addRequestParam(PARAM_COMBUSTIBLE, value.getFuel() == 0 ? DIESEL : GASOLINA);
		// Consumption is sent in its default Java text form, produced by String.valueOf.
		super.addRequestParam(PARAM_CONSUMO, String.valueOf(value.getConsumption()));
		super.addRequestParam(PARAM_POLIZA, value.getPolicy());
        // Only setVehiculo sends privacy acceptance; a request built from the single setters alone
        // leaves it out.
        super.addRequestParam(PARAM_PRIVACIDAD, "1");
		return this;
	}

    /**
     * Expects COCHE or MOTO, the values setVehiculo sends for this key.
     */
    public ConnectionRegistrarVehiculo setTipo(String value) {
        super.addRequestParam(PARAM_TIPO, value);
        return this;
    }

    /**
     * true sends "1" and false sends "0", as in setVehiculo.
     */
    public ConnectionRegistrarVehiculo setAseguradoDirect(boolean value) {
        super.addRequestParam(PARAM_ASEGURADO_DIRECT, value ? "1" : "0");
        return this;
    }

    public ConnectionRegistrarVehiculo setMarca(String value) {
        super.addRequestParam(PARAM_MARCA, value);
        return this;
    }

    public ConnectionRegistrarVehiculo setModelo(String value) {
        super.addRequestParam(PARAM_MODELO, value);
        return this;
    }

    public ConnectionRegistrarVehiculo setMatricula(String value) {
        super.addRequestParam(PARAM_MATRICULA, value);
        return this;
    }

    public ConnectionRegistrarVehiculo setColor(String value) {
        super.addRequestParam(PARAM_COLOR, value);
        return this;
    }

    public ConnectionRegistrarVehiculo setAnno(String value) {
        super.addRequestParam(PARAM_ANNO, value);
        return this;
    }

    /**
     * setVehiculo sends DIESEL or GASOLINA for this key. Those constants are private, so callers
     * pass the text themselves.
     */
    public ConnectionRegistrarVehiculo setTipoCombustible(String value) {
        super.addRequestParam(PARAM_COMBUSTIBLE, value);
        return this;
    }

    public ConnectionRegistrarVehiculo setConsumo(String value) {
        super.addRequestParam(PARAM_CONSUMO, value);
        return this;
    }

    public ConnectionRegistrarVehiculo setPoliza(String value) {
        super.addRequestParam(PARAM_POLIZA, value);
        return this;
    }

	@Override
	public void request() {
		super.request(ResponseStatus.class);
	}

}
