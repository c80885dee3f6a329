/*
 * Shows the saved parking position on a map, follows the device's location and draws a walking
 * route between the two, fetched from the Directions web service. onResume asks for location
 * permissions or connects the GoogleApiClient. onConnected checks the location settings, and on
 * success startLocationUpdates requests fused updates, creates the position store and geocoder
 * helper, and requests the map. onMapReady places parkMarker at the stored position, or shows the
 * no-position dialog. The first location fix creates carMarker at the device position and requests
 * the route. The park marker's info window shows the address and can open ParkDetailActivity with
 * the stored note and photo. onStop removes updates and disconnects.
 */
package pelsanor.android.directseguros.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.framework.library.view.QImageButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.dialog.ItemClickListener;
import pelsanor.android.directseguros.dialog.PositionProvider;
import pelsanor.android.directseguros.dialog.ResultListener;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.dialog2.LoadingDialogFragment;
import pelsanor.android.directseguros.geocode.GeocoderHelper;
import pelsanor.android.directseguros.geocode.LatLngStore;
import pelsanor.android.directseguros.model.Route;
import pelsanor.android.directseguros.model.directions.Directions;
import pelsanor.android.directseguros.model.directions.LegsItem;
import pelsanor.android.directseguros.model.directions.RoutesItem;
import pelsanor.android.directseguros.navigation.ActivityNavigator;
import pelsanor.android.directseguros.util.AnalyticsHelper;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.Constants;
import pelsanor.android.directseguros.util.StringConverterFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import welmelio.mapview.MapFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ParkGetActivity extends BaseActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener, GeocoderHelper.ReverseGeocodeCallback, ItemClickListener,ResultListener, OnMapReadyCallback {

    /**
     * Set once the location permission is denied. After that, onResume stops asking for the rest
     * of this instance's life.
     */
    private boolean permissionDenied;
    private DirectionsService directionsApi;

    /**
     * Lazily builds the Retrofit service. onCreate already calls initDirectionsApi, so the null
     * branch matters only if this is used before onCreate.
     */
    public DirectionsService getDirectionsApi() {
        if (directionsApi == null)
            initDirectionsApi();

        return directionsApi;
    }

    /**
     * Retrofit interface for the Directions endpoint. The relative path is resolved against the
     * base URL set in initDirectionsApi. origin and destination are "lat,lng" strings, and mode
     * selects the travel type. The Call yields the raw response text, which onLocationChanged
     * parses with Gson.
     */
    public interface DirectionsService {
        @GET("directions/json")
        Call<String> getDirections(@Query("origin") String origin,
                                   @Query("destination") String destination, @Query("mode") String mode, @Query("key") String apikey);
    }


    /**
     * Skips connect() on an already connected client. The outcome arrives in onConnected or
     * onConnectionFailed.
     */
    private void connectApiClient() {
        if (!apiClient.isConnected()) {
            apiClient.connect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Code 98 is the request made in onResume. The first result belongs to fine location, the
        // first permission requested there, and only that one is checked. A grant connects the
        // client; a denial shows a toast and stops further prompts.
        if (requestCode == 98) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                connectApiClient();

            } else {
                Toast.makeText(activity, "Por favor, elige una ubicación", Toast.LENGTH_LONG).show();
                permissionDenied = true;
            }
            return;
        }
    }


    /**
     * Every caller runs after checkLocationSettings has built locationRequest: onConnected with a
     * loaded map, the SUCCESS branch of the settings check, and the settings resolution result.
     * Each call creates a fresh LatLngStore and GeocoderHelper, and it asks for the map only while
     * none is loaded. Without fine location it requests the permission with code 101 and starts
     * nothing.
     */
    private void startLocationUpdates() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    apiClient, locationRequest, this);
            carPositionStore = new LatLngStore(this);
            addressPresenter = new GeocoderHelper(activity);


            if (map == null)
                mapFragment.getMapAsync(this);

        }else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);

        }
    }

    private TextView infoText;
    private MapFragment mapFragment;
    private GoogleMap map;
    private Marker carMarker;
    private Marker parkMarker;
    private AlertDialogFragment noPositionDialog;
    private GeocoderHelper addressPresenter;

    /**
     * Last known address of the parked position. While it is null, the info window starts an
     * asynchronous lookup; once set, later windows format it directly.
     */
    private Address parkAddress;

    private void initViews() {

        // The map fragment comes from the layout; startLocationUpdates requests its map.
        mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // findOrCreate with this tag returns the existing dialog after recreation, and show() uses
        // the same tag. Accept carries position 1, which onItemClick handles by closing the
        // screen.
        AlertDialogFragment dialog = AlertDialogFragment.findOrCreate(getSupportFragmentManager(), "ParkGetActivity:NoPositionSaved");
        dialog.setMessage(getString(R.string.park_no_position_saved));
        dialog.setPositiveText(getString(R.string.dialog_accept), 1);
        noPositionDialog = dialog;
    }


    /**
     * Receives the reverse-geocode result started from the info window. An empty or null result
     * becomes a blank address, so parkAddress stops being null and later windows do not start
     * another lookup. Calling showInfoWindow on a window that is already open rebuilds it through
     * the adapter, which replaces the loading text.
     */
    @Override
    public void onAddressesFound(List<Address> addresses, Object tag) {

        if (addresses == null || addresses.isEmpty()) {
            parkAddress = new Address(Locale.ENGLISH);
        } else {
            parkAddress = addresses.get(0);
        }

        if (apiClient.isConnected() && parkMarker.isInfoWindowShown()) {
            parkMarker.showInfoWindow();
        }
    }

    @Override
    public void onError(Exception error, Object tag) {
    }

    /**
     * Position 1 is the accept button of the no-position dialog.
     */
    @Override
    public void onItemClick(PositionProvider dialog, View view) {
        switch (dialog.getPosition()) {

            case 1:

                finish();
                break;
        }
    }

    /**
     * Code 1001 comes from the settings resolution in checkLocationSettings. RESULT_OK means the
     * user enabled the required settings, so updates start. Any other result goes to the
     * superclass, and updates stay off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1001 && resultCode == RESULT_OK) {
            startLocationUpdates();
        } else
            super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.confirm:

                // Saves the device marker's position under the same key that holds the parking
                // position, replacing it.
                carPositionStore.putLatLng("car_postion", this.carMarker.getPosition());
                break;

            case R.id.center_my_location:
                // Needs both the map and the device marker; before the first fix this does
                // nothing.
                if (map != null && carMarker != null) {
                    map.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(carMarker.getPosition(), Constants.MAP_DEFAULT_ZOOM));
                }
                break;

        }
    }


    @Override
    public void onConnected(Bundle connectionHint) {

        // The settings check runs only while the map is not loaded yet, because onMapReady runs it
        // itself. A later reconnect only requests updates again.
        if (map == null)
            checkLocationSettings();
        else
            startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * initViews runs before the client is built, so the dialog and map fragment exist before any
     * connection callback. Connecting is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_get);

        ((QImageButton) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initViews();

        apiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        initDirectionsApi();
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * The first fix builds the device marker and requests the route, but only once the map is
     * loaded and a parking position is stored; otherwise nothing happens and the next fix tries
     * again. Later fixes only move the marker, and the route is not redrawn.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (carMarker == null) {
            if (map != null && carPositionStore.getLatLng("car_postion") != null) {
                showLoading(true, getString(R.string.routing));

                this.carMarker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_img_pin_park_car )));

                map.animateCamera(CameraUpdateFactory.newLatLng(carMarker.getPosition()));

                // Asks for a walking route from the device position to the stored one. Coordinates
                // are joined as "lat,lng", for example 40.5 and -3.7 give "40.5,-3.7". The key
                // comes from a string resource.
                getDirectionsApi().getDirections(carMarker.getPosition().latitude + "," + carMarker.getPosition().longitude, carPositionStore.getLatLng("car_postion").latitude + "," + carPositionStore.getLatLng("car_postion").longitude, "walking", getString(R.string.directions_api_key)).enqueue(new Callback<String>() {


                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Uses the first leg of the first route for the endpoints and the route's
                        // overview polyline for the line. drawRoute is what dismisses the routing
                        // loader.
                        Directions directions = new Gson().fromJson(response.body(), Directions.class);

                        if (directions != null && directions.getRoutes() != null && !directions.getRoutes().isEmpty()) {
                            LegsItem leg = directions.getRoutes().get(0).getLegs().get(0);
                            Route route = new Route("Ini", "Fin", leg.getStartLocation().getLat(), leg.getStartLocation().getLng(), leg.getEndLocation().getLat(), leg.getEndLocation().getLng(), directions.getRoutes().get(0).getOverviewPolyline().getPoints());
                            drawRoute(route);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
            }
        } else {
            // Later fixes reuse the marker and only change its position.
            LatLng positioncarMarker= new LatLng(location.getLatitude(), location.getLongitude());
            this.carMarker.setPosition(positioncarMarker);

        }

    }

    /**
     * On Android M and later, a missing fine or coarse permission triggers a request for both with
     * code 98, unless the user already denied it. With both granted, or on older versions, the
     * client connects and onConnected continues the setup.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsTracker.getInstance().trackFindCar();
        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);

        if (((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if(!permissionDenied)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 98);
        } else {
            connectApiClient();
        }

    }

    /**
     * Updates are removed before disconnect because removal needs a connected client. When the
     * screen returns, onResume reconnects, and onConnected, seeing a loaded map, restarts updates
     * directly.
     */
    @Override
    protected void onStop() {
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
        super.onStop();
    }


    /**
     * Builds the whole window only for the park marker. The inflated text view is kept in
     * infoText.
     */
    private GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {

            if (parkMarker.equals(marker)) {
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_info_window_park, null);
                infoText = (TextView) view.findViewById(R.id.text);

                List<Address> addresses = null;
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

                try {
                    // Tries a synchronous lookup of one address at the parked position first. An
                    // IOException or empty result leaves parkAddress as it was.
                    addresses = geocoder.getFromLocation(parkMarker.getPosition().latitude, parkMarker.getPosition().longitude, 1);
                    if (addresses != null && !addresses.isEmpty())
                        parkAddress = addresses.get(0);
                } catch (IOException e) {
                }

                // True only when neither fine nor coarse location is granted.
                boolean noLocationPermission = !(ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

                // Without an address, look it up from the parked position when allowed
                if (parkAddress != null || noLocationPermission) {

                    // The address is formatted even when null, which happens when permission is
                    // missing.
                    String address = AppUtil.formatAddress(parkAddress);
                    infoText.setText(address);

                } else {
                    Location parkLocation = new Location("");
                    parkLocation.setLatitude(parkMarker.getPosition().latitude);
                    parkLocation.setLongitude(parkMarker.getPosition().longitude);

                    // The marker is passed as the tag, and the answer arrives in onAddressesFound.
                    addressPresenter.reverseGeocode(parkLocation, marker,  ParkGetActivity.this);

                    infoText.setText(getString(R.string.loading));
                }
                // Checks if event description or Photo has been created
                if ((AppUtil.getStorage(ParkGetActivity.this).getString("parking_description", "") != null && !AppUtil.getStorage(ParkGetActivity.this).getString("parking_description", "").equals("")) || (AppUtil.getStorage(ParkGetActivity.this).getString("parking_photo_uri", "") != null && !AppUtil.getStorage(ParkGetActivity.this).getString("parking_photo_uri", "").equals(""))) {
                    ((Button) view.findViewById(R.id.window_park_button)).setText((getString(R.string.park_ver_upper)));
                } else {
                    // With no stored note and no photo, the button is removed and the window shows
                    // only the address.
                    view.findViewById(R.id.window_park_button).setVisibility(View.GONE);
                }

                // A non-null view here replaces the whole window. Other markers get null here and
                // from getInfoContents, so the map draws its default window for them.
                return view;
            }
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };

    private LatLngStore carPositionStore;

    /**
     * Builds a high-accuracy request with a 1000 ms interval and a 1000 ms fastest interval, then
     * asks the settings API whether the device can meet it. setAlwaysShow makes the system dialog
     * appear when a change is needed. This runs from onConnected before the map exists and again
     * from onMapReady, and each run rebuilds locationRequest.
     */
    private void checkLocationSettings() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Three outcomes are handled. SUCCESS starts updates. RESOLUTION_REQUIRED shows
                // the system dialog, whose answer comes back as 1001 in onActivityResult.
                // SETTINGS_CHANGE_UNAVAILABLE closes the screen.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:

                        startLocationUpdates();
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(ParkGetActivity.this, 1001);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                        finish();
                        break;
                }
            }
        });
    }

    private LocationRequest locationRequest;
    private GoogleApiClient apiClient;

    /**
     * Reached through getMapAsync in startLocationUpdates, so carPositionStore exists by now. The
     * settings check runs again here, and on success it calls startLocationUpdates once more;
     * since the map is now set, the map is not requested again.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        checkLocationSettings();

        LatLng position;

        map.setInfoWindowAdapter(infoWindowAdapter);
        map.getUiSettings().setZoomControlsEnabled(false);


        position = carPositionStore.getLatLng("car_postion");

        // Accepting this dialog closes the screen through onItemClick.
        if (position == null)
            noPositionDialog.show(getSupportFragmentManager(), "ParkGetActivity:NoPositionSaved");
        else {

            // The parking marker exists only when a position is stored. onLocationChanged adds the
            // device marker under the same condition.
            this.parkMarker = map.addMarker(new MarkerOptions()
                    .position(position)
                    .title("car_postion")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_img_pin_park_car )));

            // The click listener is attached only once parkMarker exists, so the listener can
            // compare against it.
            map.setOnInfoWindowClickListener(infoWindowClickListener);

            // The locating loader can be cancelled and closes itself after 3000 ms. Cancelling
            // reaches onResult, which closes the screen.
            loadingDialog.setCancelable(true);
            showLoading(true, getString(R.string.locating));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoading(false, null);
                }
            }, 3000);

        }
    }

    /**
     * Opens the detail screen for the park marker with the stored note and photo path. The
     * parking_* storage keys become the park_* extras that ParkDetailActivity reads and writes
     * back in its finish().
     */
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            if (parkMarker.equals(marker)) {
                String parkDescription = AppUtil.getStorage(activity).getString("parking_description", "");
                String parkPhotoUri = AppUtil.getStorage(activity).getString("parking_photo_uri", "");
                Bundle extras = new Bundle();
                extras.putString("park_photo_uri", parkPhotoUri);
                extras.putString("park_description", parkDescription);
                ActivityNavigator.launch(activity, ActivityNavigator.Destination.park_detail, false, extras, true);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Reports this screen to analytics with a fixed screen path and section names.
        AnalyticsHelper.pushScreen(this,AnalyticsHelper.buildScreenParams("app direct/utilidades/donde he aparcado/encontrar coche", "utilidades","donde he aparcado","encontrar coche",""));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

    /**
     * Decodes the encoded overview polyline into points and draws them as a 5-pixel blue,
     * non-geodesic line. It then centres on the device position at the default zoom and hides the
     * routing loader.
     */
    private void drawRoute(Route route) {
        ArrayList<Marker> markers = new ArrayList<>();
        markers.add(carMarker);
        markers.add(parkMarker);
        List<LatLng> encoded = PolyUtil.decode(route.getOverviewPolyline());
        PolylineOptions polylineOptions = new PolylineOptions().width(5).color(Color.BLUE).geodesic(false);
        for (LatLng latLng : encoded) {
            polylineOptions.add(latLng);
        }
        map.addPolyline(polylineOptions);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(carMarker.getPosition(), Constants.MAP_DEFAULT_ZOOM));
        showLoading(false, getString(R.string.routing));
    }

    /**
     * The three logging interceptors are all set to NONE, so nothing is logged. Connect and read
     * timeouts are 100 seconds each. The string converter hands the body over as raw JSON text.
     * Each call replaces directionsApi.
     */
    private void initDirectionsApi() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        HttpLoggingInterceptor headersInterceptor = new HttpLoggingInterceptor();
        headersInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        HttpLoggingInterceptor bodyInterceptor = new HttpLoggingInterceptor();
        bodyInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(interceptor);
        client.addInterceptor(headersInterceptor);
        client.addInterceptor(bodyInterceptor);
        client.connectTimeout(100, TimeUnit.SECONDS);
        client.readTimeout(100, TimeUnit.SECONDS);
        OkHttpClient okClient = client.build();

        Retrofit.Builder brtrofit = new Retrofit.Builder();
        brtrofit.baseUrl("https://maps.googleapis.com/maps/api/");
        brtrofit.addConverterFactory(new StringConverterFactory());
        brtrofit.client(okClient);

        Retrofit retrofit = brtrofit.build();
        directionsApi = retrofit.create(DirectionsService.class);

    }

    /**
     * Callback from the loading dialog through ResultListener; it closes the screen.
     */
    @Override
    public void onResult(LoadingDialogFragment loadingDialogFragment) {
        finish();
    }
}
