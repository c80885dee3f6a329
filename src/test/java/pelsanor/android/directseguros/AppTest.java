/*
 * Checks that each start of the app process keeps exactly one daily revision alarm, counted both
 * in the app's stored alarms and among the alarms scheduled with the system AlarmManager,
 * including when another alarm exists and App.onCreate runs a second time.
 */
package pelsanor.android.directseguros;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import pelsanor.android.directseguros.model.Alarm;
import pelsanor.android.directseguros.service2.ServiceFactory;
import pelsanor.android.directseguros.util.AlarmScheduler;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    /**
     * Counts stored revision alarms with a one-day interval and system alarms repeating daily,
     * asserts the two counts agree and returns that count.
     */
    private int dailyBaseAlarms() {
        int stored = 0;
        for (Alarm a : ServiceFactory.instance.createAlarmService(app).getAll()) {
            if (a.getType() == Alarm.ALARM_TYPE_REVISION && a.getInterval() == AlarmManager.INTERVAL_DAY) {
                stored++;
            }
        }
        int scheduled = 0;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (a.getIntervalMs() == AlarmManager.INTERVAL_DAY) {
                scheduled++;
            }
        }
        assertEquals(stored, scheduled);
        return stored;
    }

    @Test
    public void eachProcessStartKeepsOneDailyBaseAlarm() {
        assertEquals(1, dailyBaseAlarms());

        // A parking alarm one hour (3600000 ms) ahead is scheduled first, so the second onCreate
        // runs with a non-daily alarm present; the count must stay 1.
        new AlarmScheduler(app).scheduleAlarm(new Alarm(System.currentTimeMillis() + 3600000, Alarm.ALARM_TYPE_PARKING, "alarma_parking"));
        app.onCreate();

        assertEquals(1, dailyBaseAlarms());
    }
}
