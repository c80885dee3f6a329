/*
 * Tests the fuel calculator, which takes a chosen stored vehicle plus either a route between two
 * places or a typed distance. A successful calculation starts GasolinaResultActivity, whose text
 * shows litres and cost once fuel prices arrive from AppServerStandIn. A failed route shows the
 * routing_error alert and starts nothing. A missing vehicle or a position-based source without a
 * fix also starts nothing. Network answers come on other threads, so until() polls while idling
 * the main looper.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.dialog.AlertDialogFragment;
import pelsanor.android.directseguros.dialog.ListDialogFragment;
import pelsanor.android.directseguros.model.Vehicle;
import stubs.servers.AppServerStandIn;
import stubs.servers.DirectionsStandIn;

@RunWith(RobolectricTestRunner.class)
public class GasolinaActivityTest {

    @Before
    public void servers() {
        // The route cases need DirectionsStandIn and the prices need AppServerStandIn, so both
        // start before every test.
        AppServerStandIn.start();
        DirectionsStandIn.start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the value comes; the network runs on its own threads. */
    private static <T> T until(Supplier<T> value) throws InterruptedException {
        T got = value.get();
        // Up to 500 rounds of a 10 ms sleep plus idle, about five seconds. On timeout it returns
        // null rather than failing, so callers assert on what comes back.
        for (int i = 0; i < 500 && got == null; i++) {
            Thread.sleep(10);
            idle();
            got = value.get();
        }
        return got;
    }

    private static GasolinaActivity open() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FlowController.startActivity(caller, FlowController.Activities.gasolina, false, null, true);
        GasolinaActivity screen = Robolectric.buildActivity(GasolinaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        idle();
        return screen;
    }

    private static void choose(GasolinaActivity screen, String registration) {
        screen.findViewById(R.id.choose_vehicle).performClick();
        idle();
        // The vehicle dialog is looked up by the tag "0" through
        // ListDialogFragment.getLastInstace.
        ListDialogFragment dialog = (ListDialogFragment) ListDialogFragment.getLastInstace(screen.getSupportFragmentManager(), "0");
        ListView list = dialog.getView().findViewById(R.id.list);
        // Every row with a matching registration is clicked. The registrations are unique in these
        // tests, so only one row is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (registration.equals(((Vehicle) list.getItemAtPosition(i)).getRegistration())) {
                list.performItemClick(null, i, 0);
            }
        }
        idle();
    }

    private static Vehicle vehicle(String registration, int fuel, float consumption) {
        Vehicle car = new Vehicle();
        car.setVendor("Seat");
        car.setModel("León");
        car.setRegistration(registration);
        car.setFuel(fuel);
        car.setConsumption(consumption);
        car.setType(R.drawable.ic_coche);
        // The vehicle is stored before the screen opens, so the vehicle dialog lists it.
        DAOFactory.instance.getDAOVehicles(RuntimeEnvironment.getApplication()).insert(car);
        return car;
    }

    /** The result screen, started by the calculator, shows the litres and, once the prices come, the cost. */
    private static String cost(GasolinaActivity screen) throws InterruptedException {
        Intent result = until(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(GasolinaResultActivity.class.getName(), result.getComponent().getClassName());
        GasolinaResultActivity shown = Robolectric.buildActivity(GasolinaResultActivity.class, result).setup().get();
        TextView rslt = shown.findViewById(R.id.rslt);
        // A cost of zero, with a comma or a dot as decimal mark, means the prices have not arrived
        // yet. Returning null keeps until() waiting for the final text.
        return until(() -> rslt.getText().toString().endsWith(" 0,00 €") || rslt.getText().toString().endsWith(" 0.00 €")
                ? null : rslt.getText().toString());
    }

    @Test
    public void aRoutesFuelCostBetweenTownsTypedByName() throws InterruptedException {
        vehicle("1234ABC", 1, 6.5f);
        GasolinaActivity screen = open();
        choose(screen, "1234ABC");
        ((TextView) screen.findViewById(R.id.route_src)).setText("Zaragoza");
        ((TextView) screen.findViewById(R.id.route_dst)).setText("Villanueva del Nada");
        screen.findViewById(R.id.calculate).performClick();
        // The unknown destination makes the route fail; the test waits for the alert's message,
        // since routing answers on another thread.
        assertEquals(screen.getString(R.string.routing_error), until(() -> {
            for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
                if (shown instanceof AlertDialogFragment && shown.getView() != null) {
                    return ((TextView) shown.getView().findViewById(R.id.message)).getText().toString();
                }
            }
            return null;
        }));
        // The failed route must not open the result screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        ((TextView) screen.findViewById(R.id.route_dst)).setText("Huesca");
        screen.findViewById(R.id.calculate).performClick();
        // About 67.6 km at 6.5 l/100 km of petrol (1.60 €/l in the server's prices).
        String text = cost(screen);
        // 67.6 × 6.5 / 100 = 4.394 l, and 4.394 × 1.60 = 7.03 €. The pattern leaves the last digit
        // free for the exact route length.
        assertTrue(text, text.matches("4\\.3\\d l, 7\\.0\\d €"));
    }

    @Test
    public void myLocationWithoutAFixIsRefused() {
        vehicle("1234ABC", 1, 6.5f);
        GasolinaActivity screen = open();
        choose(screen, "1234ABC");
        ((TextView) screen.findViewById(R.id.route_src)).setText(screen.getString(R.string.gasolina_mi_ubicacion));
        ((TextView) screen.findViewById(R.id.route_dst)).setText("Huesca");
        screen.findViewById(R.id.calculate).performClick();
        idle();
        // Without a position fix, the "my location" source is refused and no result screen starts.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aDistanceUsesTheDieselPriceAndNoVehicleIsRefused() throws InterruptedException {
        // Fuel code 0 selects the diesel price, and 5 l/100 km is the consumption.
        vehicle("9999XYZ", 0, 5f);
        GasolinaActivity screen = open();
        screen.findViewById(R.id.calculate).performClick();
        idle();
        // Calculating before any vehicle is chosen starts nothing.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        choose(screen, "9999XYZ");
        screen.findViewById(R.id.distance).performClick();
        ((EditText) screen.findViewById(R.id.distance_value)).setText("200");
        // In distance mode, 200 km at 5 l/100 km is 200 × 5 / 100 = 10 l.
        screen.findViewById(R.id.calculate).performClick();
        // 10 l of diesel at 1.45 €/l.
        assertEquals("10.00 l, 14.50 €", cost(screen));
    }
}
