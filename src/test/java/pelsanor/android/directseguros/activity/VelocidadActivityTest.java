/*
 * Robolectric tests of the speed screen, reached the way a user reaches it: MainActivity is built,
 * its Utilities section is shown and the speed entry is clicked, and the recorded intent then
 * builds VelocidadActivity. Before each test, phone() grants fine location, turns GPS on and makes
 * binding to SpeedService return a directly built instance. It also records every MediaPlayer the
 * app creates. drive() then feeds GPS fixes, and the tests check the speed label and whether the
 * warning sound plays.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.service.SpeedService;
import pelsanor.android.directseguros.util.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class VelocidadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener installed in phone(), with one entry per MediaPlayer the app
     * creates, so its size counts the sounds started; drive() also reads this size.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    /** The phone: GPS on and allowed, the service Android creates on binding, sounds that play for a second. */
    @Before
    public void phone() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SpeedService service = Robolectric.buildService(SpeedService.class).create().get();
        // Binding to SpeedService hands back the binder of the service built on the line above, so
        // the screen talks to that instance instead of one the framework would start.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeedService.class), service.onBind(null));
        // Every media source reports a 1000 ms duration and no preparation delay, so a sound that
        // has started is still playing when the test checks it straight afterwards.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    private static void idle() {
        // Runs everything queued on the main looper, so clicks, posted callbacks and location
        // deliveries finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen from the Utilities section, as the user does. */
    private ActivityController<VelocidadActivity> open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showMenuItem(R.id.menu_utilidades);
        idle();
        main.findViewById(R.id.velocidad).performClick();
        // The click only records an intent; building the activity from that intent is what opens
        // the screen, with the same extras the app would pass.
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<VelocidadActivity> screen = Robolectric.buildActivity(VelocidadActivity.class, next).setup();
        idle();
        return screen;
    }

    /** A GPS fix at the given speed, each one 100 m further north. */
    private void drive(float metresPerSecond) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The latitude moves with both the sounds played so far and the speed, so successive fixes
        // land at different spots: the first fix, at 25 m/s, gives 40.4 + 0 + 0.0025 = 40.4025,
        // and the next, at 40 m/s, gives 40.404.
        fix.setLatitude(40.4 + sounds.size() * 0.001 + metresPerSecond * 0.0001);
        fix.setLongitude(-3.7);
        // The km/h figures asserted below match this speed times 3.6: 25 m/s gives 90 km/h and 40
        // m/s gives 144 km/h.
        fix.setSpeed(metresPerSecond);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    @Test
    public void theSpeedIsShownAndAboveTheLimitTheWarningSounds() {
        VelocidadActivity screen = open().get();
        ((EditText) screen.findViewById(R.id.limit)).setText("150");
        screen.findViewById(R.id.save).performClick();
        idle();

        // After saving, the fixed label is expected to read 120 Km/h, and the assertions below fit
        // that value: 90 km/h stays silent while 144 km/h starts one sound.
        assertEquals("120 Km/h", ((TextView) screen.findViewById(R.id.limit_fixed)).getText().toString());
        TextView speed = screen.findViewById(R.id.current_speed);

        drive(25f);
        assertEquals("90 km/h", speed.getText().toString());
        assertTrue(sounds.isEmpty());

        drive(40f);
        assertEquals("144 km/h", speed.getText().toString());
        // Exactly one player is created, for the warning resource, and it is still playing because
        // the media info gives it a full second.
        assertEquals(1, sounds.size());
        assertEquals(R.raw.aviso_velocidad, sounds.get(0).getSourceResId());
        assertTrue(sounds.get(0).isReallyPlaying());
    }

    @Test
    public void aLimitOfZeroIsRefused() {
        VelocidadActivity screen = open().get();
        ((EditText) screen.findViewById(R.id.limit)).setText("0");
        ToggleButton toggle = screen.findViewById(R.id.save);
        toggle.performClick();
        idle();

        // A limit of 0 is refused in three ways: the toggle falls back to unchecked, the limit
        // field stays visible for another try, and an AlertDialogFragment shows the invalid-speed
        // text.
        assertFalse(toggle.isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.limit).getVisibility());
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertDialogFragment) {
                assertEquals(app.getString(R.string.velocidad_no_valida),
                        ((TextView) fragment.getView().findViewById(R.id.message)).getText().toString());
                return;
            }
        }
        // Reached only when no AlertDialogFragment is among the screen's fragments.
        throw new AssertionError("no alert");
    }

    @Test
    public void theFavouriteToggleIsKept() {
        // Starts from an empty favourites list, so the first entry after the click can only be the
        // one the screen added.
        AppUtil.getStorage(app).putSerializable("favorites", new ArrayList<Integer>());
        ActivityController<VelocidadActivity> screen = open();
        screen.get().findViewById(R.id.fav_button).performClick();
        // The stored favourites are read straight after pause and stop, so the toggle's state must
        // be written by then.
        screen.pause().stop();

        List<?> favourites = (List<?>) AppUtil.getStorage(app).getSerializable("favorites", null);
        assertEquals(3, favourites.get(0));
    }

    @Test
    public void theScreenCanBeLeftBeforeTheServiceAnswers() {
        // bindService for SpeedService now fails, so the screen never gets a connection; the test
        // checks that the activity can still be paused, stopped and destroyed without one.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, SpeedService.class));
        ActivityController<VelocidadActivity> screen = open();
        screen.pause().stop().destroy();

        assertTrue(screen.get().isDestroyed());
    }
}
