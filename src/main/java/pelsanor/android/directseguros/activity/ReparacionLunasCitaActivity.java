/*
 * Runs a multi-page booking flow in a ViewPager whose fragments share state through this activity,
 * reading and writing the token, branch, work order, availabilities, selected date and flags
 * through its getters and setters. onCreate builds a Retrofit client and immediately posts a token
 * request, hiding a loading overlay when it returns. Page moves are manual: goToNextStep skips two
 * pages, advance goes one forward or back to page 4, and the back button walks backward with
 * special cases. A Google API client, connected in onResume and disconnected in onStop, checks
 * location settings, asks for permission when needed and keeps currentLocation updated.
 */
package pelsanor.android.directseguros.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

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
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapters.MainPagerAdapter;
import pelsanor.android.directseguros.fragments.AppointmentTimeFragment;
import pelsanor.android.directseguros.fragments.SummaryFragment;
import pelsanor.android.directseguros.model.carglass.models.Branch;
import pelsanor.android.directseguros.model.carglass.requests.AccessTokenRequest;
import pelsanor.android.directseguros.model.carglass.requests.WorkOrderRequest;
import pelsanor.android.directseguros.model.carglass.response.AccessTokenResponse;
import pelsanor.android.directseguros.model.carglass.response.Availability;
import pelsanor.android.directseguros.model.carglass.response.BookAppoinmentResponse;
import pelsanor.android.directseguros.util.StringConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Acts as its own page-change listener, Google API connection callback and location listener, so
 * all three write into the same fields below.
 */
