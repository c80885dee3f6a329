/*
 * Loads points of interest along a route on a background AsyncTask. The listener's onStart runs
 * first on the UI thread, the DAO query runs in the background, and dataLoaded receives the
 * result. Both callbacks get the same type code.
 */
package pelsanor.android.directseguros.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.db.dao.DAOPoi;
import pelsanor.android.directseguros.model.Placemark;

public class POILoader {
	private AsyncTask<Void, Void, List<Placemark>> mLoadPageTask;

	public static final String CACHED_DATA = "return_from_cache";
	public static final String UPGRADE = "need_ to_upgrade";

	/**
	 * Static, so the latest result is shared across all loader instances.
	 */
	private static List<Placemark> mPlacemarks;
	private DAOPoi mDao;

	public interface DataChargedListener{
		public void onStart(int code);
		public void dataLoaded(int code, List<Placemark> poiList);
	}

	public POILoader(Context context){
		mDao = DAOFactory.instance.getDAOPoi(context);
	}


	public void requestPoiData(final List<LatLng> route, final int type, final DataChargedListener listener){
		// A null route makes the call do nothing, and no listener callbacks fire.
		if(route != null){
			if(mLoadPageTask!=null){
			}

			mLoadPageTask =
					new AsyncTask<Void, Void, List<Placemark>>() {		

						@Override
						protected void onPreExecute() {
							listener.onStart(type);
						}

						@Override
						protected List<Placemark> doInBackground(Void... params) {
							if(!isCancelled()){
								// route.get(0) needs a non-empty route, because the first point is
								// the search origin within the maximum distance.
								mPlacemarks = mDao.getPoi(route, type, route.get(0), Constants.POI_MAX_DISTANCE);
								return mPlacemarks;
							}else{
								return null;
							}
						}

						@Override
						protected void onPostExecute(List<Placemark> result) {
							// Cancellation suppresses delivery to the listener.
							if(!isCancelled())
								listener.dataLoaded(type, result);
						}
					};

					mLoadPageTask.execute();
		}
	}

}
