/*
 * Schedules stored alarms with AlarmManager and later finds them again from the intent that fires.
 * Each alarm is first saved in the alarm store, which assigns its id. That id and the alarm's type
 * go into the data URI and extras of a broadcast intent for AlarmManagerBroadcastReceiver. The
 * receiver's side uses getAlarmType, getAlarm(Intent) and removeAlarmFromIntent to read the extras
 * back. Cancelling rebuilds the same PendingIntent, so it matches the one that was registered.
 */
package pelsanor.android.directseguros.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import pelsanor.android.directseguros.service2.AlarmService;
import pelsanor.android.directseguros.service2.ServiceFactory;
import pelsanor.android.directseguros.model.Alarm;
import pelsanor.android.directseguros.receiver.AlarmManagerBroadcastReceiver;

public class AlarmScheduler {

    /**
     * The class name as prefix keeps these extra keys from clashing with keys of other components.
     */
    private static final String EXTRA_PREFIX = AlarmScheduler.class.getName() + ".";
    private static final String ALARM_TYPE_EXTRA = EXTRA_PREFIX + "EXTRA_ALARM_TYPE";
    private static final String ALARM_ID_EXTRA = EXTRA_PREFIX + "EXTRA_ALARM_ID";

    private Context context;
    private AlarmService alarmStore;
    private AlarmManager alarmManager;

    public AlarmScheduler(Context context) {
        this.context = context;
        alarmStore = ServiceFactory.instance.createAlarmService(context);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Every PendingIntent uses request code 0, so the per-alarm data URI is what makes intents for
     * different alarms distinct. Building one twice for the same type and id gives a matching
     * intent, which cancel relies on.
     */
    private PendingIntent createPendingIntent(Alarm alarm) {
        Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
        i.setData(Uri.parse("alarma://" + alarm.getType() + "/" + alarm.getId()));
        i.putExtra(ALARM_ID_EXTRA, alarm.getId());
        i.putExtra(ALARM_TYPE_EXTRA, alarm.getType());
        return PendingIntent.getBroadcast(context, 0, i, 0);
    }

    /**
     * Returns -1 when the intent has no extras. Extras that lack the key give 0 from getInt.
     */
    public static int getAlarmType(Intent i) {
        Bundle extras = i.getExtras();
        int res = -1;
        if (extras != null) {
            res = extras.getInt(ALARM_TYPE_EXTRA);
        }
        return res;
    }

    /**
     * Unregisters from AlarmManager first, then deletes the stored record; both are keyed by the
     * alarm's id.
     */
    public void cancelAlarm(Alarm a) {
        alarmManager.cancel(createPendingIntent(a));
        alarmStore.deleteById(a.getId());
    }

    /**
     * Looks alarms up by payload using the given type; a null list cancels nothing.
     */
    public void cancelAllAlarms(String type) {
        List<Alarm> alarms = alarmStore.getByPayload(type);
        if (alarms != null) {
            for (Alarm a : alarms) {
                cancelAlarm(a);
            }
        }
    }

    /**
     * Saving must come first: the id it returns goes into the PendingIntent's URI and extras. A
     * negative id means the save failed, nothing is scheduled, and false is returned. An interval
     * of 0 schedules a one-shot wakeup; any other value repeats every interval milliseconds from
     * getDateInMillis.
     */
    public boolean scheduleAlarm(Alarm a) {
        int id = alarmStore.save(a);
        a.setId(id);
        boolean res = false;
        if (id >= 0) {
            if (a.getInterval() != 0) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, a.getDateInMillis(), a.getInterval(), createPendingIntent(a));
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, a.getDateInMillis(), createPendingIntent(a));
            }
        }
        res = id >= 0;
        return res;
    }


    public Alarm getAlarm(int id) {
        return alarmStore.getById(id);
    }

    /**
     * The stored alarm an AlarmManager intent fired for, or null when it has no extras or the
     * alarm is no longer stored.
     */
    public Alarm getAlarm(Intent i) {
        Bundle extras = i.getExtras();
        return extras != null ? alarmStore.getById(extras.getInt(ALARM_ID_EXTRA)) : null;
    }

    public List<Alarm> getAlarms(String payload) {
        return alarmStore.getByPayload(payload);
    }


    /**
     * An intent with extras but no id key deletes id 0, because getInt defaults to 0.
     */
    public boolean removeAlarmFromIntent(Intent i) {
        Bundle extras = i.getExtras();
        boolean res = false;
        if (extras != null) {
            int id = extras.getInt(ALARM_ID_EXTRA);
            res = alarmStore.deleteById(id);
        }
        return res;
    }

    /**
     * Every stored alarm is registered again as it was scheduled: repeating when it has an interval.
     */
    public void rescheduleAll() {
        // Nothing is saved again, so ids stay as stored, and each rebuilt PendingIntent matches
        // the one originally registered.
        List<Alarm> alarms = alarmStore.getAll();

        if (alarms != null) {
            for (Alarm a : alarms) {
                if (a.getInterval() != 0) {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, a.getDateInMillis(), a.getInterval(), createPendingIntent(a));
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, a.getDateInMillis(), createPendingIntent(a));
                }
            }
        }
    }
}