public class ReparacionLunasCitaActivity extends BaseActivity
       implements ViewPager.OnPageChangeListener,GoogleApiClient.ConnectionCallbacks, LocationListener{

    MainPagerAdapter pagerAdapter;
    ViewPager pager;
    private BookingApi bookingApi;
    /**
     * Both calls target the relative path "./" on the base URL; callers put the endpoint details
     * in the header map, as fetchAccessToken does, and get the raw body back as a String.
     */
    public interface BookingApi{
        @POST("./")
        Call<String> post(@HeaderMap Map<String,String> headers, @Body RequestBody tokenParams);
        @GET("./")
        Call<String> get(@HeaderMap Map<String,String> headers);
    }
    private String accessToken;
    /**
     * Set by fragments through setHasBranchSelected; the back button reads it on page 6 to jump
     * straight to page 4, and clears it whenever going back lands on page 4.
     */
    private boolean hasBranchSelectedFlag = false;
    private boolean confirmedFlag = false;
    private String vehicleInfo = "";
    private String selectedDate = "";

    /**
     * When true, the next selection of a page below 4 is treated as page 0 in onPageSelected and
     * the flag is cleared; this only changes the local position there, not the pager.
     */
    public boolean forceFirstStep;
    public String pendingText;
    public Branch branch;
    public WorkOrderRequest workOrder;
    public BookAppoinmentResponse appointment;
    private ArrayList<Availability> availabilities;

    public GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    public LatLng currentLocation;
    public LatLng branchLocation;

    /**
     * Filled by computeEstimatedTime with a Spanish phrase and null until that runs.
     */
    public String estimatedTime;

    // Loads the app's native library
    static {
        System.loadLibrary("data-jni");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_reparacion_cita);
        // Page 0 leaves the activity, page 4 returns to page 0, and page 6 with a branch selected
        // returns to page 4. Any other page steps back one, so page 5 goes to 4 and clears the
        // branch flag.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() == 0){
                    onBackPressed();
                }else if (pager.getCurrentItem() == 4) {
                    pager.setCurrentItem(0, false);
                } else if (pager.getCurrentItem() == 6 && hasBranchSelectedFlag) {
                    pager.setCurrentItem(4, false);
                    hasBranchSelectedFlag = false;
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() - 1, false);
                    if (pager.getCurrentItem() == 4)
                        hasBranchSelectedFlag = false;
                }
            }
        });
        TextView toolbarTitle = ((TextView) findViewById(R.id.toolbar_title));
        toolbarTitle.setText("Reparación Lunas");

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(0,false);

        // Built here but connected only in onResume; onConnected then starts the location settings
        // check.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
        // initApi also shows the loading overlay and starts the token fetch, so that request goes
        // out during onCreate.
        initApi();
    }

    private void initApi(){

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        HttpLoggingInterceptor headers = new HttpLoggingInterceptor();
        headers.setLevel(HttpLoggingInterceptor.Level.NONE);
        HttpLoggingInterceptor body = new HttpLoggingInterceptor();
        body.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Connect and read timeouts of 100 seconds each; a request that exceeds them ends in the
        // onFailure callback.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(logging).addInterceptor(headers).addInterceptor(body)
                .connectTimeout(100,TimeUnit.SECONDS)
                .readTimeout(100,TimeUnit.SECONDS);

        OkHttpClient client = builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("https://api.example/");
        // This converter makes both BookingApi calls yield the body as a String, so JSON mapping
        // is done by hand with Gson afterwards.
        retrofitBuilder.addConverterFactory(new StringConverterFactory());
        retrofitBuilder.client(client);
        bookingApi = retrofitBuilder.build().create(BookingApi.class);
        // The loading overlay stays up until the token request completes, successfully or not.
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
        fetchAccessToken();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    /**
     * Builds the API lazily if missing; initApi then also shows the overlay and sends a fresh
     * token request.
     */
    public BookingApi getBookingApi() {
        if (bookingApi == null) initApi();
        return bookingApi;
    }

    public String getVehicleInfo() {
        return vehicleInfo;
    }

    public boolean isConfirmed() {
        return confirmedFlag;
    }

    public boolean hasBranchSelected() {
        return hasBranchSelectedFlag;
    }

    /**
     * Posts a serialized AccessTokenRequest as JSON and stores the token from the reply. Retrofit
     * on Android delivers the callback on the main thread, which lets it touch views directly.
     */
    public void fetchAccessToken(){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("api_path", "https://booking.carglass.es/v2/api/token");
        headers.put("origin", "https://api.example/");
        Gson gson = new Gson();
        RequestBody params = RequestBody.create(MediaType.parse("application/json"), gson.toJson(new AccessTokenRequest()));
        getBookingApi().post(headers,params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Gson gson = new Gson();
                AccessTokenResponse tokenResponse = gson.fromJson(response.body(),AccessTokenResponse.class);
                // A null body leaves accessToken unchanged; the overlay is hidden either way.
                if (response.body() !=null){
                    accessToken = tokenResponse.getAccess_token();
                }
                findViewById(R.id.loading).setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                findViewById(R.id.loading).setVisibility(View.GONE);
                // Network errors and timeouts end here, leaving accessToken null for later callers
                // of getAccessToken.
                Toast.makeText(ReparacionLunasCitaActivity.this, "No se pudo conectar con el servidor", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void setAppointment(BookAppoinmentResponse appointment) {
        this.appointment = appointment;
    }

    public void setConfirmed(boolean confirmedFlag) {
        this.confirmedFlag = confirmedFlag;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setAvailabilities(ArrayList<Availability> availabilities){
        this.availabilities = availabilities;
    }

    public void setHasBranchSelected(boolean has){
        this.hasBranchSelectedFlag = has;
    }

    /**
     * Takes the minutes from selectedDate to serialized, both in yyyy-MM-dd'T'HH:mm:ss. For
     * example, 10:00 to 11:30 is 90 minutes, which gives "Tardaremos 01:30", and 10:00 to 12:00
     * gives "Tardaremos 2 horas". An interval of 10:00 to 10:45 gives "Tardaremos 45 minutos".
     */
    public void computeEstimatedTime(String serialized, String selectedDate){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        int nDuration = 0;
        try {
            Date selected = format.parse(selectedDate);
            Date nSelected = format.parse(serialized);
            long duration = nSelected.getTime() - selected.getTime();
            nDuration = (int) duration / (60 * 1000);
        } catch (ParseException e) {
        }
        // If either string fails to parse, nDuration stays 0 and the text becomes "Tardaremos 0
        // minutos"; a 60-minute gap gives "Tardaremos 1 hora".
        if (nDuration > 59){
            int hours = (int) (nDuration/60);
            int min = (int)(nDuration-(hours * 60));
            if (min != 0){
                estimatedTime = "Tardaremos "+String.format(Locale.getDefault(),"%02d:%02d",hours,min);
            }else if (hours == 1){
                estimatedTime = String.format("Tardaremos %s hora",hours);
            }else estimatedTime = String.format("Tardaremos %s horas",hours);
        }else{
            estimatedTime = String.format("Tardaremos %s minutos",nDuration);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Jumps two pages ahead without animation, for example from page 4 to 6, skipping the page
     * between.
     */
    public void goToNextStep(){
        pager.setCurrentItem(pager.getCurrentItem()+2,false);
    }
    /**
     * Only pages 5 and 7 do work on selection. Page 5 shows the chosen branch's coordinates with
     * the stored availabilities, so branch must be set before it is reached. Page 7 binds the
     * summary from this activity.
     */
    @Override
    public void onPageSelected(int position) {
        if (position < 4 && forceFirstStep){
            position = 0;
            forceFirstStep = false;
        }
        if (position < 4){

        }else if (position == 4){

        }else if (position == 5){
            AppointmentTimeFragment fragment = ((AppointmentTimeFragment) pagerAdapter.getItem(position));
            fragment.showBranch(new LatLng(branch.getLatitude(),branch.getLongitude()),availabilities);
        }else if (position == 6){

        }else if (position == 7){
            SummaryFragment fragment = ((SummaryFragment) pagerAdapter.getItem(position));
            fragment.bindSummary(this);
        }
    }

    /**
     * Hides the keyboard first, then moves one page forward when shouldAdvance is true and
     * otherwise returns to page 4; from page 6 with false it goes to page 4.
     */
    public void advance(boolean shouldAdvance) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(pager.getWindowToken(), 0);
        pager.setCurrentItem(shouldAdvance  ? pager.getCurrentItem() + 1 : 4,false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    public void setWorkOrder(WorkOrderRequest workOrder){
        this.workOrder = workOrder;
    }
    public void setVehicleInfo(String vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    /**
     * Code 1001 matches the settings resolution started in onConnected; only an accepted
     * resolution starts location updates, and any other result goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK){
            requestLocationUpdates();
        }else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Updates start only if fine or coarse permission is held. Otherwise it asks for fine
     * permission with code 101, and onRequestPermissionsResult calls back here once it is granted.
     * locationRequest must already be set by onConnected.
     */
    private void requestLocationUpdates(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},101);
        }else{
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Asks for high-accuracy updates about once a second, then checks whether device settings
        // allow them before any updates start.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest)
                    .setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(apiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status locationStatus = locationSettingsResult.getStatus();
                // SUCCESS starts updates, and RESOLUTION_REQUIRED shows the system dialog, whose
                // outcome returns to onActivityResult with code 1001. SETTINGS_CHANGE_UNAVAILABLE
                // closes the activity, and other codes do nothing.
                switch (locationStatus.getStatusCode()){
                    case LocationSettingsStatusCodes.SUCCESS:
                        requestLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            locationStatus.startResolutionForResult(ReparacionLunasCitaActivity.this,1001);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the latest location is kept; currentLocation stays null until the first update
        // arrives.
        currentLocation = new LatLng(location.getLatitude(),location.getLongitude());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first permission in the result is checked, matching the single fine-location
        // request made in requestLocationUpdates.
        if (requestCode == 101 && permissions.length > 0 && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) &&
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            requestLocationUpdates();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnecting on each resume makes onConnected, and with it the settings check, run again
        // after every return to this screen.
        if (!apiClient.isConnected()) apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (apiClient.isConnected()) apiClient.disconnect();
    }
}
