package pelsanor.android.directseguros.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import pelsanor.android.directseguros.db.dao.DAOAlarm;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.model.Alarm;
import pelsanor.android.directseguros.receiver.AlarmManagerBroadcastReceiver;

/**
 * Clase que ayuda al manejo de todo lo relacionado con las alarmas.
 *
 */
public class AlarmHelper {
    /**
     * Error en caso de fallo.
     */
    public static final int ERROR = -1;
    /**
     * Extra keys are prefixed with the class name so they don't clash with other extras on the
     * same Intent.
     */
    private static final String PREFIX = AlarmHelper.class.getName() + ".";
    private static final String EXTRA_ALARM_TYPE = PREFIX
            + "EXTRA_ALARM_TYPE";
    private static final String EXTRA_ALARM_ID = PREFIX + "EXTRA_ALARM_ID";
    private Context mContext;
    private AlarmManager mAlarmManager;

    private DAOAlarm mDao;

    /**
     * Constructor de la clase.
     *
     * @param context Contexto para ejecutar las alarmas
     */
    public AlarmHelper(Context context) {
        mContext = context;
        mDao = DAOFactory.instance.getDAOAlarm(context);
        mAlarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Guarda y configura la alarma especificada.
     *
     * @param alarm Alarma a guardar y configurar
     * @return true si la operación se produce sin problemas y false en otro caso
     */
    public boolean createAlarm(Alarm alarm) {
        boolean retVal = false;
        // The DAO id is set on the alarm before scheduling because the PendingIntent's data URI
        // and extras carry it. A negative id means the save failed, and then nothing is scheduled.
        int id = mDao.addAlarm(alarm);
        alarm.setId(id);
        if (id >= 0) {
            // An interval of 0 means a one-shot alarm. Any other value repeats every interval
            // milliseconds from getDateInMillis.
            if (alarm.getInterval() != 0) {
                mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        alarm.getDateInMillis(), alarm.getInterval(),
                        createPendingIntent(alarm));
            } else {
                mAlarmManager.set(AlarmManager.RTC_WAKEUP,
                        alarm.getDateInMillis(), createPendingIntent(alarm));
            }
        }
        retVal = (id >= 0);
        return retVal;
    }

    /**
     * Recupera todas las alarmas guardadas y las vuelve a crear.
     */
    public void restoreAlarms() {
        // Each stored alarm is rescheduled as in createAlarm: repeating when its interval is
        // nonzero, otherwise once at its saved time.
        List<Alarm> alarms = mDao.getAll();
        if (alarms != null) {
            for (Alarm item : alarms) {
                if (item.getInterval() != 0) {
                    mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                            item.getDateInMillis(), item.getInterval(),
                            createPendingIntent(item));
                } else {
                    mAlarmManager.set(AlarmManager.RTC_WAKEUP,
                            item.getDateInMillis(), createPendingIntent(item));
                }
            }
        }
    }

    /**
     * Recupera una lista de objetos Alarm que se mapean con el payload
     * especificado.
     */
    public List<Alarm> findByPayload(String payload) {
        return mDao.getAlarmByPayload(payload);
    }

    /**
     * Elimina la alarma especificada.
     */
    public boolean removeAlarm(Intent intent) {
        boolean retVal = false;
        // Returns false when the intent has no extras. With extras but no id key, getInt yields 0
        // and alarm 0 is removed.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int id = extras.getInt(EXTRA_ALARM_ID);
            retVal = mDao.removeAlarm(id);
        }
        return retVal;
    }

    /**
     * Cancela la alarma especificada.
     */
    public void cancelAlarm(Alarm alarm) {
        // Cancel matches because createPendingIntent rebuilds an Intent with the same component
        // and data URI. PendingIntent matching ignores extras. After that the stored row is
        // removed.
        mAlarmManager.cancel(createPendingIntent(alarm));
        mDao.removeAlarm(alarm.getId());
    }

    /**
     * Cancela todas las alarmas con el payload dado.
     */
    public void cancelAlarmsByPayload(String payload) {
        List<Alarm> alarms = mDao.getAlarmByPayload(payload);
        if (alarms != null) {
            for (Alarm alarm : alarms) {
                cancelAlarm(alarm);
            }
        }
    }

    /**
     * Obtiene todas las alarmas con el payload especificado.
     */
    public List<Alarm> getAlarmsByPayload(String payload) {
        return mDao.getAlarmByPayload(payload);
    }

    /**
     * Devuelve el tipo de servicio ligado a la alarma especificada.
     *
     * @param intent intent de la alarma con la que se produjo un evento
     */
    public static int getType(Intent intent) {
        // -1 when the intent has no extras; 0 when there are extras but no type key.
        int retVal = -1;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            retVal = extras.getInt(EXTRA_ALARM_TYPE);
        }
        return retVal;
    }

    /**
     * Obtiene la alarma con un evento.
     */
    public Alarm getAlarm(Intent intent) {
        Alarm retVal = null;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            retVal = mDao.getAlarmById(extras.getInt(EXTRA_ALARM_ID));
        }
        return retVal;
    }

    private PendingIntent createPendingIntent(Alarm alarm) {
        Intent myIntent = new Intent(mContext,
                AlarmManagerBroadcastReceiver.class);
        myIntent.setData(Uri.parse("alarma://" + alarm.getType() + "/"
                + alarm.getId()));
        myIntent.putExtra(EXTRA_ALARM_ID, alarm.getId());
        myIntent.putExtra(EXTRA_ALARM_TYPE, alarm.getType());
        return PendingIntent.getBroadcast(mContext, 0, myIntent, 0);
    }

    /**
     * Actualiza una alarma.
     *
     * @param alarm alarma a actualizar
     */
    public void updateAlarm(Alarm alarm) {
        // Cancels the scheduled intent first. createAlarm then saves through addAlarm, takes the
        // new id from the DAO and schedules again.
        mAlarmManager.cancel(createPendingIntent(alarm));
        createAlarm(alarm);
    }

    /**
     * Obtiene la alarma con el id especificado.
     */
    public Alarm getAlarmById(int id) {
        return mDao.getAlarmById(id);
    }
}
