/*
 * Checks the app's launch path. The manifest's launcher activity is started on a prepared phone,
 * with remote settings in the Firebase database setting the version the splash compares against,
 * and the main looper is advanced ten seconds so the splash can finish. With remote version 34 the
 * splash opens the main screen on the home section. With 35, or on a build whose tags include
 * test-keys, it shows an alert and starts nothing. An opened push notification starts the main
 * screen from the application, and that screen shows the push message in an alert.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.database.FirebaseDatabase;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.StartHelper;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.fragments.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        // Runs before every test, so each launch starts from the same phone state.
        StartHelper.preparePhone(app);
    }

    /**
     * Launches the manifest's launcher activity and lets the splash run to its end on an online
     * phone: the splash's internet probe is dropped, as one that finds the internet reachable
     * sends nothing, so the remote settings decide. Later tasks run.
     */
    private SplashActivity launch(int remoteVersion) {
        // Any AsyncTask submitted while this executor is set is discarded instead of run.
        ShadowPausedAsyncTask.overrideExecutor(probe -> { });
        // The value the splash compares with the installed version: 34 lets it through in these
        // tests, and 35 makes it ask for the update.
        FirebaseDatabase.getInstance().getReference("app_version_code_android").setValue(remoteVersion);
        FirebaseDatabase.getInstance().getReference("update_android").setValue(1);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Also confirms the manifest still names the splash as the launcher.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Advances the main looper clock by ten seconds, running every delayed post that falls
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Restoring the default executor is what lets later tasks run.
        ShadowPausedAsyncTask.overrideExecutor(null);
        return splash;
    }

    /** The message of the alert the screen shows, or null without one. */
    private static String alert(FragmentActivity activity) {
        // Idles first so that a pending dialog transaction is committed before the fragments are
        // listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a dialog that already has a view yields a message; the first such dialog found
            // is used.
            if (fragment instanceof AlertDialogFragment && fragment.getView() != null) {
                return ((TextView) fragment.getView().findViewById(R.id.message)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void theSplashOpensTheMainScreenWithTheHomeSection() {
        SplashActivity splash = launch(34);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
    }

    @Test
    public void aNewerRemoteVersionAsksForTheUpdateInstead() {
        SplashActivity splash = launch(35);

        assertEquals("Hay una nueva versión de la aplicación, ¿Quiere descargarla?", alert(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aRootedDeviceIsRefused() {
        // Build tags that include "test-keys" are how this test marks the device as rooted.
        ShadowBuild.setTags("release-keys,test-keys");

        SplashActivity splash = launch(34);

        assertTrue(alert(splash).startsWith("Por motivos de seguridad"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anOpenedPushShowsItsMessageOnTheMainScreen() throws Exception {
        OSNotificationOpenResult opened = new OSNotificationOpenResult();
        opened.notification.payload.additionalData = new JSONObject().put("message", "Revisa tu póliza");
        // Calls the handler registered in OneSignal's init builder directly, so the application,
        // not a splash, starts the next activity.
        OneSignal.getInitBuilder().getNotificationOpenedHandler().notificationOpened(opened);

        // Because the main screen was started from the application context, its intent is read
        // from the application's shadow.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Revisa tu póliza", alert(main));
    }
}
