/*
 * Shows a map of repair branches around a search point, with details for the nearest or tapped
 * branch and a button that starts navigation to it. onCreate builds the Retrofit client, which
 * first requests an access token; when the token arrives the map is requested asynchronously, and
 * onMapReady calls updateMap. updateMap starts the first branch load once a token exists and no
 * branches are loaded yet. Location comes from the first fused-location fix, or from coordinates
 * the picker activity saves to storage. The callbacks share accessToken, map, branches,
 * searchLocation and marker, and each checks these for null because they can fire in any order.
 */
package pelsanor.android.directseguros.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.framework.library.view.QTextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.carglass.models.Branch;
import pelsanor.android.directseguros.model.carglass.requests.AccessTokenRequest;
import pelsanor.android.directseguros.model.carglass.response.AccessTokenResponse;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.StringConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public class ReparacionLunasBranchesActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, OnMapReadyCallback, View.OnClickListener {
    /**
     * Branch whose details are on screen; stays null until showBranch first runs, and the
     * navigation button does nothing while it is null.
     */
    public Branch selectedBranch;
    /**
     * Both calls target the base URL itself; the real endpoint goes in the api_path header, and
     * bodies come back as raw strings that are parsed with Gson by hand.
     */
    public interface BookingApi {
        @GET("./")
        Call<String> getBranches(@HeaderMap HashMap<String, String> headers);

        @POST("./")
        Call<String> postAccessToken(@HeaderMap HashMap<String, String> headers, @Body RequestBody body);
    }

    /**
     * Connected in onResume and disconnected in onStop; the location settings check and the fused
     * location updates both go through it.
     */
    public GoogleApiClient apiClient;

    private LocationRequest locationRequest;
    /**
     * Set from the first location fix only while still null, or replaced by coordinates the picker
     * returns; the camera, the address line and the branch query all use it.
     */
    public LatLng searchLocation;
    /**
     * Stays null until a non-empty response is parsed; updateMap treats null as "not loaded yet",
     * so it loads automatically only once.
     */
    private ArrayList<Branch> branches;
    private GoogleMap map;
    /**
     * Search-point marker; only onActivityResult creates it, and loadBranches swaps in a new one
     * after map.clear().
     */
    private Marker marker;

    QTextView placeName;
    QTextView placeDistance;
    QTextView placeAddress;
    QTextView placeTimetable;
    QTextView placePhone;
    QTextView geoAddress;

    private BookingApi api;
    private MapView mapView;
    /**
     * Null until the token response is parsed; while it is null, updateMap never starts a branch
     * load.
     */
    private String accessToken;

    /**
     * Reverse-geocodes a single result and joins thoroughfare, feature name and locality with
     * commas, skipping nulls; e.g. "Calle Mayor", null, "Madrid" gives "Calle Mayor, Madrid".
     * Geocoder.getFromLocation is a blocking call, and it runs on whichever thread calls this
     * method.
     */
    private void showAddress(LatLng targetPosition) {
        Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());

        try {
            List<Address> results = geoCoder.getFromLocation(targetPosition.latitude, targetPosition.longitude, 1);
            // When there is no result, the text shown earlier stays as it is.
            if (results == null || results.isEmpty())
                return;
            Address address = results.get(0);
            StringBuilder fullAddress = new StringBuilder();
            for (String part : new String[]{address.getThoroughfare(), address.getFeatureName(), address.getLocality()})
                if (part != null)
                    fullAddress.append(fullAddress.length() > 0 ? ", " : "").append(part);
            geoAddress.setText(fullAddress);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadBranches(LatLng location) {

        // Without a location the full list is requested; otherwise latitude, longitude and 15
        // become path segments. %s with a double uses Double.toString, so 40.4 and -3.7 give
        // Coordinates/40.4/-3.7/15 with dot decimals whatever the locale.
        String url = location == null ? "https://booking.example/v2/api/Branches" : String.format("https://booking.example/v2/api/Branches/Coordinates/%s/%s/%s", location.latitude, location.longitude, 15);
        // The target endpoint travels in the api_path header
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("api_path", url);
        headers.put("origin", "https://connect.example/");
        headers.put("Authorization", "bearer " + accessToken);

        Call<String> branchesCall = getApi().getBranches(headers);
        branchesCall.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // No automatic retry; the overlay is hidden so the location can be changed again.
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Before the map is ready nothing is drawn; onMapReady loads the branches again.
                if (map == null)
                    return;
                // Every earlier marker is removed, even when the body is empty; only the search
                // marker is put back.
                map.clear();
                // map.clear() has already dropped the old search marker from the map, so a new one
                // is added and replaces the stale reference; without an earlier marker, none is
                // drawn.
                if (marker != null)
                    marker = map.addMarker(new MarkerOptions()
                            .position(searchLocation)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
                // The progress overlay is hidden only here; if the body is null or empty it stays
                // visible.
                if (response.body() != null && !response.body().isEmpty()) {
                    findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    // Expects a JSON array of branches; replaces any earlier list, so marker taps
                    // then match against the new results.
                    branches = new Gson().fromJson(response.body(), new TypeToken<List<Branch>>(){}.getType());
                    // Sort by distance
                    Collections.sort(branches, new Comparator<Branch>() {
                        @Override
                        public int compare(Branch o1, Branch o2) {
                            // Ascending by distance, so index 0 is the nearest branch.
                            return Float.valueOf(o1.getDistance()).compareTo(o2.getDistance());
                        }
                    });
                    addBranchMarkers(branches);
                    if (!branches.isEmpty())
                        showBranch(branches.get(0));
                }
            }
        });
    }

    /**
     * Without the permission, a request with code 101 is made, and onRequestPermissionsResult
     * calls this again once it is granted.
     */
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
    }

    /**
     * Markers are placed at the exact branch coordinates; onMarkerClick relies on this to find a
     * branch again by comparing positions.
     */
    private void addBranchMarkers(ArrayList<Branch> branches) {

        for (Branch b : branches) {
            map.addMarker(new MarkerOptions()
                    .title(b.getName())
                    .position(new LatLng(b.getLatitude(), b.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
        }
    }

    /**
     * Fills the detail views, then calls updateMap with the search point rather than the branch.
     * That re-centres the camera, registers the marker listener again and geocodes again; no
     * reload happens because branches is already set.
     */
    private void showBranch(Branch branch) {
        // Show details of the selected branch
        selectedBranch = branch;
        placeName.setText(branch.getName());
        placeAddress.setText(branch.getAddress());
        placeDistance.setText(String.format(Locale.getDefault(), "%.2f km", branch.getDistance()));
        selectedBranch = branch;
        // The timetable label separates lines with '|', so "L-V 9-19|S 9-13" shows as two lines.
        placeTimetable.setText(branch.getTimeTableLabel().replace("|", "\n"));
        placePhone.setText(branch.getTelephone());

        updateMap(searchLocation);
    }

    /**
     * Building the client also starts the token request, so the first getApi() call has that side
     * effect too.
     */
    private void initApi() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://connect.example/");
        builder.addConverterFactory(new StringConverterFactory());

        api = builder.build().create(BookingApi.class);
        requestAccessToken();
    }

    /**
     * Builds the client lazily; once onCreate has run, api is already set.
     */
    public BookingApi getApi() {
        if (api == null)
            initApi();
        return api;
    }

    /**
     * Posts a serialized AccessTokenRequest; a successful reply stores the token and requests the
     * map, and onMapReady then triggers the first branch load.
     */
    public void requestAccessToken() {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("api_path", "https://booking.example/v2/api/token");
        headers.put("origin", "https://connect.example/");

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(new AccessTokenRequest()));
        Call<String> tokenCall = getApi().postAccessToken(headers, body);
        tokenCall.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
                Toast.makeText(ReparacionLunasBranchesActivity.this, "No se pudo conectar con el servidor", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null or empty body does nothing at all: no token is stored, the map is never
                // requested and the overlay stays up.
                if (response.body() != null && !response.body().isEmpty()) {
                    final AccessTokenResponse resp = new Gson().fromJson(response.body(), AccessTokenResponse.class);
                    accessToken = resp.getAccess_token();
                    mapView.getMapAsync(ReparacionLunasBranchesActivity.this);
                }
            }
        });
    }

    /**
     * Has two separate parts: camera, listener and address need both the map and a position, while
     * the branch load runs whenever a token exists and nothing is loaded. In that case a null
     * position requests every branch.
     */
    public void updateMap(LatLng position) {
        if (map != null && position != null) {
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    Branch target = null;
                    if (branches != null && !branches.isEmpty()) {
                        for (Branch b : branches) {
                            // Exact double equality works because the markers were built from
                            // these same values. If several branches share coordinates, the last
                            // one in the list wins, and the search marker matches none.
                            if (b.getLatitude() == marker.getPosition().latitude && b.getLongitude() == marker.getPosition().longitude)
                                target = b;
                        }
                    }

                    if (target != null)
                        showBranch(target);
                    // Returning false keeps the default marker behaviour: the title info window
                    // and camera move.
                    return false;
                }
            });

            // Zoom level 11 around the given point.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 11));
            showAddress(position);
        }

        if (accessToken != null && branches == null)
            loadBranches(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the location picker opened from onClick; it returns the coordinates
        // through storage as strings that default to "0", and both must be non-zero.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Double latitude = Double.valueOf(AppUtil.getStorage(this).getString("carglass_latitude", "0"));
            Double longitude = Double.valueOf(AppUtil.getStorage(this).getString("carglass_longitude", "0"));

            if (latitude != 0 && longitude != 0) {
                searchLocation = new LatLng(latitude, longitude);
                updateMap(searchLocation);
                // The first time, the marker is created only if the map is ready; after that it is
                // only moved.
                if (marker == null && map != null)
                    marker = map.addMarker(new MarkerOptions()
                            .position(new LatLng(latitude, longitude))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
                else if (marker != null)
                    marker.setPosition(new LatLng(latitude, longitude));
                // Reloads even though branches is already set; updateMap's gate alone would skip
                // this after the first load.
                loadBranches(searchLocation);
            }
        }

        // 1001 is the settings-resolution dialog started in onConnected; location updates restart
        // only if the user accepted.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                startLocationUpdates();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Opens the picker with a "from" extra; its result comes back to onActivityResult with
            // code 0.
            case R.id.reparacion_cambiar_loc:

                Bundle parkSettingsBundle = new Bundle();
                parkSettingsBundle.putString("from", "carglass");
                Intent parkSettingsIntent = new Intent(this, ParkSetActivity.class);
                parkSettingsIntent.putExtras(parkSettingsBundle);
                startActivityForResult(parkSettingsIntent, 0);
                break;
            case R.id.branch_go:
                if (selectedBranch == null)
                    break;
                // Uses the branch coordinates both as the map centre and as the query, so the maps
                // app drops a pin there; setPackage limits the intent to the Google Maps app.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(String.format("geo:%s,%s?q=%s,%s", selectedBranch.getLatitude(), selectedBranch.getLongitude(), selectedBranch.getLatitude(), selectedBranch.getLongitude())));
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Asks for 1 s, high-accuracy updates with a 10 m minimum move, although onLocationChanged
        // stops updates after the first fix.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(1000);
        locationRequest.setSmallestDisplacement(10);

        // setAlwaysShow makes the settings dialog appear without a "never" choice.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final int status = result.getStatus().getStatusCode();

                switch (status) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        startLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // When the settings cannot be changed, the screen closes.
                        ReparacionLunasBranchesActivity.this.finish();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            result.getStatus().startResolutionForResult(ReparacionLunasBranchesActivity.this, 1001);
                        } catch (IntentSender.SendIntentException e) {
                            // If the dialog cannot be sent, the callback ends with nothing
                            // started.
                            return;
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_branches);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReparacionLunasBranchesActivity.this.onBackPressed();
            }
        });
        TextView caption = findViewById(R.id.toolbar_title);
        caption.setText("Reparación de lunas");

        QTextView headerText = findViewById(R.id.headerText);
        headerText.setText(Html.fromHtml("<b>IMPORTANTE</b>: Todas las citas deben realizarse a través de <b>PIDE CITA</b> o a través del teléfono 900 000 000"));

        apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).build();

        placeName = findViewById(R.id.place_name);
        placeDistance = findViewById(R.id.place_distance);
        placeAddress = findViewById(R.id.place_address);
        placeTimetable = findViewById(R.id.place_timetable);
        placePhone = findViewById(R.id.place_phone);
        findViewById(R.id.reparacion_cambiar_loc).setOnClickListener(this);
        findViewById(R.id.branch_go).setOnClickListener(this);

        geoAddress = findViewById(R.id.geo_address);

        mapView = findViewById(R.id.geo_map);
        // The MapView is driven by hand: created and resumed here, then paused and destroyed in
        // onDestroy.
        mapView.onCreate(state);
        mapView.onResume();

        // Starts the token request that everything else chains from.
        initApi();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // A location the user already picked is not overwritten by the device fix.
        if (searchLocation == null)
            searchLocation = new LatLng(location.getLatitude(), location.getLongitude());
        // Only one fix is used; updates stop right away.
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        updateMap(searchLocation);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // The my-location layer is turned on only when the permission is already granted.
        if (ContextCompat.checkSelfPermission(ReparacionLunasBranchesActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            this.map.setMyLocationEnabled(true);
        // searchLocation may still be null here; then only the branch load can run, and it
        // requests the full list.
        updateMap(searchLocation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry is checked, matching the single permission asked for with code 101.
        if (requestCode == 101 && permissions.length > 0 && grantResults.length > 0) {
            if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startLocationUpdates();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connects on every resume; each reconnect runs onConnected again, which checks settings
        // and asks for a fix again.
        if (!apiClient.isConnected())
            apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting also ends any fused updates still registered through this client.
        if (apiClient.isConnected())
            apiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        // Ends the MapView lifecycle begun in onCreate before the activity itself is destroyed.
        mapView.onPause();
        mapView.onDestroy();
        super.onDestroy();
    }


}
