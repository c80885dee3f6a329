/*
 * Drives the point-of-interest results screen through Robolectric. It opens the screen with the
 * intent FlowController makes for a search from a position or along a route between two
 * coordinates. Background AsyncTasks run inline, and their results wait on the paused main looper,
 * so the helpers idle the looper before they look for fragments. Through that screen the tests
 * cover filtering and ordering of the list, the map's route line and markers, route distance and
 * fuel cost, the arrival notice, and the error shown for a route that cannot be found. One test
 * reads the stored points straight from DAOPoi.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.StartHelper;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.db.dao.DAOPoi;
import pelsanor.android.directseguros.dialog.AlertDialogFragment;
import pelsanor.android.directseguros.dialog.ChooseVehicleRouteDialog;
import pelsanor.android.directseguros.dialog.DialogRouteOptions;
import pelsanor.android.directseguros.dialog.FilterDialog;
import pelsanor.android.directseguros.dialog.LoadingDialogFragment;
import pelsanor.android.directseguros.fragment.ConsultasList;
import pelsanor.android.directseguros.fragment.ConsultasMap;
import pelsanor.android.directseguros.model.DirectGeofence;
import pelsanor.android.directseguros.model.Placemark;
import pelsanor.android.directseguros.model.Vehicle;
import stubs.servers.AppServerStandIn;
import stubs.servers.DirectionsStandIn;
import welmelio.mapview.MapFragment;

@RunWith(RobolectricTestRunner.class)
public class ConsultaResultActivityTest {

    /** Background tasks run as they are started; their results wait for the main looper. */
    @Before
    public void tasksInline() {
        // Running each AsyncTask on the thread that starts it makes the background work
        // synchronous, while onPostExecute still waits for idle(). Without this, results would
        // only land when a real executor thread got to them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Starts DirectionsStandIn before every test, so it is running before any screen asks for
        // a route.
        DirectionsStandIn.start();
    }

    /**
     * In paused looper mode, posted work runs only when the looper is idled. This runs everything
     * queued on the main thread, fragment transactions and task results included.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the results screen with the intent the search screens make through the navigator. */
    private static ConsultaResultActivity open(Bundle extras) {
        // A plain Activity acts as the search screen. Its started intent is captured so the
        // results screen gets exactly the extras and flags FlowController puts in.
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        FlowController.startActivity(search, FlowController.Activities.consulta, false, extras, true);
        Intent intent = shadowOf(search).getNextStartedActivity();
        ConsultaResultActivity results = Robolectric.buildActivity(ConsultaResultActivity.class, intent).setup().get();
        // Lets the work posted during setup finish, such as the first load of points, before the
        // test inspects the screen.
        idle();
        return results;
    }

    /**
     * Idles first so that pending fragment commits, such as a dialog just shown, are visible. It
     * returns the first fragment of the class, or null when none is attached, which the not-found
     * tests rely on.
     */
    private static <T extends Fragment> T fragment(ConsultaResultActivity a, Class<T> cls) {
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /**
     * Every adapter item must be a Placemark; another type would throw ClassCastException. The
     * names keep the adapter's order, so the lists compared against them are order-sensitive.
     */
    private static List<String> names(ListView list) {
        List<String> rslt = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rslt.add(((Placemark) list.getAdapter().getItem(i)).getName());
        }
        return rslt;
    }

    @Test
    public void thePointsNearThePositionAreListedNearestFirstWithTheFilterApplied() {
        Bundle extras = new Bundle();
        // The source is the localised "my location" label, not coordinates, so the screen takes
        // the device position set on the next line.
        extras.putString("consultas_src", RuntimeEnvironment.getApplication().getString(R.string.consultas_mi_ubicacion));
        ConsultaResultActivity results = open(extras);
        // These coordinates are the ones the detail intent later carries as latitude and
        // longitude.
        StartHelper.fix(results, 40.4169, -3.7035);

        // Only parkings, hospitals and workshops
        results.findViewById(R.id.filter).performClick();
        FilterDialog filter = fragment(results, FilterDialog.class);
        ListView types = filter.getView().findViewById(R.id.list);
        // Rows are clicked by their child position, so this depends on the order of the filter
        // dialog's type rows.
        for (int i : new int[] {0, 1, 3, 5}) {
            types.performItemClick(types.getChildAt(i), i, i);
        }
        // Accepting reloads the points with the new filter; the idle lets that reload reach the
        // list.
        filter.getView().findViewById(R.id.filter_accept).performClick();
        idle();

        // The results start on the map; this switches them to the list fragment.
        results.findViewById(R.id.toggle_rslt).performClick();
        ListView list = fragment(results, ConsultasList.class).getView().findViewById(R.id.list);
        assertEquals(List.of("Parking Plaza Mayor", "Parking Atocha", "Taller Arganzuela", "Hospital Universitario Centro",
                "Taller Tetuán"), names(list));

        // The first row is the nearest point. Tapping it opens the detail screen with that point's
        // id (9) and the search position as the origin.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(DetallePoiActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9, detail.getIntExtra("poi_id", 0));
        assertEquals(40.4169, detail.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(-3.7035, detail.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void everyStoredPointIsReadWithoutAPositionAndATypeIsReplacedEvenWithANamelessPoint() {
        // Thirteen points are stored in total; the route test below lists all thirteen.
        DAOPoi pois = DAOFactory.instance.getDAOPoi(RuntimeEnvironment.getApplication());
        assertEquals(13, pois.getPoi().size());

        Placemark named = new Placemark();
        named.setName("Parking Sol");
        named.setLat(40.4168);
        named.setLng(-3.7038);
        Placemark nameless = new Placemark();
        nameless.setLat(40.4170);
        nameless.setLng(-3.7040);
        // The two placemarks go in for key 5, and one of them has no name.
        pois.replace(5, new ArrayList<>(List.of(named, nameless)));

        // The query for key 5 near the named point returns both placemarks, so the nameless one is
        // read too.
        assertEquals(2, pois.getPoi(new LatLng(40.4168, -3.7038), 5, 0).size());
    }

    /** The map marker of the point at that place. */
    private static Marker marker(GoogleMap map, double lat, double lng) {
        for (Marker m : map.getMarkers()) {
            if (Math.abs(m.getPosition().latitude - lat) < 1e-6 && Math.abs(m.getPosition().longitude - lng) < 1e-6) return m;
        }
        return null;
    }

    @Test
    public void thePointsAlongARouteAreShownOnTheMapAndListedFromItsStart() throws Exception {
        Bundle extras = new Bundle();
        // Source and destination given as "lat,lng" text make the screen search along the route
        // between them, not around a single position.
        extras.putString("consultas_src", "40.4169,-3.7035");
        extras.putString("consultas_dst", "40.4720,-3.6830");
        ConsultaResultActivity results = open(extras);

        GoogleMap map = ((MapFragment) fragment(results, ConsultasMap.class).getChildFragmentManager()
                .findFragmentById(R.id.content)).getMap();
        // The route's points are thinned on their own threads before they reach the map
        StartHelper.waitFor(() -> !map.getPolylines().isEmpty());
        // The route line has two points after thinning, the second at the destination latitude
        // 40.472.
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(2, route.size());
        assertEquals(40.472, route.get(1).latitude, 1e-6);
        // The hospital near the destination, its detail measured from the start of the route
        map.getOnInfoWindowClickListener().onInfoWindowClick(marker(map, 40.48, -3.688));
        Intent detail = shadowOf(results).getNextStartedActivity();
        // The marker at 40.48,-3.688 belongs to point 6, and its detail origin is the route's
        // start latitude 40.4169.
        assertEquals(6, detail.getIntExtra("poi_id", 0));
        assertEquals(40.4169, detail.getDoubleExtra("latitude", 0), 1e-6);

        results.findViewById(R.id.toggle_rslt).performClick();
        ListView list = fragment(results, ConsultasList.class).getView().findViewById(R.id.list);
        // All thirteen stored points appear, ordered from the route's start rather than by
        // distance to a single position.
        assertEquals(List.of("Parking Plaza Mayor", "Parking Atocha", "Centro médico Chamberí", "Taller Arganzuela",
                "Centro médico Salamanca", "Hospital Universitario Centro", "ITV Sur", "Gasolinera M-30 Ventas",
                "Taller Tetuán", "Gasolinera Castellana", "Punto de revisión Chamartín", "ITV Norte", "Hospital Norte"),
                names(list));

        results.findViewById(R.id.route_options).performClick();
        TextView distance = fragment(results, DialogRouteOptions.class).getView().findViewById(R.id.distancia);
        // The route-options dialog shows the route's distance and duration, here 6 km and 7
        // minutes.
        assertEquals("6 km, 0 h 7 min", distance.getText().toString());
    }

    @Test
    public void aVehicleChosenInTheRouteOptionsGetsTheTripsFuelAndCost() throws InterruptedException {
        // The fuel cost needs the prices that AppServerStandIn serves.
        AppServerStandIn.start();
        Vehicle car = new Vehicle();
        car.setVendor("Seat");
        car.setModel("Ibiza");
        car.setRegistration("1234ABC");
        car.setFuel(1);
        // A consumption of 10 l/100 km and fuel code 1 (petrol) give the figures asserted below.
        car.setConsumption(10f);
        car.setType(R.drawable.ic_coche);
        DAOFactory.instance.getDAOVehicles(RuntimeEnvironment.getApplication()).insert(car);
        Bundle extras = new Bundle();
        extras.putString("consultas_src", "40.4169,-3.7035");
        extras.putString("consultas_dst", "40.4720,-3.6830");
        ConsultaResultActivity results = open(extras);

        results.findViewById(R.id.route_options).performClick();
        View options = fragment(results, DialogRouteOptions.class).getView();
        options.findViewById(R.id.vehiculo).performClick();
        ListView vehicles = fragment(results, ChooseVehicleRouteDialog.class).getView().findViewById(R.id.list);
        // The only stored vehicle is at position 0; a null view is enough for the list's click
        // listener.
        vehicles.performItemClick(null, 0, 0);
        TextView chosen = options.findViewById(R.id.vehiculo);
        // The vehicle label updates only after the prices arrive on another thread, so the test
        // waits for the registration before reading the consumption.
        StartHelper.waitFor(() -> chosen.getText().toString().contains("1234ABC"));
        // 0.64 l at 10 l/100 km means a route of about 6.4 km, which the options round to 6 km. At
        // 1.60 €/l, 0.64 × 1.60 = 1.024, shown as 1.02 €.
        assertEquals("0.64 l, 1.02 €", ((TextView) options.findViewById(R.id.consumo)).getText().toString());
    }

    @Test
    public void theArrivalNoticeOfARouteOpensWithItsEndAsTheDestination() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("consultas_src", "40.4169,-3.7035");
        extras.putString("consultas_dst", "40.4720,-3.6830");
        ConsultaResultActivity results = open(extras);
        GoogleMap map = ((MapFragment) fragment(results, ConsultasMap.class).getChildFragmentManager()
                .findFragmentById(R.id.content)).getMap();
        // The arrival button needs the route, so the test waits until its line is drawn.
        StartHelper.waitFor(() -> !map.getPolylines().isEmpty());

        results.findViewById(R.id.llegada).performClick();

        Intent arrival = shadowOf(results).getNextStartedActivity();
        // The notification screen is built from the captured intent and idled so that its dialog
        // is attached.
        NotificationMessageActivity screen = Robolectric.buildActivity(NotificationMessageActivity.class, arrival).setup().get();
        idle();
        DirectGeofence destination = arrival.getParcelableExtra("geofence");
        assertEquals(40.472, destination.getLatitude(), 1e-6);
        // The dialog is assumed to be the screen's first fragment.
        Fragment dialog = screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals(destination.getFormattedAddr(),
                ((TextView) dialog.getView().findViewById(R.id.destino)).getText().toString());
    }

    @Test
    public void aRouteThatIsNotFoundIsReported() {
        Bundle extras = new Bundle();
        extras.putString("consultas_src", "40.4169,-3.7035");
        // "Atlantis" cannot be resolved as a route destination, which makes the routing fail.
        extras.putString("consultas_dst", "Atlantis");
        ConsultaResultActivity results = open(extras);
        AlertDialogFragment alert = fragment(results, AlertDialogFragment.class);
        assertEquals(results.getString(R.string.routing_error),
                ((TextView) alert.getView().findViewById(R.id.message)).getText().toString());
        // The loading dialog must be gone once the error is shown.
        assertNull(fragment(results, LoadingDialogFragment.class));
    }

    @Test
    public void theRouteOptionsOfARouteNotFoundOpenNothing() {
        Bundle extras = new Bundle();
        extras.putString("consultas_src", "40.4169,-3.7035");
        extras.putString("consultas_dst", "Atlantis");
        ConsultaResultActivity results = open(extras);
        results.findViewById(R.id.route_options).performClick();
        // Without a route, pressing route options attaches no options dialog.
        assertNull(fragment(results, DialogRouteOptions.class));
    }
}
