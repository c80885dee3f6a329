package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.widget.TextView;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.connection.AbstractConnection;
import pelsanor.android.directseguros.connection.ConnectionFactory;
import pelsanor.android.directseguros.model.Carburante;
import pelsanor.android.directseguros.model.ResponseCarburante;
import pelsanor.android.directseguros.model.Vehicle;

/**
 * Activity que calcula los resultados de gasolina.
 */
public class GasolinaResultActivity extends AbstractActivity implements AbstractConnection.DirectConnectionListener {

    /**
     * Distancia del trayecto
     */
    private float mDistance;

    /**
     * Vehículo elegido por el usuario
     */
    private Vehicle mVehicle;

    /**
     * Nombre de la ruta
     */
    private String mRouteName;

    /**
     * Texto con la información del vehículo
     */
    private TextView mTvVehicle;

    /**
     * Nombre de la ruta a la que se refiere la información
     */
    private TextView mTvRouteName;

    /**
     * Resultados del calculo
     */
    private TextView mTvResult;

    /**
     * Litros que gasta el vehículo en el trayecto.
     */
    private float mLitres;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gasolina_result);
        initializeViews();
        // The extras must carry extra_vehicle, extra_distance and route_name, as put by
        // GasolinaActivity.
        final Bundle extras = getIntent().getExtras();
        mVehicle = (Vehicle) extras.getParcelable("extra_vehicle");
        mDistance = extras.getFloat("extra_distance");
        mRouteName = extras.getString("route_name");

        mTvVehicle.setText(getString(R.string.gasolina_rslt_vehicle_template, mVehicle.getVendor(), mVehicle.getModel()));
        mTvRouteName.setText(mRouteName);
        // The distance is in metres, so dividing by 100000 treats consumption as per 100 km, e.g.
        // 6.5 × 150000 / 100000 = 9.75.
        mLitres = mVehicle.getConsumption() * mDistance / 100000;
        mTvResult.setText(getString(R.string.gasolina_rstl_gasto_template,
                mLitres, 0f));
        // The cost waits for the server's fuel prices.
        ConnectionFactory.instance.getConnectionCarburante(this, this).request();
    }

    /**
     * The price whose id names the vehicle's fuel, as the route options read them: position 0 of
     * R.array.fuel (diésel) is id "3", position 1 (gasolina) is id "1".
     */
    @Override
    public void onConnectionComplete(AbstractConnection connection) {
        ResponseCarburante response = (ResponseCarburante) connection.getResponse();
        String fuel = mVehicle.getFuel() == 0 ? "3" : "1";
        if (response != null && response.getCarburantes() != null) {
            for (Carburante carburante : response.getCarburantes()) {
                if (fuel.equals(carburante.getId())) {
                    mTvResult.setText(getString(R.string.gasolina_rstl_gasto_template,
                            mLitres, mLitres * carburante.getPrice()));
                }
            }
        }
    }

    @Override
    public void onConnectionFail(AbstractConnection connection) {
    }

    public void goToAltaVehiculo(){
    }

    private void initializeViews() {
        mTvVehicle = (TextView) findViewById(R.id.vehicle);
        mTvRouteName = (TextView) findViewById(R.id.route_name);
        mTvResult = (TextView) findViewById(R.id.rslt);
    }


}
