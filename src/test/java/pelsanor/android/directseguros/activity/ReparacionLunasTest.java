/*
 * Drives the windscreen-repair screens under Robolectric: the branch finder reached through
 * goToCenters, and the booking wizard reached through goToCita. Before each test, BookingStandIn
 * is started, location permission is granted, the stored carglass point is cleared and the
 * geocoder shadow is seeded with one address. Each test builds the intro activity, follows the
 * intent it started into the next screen, then waits through StartHelper.waitFor for asynchronous
 * loads. Wizard tests walk the ViewPager page by page by tapping views on the current page, then
 * check the result intent, the work order BookingStandIn recorded, and the dialog the intro shows
 * once that result is fed back. wizardScreen links openWizard to closeWizard so that the last
 * wizard opened is destroyed after the test.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;
import com.google.android.gms.maps.MapView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Locale;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.StartHelper;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.util.AppUtil;
import stubs.servers.BookingStandIn;

/**
 * Windscreen repair: the branch finder and the booking wizard, against the booking API's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParkActivitiesTest.PhoneGeocoder.class)
public class ReparacionLunasTest {

    /**
     * The Robolectric application, used to grant permissions, to reach AppUtil storage and as the
     * context StartHelper.fix sets positions on.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the last wizard openWizard built; it stays null in finder-only tests, and
     * closeWizard skips it then. Each openWizard call overwrites it, so a test opening two wizards
     * must close the first itself.
     */
    private ActivityController<ReparacionLunasCitaActivity> wizardScreen;

    @Before
    public void phone() {
        // Runs before every test, so BookingStandIn is up before any screen is built.
        BookingStandIn.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both keys are reset to null so a point written by an earlier test (the Alcobendas values
        // below) cannot leak into tests that expect positions from the fix.
        AppUtil.getStorage(app).putString("carglass_latitude", null);
        AppUtil.getStorage(app).putString("carglass_longitude", null);
        // The shadow's list is static and outlives a test, so it is emptied and refilled; a fresh
        // Address each time means a test that edits the entry cannot affect the next one.
        ParkActivitiesTest.PhoneGeocoder.known.clear();
        Address street = new Address(new Locale("es", "ES"));
        street.setThoroughfare("Calle Mayor");
        street.setFeatureName("1");
        street.setLocality("Madrid");
        street.setPostalCode("28013");
        ParkActivitiesTest.PhoneGeocoder.known.add(street);
    }

    /**
     * Android destroys the finished wizard; its pages (one object each for the process) then serve the next one.
     */
    @After
    public void closeWizard() {
        // Tests that never open a wizard leave this null.
        if (wizardScreen != null) {
            // After setup() the wizard is resumed, so it is taken down in lifecycle order: pause,
            // stop, destroy.
            wizardScreen.pause().stop().destroy();
        }
    }

    private static void idle() {
        // Runs every task already queued on the main looper, so work posted by a click or callback
        // has finished before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getMapAsync hands the map over in a callback, so a one-element array carries it out of the
     * lambda. Idling first lets the callback run; if it has not run, null is returned.
     */
    private static GoogleMap map(View mapView) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) mapView).getMapAsync(ready -> map[0] = ready);
        idle();
        return map[0];
    }

    private static String text(Activity screen, int id) {
        // Fails with ClassCastException if the id is not a TextView, or NullPointerException if
        // the screen lacks it.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** "Ver centros" from the intro screen. */
    private ReparacionLunasBranchesActivity openBranches() {
        ReparacionLunasActivity intro = Robolectric.buildActivity(ReparacionLunasActivity.class).setup().get();
        // The click handler is called directly, with no view.
        intro.goToCenters(null);
        Intent started = shadowOf(intro).getNextStartedActivity();
        // Only the class is checked, and the same intent is then used to build the finder, so it
        // gets whatever extras the intro put in it.
        assertEquals(ReparacionLunasBranchesActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ReparacionLunasBranchesActivity.class, started).setup().get();
    }

    @Test
    public void theBranchFinderShowsTheNearestBranchFirstAndOpensDirectionsToTheTappedOne() throws Exception {
        ReparacionLunasBranchesActivity branches = openBranches();
        // The fix is set only after setup, so the finder has to take up a position that arrives
        // after the screen exists.
        StartHelper.fix(app, 40.4168, -3.7038);
        GoogleMap map = map(branches.findViewById(R.id.geo_map));
        // The hidden progress layout marks the end of the branch search. The assertions below read
        // the list and the info panel only after that.
        StartHelper.waitFor(() -> branches.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        // Madrid's three branches within 15 km; Barcelona's is not.
        assertEquals(3, map.getMarkers().size());
        assertEquals("Madrid Chamberí", text(branches, R.id.place_name));
        assertEquals("2.70 km", text(branches, R.id.place_distance));
        assertEquals("L-V 09:00-14:00 y 16:00-20:00\nS 09:00-14:00", text(branches, R.id.place_timetable));

        Marker alcobendas = map.getMarkers().get(2);
        // The listener is invoked directly instead of tapping the map. The panel must then switch
        // from the nearest branch to the tapped one.
        map.getOnMarkerClickListener().onMarkerClick(alcobendas);
        assertEquals("Alcobendas", text(branches, R.id.place_name));
        branches.findViewById(R.id.branch_go).performClick();
        Intent directions = shadowOf(branches).getNextStartedActivity();
        // The directions intent carries the tapped branch's coordinates as a geo URI, and the
        // assertion below requires it to be aimed at the Google Maps package.
        assertEquals("geo:40.533,-3.64?q=40.533,-3.64", directions.getDataString());
        assertEquals("com.google.android.apps.maps", directions.getPackage());
    }

    @Test
    public void theBranchListIsSortedByDistanceFromThePositionSetInTheParkingScreen() throws Exception {
        ReparacionLunasBranchesActivity branches = openBranches();
        StartHelper.fix(app, 40.4168, -3.7038);
        GoogleMap map = map(branches.findViewById(R.id.geo_map));
        StartHelper.waitFor(() -> branches.findViewById(R.id.progress_layout).getVisibility() == View.GONE);

        // Changing location opens ParkSetActivity for a result, with from=carglass.
        branches.findViewById(R.id.reparacion_cambiar_loc).performClick();
        Intent pick = shadowOf(branches).getNextStartedActivityForResult().intent;
        assertEquals(ParkSetActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("carglass", pick.getStringExtra("from"));
        // What ParkSetActivity stores in from=carglass mode (ParkActivitiesTest): a point in Alcobendas.
        AppUtil.getStorage(app).putString("carglass_latitude", "40.5310");
        AppUtil.getStorage(app).putString("carglass_longitude", "-3.6420");
        // RESULT_OK comes with no data intent, so the new point can only reach the finder through
        // the two storage keys written above.
        shadowOf(branches).receiveResult(pick, Activity.RESULT_OK, null);
        StartHelper.waitFor(() -> "Alcobendas".equals(text(branches, R.id.place_name)));
        // Nearest first: Alcobendas, then Chamberí; Legazpi is farther than 15 km. The picked point's marker comes first.
        assertEquals("0.28 km", text(branches, R.id.place_distance));
        // Three markers are on the map after the search from the new point.
        assertEquals(3, map.getMarkers().size());
        assertEquals("Madrid Chamberí", map.getMarkers().get(2).getTitle());
    }

    @Test
    public void withNoBranchNearbyTheFinderShowsNoneAndGoesNowhere() throws Exception {
        ReparacionLunasBranchesActivity branches = openBranches();
        // A fix in Seville, where the finder's search finds no branch.
        StartHelper.fix(app, 37.3891, -5.9845);
        GoogleMap map = map(branches.findViewById(R.id.geo_map));
        StartHelper.waitFor(() -> branches.findViewById(R.id.progress_layout).getVisibility() == View.GONE);

        assertTrue(map.getMarkers().isEmpty());
        branches.findViewById(R.id.branch_go).performClick();
        // With no branch selected, "go" must start nothing, not an intent with empty coordinates.
        assertNull(shadowOf(branches).getNextStartedActivity());
    }

    @Test
    public void aPointPickedBeforeTheMapIsReadyIsSearched() throws Exception {
        ReparacionLunasBranchesActivity branches = openBranches();
        // The point is picked before map() is called and before any fix is set, so the search has
        // to start from the stored point alone.
        branches.findViewById(R.id.reparacion_cambiar_loc).performClick();
        Intent pick = shadowOf(branches).getNextStartedActivityForResult().intent;
        AppUtil.getStorage(app).putString("carglass_latitude", "40.5310");
        AppUtil.getStorage(app).putString("carglass_longitude", "-3.6420");
        shadowOf(branches).receiveResult(pick, Activity.RESULT_OK, null);

        StartHelper.waitFor(() -> "Alcobendas".equals(text(branches, R.id.place_name)));
    }

    /** "Pide cita" from the intro screen: the wizard, with its token. */
    private ReparacionLunasCitaActivity openWizard(ReparacionLunasActivity intro) throws Exception {
        // Passing null as the view works here, since goToCita is only called directly.
        intro.goToCita(null);
        // setup() takes the wizard to resumed, and the controller is kept for closeWizard.
        wizardScreen = Robolectric.buildActivity(ReparacionLunasCitaActivity.class, started(intro)).setup();
        ReparacionLunasCitaActivity wizard = wizardScreen.get();
        // The Madrid fix comes after setup; any test that needs another position sets it again
        // afterwards.
        StartHelper.fix(app, 40.4168, -3.7038);
        // Waits for both the access token and the end of the first load, since the questionnaire
        // pages are only usable after both.
        StartHelper.waitFor(() -> wizard.getAccessToken() != null && wizard.findViewById(R.id.loading).getVisibility() == View.GONE);
        return wizard;
    }

    private static Intent started(ReparacionLunasActivity intro) {
        // peek leaves the intent in the queue, so started can be called again at the end of a test
        // to deliver the result for the same request. The request code must be 101.
        ShadowActivity.IntentForResult started = shadowOf(intro).peekNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        return started.intent;
    }

    private static ViewPager pager(Activity wizard) {
        return wizard.findViewById(R.id.pager);
    }

    /** Taps the view of the pager's current page. */
    private static void tap(ReparacionLunasCitaActivity wizard, int id) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the fragment on screen. Looking the id up inside that page matters because ids
        // such as element_1 appear on several pages, and an activity-wide lookup could hit an
        // off-screen one.
        Fragment page = wizard.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager(wizard).getCurrentItem());
        View view = page.getView().findViewById(id);
        // A disabled view is not clicked, so tapping a disabled "Siguiente" leaves the pager where
        // it was, which the validation tests assert.
        if (view.isEnabled()) {
            view.performClick();
        }
        idle();
    }

    private static void type(ReparacionLunasCitaActivity wizard, int id, String text) {
        ((EditText) wizard.findViewById(id)).setText(text);
    }

    private static void fillIn(ReparacionLunasCitaActivity wizard, String dni, String phone, String plate) {
        type(wizard, R.id.data_name_surname, "Lucía Pérez");
        type(wizard, R.id.data_dni, dni);
        type(wizard, R.id.data_phone, phone);
        type(wizard, R.id.data_mail, "lucia@correo.es");
        type(wizard, R.id.data_plate, plate);
        ((CompoundButton) wizard.findViewById(R.id.check_yes)).setChecked(true);
    }

    /** Ticks the privacy box and accepts the policy once its page has loaded; tells if "Siguiente" is enabled. */
    private static boolean acceptPolicy(ReparacionLunasCitaActivity wizard) {
        CompoundButton privacy = wizard.findViewById(R.id.data_check);
        // Unchecking first makes the final setChecked(true) a real change even if the box is
        // already ticked, so its listener fires again when a test accepts the policy a second
        // time.
        privacy.setChecked(false);
        privacy.setChecked(true);
        idle();
        // Page 6 is the data page; the policy dialog is expected to be its first child fragment.
        Fragment data = wizard.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":6");
        View policy = ((DialogFragment) data.getChildFragmentManager().getFragments().get(0)).getView();
        WebView page = policy.findViewById(R.id.webview);
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand before
        // "aceptar" is clicked.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        policy.findViewById(R.id.aceptar).performClick();
        idle();
        // The result is read after idling, so any re-check of the form that acceptance triggers
        // has already run.
        return wizard.findViewById(R.id.data_next).isEnabled();
    }

    @Test
    public void aBookingAtABranchGoesFromTheQuestionnaireToTheConfirmation() throws Exception {
        ReparacionLunasActivity intro = Robolectric.buildActivity(ReparacionLunasActivity.class).setup().get();
        ReparacionLunasCitaActivity wizard = openWizard(intro);
        assertEquals(0, pager(wizard).getCurrentItem());
        // Windscreen, small impact, out of the driver's view, more than 6 cm from the edge: a repair.
        tap(wizard, R.id.element_1);
        assertEquals(1, pager(wizard).getCurrentItem());
        tap(wizard, R.id.element_1);
        assertEquals(2, pager(wizard).getCurrentItem());
        tap(wizard, R.id.element_2);
        assertEquals(3, pager(wizard).getCurrentItem());
        tap(wizard, R.id.element_1);
        assertEquals(4, pager(wizard).getCurrentItem());
        // pendingText holds the family code that later shows up as FamilyCode in the work order.
        assertEquals("REP", wizard.pendingText);

        // The branch loads asynchronously after the branch page appears, hence the wait.
        StartHelper.waitFor(() -> wizard.branch != null);
        assertEquals("Madrid Chamberí", wizard.branch.getName());
        tap(wizard, R.id.reparacion_select);
        // Moving on to the date page (5) is asynchronous too.
        StartHelper.waitFor(() -> pager(wizard).getCurrentItem() == 5);
        assertEquals("Madrid Chamberí", text(wizard, R.id.place_name));
        tap(wizard, R.id.day);
        PopupMenu days = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem first = days.getMenu().getItem(0);
        // The listener is called with the first offered day instead of tapping the popup.
        shadowOf(days).getOnMenuItemClickListener().onMenuItemClick(first);
        assertEquals("Tardaremos 30 minutos", wizard.estimatedTime);
        tap(wizard, R.id.date_next);
        // Leaving the date page is asynchronous, unlike leaving the data page below, which is
        // checked right after the tap.
        StartHelper.waitFor(() -> pager(wizard).getCurrentItem() == 6);
        fillIn(wizard, "12345678Z", "612345678", "1234BCD");
        assertTrue(acceptPolicy(wizard));
        tap(wizard, R.id.data_next);
        assertEquals(7, pager(wizard).getCurrentItem());
        assertEquals("Reparar parabrisas", text(wizard, R.id.summary_impact_type));
        assertEquals("Madrid Chamberí, Calle de Santa Engracia, 120", text(wizard, R.id.summary_address));

        tap(wizard, R.id.summary_work);
        // Booking ends the wizard, so the test waits until it is finishing, then reads its result.
        StartHelper.waitFor(wizard::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        Intent result = shadowOf(wizard).getResultIntent();
        assertFalse(result.getBooleanExtra("BOOL_HOME", true));
        // The last work order BookingStandIn recorded is the one this booking made. Its number
        // must match the number returned to the intro.
        JsonObject order = BookingStandIn.workOrders().get(BookingStandIn.workOrders().size() - 1);
        assertEquals(order.get("workOrderNumber").getAsString(), result.getStringExtra("STRING_HOME"));
        assertEquals("REP", order.get("FamilyCode").getAsString());
        assertEquals(101, order.get("WorkCenterId").getAsInt());
        assertEquals("12345678Z", order.get("DriverVatNumber").getAsString());

        // The result goes back to the intro under the peeked request 101; idling two seconds runs
        // any tasks the intro delays for up to that long before its dialog.
        shadowOf(intro).receiveResult(started(intro), Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The dialog is looked up by its tag; its title must end with the booking number from the
        // result.
        AlertDialogFragment shown = AlertDialogFragment.findOrCreate(intro.getSupportFragmentManager(), "WORKORDERALERT");
        assertTrue(((TextView) shown.getView().findViewById(R.id.title)).getText().toString().endsWith("CITA\n Nº" + result.getStringExtra("STRING_HOME")));
    }

    @Test
    public void theConfirmationOfABranchBookingStaysItsOwnAfterARotation() {
        ActivityController<ReparacionLunasActivity> intro = Robolectric.buildActivity(ReparacionLunasActivity.class).setup();
        intro.get().goToCita(null);
        // A hand-built result for a branch booking, with number 4711, so only the intro's handling
        // is tested here.
        Intent booked = new Intent().putExtra("BOOL_HOME", false).putExtra("STRING_HOME", "4711");
        shadowOf(intro.get()).receiveResult(started(intro.get()), Activity.RESULT_OK, booked);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // recreate destroys the intro and builds it again, as a rotation would; the dialog must
        // still carry the same number afterwards.
        intro.recreate();

        AlertDialogFragment shown = AlertDialogFragment.findOrCreate(intro.get().getSupportFragmentManager(), "WORKORDERALERT");
        assertTrue(((TextView) shown.getView().findViewById(R.id.title)).getText().toString().endsWith("CITA\n Nº4711"));
    }

    @Test
    public void aHomeServiceBookingAfterTheDataPageRejectsBadInput() throws Exception {
        ReparacionLunasActivity intro = Robolectric.buildActivity(ReparacionLunasActivity.class).setup().get();
        ReparacionLunasCitaActivity wizard = openWizard(intro);
        // A side window: straight to the branch page, then service at home (postal code 28013 of the shown address).
        tap(wizard, R.id.element_2);
        // element_2 on the first page skips pages 1 to 3 and goes straight to the branch page (4).
        assertEquals(4, pager(wizard).getCurrentItem());
        StartHelper.waitFor(() -> wizard.branch != null);
        tap(wizard, R.id.homeButton);
        StartHelper.waitFor(() -> pager(wizard).getCurrentItem() == 6);
        // A home service still counts as a branch having been selected.
        assertTrue(wizard.hasBranchSelected());

        // Wrong DNI letter, a phone not starting with 6-9, a plate in small letters: "Siguiente" stays off.
        fillIn(wizard, "12345678A", "512345678", "1234bcd");
        assertFalse(acceptPolicy(wizard));
        // Each invalid field has its text turned red.
        assertEquals(Color.RED, ((EditText) wizard.findViewById(R.id.data_dni)).getCurrentTextColor());
        assertEquals(Color.RED, ((EditText) wizard.findViewById(R.id.data_phone)).getCurrentTextColor());
        assertEquals(Color.RED, ((EditText) wizard.findViewById(R.id.data_plate)).getCurrentTextColor());
        // "Siguiente" is disabled, so tap does not click it and the pager stays on the data page.
        tap(wizard, R.id.data_next);
        assertEquals(6, pager(wizard).getCurrentItem());

        // A lowercase control letter is accepted, as are a phone starting with 9 and a plate in
        // the letter-digits-letters form.
        fillIn(wizard, "12345678z", "912345678", "M1234AB");
        assertTrue(acceptPolicy(wizard));
        tap(wizard, R.id.data_next);
        assertEquals(7, pager(wizard).getCurrentItem());
        assertEquals("Servicio a domicilio en CP 28013", text(wizard, R.id.summary_address));
        assertEquals("Sustituir cristal lateral", text(wizard, R.id.summary_impact_type));

        tap(wizard, R.id.summary_work);
        StartHelper.waitFor(wizard::isFinishing);
        Intent result = shadowOf(wizard).getResultIntent();
        // BOOL_HOME is true for a home service, which makes the intro show a dialog under a
        // different tag.
        assertTrue(result.getBooleanExtra("BOOL_HOME", false));
        JsonObject order = BookingStandIn.workOrders().get(BookingStandIn.workOrders().size() - 1);
        assertEquals(order.get("workOrderNumber").getAsString(), result.getStringExtra("STRING_HOME"));
        // The work order carries the postal code from the geocoded address and still names a work
        // centre.
        assertEquals("28013", order.get("MobilePostalCode").getAsString());
        assertEquals(101, order.get("WorkCenterId").getAsInt());
        shadowOf(intro).receiveResult(started(intro), Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialogFragment shown = AlertDialogFragment.findOrCreate(intro.getSupportFragmentManager(), "HOMESERVICEALERT");
        assertTrue(((TextView) shown.getView().findViewById(R.id.title)).getText().toString()
                .endsWith("SERVICIO DOMICILIO\n Nº" + result.getStringExtra("STRING_HOME")));
    }

    @Test
    public void theBranchPageLoadsBranchesWhereTheGeocoderFindsNoAddress() throws Exception {
        // With the list empty the geocoder finds no address, yet the branch page must still load
        // its nearest branch.
        ParkActivitiesTest.PhoneGeocoder.known.clear();
        ReparacionLunasCitaActivity wizard = openWizard(Robolectric.buildActivity(ReparacionLunasActivity.class).setup().get());
        tap(wizard, R.id.element_2);
        StartHelper.waitFor(() -> wizard.branch != null);
        assertEquals("Madrid Chamberí", wizard.branch.getName());
    }

    @Test
    public void whereNoBranchIsNearAndNoCentreServesThePostalCodeTheWizardStaysOnTheBranchPage() throws Exception {
        // A first wizard is run until a branch is loaded and is then closed, so that, per the note
        // on closeWizard, the second wizard starts on pages that once held a branch.
        ReparacionLunasCitaActivity earlier = openWizard(Robolectric.buildActivity(ReparacionLunasActivity.class).setup().get());
        tap(earlier, R.id.element_2);
        StartHelper.waitFor(() -> earlier.branch != null);
        closeWizard();
        // This is the Address object phone() added, edited in place so that later lookups return a
        // Seville address with postal code 41004.
        Address sevilla = ParkActivitiesTest.PhoneGeocoder.known.get(0);
        sevilla.setThoroughfare("Calle Sierpes");
        sevilla.setLocality("Sevilla");
        sevilla.setPostalCode("41004");
        ReparacionLunasCitaActivity wizard = openWizard(Robolectric.buildActivity(ReparacionLunasActivity.class).setup().get());
        // Replaces the Madrid fix openWizard set with one in Seville, where the wizard's search
        // finds no branch near the position.
        StartHelper.fix(app, 37.3891, -5.9845);
        tap(wizard, R.id.element_2);
        View progress = wizard.findViewById(R.id.progress_layout);
        StartHelper.waitFor(() -> progress.getVisibility() == View.GONE);
        // With no nearby branch, select has nothing to choose; tap skips it if it is disabled.
        tap(wizard, R.id.reparacion_select);
        tap(wizard, R.id.homeButton);
        // The home-service request ends with the progress hidden. The wizard must then still be on
        // the branch page, with no branch kept from the first wizard.
        StartHelper.waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(4, pager(wizard).getCurrentItem());
        assertFalse(wizard.hasBranchSelected());
    }

    @Test
    public void aSlotNoLongerFreeIsNotTakenAsBooked() throws Exception {
        ReparacionLunasCitaActivity wizard = openWizard(Robolectric.buildActivity(ReparacionLunasActivity.class).setup().get());
        tap(wizard, R.id.element_2);
        StartHelper.waitFor(() -> wizard.branch != null);
        tap(wizard, R.id.reparacion_select);
        StartHelper.waitFor(() -> pager(wizard).getCurrentItem() == 5);
        tap(wizard, R.id.day);
        PopupMenu days = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(days).getOnMenuItemClickListener().onMenuItemClick(days.getMenu().getItem(0));
        tap(wizard, R.id.date_next);
        StartHelper.waitFor(() -> pager(wizard).getCurrentItem() == 6);
        // Back, and the same slot again: booked now.
        wizard.findViewById(R.id.backBtn).performClick();
        tap(wizard, R.id.date_next);
        // The second attempt at the same slot must finish loading and still leave the wizard on
        // the date page (5).
        StartHelper.waitFor(() -> wizard.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(5, pager(wizard).getCurrentItem());
    }

    @Test
    public void aFieldMadeWrongAfterAcceptingThePolicyKeepsTheDataPage() throws Exception {
        ReparacionLunasCitaActivity wizard = openWizard(Robolectric.buildActivity(ReparacionLunasActivity.class).setup().get());
        tap(wizard, R.id.element_2);
        StartHelper.waitFor(() -> wizard.branch != null);
        tap(wizard, R.id.homeButton);
        StartHelper.waitFor(() -> pager(wizard).getCurrentItem() == 6);
        fillIn(wizard, "12345678Z", "612345678", "1234BCD");
        assertTrue(acceptPolicy(wizard));
        // The DNI is made wrong after the policy was accepted with valid data.
        type(wizard, R.id.data_dni, "12345678A");
        tap(wizard, R.id.data_next);
        // Whether the edit disabled the button or the click was rejected, the pager must stay on
        // the data page.
        assertEquals(6, pager(wizard).getCurrentItem());
    }
}
