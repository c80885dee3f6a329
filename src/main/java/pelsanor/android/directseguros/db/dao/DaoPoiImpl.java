/*
 * Reads and replaces points of interest through DataSourcePoi and runs route searches in parallel.
 * The route search splits the points into blocks of up to 100 and queries each block on a pool of
 * 4 threads. It then merges the results into a TreeSet, so they come back in Placemark order
 * without entries that compare equal. replace clears a type before inserting its new data.
 */
package pelsanor.android.directseguros.db.dao;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import pelsanor.android.directseguros.db.datasource.DataSourcePoi;
import pelsanor.android.directseguros.model.Placemark;

public class DaoPoiImpl implements DAOPoi{
	DataSourcePoi mSource;

	//parametros de threading
	private static final int MAX_POINT_PER_THREAD=100;
	private static final int MAX_THREADS=4;
    /**
     * Distance in metres, as returned by Location.distanceBetween, that a point must exceed from
     * the last queried point to trigger a new query.
     */
    private static final float MAX_DISTANCE_BETWEEN_POINTS=5000;


	protected DaoPoiImpl(Context conext){
		mSource=new DataSourcePoi(conext);
		
	}

	
	@Override
	public Placemark getPoiById(int pId) {
		return mSource.findPoiById(pId);
	}

	@Override
	public List<Placemark> getPoi(LatLng point,int type,int maxDistance) {
		return	mSource.findPoi(point, type,maxDistance);
	}


	@Override
	public List<Placemark> getPoi() {
		return	mSource.findPoi();
	}

	@Override
	public List<Placemark> getPoi(List<LatLng> listPoints, int type, LatLng center, int maxDistance) {
		// A new pool is created for each call and shut down after all results are read.
		ExecutorService executor= Executors.newFixedThreadPool(MAX_THREADS);
		List<Placemark> listPlacemarks=new ArrayList<>();
		ArrayList<Future<List<Placemark>>> futures= new ArrayList<>();

        //one task per full block of MAX_POINT_PER_THREAD points
  		for(int i=0;i<listPoints.size()/MAX_POINT_PER_THREAD;i++){
			// Example: 250 points make blocks 0 to 100 and 100 to 200 here, plus 200 to 250 below;
			// 200 points make just two; an empty list makes none and returns an empty list.
			futures.add(executor.submit(new NearByThreadCallable(listPoints.subList(i * MAX_POINT_PER_THREAD, (i * MAX_POINT_PER_THREAD) + MAX_POINT_PER_THREAD)
                    ,type,maxDistance,center)));
		}
        //one more task for the remaining SIZE%MAX_POINT_PER_THREAD points
		if(listPoints.size()%MAX_POINT_PER_THREAD!=0){
			futures.add(executor.submit(new NearByThreadCallable(listPoints.subList(listPoints.size()-listPoints.size()%MAX_POINT_PER_THREAD, listPoints.size())
					,type,maxDistance,center)));
		}
		
		for(Future<List<Placemark>> future:futures){
			try {
				// A block whose task fails or is interrupted is logged and left out; the second
				// get returns the already computed result.
				if(future.get()!=null)listPlacemarks.addAll(future.get());
			} catch (InterruptedException e) {
				e.printStackTrace();

			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		executor.shutdown();
		// TreeSet uses Placemark's natural ordering, so Placemark must be Comparable.
		TreeSet<Placemark> sorted=new TreeSet<Placemark>(listPlacemarks);
		
		return new ArrayList<Placemark>(sorted);
	}

	@Override
	public void replace( int type,List<Placemark> data) {
		mSource.remove(type);
		mSource.insertPoi(data, type);
		
	}

	private class NearByThreadCallable implements Callable<List<Placemark>>{
		private List<LatLng> mPoints;
		private int mDistance;
		private int mType;

		LatLng mPivot;
		NearByThreadCallable(List<LatLng> points,int type,int distance,LatLng pivot){
			mPoints=points;
			mDistance=distance;
			mPivot=pivot;
			mType=type;

		}
		@Override
		public List<Placemark> call() throws Exception {
			List<Placemark> placemarks=new ArrayList<>();
			List<Placemark> found=new ArrayList<>();
            LatLng lastPoint=null;
			// Only query points that are far enough from the last queried one
			for(LatLng point:mPoints){
                float[] results=new float[2];
                if (lastPoint != null) {
                    Location.distanceBetween(point.latitude, point.longitude, lastPoint.latitude, lastPoint.longitude, results);
                }

                // Each block starts with lastPoint null, so its first point is always queried.
                // Distance is measured from the last queried point, so points at 0, 3, 6 and 8 km
                // query only 0 and 6. These queries run on pool threads, so several blocks can
                // reach mSource at once.
                if(results[0]>MAX_DISTANCE_BETWEEN_POINTS||lastPoint==null) {
                    found = mSource.findPoi(point, mType, mDistance,mPivot);
                    if (found != null) placemarks.addAll(found);
                    lastPoint=point;
                }

			}
			return placemarks;
		}


		
	}

}
