/*
 * Declares the alarm operations: list all, save, read one by id or by payload, and delete by id.
 */
package pelsanor.android.directseguros.service2;

import java.util.List;

import pelsanor.android.directseguros.model.Alarm;

public interface AlarmService {

	List<Alarm> getAll();
	
	int save(Alarm alarm);
	
	Alarm getById(int id);

	boolean deleteById(int id);
	
	List<Alarm> getByPayload(String payload);
	
}
