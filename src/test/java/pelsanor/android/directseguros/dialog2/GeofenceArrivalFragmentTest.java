/*
 * Robolectric tests of the arrival notice. The user opens NotificationMessageActivity from
 * Utilities, searches a destination, writes a message and switches the notice on, which registers
 * a geofence with id geofence, sets the SERVICE_LLEGADO flag and keeps the message; the tests read
 * GeofenceStorage after pausing the screen. The last test logs in to Twitter by following the
 * login page's redirect back into the app, then simulates arriving and runs GeofenceService on the
 * intent it receives. It checks the notification, the tweet, and that the notification reopens the
 * dialog.
 */
package pelsanor.android.directseguros.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.MainActivity;
import pelsanor.android.directseguros.activity.NotificationMessageActivity;
import pelsanor.android.directseguros.activity.TwitterLoginActivity;
import pelsanor.android.directseguros.geocode.GeofenceStorage;
import pelsanor.android.directseguros.model.DirectGeofence;
import pelsanor.android.directseguros.service.GeofenceService;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.Constants;
import pelsanor.android.directseguros.util.TwitterHelper;
import stubs.servers.GeocodeStandIn;
import stubs.servers.TwitterStandIn;

@RunWith(RobolectricTestRunner.class)
public class GeofenceArrivalFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** No notice left on by an earlier test: no geofence kept, flag 4 off, nobody on Twitter. */
    @Before
    public void noNotice() {
        GeocodeStandIn.start();
        TwitterStandIn.start();
        List<String> ids = new ArrayList<>();
        // Every registered geofence is removed by id, so a test never sees one left over from
        // another test.
        for (Geofence geofence : LocationServices.GeofencingApi.getGeofences()) {
            ids.add(geofence.getRequestId());
        }
        LocationServices.GeofencingApi.removeGeofences(null, ids);
        AppUtil.setFlag(app, Constants.SERVICE_LLEGADO, false);
        new TwitterHelper(app).logout();
    }

    /** Opens the arrival screen from the Utilities section, as the user does. */
    private ActivityController<NotificationMessageActivity> open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showMenuItem(R.id.menu_utilidades);
        idle();
        main.findViewById(R.id.he_llegado).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<NotificationMessageActivity> screen =
                Robolectric.buildActivity(NotificationMessageActivity.class, next).setup();
        idle();
        return screen;
    }

    private static GeofenceArrivalFragment dialog(NotificationMessageActivity screen) {
        // The arrival dialog is added under the tag dialog.
        return (GeofenceArrivalFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** Types the destination and searches it; the phone's geocoder gives up and the web one answers. */
    private void search(NotificationMessageActivity screen, String address) {
        GeofenceArrivalFragment dialog = dialog(screen);
        ((EditText) dialog.getView().findViewById(R.id.destino)).setText(address);
        dialog.getView().findViewById(R.id.buscar_destino).performClick();
        // The search counts as done once the field no longer holds the typed text, because the
        // screen replaces it with the formatted address: for example, Calle Mayor 5, Sevilla
        // becomes Calle Mayor, 5.
        waitFor(() -> !address.equals(((EditText) dialog.getView().findViewById(R.id.destino)).getText().toString()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread and the background tasks run until done, up to a minute. */
    private static void waitFor(BooleanSupplier done) {
        // The condition is checked once before looping, so one that already holds costs no wait.
        boolean finished = done.getAsBoolean();
        for (int i = 0; i < 600 && !finished; i++) {
            // Each round advances the main looper's clock by 100 ms, running its timed callbacks,
            // and then waits 100 ms of real time for other threads; 600 rounds allow about a
            // minute of each.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // A real pause: Robolectric's clock only moves with the main looper.
                new CountDownLatch(1).await(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            finished = done.getAsBoolean();
        }
        // Fails the test if the condition never held within the 600 rounds.
        assertTrue(finished);
    }

    private static String alert(NotificationMessageActivity screen) {
        idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // An alert without a view is skipped, so only one that has actually been shown counts.
            if (fragment instanceof AlertDialogFragment && fragment.getView() != null) {
                return ((TextView) fragment.getView().findViewById(R.id.message)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void theNoticeIsSwitchedOnForAnAddressAndOffAgainAndAnEmptyMessageIsRefused() {
        ActivityController<NotificationMessageActivity> controller = open();
        NotificationMessageActivity screen = controller.get();
        ToggleButton enable = dialog(screen).getView().findViewById(R.id.enable);
        EditText message = dialog(screen).getView().findViewById(R.id.mensaje);

        search(screen, "Calle Mayor 5, Sevilla");
        assertEquals("Calle Mayor, 5", ((EditText) dialog(screen).getView().findViewById(R.id.destino)).getText().toString());

        message.setText("");
        enable.performClick();
        // An empty message is refused before anything is registered: the alert is shown, the
        // toggle stays unchecked, the flag stays off and there is no geofence.
        assertEquals(app.getString(R.string.llegado_rellena_mensaje), alert(screen));
        assertFalse(enable.isChecked());
        assertFalse(AppUtil.isFlagSet(app, Constants.SERVICE_LLEGADO));
        assertTrue(LocationServices.GeofencingApi.getGeofences().isEmpty());

        message.setText("Ya estoy en Sevilla");
        enable.performClick();
        idle();
        // A valid message registers one geofence with request id geofence, sets the flag and keeps
        // the message under he_llegado_message.
        assertEquals("geofence", LocationServices.GeofencingApi.getGeofences().get(0).getRequestId());
        assertTrue(AppUtil.isFlagSet(app, Constants.SERVICE_LLEGADO));
        assertEquals("Ya estoy en Sevilla", AppUtil.getStorage(app).getString("he_llegado_message", null));

        // The stored destination is read after pause, and the coordinates are checked to within
        // 0.001 degrees of the Sevilla address.
        controller.pause();
        DirectGeofence stored = new GeofenceStorage(app).load("geofence");
        assertEquals("Calle Mayor, 5", stored.getFormattedAddr());
        assertEquals(37.3891, stored.getLatitude(), 1e-3);
        assertEquals(-5.9845, stored.getLongitude(), 1e-3);
        assertTrue(stored.isEnabled());

        controller.resume();
        // Toggling off removes the geofence and clears the flag; after the next pause, the stored
        // entry is disabled rather than deleted.
        enable.performClick();
        idle();
        assertTrue(LocationServices.GeofencingApi.getGeofences().isEmpty());
        assertFalse(AppUtil.isFlagSet(app, Constants.SERVICE_LLEGADO));
        controller.pause();
        assertFalse(new GeofenceStorage(app).load("geofence").isEnabled());
    }

    @Test
    public void aNewDestinationSearchedWithTheNoticeOnReplacesTheOldOne() {
        ActivityController<NotificationMessageActivity> controller = open();
        NotificationMessageActivity screen = controller.get();
        search(screen, "Calle Mayor 5, Sevilla");
        ((EditText) dialog(screen).getView().findViewById(R.id.mensaje)).setText("Ya he llegado");
        ((ToggleButton) dialog(screen).getView().findViewById(R.id.enable)).performClick();
        idle();

        search(screen, "Gran Vía 28, Madrid");
        idle();
        // A second search with the notice on leaves exactly one geofence, now at the Madrid
        // latitude and still enabled, so the new destination replaces the old one instead of
        // adding to it.
        assertEquals(1, LocationServices.GeofencingApi.getGeofences().size());
        assertTrue(AppUtil.isFlagSet(app, Constants.SERVICE_LLEGADO));
        controller.pause();
        DirectGeofence stored = new GeofenceStorage(app).load("geofence");
        assertEquals(40.4168, stored.getLatitude(), 1e-3);
        assertTrue(stored.isEnabled());
    }

    @Test
    public void onArrivalTheKeptMessageIsNotifiedAndTweeted() throws Exception {
        ActivityController<NotificationMessageActivity> controller = open();
        NotificationMessageActivity screen = controller.get();
        search(screen, "Gran Vía 28, Madrid");
        ((EditText) dialog(screen).getView().findViewById(R.id.mensaje)).setText("Llegué a Madrid");

        // Twitter login: the browser opens Twitter's page, which sends it back to the app.
        Button twitter = dialog(screen).getView().findViewById(R.id.twitter);
        twitter.performClick();
        List<Intent> started = new ArrayList<>();
        waitFor(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            // ArrayList.add always returns true, so the lambda is true exactly when an intent was
            // started, and that intent is kept for the checks below.
            return next != null && started.add(next);
        });
        assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
        HttpURLConnection page = (HttpURLConnection) new URL(started.get(0).getDataString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read; that URL is
        // the callback the app has to handle.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
        // The callback intent must resolve to TwitterLoginActivity through the manifest, which is
        // what brings the browser back to the app.
        assertEquals(TwitterLoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
        TwitterLoginActivity login = Robolectric.buildActivity(TwitterLoginActivity.class, callback).setup().get();
        started.clear();
        waitFor(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && started.add(next);
        });
        assertEquals(NotificationMessageActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertTrue(TwitterHelper.isLoggedIn(app));
        // Pausing and resuming refreshes the dialog, after which the Twitter button shows the
        // logout label.
        controller.pause().resume();
        assertEquals(app.getString(R.string.mis_datos_logout_twitter_upper), twitter.getText().toString());

        ((ToggleButton) dialog(screen).getView().findViewById(R.id.enable)).performClick();
        idle();

        // The phone reaches the destination: the geofence sends its PendingIntent to the service.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.4168);
        here.setLongitude(-3.7038);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
        // The geofence arrives as a started service intent, which the test then runs itself with
        // startCommand(0, 1), meaning no flags and start id 1.
        Intent arrival = shadowOf(app).getNextStartedService();
        assertEquals(GeofenceService.class.getName(), arrival.getComponent().getClassName());
        Robolectric.buildService(GeofenceService.class, arrival).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test polls for the notification with id 4 instead of checking for it once.
        waitFor(() -> shadowOf(notifications).getNotification(4) != null);

        Notification notification = shadowOf(notifications).getNotification(4);
        assertEquals("Llegué a Madrid", shadowOf(notification).getContentText().toString());
        assertEquals(app.getString(R.string.llegado_title), shadowOf(notification).getContentTitle().toString());
        // The same message is also posted as a status, as recorded by TwitterStandIn.
        assertTrue(TwitterStandIn.statuses().contains("Llegué a Madrid"));

        // Opening the notification shows the arrival dialog again.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationMessageActivity again = Robolectric.buildActivity(NotificationMessageActivity.class, opened).setup().get();
        idle();
        assertTrue(dialog(again) != null);
    }
}
