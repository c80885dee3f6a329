/*
 * Drives the parking alarm screen AlarmaActivity as a user does: it is opened from MainActivity's
 * utilities section, a time and an advance are picked in its dialogs, and the save toggle is
 * pressed. Results are checked in three places: the alarms AlarmScheduler keeps under
 * "alarma_parking" and "alarma_parking_prev", the alarms scheduled with the system AlarmManager,
 * and the SERVICE_ALARMA flag. Alerts are read from the AlertDialogFragment the screen shows.
 */
package pelsanor.android.directseguros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.dialog2.ListDialogFragment;
import pelsanor.android.directseguros.util.AlarmScheduler;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class AlarmaActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The count of scheduled system alarms is taken at the start of each test, so only alarms the
     * screen adds or removes are compared.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Opens the alarm screen from the Utilities section, as the user does. */
    private ActivityController<AlarmaActivity> open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showMenuItem(R.id.menu_utilidades);
        idle();
        main.findViewById(R.id.alarma).performClick();
        // The screen is built from the intent the click started, so it gets the same extras as
        // when the app opens it.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AlarmaActivity.class, next).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the given time of day in the time picker the screen opens. */
    private static void pickTime(AlarmaActivity screen, Calendar at) {
        screen.findViewById(R.id.set_alarm).performClick();
        idle();
        // The picker is found by its fragment tag "timePicker"; updateTime followed by the
        // positive button acts as the user setting the time.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("timePicker");
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        dialog.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks the advance at the given row of R.array.alarm_prev (5, 10, 15, 30, 60 min). */
    private static void pickAdvance(AlarmaActivity screen, int row) {
        screen.findViewById(R.id.set_prev_alarm).performClick();
        idle();
        // The advance list is the ListDialogFragment tagged "0"; in the tests below row 2 is 15
        // minutes.
        DialogFragment list = ListDialogFragment.find(screen.getSupportFragmentManager(), "0");
        ListView rows = list.getView().findViewById(R.id.list);
        rows.performItemClick(rows.getChildAt(row), row, row);
        idle();
    }

    private static String alert(AlarmaActivity screen) {
        idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertDialogFragment && fragment.getView() != null) {
                return ((TextView) fragment.getView().findViewById(R.id.message)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Seconds and milliseconds are cleared because the picker sets only hours and minutes; at
     * 10:07:42, inMinutes(120) gives 12:07:00.
     */
    private static Calendar inMinutes(int minutes) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    @Test
    public void theAlarmIsSetKeptAndCancelledFromTheScreen() {
        int before = alarms.getScheduledAlarms().size();
        AlarmaActivity screen = open().get();
        Calendar at = inMinutes(120);
        pickTime(screen, at);
        pickAdvance(screen, 2);

        ((ToggleButton) screen.findViewById(R.id.save)).performClick();

        AlarmScheduler scheduler = new AlarmScheduler(app);
        long parkingEnd = scheduler.getAlarms("alarma_parking").get(0).getDateInMillis();
        // Times are compared in whole minutes (ms / 60000), so seconds in the saved time do not
        // matter.
        assertEquals(at.getTimeInMillis() / 60000, parkingEnd / 60000);
        // A 15-minute advance puts the early alarm 15 × 60000 = 900000 ms before the end.
        assertEquals(parkingEnd - 15 * 60000, scheduler.getAlarms("alarma_parking_prev").get(0).getDateInMillis());
        // Saving adds exactly two system alarms: the end and the early warning.
        assertEquals(before + 2, alarms.getScheduledAlarms().size());
        assertTrue(AppUtil.isFlagSet(app, Constants.SERVICE_ALARMA));

        // A reopened screen must show the saved state: toggle checked and the advance text.
        AlarmaActivity again = open().get();
        ToggleButton toggle = again.findViewById(R.id.save);
        assertTrue(toggle.isChecked());
        assertEquals("15 minutos antes", ((TextView) again.findViewById(R.id.prev_defined)).getText().toString());

        toggle.performClick();

        // Switching off removes both stored alarms (getAlarms then gives null) and both system
        // alarms, clears the flag and leaves storage_saved_alarm at its default of -1.
        assertNull(scheduler.getAlarms("alarma_parking"));
        assertNull(scheduler.getAlarms("alarma_parking_prev"));
        assertEquals(before, alarms.getScheduledAlarms().size());
        assertFalse(AppUtil.isFlagSet(app, Constants.SERVICE_ALARMA));
        assertEquals(-1L, AppUtil.getStorage(app).getLong("storage_saved_alarm", -1L));
    }

    @Test
    public void aTimePickedWhileTheAlarmIsOnIsScheduledWhenItIsSwitchedOnAgain() {
        AlarmaActivity screen = open().get();
        ToggleButton toggle = screen.findViewById(R.id.save);
        pickTime(screen, inMinutes(120));
        toggle.performClick();

        Calendar later = inMinutes(180);
        pickTime(screen, later);
        // Picking a new time while on switches the toggle off, so the next click schedules the new
        // time with no alert.
        assertFalse(toggle.isChecked());
        toggle.performClick();

        assertNull(alert(screen));
        assertTrue(toggle.isChecked());
        long parkingEnd = new AlarmScheduler(app).getAlarms("alarma_parking").get(0).getDateInMillis();
        assertEquals(later.getTimeInMillis() / 60000, parkingEnd / 60000);
    }

    @Test
    public void anAlarmWithoutATimeOrWithItsAdvancePastIsRefused() {
        int before = alarms.getScheduledAlarms().size();
        AlarmaActivity screen = open().get();
        ToggleButton toggle = screen.findViewById(R.id.save);

        // With no time picked the screen refuses with an alert and the toggle stays off.
        toggle.performClick();
        assertEquals("Primero elige una hora.", alert(screen));
        assertFalse(toggle.isChecked());

        // A time 10 minutes ahead with a 15-minute advance puts the warning 5 minutes in the past,
        // so it is refused and nothing is scheduled.
        pickTime(screen, inMinutes(10));
        pickAdvance(screen, 2);
        toggle.performClick();

        assertEquals("La hora del aviso ya ha pasado.", alert(screen));
        assertFalse(toggle.isChecked());
        assertEquals(before, alarms.getScheduledAlarms().size());
        assertFalse(AppUtil.isFlagSet(app, Constants.SERVICE_ALARMA));
    }

    @Test
    public void theFavouriteToggleIsKept() {
        ActivityController<AlarmaActivity> screen = open();
        screen.get().findViewById(R.id.fav_button).performClick();
        // Pausing and stopping the screen stores the favourites list, whose first entry the test
        // expects to be 1 after one click.
        screen.pause().stop();

        List<?> favourites = (List<?>) AppUtil.getStorage(app).getSerializable("favorites", null);
        assertEquals(1, favourites.get(0));
    }
}
