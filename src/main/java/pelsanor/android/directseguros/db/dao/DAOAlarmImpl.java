/*
 * Implements the alarm operations by delegating each call to an AlarmDataSource built from the
 * given context. The protected constructor leaves creation to classes in this package, such as
 * DAOFactory.
 */
package pelsanor.android.directseguros.db.dao;

import android.content.Context;

import java.util.List;

import pelsanor.android.directseguros.db.datasource.AlarmDataSource;
import pelsanor.android.directseguros.model.Alarm;

public class DAOAlarmImpl implements DAOAlarm {

    private AlarmDataSource mDataSource;

    protected DAOAlarmImpl(Context pContext) {
        mDataSource = new AlarmDataSource(pContext);
    }

    @Override
    public int addAlarm(Alarm pAlarm) {
        return mDataSource.insert(pAlarm);
    }

    @Override
    public boolean removeAlarm(int id) {
        return mDataSource.remove(id);
    }

    @Override
    public List<Alarm> getAlarmByPayload(String payload) {
        return mDataSource.getAlarmByPayload(payload);
    }

    @Override
    public void removeAlarms(String pType) {
        mDataSource.remove(pType);
    }

    @Override
    public Alarm getAlarmById(int id) {
        List<Alarm> alarms = mDataSource.getAlarmById(id);
        // Reduces the data source's list to its first element, returning null for a null or empty
        // list.
        return alarms != null && alarms.size() > 0 ? alarms.get(0) : null;
    }

    @Override
    public List<Alarm> getAll() {
        // The full list comes from the same id lookup, called with -1.
        return mDataSource.getAlarmById(-1);
    }

    @Override
    public void removeAlarmsByLimit(long lLimit, long uLimit) {
        mDataSource.removePrev(lLimit, uLimit);
    }
}
