/*
 * Thins the points of one Route the same way as the response filter. The point list read in the
 * constructor is cut into sections of division points and filtered on a fixed thread pool. The
 * section that finishes last merges them in order under the instance lock, sets them on the route
 * and posts it to the listener. The finished-section counter is never reset, so
 * filterPointByBearing is called once per instance.
 */
package welmelio.mapview.route.filter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import welmelio.mapview.route.Route;

public class FilterRoutePoints {

	private int division = 1000;
	private double tolerance = 0.1;
	private Route route;
	/**
	 * points is the list taken from the route at construction; workers read it while removing from
	 * their own copies.
	 */
	private List<LatLng> finalPoints, points;
	private int maxThread = 5;
	private int totalSections;
	private int index = 0;
	private Object[] array;
	private Handler handler;
	
	private FilterRoutePoints(){
		
	}
	
	/**
	 * Longitude change over latitude change, e.g. (0,0) to (2,1) gives 0.5; equal latitudes give
	 * an infinite or NaN value.
	 */
	public double calculateSlope(LatLng previous, LatLng actual){
		return  (actual.longitude - previous.longitude) / (actual.latitude - previous.latitude);
	}

	public void filterPointByBearing(){
		try {
			ExecutorService executor = Executors.newFixedThreadPool(maxThread);
			
			// Full sections: 2500 points with division 1000 give loops 2 and totalSections 3.
			int loops = points.size() / division;
			if(points.size() % division > 0)
				totalSections = loops + 1;
			else 
				totalSections = loops;
			
			array = new Object[totalSections];
			
			int execCount = 0;
			for (int i = 0; i < loops; i++) {
				int start = (division*i);
				int end = (division*i) + division;
				// This local copy shadows the field, so the source list is read through
				// this.points.
				List<LatLng> points = new ArrayList<LatLng>(this.points.subList(start, end));
				executor.execute(new FilterRunnable(i, start, end, points));
				execCount++;
			}
			
			// Start of the remainder section. For 2500 points and division 1000, this is 2000.
			int start = points.size()-(points.size()%division);
			// False when the size is an exact multiple of division, so no remainder section is
			// queued.
			if(start < points.size()){
				int end = points.size();
				execCount++;
				List<LatLng> points = new ArrayList<LatLng>(this.points.subList(start, end));
				executor.execute(new FilterRunnable(totalSections-1, start, end, points));
			}

			executor.shutdown();

			// With no points nothing is scheduled, so the route is delivered
			// unchanged.
			if(execCount == 0){
				handler.sendMessage(handler.obtainMessage(0, route));
			}
		} catch (Exception e) {
			// Exceptions, such as a zero division or maxThread, are only logged and the listener
			// is not called.
			Log.w(FilterRoutePoints.class.getSimpleName(), "Error filtering points");
		}
	}

	public int getDivision() {
		return division;
	}

	public Handler getHandler() {
		return handler;
	}

	public int getMaxThread() {
		return maxThread;
	}

	public Route getRoute() {
		return route;
	}

	public double getTolerance() {
		return tolerance;
	}
	
	public void setDivision(int division) {
		this.division = division;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setMaxThread(int maxThread) {
		this.maxThread = maxThread;
	}
	
	/**
	 * Changes only the route that receives the result; the points filtered stay those read in the
	 * constructor.
	 */
	public void setRoute(Route route) {
		this.route = route;
	}
	
	public void setTolerance(double margem) {
		this.tolerance = margem;
	}

	/**
	 * The handler is made here and delivers on this thread's looper; route must be non-null
	 * because its points are read at once.
	 */
	public FilterRoutePoints(FilterRouteListener listener, Route route) {
		handler = new HandlerFilterRoutePoints(listener);
		this.route = route;
		this.points = route.getPoints();
		finalPoints = new ArrayList<LatLng>();
	}

	private class FilterRunnable implements Runnable{
		
		List<LatLng> result;
		private int position;
		private int start;
		private int end;
		
		public FilterRunnable(int position, int start, int end, List<LatLng> result) {
			this.position = position;
			this.start = start;
			this.end = end;
			this.result = result;
		}

		@Override
		public void run() {
			LatLng ponto;
			// The first section starts from its own first point, later ones from the point just
			// before start.
			if(start != 0)
				ponto = points.get(start-1);
			else 
				ponto = points.get(start);
			
			LatLng proximo;
			LatLng atual;
			
			double slope = 0;
			double bearing = 0;
			
			// drops the next point when the slope changes by more than the tolerance
			for(int x = start; x<end; x+=2){
				// Stepping by two keeps every point at x; only x+1 can be removed.
				atual = points.get(x);
				
				slope = calculateSlope(ponto, atual);
				
				int proximoPos = x+1;
				if(proximoPos < points.size()){
					proximo = points.get(proximoPos);
					bearing = calculateSlope(atual, proximo);
					double diff = slope - bearing;
					if(diff <= tolerance && diff >= -tolerance){
					}else{
						// Deletes the first LatLng in the copy with equal coordinates.
						result.remove(proximo);
					}
				}
				ponto = atual;
			}
			// The section that finishes last builds the final list in position order, appends the
			// last point when it is missing and hands the route to the listener.
			synchronized (FilterRoutePoints.this) {
			// The merge runs inside the lock, and array keeps sections in position order whatever
			// order they finish in.
			array[position] = result;
			index++;
			if(index == totalSections){
				for(int x = 0; x < array.length; x++){
					List<LatLng> section = (List<LatLng>) array[x];
					finalPoints.addAll(section);
				}
					
				LatLng last = points.get(points.size()-1);
				if(finalPoints.isEmpty() || !finalPoints.get(finalPoints.size()-1).equals(last))
					finalPoints.add(last);
				route.setPoints(finalPoints);
				handler.sendMessage(handler.obtainMessage(0, route));
			}
			}
		}
	}
	
	/**
	 * Delivers the filtered route to filterRoute on the looper thread; dropped if the listener has
	 * been collected.
	 */
	static class HandlerFilterRoutePoints extends Handler {
		private final WeakReference<FilterRouteListener> mListener; 

		HandlerFilterRoutePoints(FilterRouteListener listener) { 
			mListener = new WeakReference<FilterRouteListener>(listener); 
		}

		@Override
	    public void handleMessage(Message msg) {
			FilterRouteListener listener = mListener.get(); 
			if (listener != null) { 
				listener.filterRoute((Route) msg.obj);
			}; 
	    }
	};
}
