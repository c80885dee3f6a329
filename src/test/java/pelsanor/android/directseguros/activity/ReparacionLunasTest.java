package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.util.AppUtil;
import stubs.servers.BookingStandIn;

/**
 * Windscreen repair: the branch finder and the booking wizard, against the booking API's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReparacionLunasTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        BookingStandIn.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppUtil.getStorage(app).putString("carglass_latitude", null);
        AppUtil.getStorage(app).putString("carglass_longitude", null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the booking API's answers (on OkHttp's thread) reach the screen. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private static GoogleMap map(View mapView) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) mapView).getMapAsync(ready -> map[0] = ready);
        idle();
        return map[0];
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** "Ver centros" from the intro screen. */
    private ReparacionLunasBranchesActivity openBranches() {
        ReparacionLunasActivity intro = Robolectric.buildActivity(ReparacionLunasActivity.class).setup().get();
        intro.goToCenters(null);
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(ReparacionLunasBranchesActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ReparacionLunasBranchesActivity.class, started).setup().get();
    }

    @Test
    public void theBranchFinderShowsTheNearestBranchFirstAndOpensDirectionsToTheTappedOne() throws Exception {
        ReparacionLunasBranchesActivity branches = openBranches();
        fix(40.4168, -3.7038);
        GoogleMap map = map(branches.findViewById(R.id.geo_map));
        waitFor(() -> branches.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        // Madrid's three branches within 15 km; Barcelona's is not.
        assertEquals(3, map.getMarkers().size());
        assertEquals("Madrid Chamberí", text(branches, R.id.place_name));
        assertEquals("2.70 km", text(branches, R.id.place_distance));
        assertEquals("L-V 09:00-14:00 y 16:00-20:00\nS 09:00-14:00", text(branches, R.id.place_timetable));

        Marker alcobendas = map.getMarkers().get(2);
        map.getOnMarkerClickListener().onMarkerClick(alcobendas);
        assertEquals("Alcobendas", text(branches, R.id.place_name));
        branches.findViewById(R.id.branch_go).performClick();
        Intent directions = shadowOf(branches).getNextStartedActivity();
        assertEquals("geo:40.533,-3.64?q=40.533,-3.64", directions.getDataString());
        assertEquals("com.google.android.apps.maps", directions.getPackage());
    }

    @Test
    public void theBranchListIsSortedByDistanceFromThePositionSetInTheParkingScreen() throws Exception {
        ReparacionLunasBranchesActivity branches = openBranches();
        fix(40.4168, -3.7038);
        GoogleMap map = map(branches.findViewById(R.id.geo_map));
        waitFor(() -> branches.findViewById(R.id.progress_layout).getVisibility() == View.GONE);

        branches.findViewById(R.id.reparacion_cambiar_loc).performClick();
        Intent pick = shadowOf(branches).getNextStartedActivityForResult().intent;
        assertEquals(ParkSetActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("carglass", pick.getStringExtra("from"));
        // What ParkSetActivity stores in from=carglass mode (ParkActivitiesTest): a point in Alcobendas.
        AppUtil.getStorage(app).putString("carglass_latitude", "40.5310");
        AppUtil.getStorage(app).putString("carglass_longitude", "-3.6420");
        shadowOf(branches).receiveResult(pick, Activity.RESULT_OK, null);
        waitFor(() -> "Alcobendas".equals(text(branches, R.id.place_name)));
        // Nearest first: Alcobendas, then Chamberí; Legazpi is farther than 15 km.
        assertEquals("0.28 km", text(branches, R.id.place_distance));
        assertEquals(2, map.getMarkers().size());
        assertEquals("Madrid Chamberí", map.getMarkers().get(1).getTitle());
    }
}
