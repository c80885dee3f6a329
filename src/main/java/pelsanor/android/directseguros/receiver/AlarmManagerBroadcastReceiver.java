package pelsanor.android.directseguros.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pelsanor.android.directseguros.model.Alarm;
import pelsanor.android.directseguros.util.AlarmScheduler;

/**
 * Receives the alarms that AlarmScheduler sets. A parking alarm fires once, so it leaves the store.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmScheduler scheduler = new AlarmScheduler(context);
        if (AlarmScheduler.getAlarmType(intent) == Alarm.ALARM_TYPE_PARKING) {
            scheduler.removeAlarmFromIntent(intent);
        }
    }
}
