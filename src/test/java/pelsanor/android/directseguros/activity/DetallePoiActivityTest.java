/*
 * Opens the point detail screen with the extras the result list sends: point id 9 and the search
 * origin. It checks the shown name, address, phone, extras and distance, and that "how to get
 * there" opens a maps URL for the point.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.controller.FlowController;

@RunWith(RobolectricTestRunner.class)
public class DetallePoiActivityTest {

    private static String text(DetallePoiActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opened as the result list opens it when a point is tapped: the point and where the search started. */
    @Test
    public void aPointIsShownWithItsDistanceAndOpensTheWayThere() {
        Bundle extras = new Bundle();
        extras.putInt("poi_id", 9);
        extras.putDouble("latitude", 40.4169);
        extras.putDouble("longitude", -3.7035);
        Activity results = Robolectric.buildActivity(Activity.class).setup().get();
        // FlowController builds the intent, so the screen is tested with the extras and flags the
        // app really uses.
        FlowController.startActivity(results, FlowController.Activities.detalle, false, extras, true);
        Intent intent = shadowOf(results).getNextStartedActivity();
        DetallePoiActivity detail = Robolectric.buildActivity(DetallePoiActivity.class, intent).setup().get();

        assertEquals("Parking Plaza Mayor", text(detail, R.id.name));
        assertEquals("Dirección: Calle Mayor 40, Madrid", text(detail, R.id.addr));
        assertEquals("Teléfono: 910 000 009", text(detail, R.id.tlf));
        assertEquals("Plazas para motos", text(detail, R.id.otros));
        // The distance from the origin 40.4169,-3.7035 to the point at 40.4155,-3.7074 is about
        // 0.156 km north-south and 0.331 km east-west, so √(0.024 + 0.109) ≈ 0.366, shown as 0.37
        // km.
        assertEquals("0.37 km", text(detail, R.id.distancia));

        detail.findViewById(R.id.como_llegar).performClick();
        Intent maps = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The URL carries the point's own coordinates after loc:, not the search origin.
        assertEquals("http://maps.google.com/maps?q=loc:40.4155,-3.7074", maps.getDataString());
    }
}
