/*
 * Robolectric tests that fire alarms held by the shadow AlarmManager and check the notifications
 * the receiver posts. The parking test schedules a ten-minute warning and an expiry alarm through
 * AlarmScheduler and fires them in order. It checks the text posted under notification id 3 and
 * that each fired alarm is gone from the scheduler, then opens the notification's content intent
 * and checks the message dialog. The daily test fires the repeating daily alarm before and after
 * adding a revision dated today. The last test checks that a notification posted later under id 1
 * leaves the parking notification's intent intact.
 */
package pelsanor.android.directseguros.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.NotificationMessageActivity;
import pelsanor.android.directseguros.dialog2.AlertDialogFragment;
import pelsanor.android.directseguros.model.Alarm;
import pelsanor.android.directseguros.util.AlarmScheduler;
import pelsanor.android.directseguros.util.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerBroadcastReceiverTest {

    /**
     * Each test gets fresh fields. The shadow alarm manager and the notification manager both come
     * from the test application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Lets AlarmManager fire the scheduled alarm with the given interval and time. */
    private void fire(long interval, long at) throws Exception {
        // Sends every scheduled alarm whose repeat interval equals interval and, when at is not
        // negative, whose trigger time equals at; interval 0 selects one-shot alarms. For example,
        // fire(0, endMillis - 600000) sends only the warning alarm set ten minutes before the end.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getIntervalMs() == interval && (at < 0 || alarm.getTriggerAtMs() == at)) {
                alarm.operation.send();
            }
        }
        // Sending the PendingIntent only queues the broadcast. Idling the main looper delivers it,
        // so the receiver has run before the caller checks notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        // Reads the body text of the notification posted under the given id.
        return shadowOf(notifications).getNotification(id).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void aFiredParkingAlarmPostsTheNotificationThatOpensTheMessage() throws Exception {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, 1);
        long endMillis = end.getTimeInMillis();
        AppUtil.getStorage(app).putLong("storage_saved_alarm", endMillis);
        AlarmScheduler scheduler = new AlarmScheduler(app);
        // 600000 ms is ten minutes, so this warning fires ten minutes before the stored parking
        // end time.
        scheduler.scheduleAlarm(new Alarm(endMillis - 600000, Alarm.ALARM_TYPE_PARKING, "alarma_parking_prev"));
        scheduler.scheduleAlarm(new Alarm(endMillis, Alarm.ALARM_TYPE_PARKING, "alarma_parking"));

        fire(0, endMillis - 600000);
        // The warning quotes the end time formatted as HH:mm in the default time zone. An end at
        // 18:05, for example, gives "Tu aparcamiento vence a las 18:05."
        assertEquals("Tu aparcamiento vence a las " + new SimpleDateFormat("HH:mm").format(end.getTime()) + ".", text(3));
        // Once an alarm has fired, the scheduler no longer holds it under its key.
        assertNull(scheduler.getAlarms("alarma_parking_prev"));

        fire(0, endMillis);
        // The expiry notification reuses id 3, so it replaces the warning instead of adding a
        // second notification.
        assertEquals("Tu aparcamiento ha vencido.", text(3));
        assertNull(scheduler.getAlarms("alarma_parking"));

        PendingIntent opened = shadowOf(notifications).getNotification(3).contentIntent;
        // The content intent holds a stack of intents, and the last one opens the message screen,
        // so that one is used to launch NotificationMessageActivity.
        Intent[] stack = shadowOf(opened).getSavedIntents();
        NotificationMessageActivity message = Robolectric.buildActivity(NotificationMessageActivity.class, stack[stack.length - 1]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : message.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertDialogFragment) {
                assertEquals("Tu aparcamiento ha vencido.", ((TextView) fragment.getView().findViewById(R.id.message)).getText().toString());
                return;
            }
        }
        // Reached only when none of the activity's fragments is an AlertDialogFragment.
        throw new AssertionError("no message shown");
    }

    @Test
    public void theDailyBaseAlarmTellsOfTodaysRevisions() throws Exception {
        // Fires any daily repeating alarm at whatever time it is set for. With no revisions
        // stored, nothing may be posted under id 1. The test schedules no daily alarm itself, so
        // the later check passes only if one is already registered.
        fire(AlarmManager.INTERVAL_DAY, -1);
        assertNull(shadowOf(notifications).getNotification(1));

        ContentValues revision = new ContentValues();
        revision.put("event", "ITV");
        revision.put("date", System.currentTimeMillis());
        revision.put("hour", "10:30");
        revision.put("vehicle_id", 1);
        // The revision row is written straight into the app's database with the current time, so
        // the next daily alarm finds a revision for today.
        SQLiteDatabase db = app.openOrCreateDatabase("direct_database.db", 0, null);
        db.insert("revisions", null, revision);
        db.close();

        fire(AlarmManager.INTERVAL_DAY, -1);
        // Today's revision is listed as the event name followed by its hour in brackets.
        assertEquals("Hoy: ITV (10:30)", text(1));
    }

    @Test
    public void anEarlierNotificationStillOpensItsOwnMessage() throws Exception {
        long at = System.currentTimeMillis() + 3600000;
        new AlarmScheduler(app).scheduleAlarm(new Alarm(at, Alarm.ALARM_TYPE_PARKING, "alarma_parking"));
        fire(0, at);
        // Posting another notification under id 1 right afterwards must not overwrite the message
        // extra in notification 3's pending intent.
        AppUtil.showNotification(app, "Hoy: ITV (10:30)", "Revisiones", 1);

        Intent[] stack = shadowOf(shadowOf(notifications).getNotification(3).contentIntent).getSavedIntents();
        assertEquals("Tu aparcamiento ha vencido.", stack[stack.length - 1].getStringExtra("notification:message"));
    }
}
