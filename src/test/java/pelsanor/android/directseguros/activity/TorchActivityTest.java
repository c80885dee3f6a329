/*
 * Tests the torch screen against the shadow camera. TorchActivity.cam is static shared state: it
 * is cleared before each test, read to check the flash mode, and expected to be null once the
 * camera is released. open() starts the screen through the flow controller and fires
 * surfaceCreated on the preview's fake holder. settle() then polls until the background flash task
 * enables the toggle again, and every tap goes through the same wait. The tests cover switching
 * the flash on and off, leaving with the torch on or off, and the full-brightness screen used when
 * the phone reports no flash.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.util.Common;
import pelsanor.android.directseguros.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class TorchActivityTest {

    /**
     * A plain activity that starts the torch and serves as the context for the service flag
     * checks.
     */
    private Activity from;

    @Before
    public void noCameraHeld() {
        // Without this reset, the static camera would carry over from an earlier test.
        TorchActivity.cam = null;
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void flash(boolean present) {
        // Sets whether the package manager reports a camera flash, which decides between the real
        // flash and the screen light.
        shadowOf(from.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, present);
    }

    /** Opens the torch as the app does and lets Android create its preview surface. */
    private ActivityController<TorchActivity> open() {
        FlowController.startActivity(from, FlowController.Activities.torch, false, null, true);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<TorchActivity> torch = Robolectric.buildActivity(TorchActivity.class, intent).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) torch.get().findViewById(R.id.surface)).getFakeSurfaceHolder();
        // Walks a copy of the callback list, so callbacks that add or remove themselves during
        // surfaceCreated do not break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The flash task may still be running after setup, so open waits for the toggle before
        // returning.
        settle(torch.get());
        return torch;
    }

    /** Waits for the flash task switching in the background to hand the toggle back. */
    private static void settle(TorchActivity torch) {
        ToggleButton toggle = torch.findViewById(R.id.toggle);
        // Runs up to 300 rounds of 10 ms, about three seconds. Each round sleeps so the background
        // thread can finish, then idles the main looper so its posted result is applied; the loop
        // stops as soon as the toggle is enabled.
        for (int i = 0; i < 300 && !toggle.isEnabled(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the flash task never finished", toggle.isEnabled());
    }

    private static void tap(TorchActivity torch) {
        torch.findViewById(R.id.toggle).performClick();
        settle(torch);
    }

    private static String flashMode() {
        // Reads the mode from the static camera, so a null camera field throws here.
        return TorchActivity.cam.getParameters().getFlashMode();
    }

    @Test
    public void theToggleSwitchesTheFlashOnAndOffAndLeavingReleasesTheCamera() {
        flash(true);
        ActivityController<TorchActivity> torch = open();

        tap(torch.get());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        assertTrue(torch.get().findViewById(R.id.img).isSelected());
        assertTrue(Common.isServiceEnable(from, Constants.SERVICE_LINTERNA));

        tap(torch.get());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        assertFalse(torch.get().findViewById(R.id.img).isSelected());
        assertFalse(Common.isServiceEnable(from, Constants.SERVICE_LINTERNA));

        // The camera is kept before stopping, since the field is expected to be null afterwards.
        Camera camera = TorchActivity.cam;
        // Pausing and stopping with the torch off releases the camera.
        torch.pause().stop();
        assertNull(TorchActivity.cam);
        assertTrue(shadowOf(camera).isReleased());
    }

    /** A torch left on keeps the camera; the screen opened again shows it on and switches it off. */
    @Test
    public void aTorchLeftOnCanBeSwitchedOffFromTheScreenOpenedAgain() {
        flash(true);
        ActivityController<TorchActivity> first = open();
        tap(first.get());
        first.pause().stop();
        // With the torch on, stopping leaves the camera held and not released.
        assertFalse(shadowOf(TorchActivity.cam).isReleased());

        // The reopened screen finds the held camera, so its toggle starts checked.
        TorchActivity again = open().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.toggle)).isChecked());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());

        tap(again);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        assertFalse(Common.isServiceEnable(from, Constants.SERVICE_LINTERNA));
    }

    @Test
    public void withoutAFlashTheScreenItselfIsTheLight() {
        flash(false);
        TorchActivity torch = open().get();

        tap(torch);
        // Without a flash, a tap starts TorchFakeActivity instead of changing a flash mode; the
        // toggle and the service flag both stay off.
        Intent fake = shadowOf(torch).getNextStartedActivity();
        assertEquals(TorchFakeActivity.class.getName(), fake.getComponent().getClassName());
        assertFalse(((ToggleButton) torch.findViewById(R.id.toggle)).isChecked());
        assertFalse(Common.isServiceEnable(from, Constants.SERVICE_LINTERNA));

        TorchFakeActivity light = Robolectric.buildActivity(TorchFakeActivity.class, fake).setup().get();
        // A delta of 0 requires the window brightness to equal the full override exactly.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL,
                light.getWindow().getAttributes().screenBrightness, 0f);
    }

    /** Leaving with the torch off releases the camera before Android destroys the preview surface. */
    @Test
    public void theSurfaceCanGoAfterTheCameraWasReleased() {
        flash(true);
        ActivityController<TorchActivity> torch = open();
        // Leaves with the torch off before the surface is destroyed.
        torch.pause().stop();

        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) torch.get().findViewById(R.id.surface)).getFakeSurfaceHolder();
        // Walks a copy of the callbacks again; destroying the surface after the release must leave
        // the camera field null.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceDestroyed(holder);
        }
        assertNull(TorchActivity.cam);
    }
}
