package pelsanor.android.directseguros.db.dao;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import pelsanor.android.directseguros.model.Placemark;

/**
 * Data access for points of interest: by id, near a point, along a route's points, or the whole
 * set of one type replaced.
 */
public interface DAOPoi {

	Placemark getPoiById(int pId);

	List<Placemark> getPoi(LatLng point, int type, int maxDistance);

	List<Placemark> getPoi();

	List<Placemark> getPoi(List<LatLng> listPoints, int type, LatLng center, int maxDistance);

	void replace(int type, List<Placemark> data);
}
