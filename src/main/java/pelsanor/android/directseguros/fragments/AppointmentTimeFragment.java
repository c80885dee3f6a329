/*
 * Lets the user choose an available time slot at a branch and books it through the host activity's
 * booking API. The host activity calls showBranch with a position and a slot list. That fills the
 * branch text views, rebuilds the day popup menu and, once the map exists, places the marker and
 * moves the camera. onMapReady arrives asynchronously and calls showBranch again without slots
 * when the activity already has a branch location. Picking a menu entry stores that slot's raw
 * start and end strings. The next button then posts them, with the branch id, and on success
 * passes the parsed response to the activity and advances.
 */
package pelsanor.android.directseguros.fragments;

import android.app.TimePickerDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.framework.library.view.QButton;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.ReparacionLunasCitaActivity;
import pelsanor.android.directseguros.model.carglass.models.Branch;
import pelsanor.android.directseguros.model.carglass.requests.BookAppointmentRequest;
import pelsanor.android.directseguros.model.carglass.response.Availability;
import pelsanor.android.directseguros.model.carglass.response.BookAppoinmentResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointmentTimeFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Filled lazily by getInstance and never cleared in this class, so every later getInstance
     * call returns this same fragment object.
     */
    private static AppointmentTimeFragment instance;
    /**
     * Assigned in onMapReady; while it is null, showBranch updates only the text views.
     */
    private GoogleMap map;
    private Marker marker;
    private MapView mapView;

    private QButton dayButton;
    private PopupMenu dayMenu;
    private QTextView placeName;
    private QTextView placeAddress;
    private QTextView placeDistance;
    private QTextView placeTimetable;

    /**
     * Raw start and end strings of the chosen slot, copied unchanged from the Availability entry;
     * both stay null until a menu item is picked, and the next button does nothing until both are
     * set.
     */
    String selectedStart;
    String selectedEnd;

    /**
     * Copied from the activity in showBranch, which also builds the day menu, so it is set before
     * any slot can be chosen and booked.
     */
    Branch branch;

    /**
     * Shows the host's loading view. The request callbacks hide it; only a successful response advances. The
     * fragment must be attached to a ReparacionLunasCitaActivity, because every getActivity() call
     * is cast to it.
     */
    private void bookAppointment() {
        getActivity().findViewById(R.id.loading).setVisibility(View.VISIBLE);

        HashMap<String, String> headers = new HashMap<>();
        // The target URL travels as a header rather than as the request path; the bearer token
        // comes from the host activity at call time.
        headers.put("api_path", "https://appointments.example/v2/api/WorkOrder/BookAppointment");
        headers.put("origin", "https://portal.example/");
        headers.put("Authorization", "bearer " + ((ReparacionLunasCitaActivity) getActivity()).getAccessToken());

        BookAppointmentRequest parameters = new BookAppointmentRequest(branch.getId(), selectedStart, selectedEnd);
        // The JSON body holds the branch id and the selected start and end strings.
        RequestBody request = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(parameters));

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport errors only hide the loading view, and only while still attached,
                // because getActivity() returns null after detach.
                Log.d("ERROR", t.getLocalizedMessage());
                if (getActivity() != null) {
                    getActivity().findViewById(R.id.loading).setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A response that arrives after the fragment has detached is dropped without
                // touching any view.
                if (getActivity() == null) {
                    return;
                }
                // A non-2xx status or an empty body leaves the user on this page with the loading
                // view hidden.
                if (!response.isSuccessful() || response.body() == null) {
                    getActivity().findViewById(R.id.loading).setVisibility(View.GONE);
                    return;
                }
                Gson gson = new Gson();
                // The body arrives as a raw String and is mapped onto BookAppoinmentResponse with
                // Gson here.
                BookAppoinmentResponse data = gson.fromJson(response.body(), new TypeToken<BookAppoinmentResponse>() {
                }.getType());

                ((ReparacionLunasCitaActivity) getActivity()).setAppointment(data);

                ((ReparacionLunasCitaActivity) getActivity()).advance(true);
                getActivity().findViewById(R.id.loading).setVisibility(View.GONE);
            }
        };

        ((ReparacionLunasCitaActivity) getActivity()).getBookingApi().post(headers, request).enqueue(callback);
    }

    /**
     * Lazily creates the shared fragment on first call; it is not synchronized.
     */
    public static AppointmentTimeFragment getInstance() {
        if (instance == null) {
            instance = new AppointmentTimeFragment();
        }

        return instance;
    }

    private void populateDays(final ArrayList<Availability> availabilities) {
        if (availabilities != null) {
            // A new menu replaces any earlier one on each call; a null list, as passed from
            // onMapReady, keeps the existing menu.
            dayMenu = new PopupMenu(getContext(), dayButton);

            // parse(String) stops once the pattern is matched, so trailing seconds or an offset
            // after the minutes do not cause a ParseException.
            SimpleDateFormat dateFormatSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
            SimpleDateFormat dateFormatDestination = new SimpleDateFormat("EEE, dd 'de' MMM 'a las' HH:mm", Locale.getDefault());
            for (int i = 0; i < availabilities.size(); i++) {
                try {
                    String startHuman = dateFormatDestination.format(dateFormatSource.parse(availabilities.get(i).getStartDate()));
                    // The item id is the list index i, so an entry skipped by a ParseException
                    // leaves a gap in the ids and never the wrong slot.
                    dayMenu.getMenu().add(Menu.FIRST, i, Menu.NONE, startHuman);
                } catch (ParseException ignored) {
                }
            }

            dayMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    dayButton.setText(item.getTitle());

                    // The item id holds the index into the availability list
                    selectedStart = availabilities.get(item.getItemId()).getStartDate();
                    selectedEnd = availabilities.get(item.getItemId()).getEndDate();
                    ((ReparacionLunasCitaActivity) getActivity()).computeEstimatedTime(selectedEnd, selectedStart);

                    dayMenu.dismiss();
                    // Returning false reports the click as unhandled, which is why the menu is
                    // dismissed explicitly on the line before.
                    return false;
                }
            });
        }
    }

    /**
     * Needs the text views from onCreateView, so it must not be called before the view exists.
     */
    public void showBranch(LatLng position, ArrayList<Availability> availabilities) {
        branch = ((ReparacionLunasCitaActivity) getActivity()).branch;

        populateDays(availabilities);

        placeName.setText(branch.getName());
        // For example, a distance of 3.456 becomes "3.46 km", shown as "3,46 km" in a locale that
        // uses a comma as the decimal separator.
        placeDistance.setText(String.format(Locale.getDefault(), "%.2f km", branch.getDistance()));
        placeAddress.setText(branch.getAddress());
        // Each "|" in the timetable label starts a new line, so "A|B" is shown on two lines.
        placeTimetable.setText(branch.getTimeTableLabel().replace("|", "\n"));

        if (map != null) {
            // The marker is created once per map and then only moved.
            if (marker == null) {
                MarkerOptions markerOptions = new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marcador_punto));
                marker = map.addMarker(markerOptions);
            } else {
                marker.setPosition(position);
            }

            // Zoom level 13 is used each time, regardless of the current camera.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 13));

            // getFromLocation runs synchronously here; an IOException is only printed and the
            // method carries on.
            Geocoder geocoder = new Geocoder(FacebookSdk.getApplicationContext(), Locale.getDefault());
            String address = null;
            try {
                List<Address> addresses = null;
                addresses = geocoder.getFromLocation(position.latitude, position.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0).getAddressLine(0);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // date_next books only after a slot is chosen, and day opens the menu only once
        // populateDays has built it.
        switch (view.getId()) {
            case R.id.date_next:
                if (selectedStart != null && selectedEnd != null) {
                    bookAppointment();
                }
                break;
            case R.id.day:
                if (dayMenu != null) {
                    dayMenu.show();
                }
                break;
            case R.id.time:
                TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int i, int i1) {

                    }
                };
                // Opens a 24-hour picker preset to 12:12.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), listener, 12, 12, true);

                timePickerDialog.show();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_reparacion_lunas_time, container, false);

        dayButton = (QButton) v.findViewById(R.id.day);
        placeName = (QTextView) v.findViewById(R.id.place_name);
        placeAddress = (QTextView) v.findViewById(R.id.place_address);
        placeDistance = (QTextView) v.findViewById(R.id.place_distance);
        placeTimetable = (QTextView) v.findViewById(R.id.place_timetable);

        // onViewCreated registers this same listener on the day view again.
        dayButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Cleared because a marker belongs to the previous map; showBranch then adds a fresh one.
        marker = null;

        // Redraws from the branch's own coordinates with no slots, so any existing day menu is
        // left as it is.
        if (((ReparacionLunasCitaActivity) getActivity()).branchLocation != null) {
            Branch branch = ((ReparacionLunasCitaActivity) getActivity()).branch;
            LatLng location = new LatLng(branch.getLatitude(), branch.getLongitude());
            showBranch(location, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            // A MapView must receive the host's lifecycle events; each of these forwarders skips
            // the call once mapView is null.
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
            // Nulling it stops onResume and onPause from reaching a destroyed map until
            // onViewCreated binds a new one.
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.date_next).setOnClickListener(this);
        view.findViewById(R.id.day).setOnClickListener(this);
        view.findViewById(R.id.time).setOnClickListener(this);

        mapView = (MapView) view.findViewById(R.id.date_map);
        mapView.onCreate(savedInstanceState);
        // onResume is also forwarded right away, so the map starts even when the fragment is
        // already resumed; getMapAsync later triggers onMapReady.
        mapView.onResume();
        mapView.getMapAsync(this);
    }
}
