/*
 * Robolectric tests of the trip planner. ViajeActivity is opened through FlowController from a
 * bare launcher activity and filled with a route and a POI filter. Its search intent is then
 * followed into ConsultaResultActivity to check the route map and the point list. Setup clears the
 * kept source and destination so each test starts without a stored route, makes AsyncTasks run
 * inline and starts DirectionsStandIn. The second test covers the refusals: no vehicle in the
 * database, and a search without a destination.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.StartHelper;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.dialog.AlertDialogFragment;
import pelsanor.android.directseguros.dialog.FilterDialog;
import pelsanor.android.directseguros.fragment.ConsultasList;
import pelsanor.android.directseguros.fragment.ConsultasMap;
import pelsanor.android.directseguros.fragment.ViajeFragment;
import pelsanor.android.directseguros.model.FilterValue;
import pelsanor.android.directseguros.model.Placemark;
import pelsanor.android.directseguros.model.Vehicle;
import pelsanor.android.directseguros.util.AppUtil;
import stubs.servers.DirectionsStandIn;
import welmelio.mapview.MapFragment;

@RunWith(RobolectricTestRunner.class)
public class ViajeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A plain activity used only as the context that FlowController starts the planner from;
     * open() reads the intents it records.
     */
    private Activity from;

    @Before
    public void noTripYet() {
        // Without removing these keys, a route kept by an earlier test would prefill the fields,
        // and the reopen check at the end of the first test would prove nothing.
        AppUtil.getStorage(app).remove("viaje_src");
        AppUtil.getStorage(app).remove("viaje_dst");
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // AsyncTask background work runs directly on the calling thread instead of a pool, so only
        // its posted results still wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DirectionsStandIn.start();
    }

    /**
     * A vehicle in the database is what lets the planner open without the no-cars alert, so tests
     * that need a working planner call this before open().
     */
    private void addCar() {
        Vehicle car = new Vehicle();
        car.setRegistration("1234ABC");
        car.setVendor("Seat");
        car.setModel("Ibiza");
        car.setType(R.drawable.ic_coche);
        DAOFactory.instance.getDAOVehicles(app).insert(car);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the trip planner as the app does (FlowController "viaje"). */
    private ActivityController<ViajeActivity> open() {
        FlowController.startActivity(from, FlowController.Activities.viaje, false, null, true);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<ViajeActivity> trip = Robolectric.buildActivity(ViajeActivity.class, intent).setup();
        idle();
        return trip;
    }

    /**
     * Idles first so pending fragment transactions are committed, then returns the first added
     * fragment of the class, or null; a listed fragment that is no longer added is skipped.
     */
    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> cls) {
        idle();
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f) && f.isAdded()) return cls.cast(f);
        }
        return null;
    }

    private static String alert(ViajeActivity trip) {
        AlertDialogFragment alert = shown(trip.getSupportFragmentManager(), AlertDialogFragment.class);
        // Returns the message of the shown alert or null, so assertNull(alert(...)) checks that no
        // alert opened.
        return alert == null ? null : ((TextView) alert.getView().findViewById(R.id.message)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void aTripOpensThePoiSearchAlongItsRoute() throws Exception {
        addCar();
        ActivityController<ViajeActivity> controller = open();
        ViajeActivity trip = controller.get();
        assertNull(alert(trip));

        ((TextView) trip.findViewById(R.id.consultas_src)).setText("40.4169,-3.7035");
        ((TextView) trip.findViewById(R.id.consultas_dst)).setText("40.4720,-3.6830");
        ((CheckBox) trip.findViewById(R.id.evitar_peaje)).setChecked(true);

        // the filter: medical centres left out
        click(trip, R.id.filtro);
        ViajeFragment planner = shown(trip.getSupportFragmentManager(), ViajeFragment.class);
        FilterDialog filter = shown(planner.getChildFragmentManager(), FilterDialog.class);
        ListView kinds = filter.getView().findViewById(R.id.list);
        // Clicking row 0 unticks that kind; row 1 is left as it was, which the extras below show
        // as false and true.
        kinds.performItemClick(kinds.getChildAt(0), 0, 0);
        filter.getView().findViewById(R.id.filter_accept).performClick();
        idle();
        // Accepting closes the dialog, so it is no longer added to the planner's child manager.
        assertFalse(filter.isAdded());

        click(trip, R.id.find_route);
        Intent search = shadowOf(trip).getNextStartedActivity();
        assertEquals(ConsultaResultActivity.class.getName(), search.getComponent().getClassName());
        Bundle extras = search.getExtras();
        assertEquals("40.4169,-3.7035", extras.getString("consultas_src"));
        assertEquals("40.4720,-3.6830", extras.getString("consultas_dst"));
        // Only the toll box was ticked, so no_toll is true and no_highways stays false.
        assertTrue(extras.getBoolean("consultas_no_toll"));
        assertFalse(extras.getBoolean("consultas_no_highways"));
        Map<FilterValue, Boolean> chosen = (Map<FilterValue, Boolean>) extras.getSerializable("consultas_init_filter");
        // The map holds every filter kind, not just the changed one, keyed by the list's own
        // items.
        assertEquals(kinds.getCount(), chosen.size());
        assertFalse(chosen.get(kinds.getItemAtPosition(0)));
        assertTrue(chosen.get(kinds.getItemAtPosition(1)));

        // the search opens on the route, its points without the medical centres
        ConsultaResultActivity results = Robolectric.buildActivity(ConsultaResultActivity.class, search).setup().get();
        idle();
        ConsultasMap map = shown(results.getSupportFragmentManager(), ConsultasMap.class);
        GoogleMap routeMap = ((MapFragment) map.getChildFragmentManager().findFragmentById(R.id.content)).getMap();
        // The route's points are thinned on their own threads before they reach the map
        StartHelper.waitFor(() -> !routeMap.getPolylines().isEmpty());
        List<LatLng> route = routeMap.getPolylines().get(0).getPoints();
        // The last point of the route is the destination typed above, 40.4720, checked to within
        // 1e-6.
        assertEquals(40.472, route.get(route.size() - 1).latitude, 1e-6);
        // Switching to the list view adds ConsultasList, whose adapter gives the points in display
        // order.
        results.findViewById(R.id.toggle_rslt).performClick();
        ListView list = shown(results.getSupportFragmentManager(), ConsultasList.class).getView().findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Placemark) list.getAdapter().getItem(i)).getName());
        }
        // The exact order is part of the check, so a change in sorting fails here as well as a
        // change in which points are kept.
        assertEquals(List.of("Parking Plaza Mayor", "Parking Atocha", "Taller Arganzuela", "Hospital Universitario Centro",
                "ITV Sur", "Gasolinera M-30 Ventas", "Taller Tetuán", "Gasolinera Castellana",
                "Punto de revisión Chamartín", "ITV Norte", "Hospital Norte"), names);

        // the route is kept for the next trip
        controller.pause().stop().destroy();
        // Reopening after destroy shows the destination again; setup cleared these storage keys,
        // so the value must have been written during this test.
        ViajeActivity again = open().get();
        assertEquals("40.4720,-3.6830", ((TextView) again.findViewById(R.id.consultas_dst)).getText().toString());
    }

    @Test
    public void withoutACarOrARouteTheTripDoesNotStart() {
        ViajeActivity noCar = open().get();
        // With no vehicle stored, the planner opens with the no-cars alert, and its positive
        // button finishes the screen.
        assertEquals(noCar.getString(R.string.alerta_sin_coches), alert(noCar));
        shown(noCar.getSupportFragmentManager(), AlertDialogFragment.class).getView().findViewById(R.id.possitive).performClick();
        assertTrue(noCar.isFinishing());

        addCar();
        ViajeActivity trip = open().get();
        assertNull(alert(trip));
        // The my-location button fills the source with its label and leaves the destination empty,
        // so finding the route gives the enter-route alert and starts no activity.
        click(trip, R.id.consultas_route_my_location);
        assertEquals(trip.getString(R.string.consultas_mi_ubicacion),
                ((TextView) trip.findViewById(R.id.consultas_src)).getText().toString());
        click(trip, R.id.find_route);
        assertEquals(trip.getString(R.string.consultas_introducir_ruta), alert(trip));
        assertNull(shadowOf(trip).getNextStartedActivity());
    }
}
