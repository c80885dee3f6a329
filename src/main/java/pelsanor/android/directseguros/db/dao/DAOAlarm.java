/*
 * Declares the alarm storage operations: adding, looking up by id or payload, listing all, and
 * removing by id, by payload or by a pair of limits.
 */
package pelsanor.android.directseguros.db.dao;

import java.util.List;

import pelsanor.android.directseguros.model.Alarm;

public interface DAOAlarm {

    int addAlarm(Alarm pAlarm);

    List<Alarm> getAlarmByPayload(String payload);

    boolean removeAlarm(int id);

    void removeAlarms(String payload);

    void removeAlarmsByLimit(long lLimit, long uLimit);

    Alarm getAlarmById(int id);

    List<Alarm> getAll();
}
