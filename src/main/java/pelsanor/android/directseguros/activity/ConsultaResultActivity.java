/*
 * Shows insurance points of interest either around one start point or along a driving route,
 * depending on whether the launching intent carries a destination. loadInitData reads the intent
 * and picks how the start is resolved: the device's location, a geocoded free-text address, or a
 * directions request. The result leads to requestPOIs, which asks POILoader once per outstanding
 * type. Once every type has arrived, update() sends a local broadcast, and each fragment
 * registered through registerForUpdates redraws from the getters. mPendingOnLocation links the
 * flows: it marks a route or POI request that is waiting for the first location fix, which
 * onLocationChanged then carries out.
 */
package pelsanor.android.directseguros.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.framework.library.gservices.LocationHelper;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsHelper;
import pelsanor.android.directseguros.callback.CancelListener;
import pelsanor.android.directseguros.callback.DialogClickListener;
import pelsanor.android.directseguros.callback.RequestableFragment;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.dialog.DialogRouteOptions;
import pelsanor.android.directseguros.dialog.FilterDialog;
import pelsanor.android.directseguros.dialog.LoadingDialogFragment;
import pelsanor.android.directseguros.fragment.ConsultasList;
import pelsanor.android.directseguros.fragment.ConsultasMap;
import pelsanor.android.directseguros.geocode.GeocoderHelper;
import pelsanor.android.directseguros.model.DirectGeofence;
import pelsanor.android.directseguros.model.FilterValue;
import pelsanor.android.directseguros.model.Placemark;
import pelsanor.android.directseguros.util.Common;
import pelsanor.android.directseguros.util.FilterHelper;
import pelsanor.android.directseguros.util.POILoader;

import welmelio.mapview.route.DirectionsLeg;
import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.DirectionsRoute;
import welmelio.mapview.route.Route;
import welmelio.mapview.route.RouteRequest;
import welmelio.mapview.route.filter.FilterRouteListener;

