/*
 * Turns each fired alarm into a notification, first asking AlarmScheduler for the Alarm that the
 * intent stands for. For a parking alarm, it drops the alarm from storage, then picks the warning
 * or the final text. For a revision alarm, it loads the revisions dated today and lists them in
 * one notification. Intents of any other type, or with no matching alarm, post nothing.
 */
package pelsanor.android.directseguros.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.Alarm;
import pelsanor.android.directseguros.model.Revisions;
import pelsanor.android.directseguros.service2.ServiceFactory;
import pelsanor.android.directseguros.util.AlarmScheduler;
import pelsanor.android.directseguros.util.AppUtil;

/**
 * Receives the alarms that AlarmScheduler sets and notifies the user. A parking alarm fires once,
 * so it leaves the store; the daily base alarm tells of today's revisions.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmScheduler scheduler = new AlarmScheduler(context);
        // Null when the intent matches no stored alarm, e.g. one already removed; then nothing is
        // shown.
        Alarm alarm = scheduler.getAlarm(intent);
        if (alarm == null) {
            return;
        }
        if (AlarmScheduler.getAlarmType(intent) == Alarm.ALARM_TYPE_PARKING) {
            // Removed before the notification is built, so the store no longer holds this alarm
            // even if building the message fails.
            scheduler.removeAlarmFromIntent(intent);
            String message;
            if ("alarma_parking_prev".equals(alarm.getPayload())) {
                // The saved parking end takes precedence. If nothing is saved, the alarm's own
                // trigger time is used.
                long parkingEnd = AppUtil.getStorage(context).getLong("storage_saved_alarm", alarm.getDateInMillis());
                // "HH:mm" is the 24-hour clock, e.g. an end of 18:30 shows "18:30", not "6:30".
                message = context.getString(R.string.alarma_notificacion_prev, new SimpleDateFormat("HH:mm").format(parkingEnd));
            } else {
                message = context.getString(R.string.alarma_notificacion);
            }
            AppUtil.showNotification(context, message, context.getString(R.string.util_alarma), 3);
        } else if (AlarmScheduler.getAlarmType(intent) == Alarm.ALARM_TYPE_REVISION) {
            // Truncates now to local midnight today in the device's default time zone.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // The range runs from midnight up to one millisecond before the next midnight. With
            // DAY_IN_MILLIS = 86,400,000 and midnight at t, that is t to t + 86,399,999, both ends
            // included.
            List<Revisions> today = ServiceFactory.instance.createRevisionsService(context)
                    .getByDateRange(c.getTimeInMillis(), c.getTimeInMillis() + DateUtils.DAY_IN_MILLIS - 1);
            // A null result posts nothing. An empty list still posts the notification, with an
            // empty event text.
            if (today != null) {
                List<String> events = new ArrayList<>();
                for (Revisions revision : today) {
                    // Each entry reads as event then hour in brackets, e.g. "Oil change (10:30)".
                    // Entries are joined with ", ".
                    events.add(revision.getEvent() + " (" + revision.getHour() + ")");
                }
                AppUtil.showNotification(context, context.getString(R.string.alarma_notificacion_revisiones,
                        TextUtils.join(", ", events)), context.getString(R.string.alarma_revisiones_titulo), 1);
            }
        }
    }
}
