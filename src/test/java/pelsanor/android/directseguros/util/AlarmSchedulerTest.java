/*
 * Drives AlarmScheduler against Robolectric's shadow of the system AlarmManager. It checks both
 * the alarms the scheduler stores, looked up by payload, and the alarms actually set on the
 * system. One test schedules two parking alarms, reads one back and cancels both by payload. The
 * other reschedules everything and checks that the daily repeat interval survives.
 */
package pelsanor.android.directseguros.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import pelsanor.android.directseguros.model.Alarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private Alarm alarm(long millis, long interval, String payload) {
        return new Alarm(millis, interval, Alarm.ALARM_TYPE_PARKING, payload);
    }

    @Test
    public void parkingAlarmsAreStoredScheduledAndCancelledByPayload() {
        AlarmScheduler scheduler = new AlarmScheduler(context);
        // Counts are checked against this starting number rather than zero, so alarms set before
        // the test do not matter.
        int before = alarms.getScheduledAlarms().size();
        // An hour ahead keeps both alarms in the future, including the one set 600000 ms (ten
        // minutes) earlier.
        long at = System.currentTimeMillis() + 3600000;

        assertTrue(scheduler.scheduleAlarm(alarm(at - 600000, 0, "alarma_parking_prev")));
        assertTrue(scheduler.scheduleAlarm(alarm(at, 0, "alarma_parking")));

        // This gives one result even though the other payload begins with this one, so the lookup
        // must match the whole payload.
        List<Alarm> stored = scheduler.getAlarms("alarma_parking");
        assertEquals(1, stored.size());
        assertEquals(at, stored.get(0).getDateInMillis());
        assertEquals(before + 2, alarms.getScheduledAlarms().size());

        scheduler.cancelAllAlarms("alarma_parking");
        scheduler.cancelAllAlarms("alarma_parking_prev");

        // Once cancelled, a payload with no alarms gives null rather than an empty list.
        assertNull(scheduler.getAlarms("alarma_parking"));
        assertNull(scheduler.getAlarms("alarma_parking_prev"));
        assertEquals(before, alarms.getScheduledAlarms().size());
    }

    @Test
    public void reschedulingKeepsTheDailyAlarmRepeating() {
        AlarmScheduler scheduler = new AlarmScheduler(context);
        scheduler.scheduleAlarm(alarm(System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, "daily"));

        scheduler.rescheduleAll();

        // Every alarm the shadow holds after rescheduling must still repeat daily.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY, scheduled.getIntervalMs());
        }
    }
}
