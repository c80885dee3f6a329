/*
 * Looks up a placemark through a PlacemarkDao on database slot 0, table POIS. The result is null
 * when no row has the id.
 */
package pelsanor.android.directseguros.service2;

import android.content.Context;

import pelsanor.android.directseguros.dao.PlacemarkDao;
import pelsanor.android.directseguros.model.Placemark;

public class PlacemarkServiceImpl implements PlacemarkService {

	PlacemarkDao placemarkDao;
	
	protected PlacemarkServiceImpl(Context context) {
		placemarkDao = new PlacemarkDao(context);
	}
	
	@Override
	public Placemark getPlacemark(int id) {
		return placemarkDao.queryById(id);
	}

}