public class ConsultaResultActivity extends AbstractActivity implements LocationListener, View.OnClickListener,
        FilterRouteListener, DialogClickListener, GeocoderHelper.GeocodeCallback, CancelListener {

    /**
     * Fragments placed in R.id.content are cast to this type by getCurrentFragment, so each of
     * them must implement it; update() is called on every data broadcast.
     */
    public interface ConsultasDataListener {
        void update();
    }

    /**
     * The action and the category must both match the IntentFilter built in initUpdates for the
     * broadcasts sent by update() to be delivered.
     */
    private static final String ACTION_DATA_UPDATE = "pelsanor.android.directseguros.ACTION_UPDATE_POI";

    private static final String CATEGORY_UPDATE = "pelsanor.android.directseguros.CATEGORY_UPDATE_POI";
    private static final String FRAGMENT_LIST_TAG = "pelsanor.android.directseguros.FRAGMENT_LIST";
    private static final String FRAGMENT_MAP_TAG = "pelsanor.android.directseguros.FRAGMENT_MAP";
    private static final String HE_LLEGADO_DIALOG_ID = "fragment_he_llegado";
    /**
     * Request codes matched in onClick(RequestableFragment, View); ALERT_ERROR makes any click on
     * that alert finish the activity.
     */
    private static final int FILTER_DIALOG_RQ = 2;
    private static final int ALERT_HE_LLEGADO_RQ = 1;
    private static final int ALERT_ERROR = 3;
    private static final String FILTER_DIALOG_TAG = "filter_dialog";

    /**
     * One receiver is created per listener and kept in mClients; it forwards each matching
     * broadcast to that listener and does nothing when the listener is null.
     */
    public class UpdateBroadcastReceiver extends BroadcastReceiver {
        private ConsultasDataListener mListener;

        public UpdateBroadcastReceiver(ConsultasDataListener listener) {
            super();
            mListener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener != null) {
                mListener.update();
            }
        }
    };

    /**
     * Raw source text from the intent; it may equal the localized "my location" string, which is
     * treated specially in loadInitData and requestRoute.
     */
    private String mSr;
    private String mDst;
    private boolean mNoToll;
    private boolean mNoHighway;
    /**
     * True exactly when a destination extra was supplied.
     */
    private boolean mIsRoute;
    /**
     * Set while a route or POI request is deferred until the first location fix, and cleared in
     * onLocationChanged once it runs; dataLoaded does not broadcast while it is set.
     */
    private boolean mPendingOnLocation;

    private GeocoderHelper mGeoUtils;
    private LocationHelper mLocationHelper;
    private LocationRequest mLocationRequest;
    private LocationClient mLocationClient;
    /**
     * Maps each listener to its receiver so that unRegisterForUpdates can unregister the same
     * receiver instance.
     */
    private Map<ConsultasDataListener, UpdateBroadcastReceiver> mClients;
    private IntentFilter mIntentFilter;

    private Address myLocationAddr;
    private LatLng myLocation;
    private DirectionsRoute mRoute;
    /**
     * POI results keyed by type; the keys come from R.array.filter_keys.
     */
    private Map<Integer, List<Placemark>> mPOIs;
    /**
     * Types still awaited: starts with every entry of R.array.filter_keys, and each is removed as
     * its data arrives, so an empty list means all are loaded.
     */
    private List<Integer> mRequestedPOIs;
    private Map<FilterValue, Boolean> mFilter;
    private POILoader mPoiLoader;

    private ToggleButton mToggleRsltView;
    private ImageButton mCenterMap, mRouteInfo, mLlegada;
    private DirectGeofence mGeofence;
    private DialogRouteOptions mRouteInfoDialog;
    private FilterDialog mFilterDialog;
    private TextView mText;
    /**
     * Wall-clock milliseconds of the last load or broadcast; 0 until the first one.
     */
    private long mLastDataUpdate;

    private static final int RQ_DIALOG_COCHES = 4;

    /**
     * Read-only view that boxes each int on access; onCreate copies it into an ArrayList so that
     * entries can later be removed.
     */
    public List<Integer> asList(final int[] is) {
        return new AbstractList<Integer>() {
            @Override
            public Integer get(int i) {
                return is[i];
            } // Autoboxing

            @Override
            public int size() {
                return is.length;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultas);

        mLocationHelper = new LocationHelper(this);
        mLocationHelper.setListener(mLocationHelperListener);

        mRequestedPOIs = new ArrayList<Integer>(asList(getResources().getIntArray(R.array.filter_keys)));
        mPOIs = new HashMap<Integer, List<Placemark>>();

        mProgress.setCancelable(true);

        if (mLocationHelper.servicesConnected()) {
            initUpdates();
            initializeView();
            mGeoUtils = new GeocoderHelper(mContext);
            mPendingOnLocation = false;
            // location variable stuff
            mLocationClient = new LocationClient(this, mLocationHelper, mLocationHelper);
            mLocationRequest = LocationRequest.create();
            // Together these request a single high-accuracy fix: after one update the request
            // ends.
            mLocationRequest.setInterval(1000);
            mLocationRequest.setNumUpdates(1);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(1000);
            // data
            loadInitData(getIntent().getExtras());
            mPoiLoader = new POILoader(mContext);
            mLastDataUpdate = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFromBackground()) {
            showAlert(getString(R.string.consultas_no_si_conduces), null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects only while no position is known; the connection callback, onConnected in
        // mLocationHelperListener, is what starts the location request.
        if (myLocation == null) {
            if (mLocationClient != null) {
                mLocationClient.connect();
            }
        }
    }

    @Override
    protected void onStop() {
        if (mLocationClient != null && mLocationClient.isConnected()) {
            mLocationClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LocationHelper gets the first chance at each result, such as a Play services resolution;
        // only results it does not handle reach the superclass.
        if (!mLocationHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (mPendingOnLocation) {
            if (mIsRoute) {
                requestRoute(myLocation, mDst, mNoToll, mNoHighway);
            } else {
                requestPOIs();
            }
            mPendingOnLocation = false;
        } else {
            if (mIsRoute && mRequestedPOIs.size() == 0) {
                // invalidate when needed
                update();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.route_options:
                // The options dialog is built once, from the first route, and then reused; before
                // a route has arrived the click does nothing.
                if (mRouteInfoDialog == null) {
                    if (mRoute == null) {
                        break;
                    }
                    mRouteInfoDialog = DialogRouteOptions.get(mRoute.getStartAddress(), mRoute.getEndAddress(),
                            mRoute.getDistance().getValue(),
                            ((DirectionsLeg) mRoute.getLegs().get(0)).getDuration().getValue(),
                            mNoHighway, mNoToll);
                }
                showDialog(mRouteInfoDialog);
                break;
            case R.id.filter:
                mFilterDialog.show(getSupportFragmentManager(), FILTER_DIALOG_TAG);
                break;
            case R.id.my_position:
                // Only acts while the map fragment is present, so not while the list replaces it.
                ConsultasMap f = (ConsultasMap) getSupportFragmentManager().findFragmentByTag(FRAGMENT_MAP_TAG);
                if (f != null) {
                    f.centerOnLocation();
                }
                break;
            case R.id.llegada:
                showArrival();
                break;
        }
    }

    @Override
    public void filterRoute(Route route) {
    }

    @Override
    public void filterRouteError(Route route) {
        // Using ALERT_ERROR means that dismissing this alert finishes the activity.
        showAlert(getString(R.string.reverse_addr_error), null, ALERT_ERROR);
        loadingVisible(false, null);
    }

    @Override
    public void filterResponse(DirectionsResponse response) {
        // The first route is kept, and its last polyline point becomes the geofence centre used by
        // showArrival. mRoute must be set before requestPOIs, which reads its points.
        mRoute = (DirectionsRoute) response.getRoutes().get(0);
        List<LatLng> points = mRoute.getPoints();
        LatLng endPoint = points.get(points.size() - 1);
        mGeofence = new DirectGeofence("geofence", endPoint.latitude, endPoint.longitude, 100, -1,
                1, mRoute.getEndAddress());
        requestPOIs();
    }

    @Override
    public void filterResponseError(DirectionsResponse response) {
        loadingVisible(false, null);
        showAlert(getString(R.string.routing_error), null);
    }

    public LatLng getMyLocation() {
        return myLocation;
    }

    public Map<Integer, List<Placemark>> getPOIs() {
        return mPOIs;
    }

    public List<LatLng> getRoutePoints() {
        // Null before any route has arrived, and in nearby mode.
        List<LatLng> retVal = null;
        if (mRoute != null) {
            retVal = mRoute.getPoints();
        }
        return retVal;
    }

    public boolean isRoute() {
        return mIsRoute;
    }

    public long getDataUpdateTime() {
        return mLastDataUpdate;
    }

    /**
     * The toggle is checked while the list is shown. setChecked fires mToggleListener when the state
     * changes, so this can also swap fragments.
     */
    public void setMapOptionsEnabled(boolean value) {
        mCenterMap.setVisibility(value ? View.VISIBLE : View.GONE);
        mToggleRsltView.setChecked(!value);
    }

    public Map<FilterValue, Boolean> getFilter() {
        return mFilter;
    }

    @Override
    public void onClick(RequestableFragment dialog, View v) {
        switch (dialog.getRequestCode()) {
            case ALERT_ERROR:
                finish();
                break;
            case ALERT_HE_LLEGADO_RQ:
                if (v.getId() == R.id.possitive) {
                    showArrival();
                }
                break;
            case FILTER_DIALOG_RQ:
                if (v.getId() == R.id.filter_accept) {
                    // The accepted filter replaces mFilter, and update() only rebroadcasts, so
                    // listeners re-filter the POIs already loaded without a new request.
                    mFilter = mFilterDialog.getFilter();
                    if (isRoute()) {
                        AnalyticsHelper.getInstance().trackFiltroViaje();
                    } else {
                        AnalyticsHelper.getInstance().trackFiltroCerca();
                    }
                    update();
                    mFilterDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onAddressesFound(List<Address> list, Object payload) {
        // The first address found becomes the start point for a nearby search. A null or empty
        // list shows an alert without ALERT_ERROR, so the activity stays open.
        if (list != null && list.size() > 0) {
            myLocationAddr = list.get(0);
            myLocation = new LatLng(myLocationAddr.getLatitude(), myLocationAddr.getLongitude());
            requestPOIs();
        } else {
            showAlert(getString(R.string.reverse_no_result), null);
        }
    }

    @Override
    public void onError(Exception e, Object payload) {
        showAlert(getString(R.string.reverse_addr_error), null, ALERT_ERROR);
    }

    public void registerForUpdates(ConsultasDataListener listener) {
        // Each call must be paired with unRegisterForUpdates for the same listener, which looks
        // the receiver up again in mClients.
        UpdateBroadcastReceiver receiver = new UpdateBroadcastReceiver(listener);
        mClients.put(listener, receiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, mIntentFilter);
    }

    public void unRegisterForUpdates(ConsultasDataListener listener) {
        UpdateBroadcastReceiver receiver = mClients.remove(listener);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    private void loadInitData(Bundle extras) {
        // When no filter is passed, every value from FilterHelper starts enabled.
        mFilter = (Map<FilterValue, Boolean>) extras.getSerializable("consultas_init_filter");
        if (mFilter == null) {
            mFilter = new HashMap<FilterValue, Boolean>();
            FilterHelper helper = new FilterHelper(mContext);
            for (FilterValue value : helper.getValues()) {
                mFilter.put(value, true);
            }
        }
        mSr = extras.getString("consultas_src");
        mDst = extras.getString("consultas_dst");
        mNoToll = extras.getBoolean("consultas_no_toll", false);
        mNoHighway = extras.getBoolean("consultas_no_highways", false);
        mIsRoute = mDst != null;
        // Route mode makes the route options and arrival buttons visible; the POI request follows
        // later, from filterResponse.
        if (mIsRoute) {
            requestRoute(mSr, mDst, mNoToll, mNoHighway);
            mRouteInfo.setVisibility(View.VISIBLE);
            mLlegada.setVisibility(View.VISIBLE);
        } else {
            // For "my location", POIs are requested at once if a position is known; otherwise they
            // wait for onLocationChanged, with the locating message shown.
            if (TextUtils.equals(getString(R.string.consultas_mi_ubicacion), mSr)) {
                if (myLocation == null) {
                    mPendingOnLocation = true;
                    loadingVisible(true, getString(R.string.locating));
                } else {
                    requestPOIs();
                }
            } else {
                // Free-text source: the answer arrives in onAddressesFound or onError.
                mGeoUtils.geocodeAddress(mSr, null, this);
            }
        }
        mText.setText(mIsRoute ? getString(R.string.consultas_mapa_ruta) : getString(R.string.consultas_mapa_loc));
    }

    /**
     * Without Play services the screen closes; once an error is resolved, recreate() runs onCreate
     * again. onConnected starts the single-fix request set up in onCreate.
     */
    private LocationHelper.LocationErrorListener mLocationHelperListener = new LocationHelper.LocationErrorListener() {

        @Override
        public void noGoogleServicesAvailable() {
            finish();
        }

        @Override
        public void googleServicesErrorSolved() {
            recreate();
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onConnected() {
            mLocationClient.requestLocationUpdates(mLocationRequest, ConsultaResultActivity.this);
        }
    };

    private void requestPOIs() {
        List<LatLng> points;
        // Route mode searches along all polyline points; nearby mode searches around the single
        // current point.
        if (mIsRoute) {
            points = mRoute.getPoints();
            AnalyticsHelper.getInstance().trackConsultaViaje();
        } else {
            points = new ArrayList<LatLng>();
            points.add(myLocation);
            String addr = Common.getFormattedAddr(myLocationAddr);
            if (addr == null) {
                addr = Common.getFormattedPoint(myLocation);
            }
            AnalyticsHelper.getInstance().trackConsultaCerca();
        }
        // One request per type still awaited; each answer comes back to dataLoaded with its type.
        for (Integer type : mRequestedPOIs) {
            mPoiLoader.requestPoiData(points, type, mPoiLoaderListener);
        }
    }

    private POILoader.DataChargedListener mPoiLoaderListener = new POILoader.DataChargedListener() {

        @Override
        public void onStart(int type) {
            loadingVisible(true, getString(R.string.consultas_buscando_talleres));
        }

        @Override
        public void dataLoaded(int type, List<Placemark> result) {
            mPOIs.put(type, result);
            // Boxing the value makes remove(Object) drop the element equal to type rather than the
            // one at that index: with [3, 7] and type 7, only 7 is removed and no index error
            // occurs.
            mRequestedPOIs.remove(new Integer(type));
            // The broadcast goes out only after the last type arrives, and not while a
            // location-dependent request is still pending.
            if (mRequestedPOIs.size() == 0 && !mPendingOnLocation) {
                // invalidate when needed
                update();
            }
            mLastDataUpdate = System.currentTimeMillis();
        }
    };

    private void requestRoute(String src, String dst, boolean noToll, boolean noHighways) {
        // The test is on mSr rather than on src. A typed source is sent as text; "my location"
        // uses the known fix or defers until one arrives.
        if (!TextUtils.equals(getString(R.string.consultas_mi_ubicacion), mSr)) {
            loadingVisible(true, getString(R.string.routing));
            RouteRequest rslt = new RouteRequest(null, src, dst, true);
            if (noToll) {
                // Tolls and highways can both be avoided, each added as its own avoid parameter.
                rslt.addParam(RouteRequest.Params.avoid, RouteRequest.Avoid.tolls);
            }
            if (noHighways) {
                rslt.addParam(RouteRequest.Params.avoid, RouteRequest.Avoid.highways);
            }
            rslt.requestResponse(this);
        } else {
            if (myLocation != null) {
                requestRoute(myLocation, dst, noToll, noHighways);
            } else {
                mPendingOnLocation = true;
                loadingVisible(true, getString(R.string.locating));
            }

        }
    }

    /**
     * Coordinate-source variant, used once a fix is available; the answer comes back through
     * filterResponse or filterResponseError.
     */
    private void requestRoute(LatLng src, String dst, boolean noToll, boolean noHighways) {
        loadingVisible(true, getString(R.string.routing));
        RouteRequest rslt = new RouteRequest(null, src, dst, true);
        if (noToll) {
            rslt.addParam(RouteRequest.Params.avoid, RouteRequest.Avoid.tolls);
        }
        if (noHighways) {
            rslt.addParam(RouteRequest.Params.avoid, RouteRequest.Avoid.highways);
        }
        rslt.requestResponse(this);
    }

    private void initializeView() {
        mCenterMap = (ImageButton) findViewById(R.id.my_position);
        mToggleRsltView = (ToggleButton) findViewById(R.id.toggle_rslt);
        mRouteInfo = (ImageButton) findViewById(R.id.route_options);
        mLlegada = (ImageButton) findViewById(R.id.llegada);
        mText = (TextView) findViewById(R.id.title);

        mFilterDialog = FilterDialog.get(getSupportFragmentManager(), FILTER_DIALOG_TAG);
        mFilterDialog.setRequestCode(FILTER_DIALOG_RQ);

        mToggleRsltView.setOnCheckedChangeListener(mToggleListener);
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content);
        // The map fragment is added only when the container is empty, so a fragment restored after
        // recreation is kept, not duplicated.
        if (content == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.content, new ConsultasMap(), FRAGMENT_MAP_TAG);
            ft.commit();
        }
    }

    private CompoundButton.OnCheckedChangeListener mToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked puts the list over the map on the back stack, and unchecking pops it back to
            // the map; the instanceof test stops a second list being stacked.
            if (isChecked) {
                if (!(getCurrentFragment() instanceof ConsultasList)) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack("");
                    ft.replace(R.id.content, new ConsultasList(), FRAGMENT_LIST_TAG);
                    ft.commit();
                }
            } else {
                FragmentManager fm = getSupportFragmentManager();
                fm.popBackStack();
            }
        }
    };

    private ConsultasDataListener getCurrentFragment() {
        Fragment retVal = getSupportFragmentManager().findFragmentById(R.id.content);
        // The cast throws if the content fragment does not implement ConsultasDataListener.
        return (ConsultasDataListener) retVal;
    }

    private void initUpdates() {
        mClients = new HashMap<ConsultasDataListener, ConsultaResultActivity.UpdateBroadcastReceiver>();
        mIntentFilter = new IntentFilter(ACTION_DATA_UPDATE);
        mIntentFilter.addCategory(CATEGORY_UPDATE);
    }

    private void update() {
        // Hides the loading message, records the time, and notifies every registered listener
        // through the local broadcast.
        loadingVisible(false, null);
        mLastDataUpdate = System.currentTimeMillis();
        Intent i = new Intent(ACTION_DATA_UPDATE);
        i.addCategory(CATEGORY_UPDATE);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
    }

    @Override
    public void onCancel(LoadingDialogFragment loadingDialogFragment) {
        finish();
    }

    /**
     * The app's arrival screen, with the end of the route as its destination.
     */
    private void showArrival() {
        Bundle geofence = new Bundle();
        geofence.putParcelable("geofence", mGeofence);
        FlowController.startActivity(this, FlowController.Activities.llegado, false, geofence, false);
    }
}
