/*
 * Passes each alarm call to an AlarmDao, using -1 as the id that means all rows, and reduces an id
 * query to its first match.
 */
package pelsanor.android.directseguros.service2;

import android.content.Context;

import java.util.List;

import pelsanor.android.directseguros.dao.AlarmDao;
import pelsanor.android.directseguros.model.Alarm;

public class AlarmServiceImpl implements AlarmService {

	private AlarmDao alarmDao;

	protected AlarmServiceImpl(Context context) {
		alarmDao = new AlarmDao(context);
	}

	@Override
	public List<Alarm> getAll() {
		return alarmDao.queryAlarms(-1);
	}

	@Override
	public int save(Alarm alarm) {
		return alarmDao.insertAlarm(alarm);
	}

	@Override
	public Alarm getById(int id) {
		// The DAO returns null rather than an empty list when nothing matches, so both checks are
		// needed.
		List<Alarm> alarms = alarmDao.queryAlarms(id);
		if (alarms != null && alarms.size() > 0) {
			return alarms.get(0);
		}
		return null;
	}

	@Override
	public boolean deleteById(int id) {
		return alarmDao.deleteAlarm(id);
	}

	@Override
	public List<Alarm> getByPayload(String payload) {
		return alarmDao.queryByPayload(payload);
	}

}
