/*
 * Checks the roadside assistance screen as the navigator opens it: its list holds three entries,
 * the second entry's name is shown, and tapping that entry starts a dial intent. The screen is
 * built from the intent a plain activity started, so the test uses the same intent the app makes.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.navigation.ActivityNavigator;

@RunWith(RobolectricTestRunner.class)
public class AsistenciaActivityTest {

    @Test
    public void aTappedPhoneOfTheListIsDialled() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is not started for real; it is taken from the shadow of `from` and handed to
        // Robolectric to build the screen.
        ActivityNavigator.launch(from, ActivityNavigator.Destination.asistenciacarretera, false, null, true);
        Intent intent = shadowOf(from).getNextStartedActivity();
        AsistenciaActivity screen = Robolectric.buildActivity(AsistenciaActivity.class, intent).setup().get();

        ListView list = screen.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
        assertEquals("Asistencia en carretera en el extranjero", name.getText().toString());

        // Tapping position 1 must dial the number held in the asistencia_extranjero_tlf string,
        // passed as the scheme-specific part of a tel: URI.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals(screen.getString(R.string.asistencia_extranjero_tlf), dial.getData().getSchemeSpecificPart());
    }
}
