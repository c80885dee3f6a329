package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.dialog.FilterDialog;
import pelsanor.android.directseguros.model.Placemark;

@RunWith(RobolectricTestRunner.class)
public class ConsultaResultActivityTest {

    /** Background tasks run as they are started; their results wait for the main looper. */
    @Before
    public void tasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the results screen with the intent the search screens make through the navigator. */
    private static ConsultaResultActivity open(Bundle extras) {
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        FlowController.startActivity(search, FlowController.Activities.consulta, false, extras, true);
        Intent intent = shadowOf(search).getNextStartedActivity();
        ConsultaResultActivity results = Robolectric.buildActivity(ConsultaResultActivity.class, intent).setup().get();
        idle();
        return results;
    }

    private static void locate(Context context, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    private static <T extends Fragment> T fragment(ConsultaResultActivity a, Class<T> cls) {
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    private static List<String> names(ListView list) {
        List<String> rslt = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rslt.add(((Placemark) list.getAdapter().getItem(i)).getName());
        }
        return rslt;
    }

    @Test
    public void thePointsNearThePositionAreListedNearestFirstWithTheFilterApplied() {
        Bundle extras = new Bundle();
        extras.putString("consultas_src", "Mi ubicación");
        ConsultaResultActivity results = open(extras);
        locate(results, 40.4169, -3.7035);

        // Only parkings, hospitals and workshops
        results.findViewById(R.id.filter).performClick();
        FilterDialog filter = fragment(results, FilterDialog.class);
        ListView types = filter.getView().findViewById(R.id.list);
        for (int i : new int[] {0, 1, 3, 5}) {
            types.performItemClick(types.getChildAt(i), i, i);
        }
        filter.getView().findViewById(R.id.filter_accept).performClick();
        idle();

        results.findViewById(R.id.toggle_rslt).performClick();
        ListView list = fragment(results, pelsanor.android.directseguros.fragment.ConsultasList.class).getView().findViewById(R.id.list);
        assertEquals(List.of("Parking Plaza Mayor", "Parking Atocha", "Taller Arganzuela", "Hospital Universitario Centro",
                "Taller Tetuán"), names(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(DetallePoiActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9, detail.getIntExtra("poi_id", 0));
        assertEquals(40.4169, detail.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(-3.7035, detail.getDoubleExtra("longitude", 0), 1e-9);
    }
}
