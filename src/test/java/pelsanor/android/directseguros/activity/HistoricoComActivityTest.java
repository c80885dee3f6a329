package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.StartHelper;
import pelsanor.android.directseguros.navigation.ActivityNavigator;
import pelsanor.android.directseguros.util.AppUtil;
import stubs.servers.AppServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class HistoricoComActivityTest {

    /**
     * Reads a row's text by view id. It throws ClassCastException if that id is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aClientSeesTheCommunicationsKeptForTheirNif() throws InterruptedException {
        // The server must be running before the screen starts, or the screen's load has nothing to
        // reach.
        AppServerStandIn.start();
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppUtil.getStorage(caller).putString("mis_datos_dni", "12345678Z");
        // Launching from a bare caller only records the intent. The next line takes it back with
        // getNextStartedActivity, so the screen gets exactly the extras the navigator sets.
        ActivityNavigator.launch(caller, ActivityNavigator.Destination.historico, false, null, false);
        HistoricoComActivity screen = Robolectric.buildActivity(HistoricoComActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        ListView list = screen.findViewById(R.id.list);
        // The adapter is set only after the load finishes, so reading the list before this wait
        // would find no adapter.
        StartHelper.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, so rows are read whether or
        // not the ListView has laid them out.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Renovación de tu póliza", text(first, R.id.historico_title));
        assertEquals("20/11/26", text(first, R.id.historico_fecha));
        assertEquals("09:15", text(first, R.id.historico_time));
        assertEquals("Hemos recibido tu parte; un tramitador te llamará.",
                text(list.getAdapter().getView(1, null, list), R.id.historico_text));
    }
}
