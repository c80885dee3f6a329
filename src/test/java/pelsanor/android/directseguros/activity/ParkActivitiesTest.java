package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.StartHelper;
import pelsanor.android.directseguros.geocode.LatLngStore;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.Constants;
import stubs.servers.DirectionsStandIn;
import welmelio.mapview.MapFragment;

/**
 * Where I parked: set the car's position, find it with a walking route, a photo and a note, remove.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParkActivitiesTest.PhoneGeocoder.class)
public class ParkActivitiesTest {

    /**
     * The one address the geocoder returns by default; tests compare info-window text and the
     * stored car_location with it.
     */
    private static final String STREET = "Calle Mayor, 1, 28013 Madrid";

    /**
     * The application context; the stores, permission grants and package manager shadow are all
     * reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The phone's geocoder: it knows the addresses a test gives it. (Robolectric's ShadowGeocoder keeps its results
     * per Geocoder object, and the screens make a new one for each lookup.)
     */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        /**
         * Static, so every Geocoder the screens create reads the same list. CopyOnWriteArrayList
         * lets a lookup on another thread read it while a test changes it.
         */
        static final List<Address> known = new CopyOnWriteArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and returns a copy of the first known addresses, up to
            // maxResults. For example, maxResults 5 with one known address returns that one
            // address; an empty list gives an empty result.
            return new ArrayList<>(known.subList(0, Math.min(maxResults, known.size())));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // Name lookups answer exactly like coordinate lookups, so any typed text resolves to
            // the known addresses.
            return getFromLocation(0, 0, maxResults);
        }
    }

    @Before
    public void phone() {
        DirectionsStandIn.start();
        // Clearing first keeps an address list changed by an earlier test from carrying over.
        PhoneGeocoder.known.clear();
        Address street = new Address(new Locale("es", "ES"));
        street.setAddressLine(0, STREET);
        street.setLatitude(40.4155);
        street.setLongitude(-3.7074);
        PhoneGeocoder.known.add(street);
        // forget() also runs here, so a test starts with no car position, note, photo, carglass
        // point or favourites left by earlier code.
        forget();
    }

    /** The stores keep their values in memory from one test to the next (also into other test classes). */
    @After
    public void forget() {
        // Removing the saved position puts the options screen in its no-car state, with only the
        // set button visible.
        new LatLngStore(app).removeLatLng("car_postion");
        for (String key : new String[] {"car_location", "parking_description", "parking_photo_uri",
                "carglass_latitude", "carglass_longitude", "favorites"}) {
            // Each listed key is overwritten with null both before and after every test.
            AppUtil.getStorage(app).putString(key, null);
        }
    }

    /** A camera app on the phone. */
    private void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE on the shadow package manager, so a
        // capture intent resolves to an app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private void grant(String... permissions) {
        // Granting on the application shadow makes permission checks pass for every screen of the
        // app.
        shadowOf(app).grantPermissions(permissions);
    }

    /** The user allows what the screen asks for in Android's permission dialog. */
    private void allow(Activity screen) {
        // Reads the screen's last prompt; if the screen asked nothing, the next line's use of it
        // throws NullPointerException.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Consumes one pending started-for-result intent, so later reads see only what the screen
        // starts after the grant.
        shadowOf(screen).getNextStartedActivityForResult();
        grant(asked.requestedPermissions);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission reads as allowed.
        int[] granted = new int[asked.requestedPermissions.length];
        // Robolectric shows no permission dialog, so the answer is delivered by hand with the
        // screen's own request code.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        idle();
    }

    private static void idle() {
        // Runs tasks due now without moving the clock, so delayed work stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens "Dónde he aparcado" from the Utilities section. */
    private ActivityController<ParkOptionsActivity> openOptions() {
        // MainActivity is built without the splash intent; showMenuItem goes straight to the
        // Utilities section.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showMenuItem(R.id.menu_utilidades);
        idle();
        main.findViewById(R.id.lugar_parking).performClick();
        // ParkOptionsActivity is built from the intent the Utilities button recorded; setup()
        // takes it through create, start and resume.
        return Robolectric.buildActivity(ParkOptionsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Clicks a button of the screen and starts the screen it opens. */
    private static <T extends Activity> ActivityController<T> click(Activity screen, int button, Class<T> next) {
        screen.findViewById(button).performClick();
        // The click only records the start; the next screen is built from that intent, brought up,
        // and then its posted work is run.
        ActivityController<T> opened = Robolectric.buildActivity(next, shadowOf(screen).getNextStartedActivity()).setup();
        idle();
        return opened;
    }

    private static GoogleMap map(Activity screen) {
        // The map is taken from the MapFragment in R.id.map; the cast requires the screen to be a
        // BaseActivity.
        return ((MapFragment) ((BaseActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static String windowText(GoogleMap map) {
        // The info window exists only while a marker's window is shown; its text view holds the
        // address.
        return ((TextView) map.getInfoWindow().findViewById(R.id.text)).getText().toString();
    }

    private static void assertAt(double latitude, double longitude, LatLng position) {
        // A tolerance of 1e-5 degrees is about a metre, so coordinates read back from storage
        // compare equal.
        assertEquals(latitude, position.latitude, 1e-5);
        assertEquals(longitude, position.longitude, 1e-5);
    }

    private static void assertShown(Activity screen, int set, int get, int remove) {
        // With no car, only set is VISIBLE; with a car, set is GONE and get and remove are
        // VISIBLE.
        assertEquals(set, screen.findViewById(R.id.park_set).getVisibility());
        assertEquals(get, screen.findViewById(R.id.park_get).getVisibility());
        assertEquals(remove, screen.findViewById(R.id.park_remove).getVisibility());
    }

    @Test
    public void theCarIsSetAndFoundAgainWithAWalkingRoute() throws Exception {
        ActivityController<ParkOptionsActivity> options = openOptions();
        assertShown(options.get(), View.VISIBLE, View.GONE, View.GONE);

        ActivityController<ParkSetActivity> set = click(options.get(), R.id.park_set, ParkSetActivity.class);
        // The set screen asks for location when it starts, and allow grants it and answers the
        // prompt.
        allow(set.get());
        // The first fix places the car marker at the phone and opens its info window with the
        // geocoded street.
        StartHelper.fix(app, 40.4168, -3.7038);
        GoogleMap map = map(set.get());
        Marker car = map.getInfoWindowMarker();
        assertAt(40.4168, -3.7038, car.getPosition());
        assertEquals(STREET, windowText(map));

        // A map tap moves the same marker to the tapped point; it does not add a second one.
        map.getOnMapClickListener().onMapClick(new LatLng(40.4160, -3.7050));
        assertAt(40.4160, -3.7050, car.getPosition());
        set.get().findViewById(R.id.confirm).performClick();

        assertTrue(set.get().isFinishing());
        // The set screen is taken through pause, stop and destroy before the stores are read.
        set.pause().stop().destroy();
        assertAt(40.4160, -3.7050, new LatLngStore(app).getLatLng("car_postion"));
        assertEquals(STREET, AppUtil.getStorage(app).getString("car_location", null));
        // The SERVICE_PARKING flag is on once a car position is saved.
        assertTrue(AppUtil.isFlagSet(app, Constants.SERVICE_PARKING));
        // Pausing and resuming makes the options screen show its buttons for the new parked state.
        options.pause().resume();
        assertShown(options.get(), View.GONE, View.VISIBLE, View.VISIBLE);

        // The phone has moved meanwhile: the route leads on foot from it to the car.
        ParkGetActivity get = click(options.get(), R.id.park_get, ParkGetActivity.class).get();
        map = map(get);
        // The car marker is the first one added, and its title is the store key.
        Marker parked = map.getMarkers().get(0);
        assertEquals("car_postion", parked.getTitle());
        assertAt(40.4160, -3.7050, parked.getPosition());
        // A fix at a new place leads the screen to ask the directions server for a walking route
        // from there to the car.
        StartHelper.fix(app, 40.4180, -3.7000);
        // The lambda needs an effectively final variable, so the map is copied.
        GoogleMap found = map;
        StartHelper.waitFor(() -> !found.getPolylines().isEmpty());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route's first point is the phone and its last point is the car, whatever lies
        // between.
        assertAt(40.4180, -3.7000, route.get(0));
        assertAt(40.4160, -3.7050, route.get(route.size() - 1));
        // The phone's own marker is the second marker, added with the first fix.
        Marker me = map.getMarkers().get(1);
        assertAt(40.4180, -3.7000, me.getPosition());

        // A later fix moves the phone marker but adds no second route, so there is still one
        // polyline.
        StartHelper.fix(app, 40.4170, -3.7020);
        assertAt(40.4170, -3.7020, me.getPosition());
        assertEquals(1, map.getPolylines().size());

        parked.showInfoWindow();
        assertEquals(STREET, windowText(map));
        // With no photo or note saved, the car's window on the find screen has no button.
        assertEquals(View.GONE, map.getInfoWindow().findViewById(R.id.window_park_button).getVisibility());
    }

    @Test
    public void anAddressTypedInTheSearchBoxIsGeocoded() throws Exception {
        // Permissions are granted up front, so the set screen shows no prompt and the first fix
        // goes straight to the map.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<ParkOptionsActivity> options = openOptions();
        ParkSetActivity set = click(options.get(), R.id.park_set, ParkSetActivity.class).get();
        StartHelper.fix(app, 40.4168, -3.7038);
        GoogleMap map = map(set);
        set.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, set.findViewById(R.id.search_container).getVisibility());
        EditText address = set.findViewById(R.id.addr);

        // The known addresses are set aside and cleared, so the first search finds nothing.
        List<Address> streets = new ArrayList<>(PhoneGeocoder.known);
        PhoneGeocoder.known.clear();
        address.setText("Calle Inventada 99");
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The toast comes after the search returns, so the test waits for it before reading its
        // text.
        StartHelper.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No se ha encontrado la dirección", ShadowToast.getTextOfLatestToast());
        // A failed search adds no marker; only the car remains.
        assertEquals(1, map.getMarkers().size());

        PhoneGeocoder.known.addAll(streets);
        address.setText("Calle Mayor 1");
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A found address adds a second marker and moves the camera onto it.
        StartHelper.waitFor(() -> map.getMarkers().size() == 2);
        assertAt(40.4155, -3.7074, map.getMarkers().get(1).getPosition());
        assertAt(40.4155, -3.7074, map.getCameraPosition().target);

        set.findViewById(R.id.confirm).performClick();
        // Confirming saves the searched point, not the first fix.
        assertAt(40.4155, -3.7074, new LatLngStore(app).getLatLng("car_postion"));
    }

    @Test
    public void aPhotoAndANoteAreKeptAndShownReadOnly() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        installCamera();
        ActivityController<ParkOptionsActivity> options = openOptions();
        ParkSetActivity set = click(options.get(), R.id.park_set, ParkSetActivity.class).get();
        StartHelper.fix(app, 40.4168, -3.7038);
        GoogleMap map = map(set);

        // A click on the car's info window opens the detail screen for a result with request code
        // 0.
        map.getOnInfoWindowClickListener().onInfoWindowClick(map.getInfoWindowMarker());
        ShadowActivity.IntentForResult toDetail = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(0, toDetail.requestCode);
        ParkDetailActivity detail = Robolectric.buildActivity(ParkDetailActivity.class, toDetail.intent).setup().get();
        detail.findViewById(R.id.picture).performClick();
        allow(detail);
        ShadowActivity.IntentForResult capture = shadowOf(detail).getNextStartedActivityForResult();
        // The capture target is a content URI from the app's FileProvider; its last path segment
        // names the file in the external Pictures folder.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("pelsanor.android.directseguros.fileprovider", output.getAuthority());
        File photo = new File(app.getExternalFilesDir("Pictures"), output.getLastPathSegment());
        try (FileOutputStream camerasPicture = new FileOutputStream(photo)) {
            // A small file is written at that path before the result arrives, as the camera app
            // would leave one.
            camerasPicture.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The capture request is answered with RESULT_OK, matched by its intent.
        shadowOf(detail).receiveResult(capture.intent, Activity.RESULT_OK, null);
        detail.findViewById(R.id.tab_description).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.description).getVisibility());
        ((EditText) detail.findViewById(R.id.description)).setText("Planta -2, plaza 41");
        detail.findViewById(R.id.save).performClick();

        // Saving returns RESULT_OK with the photo's absolute path, and also keeps the note and the
        // path in storage.
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(photo.getAbsolutePath(), result.getStringExtra("park_photo_uri"));
        assertEquals("Planta -2, plaza 41", AppUtil.getStorage(app).getString("parking_description", null));
        assertEquals(photo.getAbsolutePath(), AppUtil.getStorage(app).getString("parking_photo_uri", null));
        // Opened again from the map, the detail shows what was kept.
        shadowOf(set).receiveResult(toDetail.intent, Activity.RESULT_OK, result);
        map.getOnInfoWindowClickListener().onInfoWindowClick(map.getInfoWindowMarker());
        Intent again = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals("Planta -2, plaza 41", again.getStringExtra("park_description"));
        assertEquals(photo.getAbsolutePath(), again.getStringExtra("park_photo_uri"));
        set.findViewById(R.id.confirm).performClick();

        options.pause().resume();
        ParkGetActivity get = click(options.get(), R.id.park_get, ParkGetActivity.class).get();
        Marker parked = map(get).getMarkers().get(0);
        parked.showInfoWindow();
        // With a photo and a note saved, the window shows the VER button.
        TextView see = map(get).getInfoWindow().findViewById(R.id.window_park_button);
        assertEquals(View.VISIBLE, see.getVisibility());
        assertEquals("VER", see.getText().toString());
        map(get).getOnInfoWindowClickListener().onInfoWindowClick(parked);
        ParkDetailActivity shown = Robolectric.buildActivity(ParkDetailActivity.class,
                shadowOf(get).getNextStartedActivity()).setup().get();
        EditText note = shown.findViewById(R.id.description);
        assertEquals("Planta -2, plaza 41", note.getText().toString());
        // Opened from the find screen, the detail is read-only: the note is disabled, the picture
        // has no click listener and save is INVISIBLE.
        assertFalse(note.isEnabled());
        assertFalse(shown.findViewById(R.id.picture).hasOnClickListeners());
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.save).getVisibility());
        assertEquals("Encuentra tu coche", ((TextView) shown.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aCancelledPhotoKeepsTheEarlierOne() {
        // Only CAMERA is granted, so tapping the picture starts the capture without a prompt.
        grant(Manifest.permission.CAMERA);
        installCamera();
        // FileProvider keeps the roots of the first test that used it, so here the camera may get a file:// URI.
        Robolectric.setupContentProvider(SiniestroActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The earlier path only travels as a string; no file needs to exist there.
        String earlier = new File(app.getExternalFilesDir("Pictures"), "earlier.jpg").getAbsolutePath();
        Intent toDetail = new Intent(app, ParkDetailActivity.class)
                .putExtra("source_activity", ParkSetActivity.class.getName()).putExtra("park_photo_uri", earlier);
        ParkDetailActivity detail = Robolectric.buildActivity(ParkDetailActivity.class, toDetail).setup().get();
        detail.findViewById(R.id.picture).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(detail).getNextStartedActivityForResult();
        // A cancelled capture must leave the earlier photo path in place.
        shadowOf(detail).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        detail.findViewById(R.id.save).performClick();

        // Both the result intent and storage keep the earlier path.
        assertEquals(earlier, shadowOf(detail).getResultIntent().getStringExtra("park_photo_uri"));
        assertEquals(earlier, AppUtil.getStorage(app).getString("parking_photo_uri", null));
    }

    @Test
    public void asAFavouriteItOpensFromHome() {
        ActivityController<ParkOptionsActivity> options = openOptions();
        // The star adds the options screen to the favourites; the screen is then stopped before
        // home is opened.
        options.get().findViewById(R.id.fav_button).performClick();
        options.pause().stop();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.favoritos).performClick();
        // Favourites open in a popup window, and its first child is the parking entry.
        ViewGroup favourites = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        favourites.getChildAt(0).performClick();

        // The started component shows that the favourite reopens ParkOptionsActivity.
        assertEquals(ParkOptionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removingForgetsThePositionItsNoteAndPhoto() {
        // State is written straight into the stores, so the options screen opens already parked.
        new LatLngStore(app).putLatLng("car_postion", new LatLng(40.4160, -3.7050));
        AppUtil.getStorage(app).putString("parking_description", "Planta -2");
        AppUtil.getStorage(app).putString("parking_photo_uri", "/sdcard/park.jpg");
        AppUtil.setFlag(app, Constants.SERVICE_PARKING, true);
        ParkOptionsActivity options = openOptions().get();
        assertShown(options, View.GONE, View.VISIBLE, View.VISIBLE);

        options.findViewById(R.id.park_remove).performClick();

        assertNull(new LatLngStore(app).getLatLng("car_postion"));
        // After removing, the note and photo keys hold empty strings, not null.
        assertEquals("", AppUtil.getStorage(app).getString("parking_description", null));
        assertEquals("", AppUtil.getStorage(app).getString("parking_photo_uri", null));
        assertFalse(AppUtil.isFlagSet(app, Constants.SERVICE_PARKING));
        assertShown(options, View.VISIBLE, View.GONE, View.GONE);
    }

    @Test
    public void refusedPermissionsAreAnswered() {
        // Two denials, one for each location permission the screens request.
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        ActivityController<ParkOptionsActivity> options = openOptions();

        // Setting the car without location closes the screen.
        ParkSetActivity set = click(options.get(), R.id.park_set, ParkSetActivity.class).get();
        ShadowActivity.PermissionsRequest asked = shadowOf(set).getLastRequestedPermission();
        // The set screen asks for location with request code 98; refusing shows a toast and
        // finishes the screen.
        assertEquals(98, asked.requestCode);
        set.onRequestPermissionsResult(98, asked.requestedPermissions, refused);
        assertEquals("Necesitas dar permisos de localización para poder ubicar tu vehículo.", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());

        // Finding the car without location: asked once, not again on the next resume.
        new LatLngStore(app).putLatLng("car_postion", new LatLng(40.4160, -3.7050));
        options.pause().resume();
        ActivityController<ParkGetActivity> get = click(options.get(), R.id.park_get, ParkGetActivity.class);
        asked = shadowOf(get.get()).getLastRequestedPermission();
        assertEquals(98, asked.requestCode);
        get.get().onRequestPermissionsResult(98, asked.requestedPermissions, refused);
        assertEquals("Por favor, elige una ubicación", ShadowToast.getTextOfLatestToast());
        // A pause and resume makes no new request; assertSame shows the last request is still the
        // earlier one.
        get.pause().resume();
        assertSame(asked, shadowOf(get.get()).getLastRequestedPermission());
        // Without location, the find screen shows no marker at all, not even the car.
        assertTrue(map(get.get()).getMarkers().isEmpty());

        // A photo without the camera: nothing is taken.
        installCamera();
        Intent toDetail = new Intent(app, ParkDetailActivity.class).putExtra("source_activity", ParkSetActivity.class.getName());
        ParkDetailActivity detail = Robolectric.buildActivity(ParkDetailActivity.class, toDetail).setup().get();
        detail.findViewById(R.id.picture).performClick();
        asked = shadowOf(detail).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        detail.onRequestPermissionsResult(98, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Drains every intent the detail started and checks that none of them is a capture.
        for (Intent started; (started = shadowOf(detail).getNextStartedActivity()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        }
    }

    @Test
    public void inCarglassModeThePointGoesBackToTheWindscreenRepairScreen() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The carglass point is kept as strings and read back with Double.parseDouble.
        AppUtil.getStorage(app).putString("carglass_latitude", "40.42");
        AppUtil.getStorage(app).putString("carglass_longitude", "-3.69");
        // As ReparacionLunasBranchesActivity starts it (request code 0).
        Intent pick = new Intent(app, ParkSetActivity.class).putExtra("from", "carglass");
        ParkSetActivity set = Robolectric.buildActivity(ParkSetActivity.class, pick).setup().get();
        idle();
        StartHelper.fix(app, 40.4168, -3.7038);
        GoogleMap map = map(set);
        // In pick mode the marker starts at the stored point, not the phone's fix, and its window
        // has no button.
        assertAt(40.42, -3.69, map.getInfoWindowMarker().getPosition());
        assertEquals(View.GONE, map.getInfoWindow().findViewById(R.id.window_park_button).getVisibility());

        map.getOnMapClickListener().onMapClick(new LatLng(40.4100, -3.7100));
        set.findViewById(R.id.confirm).performClick();

        // Confirming returns RESULT_OK and writes the tapped point: 40.4100 and -3.7100 read back
        // as 40.41 and -3.71.
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(set.isFinishing());
        assertEquals(40.41, Double.parseDouble(AppUtil.getStorage(app).getString("carglass_latitude", null)), 1e-9);
        assertEquals(-3.71, Double.parseDouble(AppUtil.getStorage(app).getString("carglass_longitude", null)), 1e-9);
        // Pick mode leaves the car position and the parking flag untouched.
        assertNull(new LatLngStore(app).getLatLng("car_postion"));
        assertFalse(AppUtil.isFlagSet(app, Constants.SERVICE_PARKING));
    }

    @Test
    public void aTappedPointStaysWhenThePhoneMovesOn() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppUtil.getStorage(app).putString("carglass_latitude", "40.42");
        AppUtil.getStorage(app).putString("carglass_longitude", "-3.69");
        Intent pick = new Intent(app, ParkSetActivity.class).putExtra("from", "carglass");
        ParkSetActivity set = Robolectric.buildActivity(ParkSetActivity.class, pick).setup().get();
        idle();
        StartHelper.fix(app, 40.4168, -3.7038);
        map(set).getOnMapClickListener().onMapClick(new LatLng(40.4100, -3.7100));
        // A fix after the tap must not pull the chosen point back to the phone.
        StartHelper.fix(app, 40.4180, -3.7000);
        set.findViewById(R.id.confirm).performClick();

        assertEquals(40.41, Double.parseDouble(AppUtil.getStorage(app).getString("carglass_latitude", null)), 1e-9);
    }

    @Test
    public void confirmingBeforeTheFirstFixKeepsTheScreenOpen() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent pick = new Intent(app, ParkSetActivity.class).putExtra("from", "carglass");
        ParkSetActivity set = Robolectric.buildActivity(ParkSetActivity.class, pick).setup().get();
        idle();
        // Location is granted but no fix has come, so confirming leaves the screen open.
        set.findViewById(R.id.confirm).performClick();

        assertFalse(set.isFinishing());
    }
}
