package pelsanor.android.directseguros.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.framework.library.gservices.LocationHelper;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapters.VehicleAdapter;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.dialog.ListDialogFragment;
import pelsanor.android.directseguros.model.Vehicle;

import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.HandleRouteListener;
import welmelio.mapview.route.Route;
import welmelio.mapview.route.RouteRequest;

/**
 * Activity principal de la sección calcula gasolina.
 */
public class GasolinaActivity extends AbstractActivity implements ListDialogFragment.ListDialogDataSource, View.OnClickListener,
        LocationListener {

    /**
     * ID de dialogo para la elección de vehículos
     */
    private static final int DIALOG_VEHICLES_ID = 0;

    /**
     * Función de localización
     */
    private LocationHelper mLocationHelper;

    /**
     * Cliente de localización.
     */
    private LocationClient mLocationClient;

    /**
     * {@code true} si se ha solicitado la localización del usuario y todavía no se ha encontrado. Necesario para realizar
     * la petición {@link #mLocationRequest} cuando se conecten los servicios de localización.
     */
    private boolean isLocationRequested;

    /**
     * Objeto auxiliar para requerir la ubicación actual.
     */
    private LocationRequest mLocationRequest;

    /**
     * Vista para mostrar la información sobre la distancia en plan {@code distance}
     */
    private EditText mDistance;

    /**
     * Lista con los tipos elegibles para calcula el gasto de gasolina de un trayecto: Por ruta, Por distancia.
     */
    private RadioGroup mType;

    /**
     * Botón utilizado para mostrar el vehículo elegido anteriormente y para seleccionar un vehículo.
     */
    private Button mBtnChooseVehicle;

    /**
     * Campo de texto con la información del origen de la ruta.
     */
    private TextView mRouteSrc;

    /**
     * Campo de texto con la información del destino de la ruta.
     */
    private TextView mRouteDst;

    /**
     * Colección de layouts por los que puede rular el usuario
     */
    private ViewSwitcher mSwitcher;

    /**
     * Vehículo seleccionado por el usuario
     */
    private Vehicle mSelected;

    /**
     * Vehículos del usuario. Fuente de datos del dialogo que lista los vehículos guardados para que él elija.
     */
    private VehicleAdapter mAdapter;

    /**
     * Dialogo para que el usuario seleccione un vehículo entre los guardados anteriormente.
     */
    private ListDialogFragment mListDialog;

    /**
     * Petición de ruta para obtener la distancia a recorrer.
     */
    private RouteRequest mRouteRequest;

    /**
     * Handler para las peticiones de ruta
     */
    private HandleRouteListener mRouteListener = new HandleRouteListener() {
        @Override
        public void handleRouteError(Route route) {
            loadingVisible(false, null);
            showAlert(getString(R.string.routing_error), getString(R.string.dialog_accept));
        }

        @Override
        public void handleResponseError(DirectionsResponse response) {
        }

        @Override
        public void handleResponse(DirectionsResponse response) {
        }

        @Override
        public void handleRoute(Route route) {
            loadingVisible(false, null);
            // Crear los datos
            Bundle extras = new Bundle();
            extras.putParcelable("extra_vehicle", mSelected);
            // Uses the same key as the distance-only path, which passes metres to the result
            // screen.
            extras.putFloat("extra_distance", route.getLength());
            // Sustituir " to " por " - " en el nombre de la ruta
            String name = route.getName().replace(" to ", " - ");
            extras.putString("route_name", name);
            // The extras keys must match the ones GasolinaResultActivity reads.
            FlowController.startActivity(mContext, FlowController.Activities.gasolina_result, false, extras, true);
        }
    };

    /**
     * The location helper is built and given its listener before anything else because the
     * location client below takes it as both its connection callback and its failure listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crear el helper de ubicación
        mLocationHelper = new LocationHelper(this);
        // Guardar el handler para eventos.
        mLocationHelper.setListener(mLocationHelperListener);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gasolina);
        initializeViews();
        // Crear cliente de ubicación
        mLocationClient = new LocationClient(mContext, mLocationHelper, mLocationHelper);
        loadingVisible(false, null);

        // Crear una solicitud de ubicación de una sola actualización
        mLocationRequest = LocationRequest.create();
        // Asks for a single fix, delivered at most once per second, so onLocationChanged runs once
        // per request.
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setNumUpdates(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Alertar al helper de los resultados. En el caso de no estar relaccionado con eso llamar al super.
        if (!mLocationHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Results the location helper does not consume are passed on to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Si se pudo conectar y el cliente no está nulo, conectarlo a google play services
        if (mLocationHelper.servicesConnected() && mLocationClient != null) {
            if (!mLocationClient.isConnected()) {
                mLocationClient.connect();
            }
        }
    }

    @Override
    protected void onStop() {
        // Finalizar todas las tareas del cliente de ubicación.
        if (mLocationClient.isConnected()) {
            mLocationClient.removeLocationUpdates(this);
            mLocationClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume so vehicles saved from the add_vehicles screen
        // are listed on return.
        mAdapter = new VehicleAdapter(mContext,
                DAOFactory.instance.getDAOVehicles(mContext).getAll());
    }

    @Override
    public BaseAdapter getAdapter(int dialogId) {
        return mAdapter;
    }

    @Override
    public AdapterView.OnItemClickListener getListener(int dialogId) {
        return mVehicleChooseListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_vehicle:
                mListDialog.show(getSupportFragmentManager(), DIALOG_VEHICLES_ID);
                break;
            case R.id.add_vehicle:
                FlowController.startActivity(this, FlowController.Activities.add_vehicles, false, null, true);
                break;
            case R.id.my_location:
                // Si no hay ubicación disponible, buscarla y cambiar el estado del indicador.
                if (!mLocationClient.isConnected() || mLocationClient.getLastLocation() == null) {
                    loadingVisible(true, getString(R.string.locating));
                    if (mLocationClient.isConnected()) {
                        mLocationClient.requestLocationUpdates(mLocationRequest, this);
                    } else {
                        // Si no está conectado cambiar el estado para que al conectar se capture la ubicación
                        isLocationRequested = true;
                    }
                } else {
                    // En el caso de tener ubicación guardada simplemente mostrar el texto
                    mRouteSrc.setText(getString(R.string.gasolina_mi_ubicacion));
                }
                break;
            // Acciones para calcular el consumo.
            case R.id.calculate:
                // Primero comprobar que el usuario ha seleccionado previamente un vehículo.
                if (mSelected == null) {
                    showAlert(getString(R.string.gasolina_selecciona_vehiculo), null);
                } else {
                    // Si seleccionó vehículo, dependiendo del tipo calcular la información
                    if (mType.getCheckedRadioButtonId() == R.id.route) {
                        String src = mRouteSrc.getText().toString().trim();
                        String dst = mRouteDst.getText().toString().trim();
                        // Primero comprobar que la información a buscar es válida
                        if (src.length() > 0 && dst.length() > 0) {
                            // Si se debe obtener la ubicación actual, obtenerla y crear una petición de ruta.
                            if (src.equals(getString(R.string.gasolina_mi_ubicacion))) {
                                Location location = mLocationClient.isConnected() ? mLocationClient.getLastLocation() : null;
                                if (location == null) {
                                    showAlert(getString(R.string.routing_error), getString(R.string.dialog_accept));
                                    break;
                                }
                                mRouteRequest = new RouteRequest(mRouteListener, new LatLng(location.getLatitude(),
                                        location.getLongitude()), dst, true);
                            } else {
                                mRouteRequest = new RouteRequest(mRouteListener, src, dst, true);
                            }
                            // Cambiar el estado del indicador y realizar la petición de ruta.
                            loadingVisible(true, getString(R.string.routing));
                            // The outcome arrives through mRouteListener as handleRoute or
                            // handleRouteError.
                            mRouteRequest.requestRoute(null);
                        }
                    } else if (mDistance.getText().toString().trim().length() > 0) {
                        // Si seleccioó buscar por distancia, crear el bundle y seleccionar la información para el cálculo de
                        // gasto.
                        Bundle extras = new Bundle();
                        extras.putParcelable("extra_vehicle", mSelected);
                        extras.putFloat("extra_distance",
                                Float.valueOf(mDistance.getText().toString()) * 1000);
                        // The route name is built from the raw typed text, not the converted
                        // value.
                        String routeName = getString(R.string.gasolina_rslt_distance_template, mDistance.getText());
                        extras.putString("route_name", routeName);
                        FlowController.startActivity(mContext, FlowController.Activities.gasolina_result, false,
                                extras, true);
                    }
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Indicar que ya no se está localizando y poner el texto en origen.
        isLocationRequested = false;
        loadingVisible(false, null);
        // Runs once per request because the request allows one update; it only sets the label and
        // leaves the fix to getLastLocation.
        mRouteSrc.setText(getString(R.string.gasolina_mi_ubicacion));
    }

    /**
     * Inicializar
     */
    private void initializeViews() {
        mType = (RadioGroup) findViewById(R.id.type);
        mSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
        mListDialog = ListDialogFragment.get(getSupportFragmentManager(), DIALOG_VEHICLES_ID, R.layout.layout_gasolina_vehiculo);
        mBtnChooseVehicle = (Button) findViewById(R.id.choose_vehicle);

        // Rutas
        mRouteDst = (TextView) findViewById(R.id.route_dst);
        mRouteSrc = (TextView) findViewById(R.id.route_src);

        // Distancia
        mDistance = (EditText) findViewById(R.id.distance_value);

        // Listener radiogroup
        mType.setOnCheckedChangeListener(mTypeChangeListener);
    }

    /**
     * Listener de cambio de tipo (distancia / ubicación)
     */
    private RadioGroup.OnCheckedChangeListener mTypeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Child 0 of the switcher is the route layout and child 1 is the distance layout; the
            // checks stop showNext or showPrevious from moving past either end.
            if (group.getCheckedRadioButtonId() == R.id.route) {
                if (mSwitcher.getDisplayedChild() == 1) {
                    mSwitcher.showPrevious();
                }
            } else if (group.getCheckedRadioButtonId() == R.id.distance) {
                if (mSwitcher.getDisplayedChild() == 0) {
                    mSwitcher.showNext();
                }
            }
        }
    };

    /**
     * Listener para cuando el usuario elige el vehículo
     */
    private AdapterView.OnItemClickListener mVehicleChooseListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The vehicle comes from the dialog's own adapter, so it stays correct if mAdapter was
            // replaced after the dialog opened.
            mSelected = (Vehicle) parent.getAdapter().getItem(position);
            mBtnChooseVehicle.setText(getString(R.string.gasolina_vehiculo_elegido_template,
                    mSelected.getVendor(),
                    mSelected.getModel(),
                    mSelected.getRegistration()));
            mListDialog.dismiss();
        }
    };

    /**
     * Handler con los eventos del helper de ubicación
     */
    private LocationHelper.LocationErrorListener mLocationHelperListener = new LocationHelper.LocationErrorListener() {
        @Override
        public void noGoogleServicesAvailable() {
            // Without Google Play services the screen closes.
            finish();
        }

        @Override
        public void googleServicesErrorSolved() {
            // Recreates the activity so the helper and client are built again once the services
            // error is resolved.
            recreate();
        }

        @Override
        public void onConnected() {
            // Sends the request deferred by the my_location button while the client was
            // disconnected.
            if (isLocationRequested) {
                mLocationClient.requestLocationUpdates(mLocationRequest, GasolinaActivity.this);
            }
        }

        @Override
        public void onDisconnected() {

        }
    };
}
