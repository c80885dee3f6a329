/*
 * Lets the user place a marker on a map and save it, either as a parked car position or, for one
 * alternate origin, as a point kept under separate storage keys. onCreate builds a location-only
 * GoogleApiClient and connects once permission allows. onConnected sets up the map and geocoder,
 * checks location settings and then requests fixes, and each fix passes through updateLocation to
 * place markers. The park marker starts as the same Marker object as the device marker and follows
 * it until a map tap, a search result or the saved position sets it apart. Confirm stores its
 * position and formatted address, then finishes.
 */
package pelsanor.android.directseguros.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.framework.library.view.QButton;
import com.framework.library.view.QImageButton;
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

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import common.ui.input.util.KeyboardUtil;
import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.dialog.ItemClickListener;
import pelsanor.android.directseguros.dialog.PositionProvider;
import pelsanor.android.directseguros.dialog.ResultListener;
import pelsanor.android.directseguros.dialog2.LoadingDialogFragment;
import pelsanor.android.directseguros.geocode.GeocoderHelper;
import pelsanor.android.directseguros.geocode.LatLngStore;
import pelsanor.android.directseguros.navigation.ActivityNavigator;
import pelsanor.android.directseguros.util.AnalyticsHelper;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.Constants;

import welmelio.mapview.MapFragment;

