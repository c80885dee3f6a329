/*
 * Checks the ad dialog that WebPruebaActivity shows on opening. The FragmentDialogAd is found
 * among the screen's fragments and is showing, and its close button appears once the image has
 * loaded. Tapping the image opens the car quote URL as a view intent, and the close button removes
 * the dialog.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.fragment.FragmentDialogAd;

@RunWith(RobolectricTestRunner.class)
public class WebPruebaActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePageShowsTheAdWhichOpensTheQuoteOrCloses() throws InterruptedException {
        // The intent names the activity by its package-qualified class name instead of a Class
        // object.
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".activity.WebPruebaActivity");
        WebPruebaActivity page = Robolectric.buildActivity(WebPruebaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentDialogAd ad = (FragmentDialogAd) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentDialogAd).findFirst().orElse(null);
        assertNotNull(ad);
        assertTrue(ad.getDialog().isShowing());

        // Universal Image Loader loads the ad in the background; the close button shows once it is in
        View close = ad.getDialog().findViewById(R.id.close);
        // Polls for up to 300 rounds of 10 ms, about three seconds of real time, idling the main
        // looper each round so that results posted there are applied; the loop stops as soon as
        // the button is visible.
        for (int i = 0; i < 300 && close.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, close.getVisibility());
        ImageButton image = ad.getDialog().findViewById(R.id.img);
        // A drawable on the image shows that the ad itself loaded, not only the close button.
        assertNotNull(image.getDrawable());

        image.performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The image opens the quote page as an ACTION_VIEW intent with that URL and leaves the ad
        // showing for the close check below.
        assertEquals(Uri.parse(page.getString(R.string.url_tarificador_coche)), browser.getData());

        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isAdded());
    }
}
