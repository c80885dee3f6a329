/*
 * Exercises the revisions screen from start to finish. Three revisions are first stored straight
 * through the DAO: one yesterday, one late tonight and one thirty days on. The screen is then
 * reached through the same navigator call the app makes from the vehicles screen. The assertions
 * show that opening the screen removes the past revision from storage and not just from the list,
 * that a revision due today switches the revisions service flag on, and that deleting that row
 * switches it off. A tap on the remaining row then starts the revision form, filled in with that
 * revision.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.db.dao.DAORevisions;
import pelsanor.android.directseguros.model.Revisions;
import pelsanor.android.directseguros.navigation.ActivityNavigator;
import pelsanor.android.directseguros.util.Common;
import pelsanor.android.directseguros.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class RevisionsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Inserts one revision with a fixed hour of "10:00" and vehicle id 1; only the event name and
     * the date in milliseconds differ between calls.
     */
    private static void store(DAORevisions dao, String event, long date) {
        Revisions revision = new Revisions();
        revision.setEvent(event);
        revision.setDate(date);
        revision.setHour("10:00");
        revision.setVehicleId(1);
        dao.insert(revision);
    }

    @Test
    public void theRevisionsScreenDropsPastOnesAndKeepsTodaysFlag() {
        DAORevisions dao = DAOFactory.instance.getDAORevisions(app);
        // Setting 23:59 today keeps "Hoy" later than the moment the screen opens, so it counts as
        // today's revision rather than a past one; seconds are left unchanged.
        Calendar tonight = Calendar.getInstance();
        tonight.set(Calendar.HOUR_OF_DAY, 23);
        tonight.set(Calendar.MINUTE, 59);
        // One day before now is a past revision, which the screen is expected to drop.
        store(dao, "Pasada", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        store(dao, "Hoy", tonight.getTimeInMillis());
        // Thirty days after tonight, so this revision is still listed after today's row is
        // deleted.
        store(dao, "ITV", tonight.getTimeInMillis() + 30 * DateUtils.DAY_IN_MILLIS);

        VehiculosActivity origin = Robolectric.buildActivity(VehiculosActivity.class).setup().get();
        // The screen is built from the intent the navigator started on the origin activity, so it
        // receives the same extras as in the app.
        ActivityNavigator.launch(origin, ActivityNavigator.Destination.revisiones, false, null, false);
        Intent intent = shadowOf(origin).getNextStartedActivity();
        RevisionsActivity screen = Robolectric.buildActivity(RevisionsActivity.class, intent).setup().get();

        ListView rows = screen.findViewById(R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        // Two stored rows as well as two list rows: the past revision was deleted from storage,
        // not just hidden.
        assertEquals(2, dao.getAll().size());
        // The flag is on because one stored revision falls on today.
        assertTrue(Common.isServiceEnable(app, Constants.SERVICE_REVISIONES));

        // Today's row deleted with its button: the flag goes off.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        // Only the thirty-day revision remains stored, at index 0.
        assertEquals("ITV", dao.getAll().get(0).getEvent());
        assertFalse(Common.isServiceEnable(app, Constants.SERVICE_REVISIONES));

        // A tap opens the revision in the form.
        rows.performItemClick(null, 0, 0);
        // The form is built from the intent the revisions screen started on the tap, and its name
        // field must show the tapped row's event.
        AltaRevisionsActivity form = Robolectric.buildActivity(AltaRevisionsActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("ITV", ((EditText) form.findViewById(R.id.name)).getText().toString());
    }
}
