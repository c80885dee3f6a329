/*
 * Checks the vehicle and revision services against the app's own SQLite schema under Robolectric.
 * Rows are written straight into the vehicles and revisions tables through MainDatabaseHelper,
 * then read back through services made by ServiceFactory. The test expects a query that finds no
 * rows to give null rather than an empty list. It also expects the direct-insured query to pick
 * rows by their seguro_direct flag, and revisions to be found by a date range.
 */
package pelsanor.android.directseguros.service2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.database.MainDatabaseHelper;
import pelsanor.android.directseguros.model.Revisions;
import pelsanor.android.directseguros.model.Vehicle;

@RunWith(RobolectricTestRunner.class)
public class VehicleServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private long insertVehicle(SQLiteDatabase db, String registration, boolean direct) {
        ContentValues values = new ContentValues();
        values.put("registration", registration);
        values.put("vendor", "Seat");
        values.put("model", "Ibiza");
        values.put("fuel", 1);
        values.put("consumption", 5.5f);
        values.put("seguro_direct", direct ? 1 : 0);
        // The type is stored as the resource's name, and the assertion below expects getType to
        // turn it back into the resource id.
        values.put("vehicle_type", context.getResources().getResourceName(R.drawable.ic_launcher));
        return db.insert("vehicles", null, values);
    }

    @Test
    public void vehiclesAndTheirRevisionsAreReadBack() {
        SQLiteDatabase db = new MainDatabaseHelper(context).getWritableDatabase();
        VehicleService vehicles = ServiceFactory.instance.createVehicleService(context);
        // This runs before any insert, so the service must give null, not an empty list, for an
        // empty table.
        assertNull(vehicles.getAll());

        long id = insertVehicle(db, "1234ABC", true);
        insertVehicle(db, "5678DEF", false);
        ContentValues revision = new ContentValues();
        revision.put("event", "ITV");
        revision.put("date", 2000L);
        revision.put("hour", "10:00");
        revision.put("vehicle_id", id);
        db.insert("revisions", null, revision);

        // The service was made before these inserts, so it must query the table on each call
        // rather than keep an earlier result.
        assertEquals(2, vehicles.getAll().size());
        List<Vehicle> direct = vehicles.getDirectInsured();
        assertEquals(1, direct.size());
        assertEquals("1234ABC", direct.get(0).getRegistration());
        assertEquals(R.drawable.ic_launcher, direct.get(0).getType());

        RevisionsService revisions = ServiceFactory.instance.createRevisionsService(context);
        List<Revisions> found = revisions.getByDateRange(1000, 3000);
        assertEquals("ITV", found.get(0).getEvent());
        assertEquals(id, found.get(0).getVehicleId());
        // The range 3001 to 4000 leaves out the revision dated 2000, so this query also gives
        // null.
        assertNull(revisions.getByDateRange(3001, 4000));
    }
}
