package pelsanor.android.directseguros.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.framework.library.view.QTextView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.ParkSetActivity;
import pelsanor.android.directseguros.activity.ReparacionLunasCitaActivity;
import pelsanor.android.directseguros.model.WorkCenterMobile;
import pelsanor.android.directseguros.model.carglass.models.Branch;
import pelsanor.android.directseguros.model.carglass.requests.AvailabilityRequest;
import pelsanor.android.directseguros.model.carglass.response.Availability;
import pelsanor.android.directseguros.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map screen where the user picks where the glass work happens: a shop branch near a location, or
 * home service by the postal code of the shown address. Every call casts the host to
 * ReparacionLunasCitaActivity, so it must only be attached to that activity.
 */
public class BranchMapFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener {
    /**
     * getInstance returns this one shared object, so fields such as branches and marker stay set
     * between uses.
     */
    private static BranchMapFragment instance;
    private QTextView placeAddressView;
    private QTextView placeNameView;
    private QTextView placeDistanceView;
    private QTextView addressText;
    private RelativeLayout progressLayout;
    private GoogleMap map;
    private Marker marker;
    private Branch selectedBranch;
    private ArrayList<Branch> branches;
    private String postalCode;
    private Toast noBranchToast;
    private Button homeButton;
    private Button selectButton;
    private MapView mapView;