public class ParkSetActivity extends BaseActivity implements LocationListener,
    View.OnClickListener, GeocoderHelper.ReverseGeocodeCallback,
    GeocoderHelper.GeocodeCallback, ItemClickListener, ResultListener,
    GoogleApiClient.ConnectionCallbacks, OnMapReadyCallback {
  private GoogleMap map;
  private MapFragment mapFragment;
  private GoogleApiClient apiClient;
  /**
   * locationMarker follows device fixes, while parkMarker is the one confirm saves; both can
   * reference one Marker object, and equals between them decides whether moving one also moves the
   * other.
   */
  private Marker locationMarker, parkMarker;
  private LocationRequest locationRequest;
  private EditText addressInput;
  private LatLngStore positionStore;
  /**
   * The last address resolved for the park marker; null means none resolved yet, and confirm
   * formats whatever is here into the description.
   */
  private Address address;
  private GeocoderHelper geocodeHelper;
  /**
   * Read from the "extend_info_window" extra: when true, the car_postion and car_location keys are
   * used and the info window button shows; when false, user_postion and car_location_asis are
   * used.
   */
  private boolean extendedInfo;
  /**
   * description is overwritten by confirm and by a park detail result under request code 0;
   * photoUri is set only by that result and is passed to the park detail screen on info window
   * clicks.
   */
  private String photoUri, description;
  private TextView infoWindowText;
  private boolean permissionRequested;
  /**
   * Read from the "from" extra: one value switches to separate storage keys and an OK result, and
   * "ParkOptions" selects the analytics screen name.
   */
  String origin = "";

  /**
   * A custom window is built only for the park marker; for any other marker both methods return
   * null, so the map shows its default window. The adapter runs again each time showInfoWindow is
   * called, and each run repeats the address lookup.
   */
  private GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
    @Override public View getInfoWindow(Marker marker) {
      if (marker.equals(parkMarker)) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.layout_info_window_park, null);
        infoWindowText = (TextView) layout.findViewById(R.id.text);
        Button button = (QButton) layout.findViewById(R.id.window_park_button);

        // The button only exists to be shown when extendedInfo is set.
        if (!extendedInfo) {
          button.setVisibility(View.GONE);
        } else {
          button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              AppUtil.logDebug("Hiiii", "hiiiii");
            }
          });
        }
        // A blocking reverse lookup of the park marker's position; on IOException or an empty
        // list, address keeps its previous value, which may be an older place.
        try {
          Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
          List<Address> addresses =
              geocoder.getFromLocation(parkMarker.getPosition().latitude, parkMarker.getPosition().longitude, 1);
          if (addresses != null && !addresses.isEmpty()) {
            address = addresses.get(0);
          }
        } catch (IOException e) {
        }
        // With no address yet, an asynchronous reverse geocode of the marker's position
        // starts, with the marker as tag. The window shows the loading text until onAddressesFound
        // calls showInfoWindow again.
        if (address == null) {
          // The asynchronous lookup starts only if either location permission is granted or the
          // platform is older than runtime permissions; otherwise the text view keeps its layout
          // default.
          if ((ActivityCompat.checkSelfPermission(ParkSetActivity.this.activity, Manifest.permission.ACCESS_FINE_LOCATION)
              == PackageManager.PERMISSION_GRANTED
              || ActivityCompat.checkSelfPermission(ParkSetActivity.this.activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                  == PackageManager.PERMISSION_GRANTED) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Location markerLocation = new Location("");
            markerLocation.setLatitude(marker.getPosition().latitude);
            markerLocation.setLongitude(marker.getPosition().longitude);
            geocodeHelper.reverseGeocode(markerLocation, marker, ParkSetActivity.this);
            infoWindowText.setText(getString(R.string.loading));
          }
        } else {
          String addr = AppUtil.formatAddress(address);
          infoWindowText.setText(addr);
        }
        return layout;
      }
      return null;
    }

    @Override public View getInfoContents(Marker marker) {
      return null;
    }
  };

  /**
   * Only acts when extendedInfo is set; it opens the park detail screen with the current photo URI
   * and description in the bundle.
   */
  private GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
    @Override public void onInfoWindowClick(Marker marker) {
      if (extendedInfo) {
        AppUtil.getStorage(activity).getString("parking_description", "");
        AppUtil.getStorage(activity).getString("parking_photo_uri", "");
        Bundle bundle = new Bundle();
        bundle.putString("park_photo_uri", photoUri);
        bundle.putString("park_description", description);

        ActivityNavigator.launchActivity(ParkSetActivity.this, ActivityNavigator.Destination.park_detail, false, bundle,
            true, 0);
      }
    }
  };

  /**
   * Only the address search passes a null tag, so only search failures raise an alert; failed
   * lookups for a marker's info window stay silent.
   */
  @Override public void onError(Exception exception, Object tag) {
    if (tag == null) {
      showAlert(getString(R.string.reverse_addr_error), null);
    }
  }

  /**
   * A null tag marks a search result: the park marker is replaced by a new one at the found
   * address and the camera moves there. A marker tag marks the info window's own lookup: reopening
   * the window makes the adapter rebuild it with the address just stored.
   */
  @Override public void onAddressesFound(List<Address> addresses, Object tag) {
    Marker markerAux = (Marker) tag;
    if (addresses != null && !addresses.isEmpty()) {
      address = addresses.get(0);
      if (tag == null) {
        if (addresses != null && !addresses.isEmpty()) {
          // When the park marker is the device marker it is left in place, since removing it would
          // also remove the device marker; only the reference is replaced.
          if (parkMarker != null && !parkMarker.equals(locationMarker)) {
            parkMarker.remove();
          }
          parkMarker = map.addMarker(
              new MarkerOptions().position(new LatLng(address.getLatitude(), address.getLongitude())).icon(
                  BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_park)));
          map.animateCamera(CameraUpdateFactory.newLatLng(parkMarker.getPosition()));
        } else {
          showLoading(false, null);
          showAlert(getString(R.string.reverse_no_result), getString(R.string.dialog_accept));
        }
      } else if (apiClient.isConnected()) {
        if (markerAux.isInfoWindowShown()) {
          markerAux.showInfoWindow();
        }
      }
    } else {
      Toast.makeText(this,"No se ha encontrado la dirección",Toast.LENGTH_SHORT).show();
    }
  }


  /**
   * Location is only started once permission allows; the request with code 98 is answered in
   * onRequestPermissionsResult, which connects the client on a grant.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_park_set);
    if (getIntent().getExtras() != null) {
      extendedInfo = getIntent().getExtras().getBoolean("extend_info_window");
      origin = getIntent().getExtras().getString("from", "");
    }
    QImageButton back = (QImageButton) findViewById(R.id.backBtn);
    back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    // This activity is the connection callback, so onConnected drives map setup and location
    // requests.
    apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).build();
    if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED
        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED)
        || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      connectClient();
    } else {
      if (!this.permissionRequested) {
        ActivityCompat.requestPermissions(this,
            new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 98);
      }
    }
  }

  @Override public void onLocationChanged(Location location) {
    updateLocation(location);
  }

  /**
   * Fixes are ignored until the client is connected, the fix is non-null and onMapReady has stored
   * the map. The first accepted fix creates a marker shared as both device and park marker, moves
   * the park marker to a stored position if there is one, zooms and opens its window. Later fixes
   * move only the device marker and re-pin the park marker while both are still one object.
   */
  private void updateLocation(Location location) {
    if (apiClient.isConnected() && location != null && map != null) {
      showLoading(false, null);

      if (locationMarker == null) {
        // The two branches differ only in the icon, which older platforms leave at the default
        // marker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          locationMarker = map.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude()))
              .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_park)));
          parkMarker = locationMarker;
        } else {
          locationMarker = map.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())));
          parkMarker = locationMarker;
        }
        positionStore = new LatLngStore(this);

        // Stored values are strings; a missing key defaults to the fix's own coordinate as text,
        // for example 40.4168 becomes "40.4168" and parses back to 40.4168, so the marker stays on
        // the fix.
        if (origin.equals("carglass")) {
          Double lat = Double.parseDouble(
              AppUtil.getStorage(activity).getString("carglass_latitude", String.valueOf(location.getLatitude())));
          Double lng = Double.parseDouble(
              AppUtil.getStorage(activity).getString("carglass_longitude", String.valueOf(location.getLongitude())));

          parkMarker.setPosition(new LatLng(lat, lng));
        } else {
          // Which stored key applies depends on extendedInfo; with no value under that key the
          // park marker stays at the fix.
          if (positionStore.getLatLng("user_postion") != null && !extendedInfo) {
            parkMarker.setPosition(positionStore.getLatLng("user_postion"));
          } else if (positionStore.getLatLng("car_postion") != null && extendedInfo) {
            parkMarker.setPosition(positionStore.getLatLng("car_postion"));
          }
        }
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(parkMarker.getPosition(), Constants.MAP_DEFAULT_ZOOM));
        parkMarker.showInfoWindow();
      } else {
        // While both references are one object this also moves the park marker, so the override
        // below puts it back on the stored position; with nothing stored it follows the device.
        locationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        positionStore = new LatLngStore(this);
        if (origin.equals("carglass") && parkMarker.equals(locationMarker)) {
          Double lat = Double.parseDouble(
              AppUtil.getStorage(activity).getString("carglass_latitude", String.valueOf(location.getLatitude())));
          Double lng = Double.parseDouble(
              AppUtil.getStorage(activity).getString("carglass_longitude", String.valueOf(location.getLongitude())));

          parkMarker.setPosition(new LatLng(lat, lng));
        } else if (parkMarker.equals(locationMarker)) {
          if (positionStore.getLatLng("user_postion") != null && !extendedInfo) {
            parkMarker.setPosition(positionStore.getLatLng("user_postion"));
          } else if (positionStore.getLatLng("car_postion") != null && extendedInfo) {
            parkMarker.setPosition(positionStore.getLatLng("car_postion"));
          }
        }
      }
    }
  }

  /**
   * Connecting is skipped when already connected, so calling this again after a restart does not
   * start a second connection.
   */
  private void connectClient() {
    if (apiClient != null) {
      if (!apiClient.isConnected()) {
        apiClient.connect();
      }
    }
  }

  /**
   * Fixes are delivered to onLocationChanged; only fine location permission is checked here, and a
   * missing one is requested with code 101.
   */
  private void requestLocationUpdates() {

    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
      positionStore = new LatLngStore(this);
    } else {
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
          101);
    }
  }

  /**
   * Runs after every successful connect, including reconnects from onStart, so the map, geocoder
   * and request are set up again each time. Location settings are checked against the request
   * before any updates are requested.
   */
  @Override public void onConnected(Bundle bundle) {
    setupMap();
    geocodeHelper = new GeocoderHelper(activity);
    locationRequest = LocationRequest.create();
    // Fixes arrive at most once per second at high accuracy, and a fix less than 10 metres from
    // the last one is not delivered.
    locationRequest.setInterval(1000);
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    locationRequest.setFastestInterval(1000);
    locationRequest.setSmallestDisplacement(10);

    final LocationSettingsRequest.Builder builder =
        new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true);
    PendingResult<LocationSettingsResult> result =
        LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
    result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
      @Override public void onResult(LocationSettingsResult result) {
        final Status status = result.getStatus();
        switch (status.getStatusCode()) {
          case LocationSettingsStatusCodes.SUCCESS:
            // All location settings are satisfied. The client can initialize location
            // requests here.
            requestLocationUpdates();
            break;

          // The settings dialog's answer returns to onActivityResult under request code 1001,
          // where OK starts the updates.
          case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
            // Location settings are not satisfied. But could be fixed by showing the user
            // a dialog.
            try {
              // Show the dialog by calling startResolutionForResult(),
              // and check the result in onActivityResult().
              status.startResolutionForResult(ParkSetActivity.this, 1001);
            } catch (IntentSender.SendIntentException e) {
              // Ignore the error.
            }
            break;

          // Settings that cannot be fixed close the screen, since no fix would ever arrive.
          case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
            // Location settings are not satisfied. However, we have no way to fix the
            // settings so we won't show the dialog.
            finish();
            break;
        }
      }
    });
  }

  @Override public void onConnectionSuspended(int i) {

  }

  /**
   * The search field geocodes with a null tag, so its result takes the search branch of
   * onAddressesFound and failures reach the alert in onError.
   */
  private void setupMap() {
    mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    addressInput = (EditText) findViewById(R.id.addr);
    addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
          geocodeHelper.geocodeAddress(textView.getText().toString(), null, ParkSetActivity.this);
          KeyboardUtil.hideKeyboard(activity, textView);
          return true;
        } else {
          return false;
        }
      }
    });
    mapFragment.getMapAsync(this);
  }

  /**
   * The map is stored only if a location permission is granted; otherwise map stays null and
   * updateLocation ignores every fix. The loading dialog is hidden by the first accepted fix or
   * after 3000 milliseconds, whichever comes first.
   */
  @Override public void onMapReady(GoogleMap googleMap) {
    if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED)) {
      map = googleMap;
      googleMap.setInfoWindowAdapter(infoWindowAdapter);
      map.setOnInfoWindowClickListener(infoWindowClickListener);
      map.getUiSettings().setZoomControlsEnabled(false);
      map.getUiSettings().setMyLocationButtonEnabled(true);
      map.setMyLocationEnabled(true);
      loadingDialog.setCancelable(true);
      showLoading(true, getString(R.string.locating));
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          showLoading(false, null);
        }
      }, 3000);

      // A tap moves the park marker. While it is the same object as the device marker, a separate
      // device marker is created, so later location fixes leave the park marker in place. The
      // address looked up here is what confirm formats into the description.
      map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
          if (parkMarker != null && parkMarker.equals(locationMarker)) {
            locationMarker = map.addMarker(new MarkerOptions().position(parkMarker.getPosition())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_park)));
          }
          if(parkMarker!=null){
            parkMarker.setPosition(latLng);
          }
            map.animateCamera(CameraUpdateFactory.newLatLng(latLng));

            // The address is cleared before the lookup so that a failed lookup leaves null rather
            // than the previous place; the adapter then tries again when the window opens.
            address = null;
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
              List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
              if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
              }
            } catch (IOException e) {

            }
            if (parkMarker != null) {
              parkMarker.showInfoWindow();
            }
        }
      });
      // Returning true consumes the click, so the map skips its default camera move and only the
      // info window opens.
      map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
          marker.showInfoWindow();
          return true;
        }
      });
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.search:
        findViewById(R.id.search_container).setVisibility(View.VISIBLE);
        break;

      case R.id.center_my_location:
        if (locationMarker != null && map != null) {
          map.animateCamera(CameraUpdateFactory.newLatLngZoom(locationMarker.getPosition(), Constants.MAP_DEFAULT_ZOOM));
        } else {
          showLocationError();
        }
        break;

      // Joins the park marker back to the device marker: a separate park marker is removed, and
      // later fixes move both again.
      case R.id.use_current_location:
        if (locationMarker != null && map != null) {
          findViewById(R.id.search_container).setVisibility(View.GONE);
          addressInput.setText(null);
          address = null;
          if (!parkMarker.equals(locationMarker)) {
            parkMarker.remove();
            map.animateCamera(CameraUpdateFactory.newLatLng(locationMarker.getPosition()));
          }
          parkMarker = locationMarker;
        } else {
          showLocationError();
        }
        break;
      // Without a park marker yet, confirm shows the location error and saves nothing.
      case R.id.confirm:
        if (parkMarker == null) {
          showLocationError();
          break;
        }
        // The description is computed from the current address, replacing any description received
        // from the park detail screen.
        description = AppUtil.formatAddress(address);
        // The position is stored as two strings that updateLocation parses back to doubles on the
        // next visit, and the caller receives RESULT_OK.
        if (origin.equals("carglass")) {
          AppUtil.getStorage(activity).putString("carglass_latitude", String.valueOf(parkMarker.getPosition().latitude));
          AppUtil.getStorage(activity).putString("carglass_longitude", String.valueOf(parkMarker.getPosition().longitude));
          setResult(Activity.RESULT_OK);
        } else {
          // Both branches store the formatted address, the marker position and the parking flag,
          // under the keys chosen by extendedInfo; only the extended branch sends analytics.
          if (!extendedInfo) {
            AppUtil.getStorage(activity).putString("car_location_asis", description);
            positionStore.putLatLng("user_postion", parkMarker.getPosition());
            AppUtil.setFlag(activity, Constants.SERVICE_PARKING, true);
          } else {
            if (parkMarker != null) {
              AnalyticsTracker.getInstance().sendAction("Utilidades:Donde he aparcado:Posicionar coche:Confirmar", null);
              AnalyticsHelper.pushEvent(ParkSetActivity.this,
                  AnalyticsHelper.buildEventParams("donde he aparcado", "posicionar coche", "confirmar"));
              AppUtil.getStorage(activity).putString("car_location", description);
              positionStore.putLatLng("car_postion", parkMarker.getPosition());
              AppUtil.setFlag(activity, Constants.SERVICE_PARKING, true);
            }
          }
        }

        finish();
        break;
      default:
        break;
    }
  }

  /**
   * Only item position 1 has an action, closing the screen; other positions are ignored.
   */
  @Override public void onItemClick(PositionProvider provider, View view) {
    final int position = provider.getPosition();
    switch (position) {
      case 1:
        finish();
        break;
    }
  }

  @Override public void onResult(LoadingDialogFragment dialogFragment) {

  }

  @Override protected void onPause() {
    super.onPause();
    AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // Result of the park detail screen: a description and photo URI sent back replace the stored
      // ones, and the next info window click passes them on.
      case 0:
        if (resultCode == RESULT_OK) {
          String receivedDescription = data.getStringExtra("park_description");

          description = receivedDescription;
          photoUri = data.getStringExtra("park_photo_uri");
        }
        break;
      case 1001:
        switch (resultCode) {
          // Settings were changed from the resolution dialog, so updates can now be requested; a
          // cancel leaves the screen without fixes.
          case RESULT_OK:
            // All required changes were successfully made
            requestLocationUpdates();
            break;
          case RESULT_CANCELED:
            // The user was asked to change settings, but chose not to
            break;
          default:
            break;
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  /**
   * Retry requests location updates again; close only dismisses the dialog.
   */
  private void showLocationError() {
    new AlertDialog.Builder(this).setMessage("No ha sido posible obtener aún su localización.")
        .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int i) {
            requestLocationUpdates();
          }
        })
        .setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .show();
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      // Only the first result, fine location, decides: a grant connects the client, and a denial
      // shows a message and closes the screen.
      case 98:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          connectClient();
        } else {
          Toast.makeText(activity, "Necesitas dar permisos de localización para poder ubicar tu vehículo.",
              Toast.LENGTH_LONG).show();
          finish();
        }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
  }

  /**
   * locationRequest is set only in onConnected, so the first start leaves connecting to onCreate
   * and only later starts reconnect here. The analytics screen name depends on the origin extra.
   */
  @Override protected void onStart() {
    super.onStart();
    // After a stop, the client connects again and onConnected restarts updates.
    if (locationRequest != null) {
      connectClient();
    }
    if (origin.equals("ParkOptions")) {
      AnalyticsHelper.pushScreen(this, AnalyticsHelper.buildScreenParams(
          "app direct/utilidades/donde he aparcado/posicionar coche", "utilidades", "donde he aparcado",
          "posicionar coche", ""));
    } else {
      AnalyticsHelper.pushScreen(this, AnalyticsHelper.buildScreenParams(
          "app direct/asistencia en carretera/localizacion vehiculo/cambiar localizacion", "asistencia en carretera",
          "localizacion vehiculo", "cambiar localizacion", ""));
    }
  }

  /**
   * Updates are removed while the client is still connected, since removal needs the connection;
   * onStart reconnects later.
   */
  @Override protected void onStop() {
    if (apiClient != null && apiClient.isConnected()) {
      LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
      apiClient.disconnect();
    }
    super.onStop();
  }
}