    /**
     * Reverse-geocodes to one result. It fills the address line and stores postalCode, which
     * loadWorkCenter later puts in its request path.
     */
    private void showAddress(LatLng latLng) {
        Geocoder geo = new Geocoder(FacebookSdk.getApplicationContext(), Locale.getDefault());
        try {
            List<Address> addresses = geo.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address address = addresses.get(0);
            StringBuilder formatAddress = new StringBuilder();
            for (String part : new String[]{address.getThoroughfare(), address.getFeatureName(), address.getLocality()}) {
                if (part != null) {
                    if (formatAddress.length() > 0) {
                        formatAddress.append(", ");
                    }
                    formatAddress.append(part);
                }
            }

            addressText.setText(formatAddress.toString());
            postalCode = address.getPostalCode();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null location fetches every branch. Otherwise the request uses coordinates plus a fixed
     * 15. For example, 40.4 and -3.7 give "/Branches/Coordinates/40.4/-3.7/15". %s on a double
     * uses Double.toString, so the decimal point is always a dot, whatever the locale.
     */
    private void loadBranches(LatLng currentLocation) {
        String url;
        if (currentLocation == null) {
            url = "https://booking.carglass.es/v2/api/Branches";
        } else {
            url = "https://booking.carglass.es/v2/api";
            url = url.concat(String.format("/Branches/Coordinates/%s/%s/%s", currentLocation.latitude, currentLocation.longitude, 15));
        }

        // The generic get takes the full URL under api_path and sends the other entries as
        // headers.
        Map<String, String> cmd = new HashMap<>();
        cmd.put("api_path", url);
        cmd.put("origin", "https://origin.example/");
        cmd.put("Authorization", "bearer " + ((ReparacionLunasCitaActivity) getActivity()).getAccessToken());


        // The progress layout is hidden in onResponse and in onFailure.
        progressLayout.setVisibility(View.VISIBLE);

        ((ReparacionLunasCitaActivity) getActivity()).getBookingApi().get(cmd).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // No automatic retry. The overlay is hidden so the location can be changed again.
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressLayout.setVisibility(View.GONE);
                homeButton.setEnabled(true);
                selectButton.setEnabled(true);
                // The response is either a single branch object or an array of branches
                try {
                    // This parse only detects the JSON shape. A JSON array throws JSONException
                    // and falls through to the list parse. A single branch is appended to the
                    // current list, while a list replaces it.
                    new JSONObject(response.body() != null ? response.body() : "");
                    Branch branch = new Gson().fromJson(response.body(), new TypeToken<Branch>() {
                    }.getType());
                    branches.add(branch);
                } catch (JSONException je) {
                    try {
                        ArrayList<Branch> parsed = new Gson().fromJson(response.body(), new TypeToken<List<Branch>>() {
                        }.getType());
                        branches = parsed != null ? parsed : new ArrayList<Branch>();
                    } catch (Exception e) {
                        Log.d("ERROR", e.getMessage());
                    }

                }


                // Gson can return null for an empty body, so a null result and an empty list both
                // show the toast.
                if (branches != null) {
                    if (!branches.isEmpty()) {

                        // Sorting by ascending distance puts the nearest branch first, and that
                        // branch is auto-selected.
                        Collections.sort(branches, new Comparator<Branch>() {
                            @Override
                            public int compare(Branch lhs, Branch rhs) {
                                return Float.valueOf(lhs.getDistance()).compareTo(rhs.getDistance());
                            }
                        });

                        addMarkers(branches);
                        selectBranch(branches.get(0));
                    } else {
                        noBranchToast.show();
                    }
                } else {
                    noBranchToast.show();
                }

            }
        });
    }

    /**
     * Asks for availability at selectedBranch starting today, so selectBranch must have run first.
     * On success it hands the list and the location pin's position to the activity.
     */
    private void checkAvailability() {

        Map<String, String> cmd = new HashMap<>();
        cmd.put("api_path", "https://booking.carglass.es/v2/api/WorkOrder/Availability");
        cmd.put("origin", "https://origin.example/");
        if (getActivity() != null)
            cmd.put("Authorization", "bearer " + ((ReparacionLunasCitaActivity) getActivity()).getAccessToken());

        String type = ((ReparacionLunasCitaActivity) getActivity()).pendingText;
        Calendar calendar = Calendar.getInstance();
        // The date pattern gives a four-digit year, then month, then day, joined by hyphens.
        String initDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());

        AvailabilityRequest request = new AvailabilityRequest(selectedBranch.getId(), initDate, 21, type);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(request));

        ((ReparacionLunasCitaActivity) getActivity()).getBookingApi().post(cmd, body).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("ERROR", t.getMessage());
                if (getActivity() != null) {
                    getActivity().findViewById(R.id.loading).setVisibility(View.GONE);
                }
                selectButton.setEnabled(true);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ArrayList<Availability> availabilityList = new ArrayList<>();

                // Same single-or-array detection as in loadBranches.
                try {
                    new JSONObject(response.body() != null ? response.body() : "");
                    Availability availability = new Gson().fromJson(response.body(), new TypeToken<Availability>() {
                    }.getType());
                    availabilityList.add(availability);
                } catch (JSONException je) {
                    availabilityList = new Gson().fromJson(response.body(), new TypeToken<List<Availability>>() {
                    }.getType());
                }

                // Hides the overlay that onClick showed and re-enables the button, whatever the result.
                getActivity().findViewById(R.id.loading).setVisibility(View.GONE);
                selectButton.setEnabled(true);
                if (availabilityList != null && !availabilityList.isEmpty()) {
                    ((ReparacionLunasCitaActivity) getActivity()).setAvailabilities(availabilityList);
                    ((ReparacionLunasCitaActivity) getActivity()).branchLocation = marker.getPosition();
                    ((ReparacionLunasCitaActivity) getActivity()).advance(true);
                } else {
                    Toast.makeText(getContext(), "No hay disponibilidad en este centro", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public static BranchMapFragment getInstance() {
        if (instance == null)
            instance = new BranchMapFragment();
        return instance;
    }

    /**
     * Home-service path. The work center is looked up by the postal code from showAddress.
     */
    private void loadWorkCenter() {
        String url = "https://booking.carglass.es/v2/api/workcentermobile/" + postalCode;

        Map<String, String> cmd = new HashMap<>();
        cmd.put("api_path", url);
        cmd.put("origin", "https://origin.example/");
        cmd.put("Authorization", "bearer " + ((ReparacionLunasCitaActivity) getActivity()).getAccessToken());

        progressLayout.setVisibility(View.VISIBLE);

        String type = ((ReparacionLunasCitaActivity) getActivity()).pendingText;
        Calendar calendar = Calendar.getInstance();
        String initDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());

        ((ReparacionLunasCitaActivity) getActivity()).getBookingApi().get(cmd).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("ERROR", t.getLocalizedMessage());
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ArrayList<WorkCenterMobile> workCenterMobileList;
                WorkCenterMobile workCenterMobile = null;

                try {
                    new JSONObject(response.body() != null ? response.body() : "");
                    workCenterMobile = new Gson().fromJson(response.body(), new TypeToken<WorkCenterMobile>() {
                    }.getType());
                } catch (JSONException je) {
                    workCenterMobileList = (ArrayList<WorkCenterMobile>) new Gson().fromJson(response.body(), new TypeToken<ArrayList<WorkCenterMobile>>() {
                    }.getType());
                    if (workCenterMobileList != null && !workCenterMobileList.isEmpty()) {
                        // Only the first work center of a list is used.
                        workCenterMobile = workCenterMobileList.get(0);
                    }

                }

                if (workCenterMobile != null) {
                    progressLayout.setVisibility(View.GONE);
                    ((ReparacionLunasCitaActivity) getActivity()).setHasBranchSelected(true);
                    ((ReparacionLunasCitaActivity) getActivity()).setSelectedDate(postalCode);
                    ((ReparacionLunasCitaActivity) getActivity()).setVehicleInfo(workCenterMobile.getWorkCenterId());

                    ((ReparacionLunasCitaActivity) getActivity()).goToNextStep();
                } else {
                    progressLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Branch pins are not kept. onMarkerClick finds their branch again by comparing coordinates
     * exactly.
     */
    private void addMarkers(ArrayList<Branch> branches) {
        for (Branch branch : branches) {
            map.addMarker(new MarkerOptions().title(branch.getName()).position(new LatLng(branch.getLatitude(), branch.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
        }
    }

    /**
     * The activity's branch field set here supplies the shop address and work-center id in
     * SummaryFragment.
     */
    private void selectBranch(Branch branch) {
        selectedBranch = branch;
        placeNameView.setText(branch.getName());
        placeAddressView.setText(branch.getAddress());
        // A distance of 3.456 shows as "3.46 km", or "3,46 km" in a locale that uses a decimal
        // comma.
        placeDistanceView.setText(String.format(Locale.getDefault(), "%.2f km", branch.getDistance()));

        if(getActivity() != null){
            ((ReparacionLunasCitaActivity)getActivity()).branch = branch;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // Request code 0 matches the ParkSetActivity launch in onClick.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {

                Double latitude = Double.valueOf(AppUtil.getStorage(getContext()).getString("carglass_latitude", "0"));
                Double longitude = Double.valueOf(AppUtil.getStorage(getContext()).getString("carglass_longitude", "0"));

                // Stored values default to "0", and 0 means no location. A point on the equator or
                // the prime meridian is therefore ignored.
                if (latitude != 0 && longitude != 0) {
                    updateLocation(new LatLng(latitude, longitude));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reparacion_select:
                if (selectedBranch == null) {
                    noBranchToast.show();
                    break;
                }
                if(getActivity() != null){
                    getActivity().findViewById(R.id.loading).setVisibility(View.VISIBLE);
                }
                // v is the select button, and findViewById on a view matches that view itself.
                v.findViewById(R.id.reparacion_select).setEnabled(false);

                checkAvailability();

                ((ReparacionLunasCitaActivity) getActivity()).setHasBranchSelected(false);
                break;
            case R.id.reparacion_cambiar_loc:
                Bundle lp = new Bundle();
                // ParkSetActivity receives "from" = "carglass". Its result comes back with request
                // code 0.
                lp.putString("from", "carglass");
                Intent intent = new Intent(getContext(), ParkSetActivity.class);
                intent.putExtras(lp);
                startActivityForResult(intent, 0, null);
                break;
            default:

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reparacion_lunas_geo, container, false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // The my-location layer turns on only if fine location is already granted. This fragment
        // never asks for it.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

        updateLocation(((ReparacionLunasCitaActivity) getActivity()).currentLocation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        placeNameView = (QTextView) view.findViewById(R.id.place_name);
        placeDistanceView = (QTextView) view.findViewById(R.id.place_distance);
        placeAddressView = (QTextView) view.findViewById(R.id.place_address);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
        homeButton = (Button) view.findViewById(R.id.homeButton);

        // Created here, before getMapAsync, so the marker listener and loadBranches always find a
        // list. A branch selected in an earlier view is dropped with it.
        branches = new ArrayList<>();
        selectedBranch = null;
        noBranchToast = Toast.makeText(getContext(), "No hay centros cerca", Toast.LENGTH_SHORT);

        view.findViewById(R.id.reparacion_cambiar_loc).setOnClickListener(this);
        selectButton = (Button) view.findViewById(R.id.reparacion_select);
        selectButton.setOnClickListener(this);

        addressText = (QTextView) view.findViewById(R.id.geo_address);

        mapView = (MapView) view.findViewById(R.id.geo_map);
        // A MapView needs its lifecycle calls forwarded. Here onCreate and onResume are forwarded,
        // and onResume, onPause and onDestroyView above forward the rest.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWorkCenter();
            }
        });
    }

    /**
     * With no map yet or a null location, the map is left as is, but branches are still loaded. A
     * null location fetches every branch.
     */
    public void updateLocation(LatLng latLng) {
        if (map != null && latLng != null) {
            // clear() removes every pin, including branch pins from an earlier load.
            map.clear();
            marker = null;
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    Branch selected = null;

                    for (Branch branch : branches) {
                        // Exact double equality works because branch pins are built from these
                        // same coordinates. If several branches share a position, the last match
                        // wins.
                        if (branch.getLatitude() == marker.getPosition().latitude && branch.getLongitude() == marker.getPosition().longitude) {
                            selected = branch;
                        }
                    }

                    if (selected != null) {
                        selectBranch(selected);
                    }

                    // Returning false keeps the default marker behaviour: the camera centres on it
                    // and its info window opens.
                    return false;
                }
            });

            if (marker == null) {
                marker = map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
            } else {
                marker.setPosition(latLng);
            }

            // Camera zoom level 11.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
            showAddress(latLng);
        }
        loadBranches(latLng);
    }
}
