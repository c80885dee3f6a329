/*
 * Thins the point list of every route in a DirectionsResponse, one route at a time. The current
 * route's points are cut into sections of division points and filtered in parallel on a fixed
 * thread pool; a point is dropped when the slope into it differs from the slope before it by more
 * than tolerance. The worker finishing the last section joins sections in order and replaces the
 * route's points. It then either advances indexRoute and posts to handlerNextRoute, which reruns
 * filterPointByBearing for the next route, or posts the whole response to the listener's handler.
 * The counters, section array and output list are shared, so each route's pass completes before
 * the next begins.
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

import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.DirectionsRoute;

public class FilterResponsePoints {

	/**
	 * Points per worker section; with the default 1000, a 2500-point route becomes three sections.
	 */
	private int division = 1000;
	/**
	 * Largest allowed absolute difference between two consecutive slopes before the point between
	 * them is dropped.
	 */
	private double tolerance = 0.1;
	/**
	 * Joined output for the route being filtered; replaced by a new list before the next route.
	 */
	private List<LatLng> finalPoints;
	/**
	 * Route currently being filtered; it only increases, one step per finished route.
	 */
	private int indexRoute;
	private int maxThread = 5;
	private int totalSections;
	/**
	 * Count of finished sections, changed under the instance lock; the worker that makes it equal
	 * totalSections does the merge.
	 */
	private int index;
	/**
	 * Section results by position, so the merged list keeps route order whatever order the workers
	 * finish in.
	 */
	private Object[] array;
	private DirectionsResponse response;
	private Handler handler;
	/**
	 * Posts back to the constructing thread to start the next route, so the restart does not run
	 * on a pool thread.
	 */
	private Handler handlerNextRoute;
	
	private FilterResponsePoints(){
		
	}
	
	/**
	 * Change in longitude over change in latitude, e.g. (0,0) to (1,2) gives 2.0. Equal latitudes
	 * give an infinite or NaN double rather than an exception, and a NaN difference fails the
	 * tolerance test, so the next point is dropped.
	 */
	public double calculateSlope(LatLng previous, LatLng actual){
		return  (actual.longitude - previous.longitude) / (actual.latitude - previous.latitude);
	}

	public void filterPointByBearing(){
		try {
			// Reset for each route, since this method runs once per route through
			// handlerNextRoute.
			index = 0; 
			totalSections = 0;
			// A fresh pool for each route; shutdown below still lets its queued sections finish.
			ExecutorService executor = Executors.newFixedThreadPool(maxThread);
			
			int loops = response.getRoutes().get(indexRoute).getPoints().size() / division;
			if(response.getRoutes().get(indexRoute).getPoints().size() % division > 0)
				totalSections = loops + 1;
			else 
				totalSections = loops;
			
			array = new Object[totalSections];
			
			int execCount = 0;
			for (int i = 0; i < loops; i++) {
				int start = (division*i);
				int end = (division*i) + division;
				// Each worker removes from its own copy while reading neighbours from the route's
				// original list.
				List<LatLng> points = new ArrayList<LatLng>(response.getRoutes().get(indexRoute).getPoints().subList(start, end));
				executor.execute(new FilterRunnable(i, start, end, points));
				execCount++;
			}
			
			// Start of the remainder section. For 2500 points and division 1000, loops is 2,
			// totalSections is 3, and this is 2000.
			int start = response.getRoutes().get(indexRoute).getPoints().size()-(response.getRoutes().get(indexRoute).getPoints().size()%division);
			// False when the size is a multiple of division, e.g. 2000 points give only two full
			// sections.
			if(start < response.getRoutes().get(indexRoute).getPoints().size()){
				int end = response.getRoutes().get(indexRoute).getPoints().size();
				execCount++;
				List<LatLng> points = new ArrayList<LatLng>(response.getRoutes().get(indexRoute).getPoints().subList(start, end));
				executor.execute(new FilterRunnable(totalSections-1, start, response.getRoutes().get(indexRoute).getPoints().size(), points));
			}

			executor.shutdown();

			// With no points nothing is scheduled, so the route is left as is and
			// processing moves on.
			if(execCount == 0){
				if(indexRoute < response.getRoutes().size()-1){
					indexRoute++;
					handlerNextRoute.sendEmptyMessage(0);
				}else
					handler.sendMessage(handler.obtainMessage(0, response));
			}
		} catch (Exception e) {
			// Any exception here, such as a null response or a non-positive division or maxThread,
			// is only logged and no handler message is sent.
			Log.w(FilterResponsePoints.class.getSimpleName(), "Error filtering points");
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

	public DirectionsResponse getResponse() {
		return response;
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
	
	public void setResponse(DirectionsResponse response) {
		this.response = response;
	}
	
	public void setTolerance(double margem) {
		this.tolerance = margem;
	}

	/**
	 * Both handlers are made here and use this thread's looper, so the constructor must run on a
	 * thread that has one, such as the UI thread in onPostExecute.
	 */
	public FilterResponsePoints(FilterRouteListener listener, DirectionsResponse response) {
		handlerNextRoute = new HandlerFilterNextRoute(this);
		handler = new HandlerFilterRoutePoints(listener);
		this.response = response;
		finalPoints = new ArrayList<LatLng>();
	}

	/**
	 * Filters the section [start, end) of the current route into its copy result, then reports its
	 * finish.
	 */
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
			try{
				LatLng ponto;
				// A later section starts from the point just before it, so the slope across the
				// section border is still tested.
				if(start != 0)
					ponto = response.getRoutes().get(indexRoute).getPoints().get(start-1);
				else 
					ponto = response.getRoutes().get(indexRoute).getPoints().get(start);
				
				LatLng proximo;
				LatLng atual;
				
				double slope = 0;
				double bearing = 0;
				
				// drops the next point when the slope changes by more than the tolerance
				for(int x = start; x<end; x+=2){
					// x moves by two and ponto becomes x, so points at x are always kept and only
					// the one after x can go; in a section 0..4 only 1 and 3 are candidates.
					atual = response.getRoutes().get(indexRoute).getPoints().get(x);
					
					slope = calculateSlope(ponto, atual);
					
					int proximoPos = x+1;
					// The route's final point has no successor, so nothing is tested after it.
					if(proximoPos < response.getRoutes().get(indexRoute).getPoints().size()){
						proximo = response.getRoutes().get(indexRoute).getPoints().get(proximoPos);
						bearing = calculateSlope(atual, proximo);
						double diff = slope - bearing;
						if(diff <= tolerance && diff >= -tolerance){
						}else{
							// remove(Object) deletes the first LatLng in the copy with equal
							// coordinates.
							result.remove(proximo);
						}
					}
					ponto = atual;
				}
			}catch (Exception e){
				// A failing section still reports below with whatever it removed so far, so the
				// count can still reach totalSections.
				e.printStackTrace();
			}
			final boolean allDone;
			// Increments happen one at a time under the lock, so exactly one worker sees index
			// reach totalSections.
			synchronized (FilterResponsePoints.this) {
				array[position] = result;
				index++;
				allDone = index == totalSections;
			}
			if(allDone){
				for(int x = 0; x < array.length; x++){
					List<LatLng> section = (List<LatLng>) array[x];
					finalPoints.addAll(section);
				}
					
				// The route's last point always ends the list.
				LatLng lastPoint = response.getRoutes().get(indexRoute).getPoints().get(response.getRoutes().get(indexRoute).getPoints().size()-1);
				if(finalPoints.isEmpty() || !finalPoints.get(finalPoints.size()-1).equals(lastPoint))
					finalPoints.add(lastPoint);
				response.getRoutes().get(indexRoute).setPoints(finalPoints);
				
				if(indexRoute < response.getRoutes().size()-1){
					// A new list stops the next route from appending to the one just stored.
					finalPoints = new ArrayList<LatLng>();
					indexRoute++;
					// The next route starts through the handler on its looper, not on this pool
					// thread.
					handlerNextRoute.sendEmptyMessage(0);
				}else
					handler.sendMessage(handler.obtainMessage(0, response));
			}
		}
	}
	
	/**
	 * Passes the filtered response to filterResponse on the looper thread; dropped if the listener
	 * has been collected.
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
				listener.filterResponse((DirectionsResponse)msg.obj);
			}; 
	    }
	};
	
	/**
	 * Restarts filtering for the next route; nothing happens if the filter has been collected.
	 */
	static class HandlerFilterNextRoute extends Handler {
		private final WeakReference<FilterResponsePoints> mFilter; 

		HandlerFilterNextRoute(FilterResponsePoints filter) { 
			mFilter = new WeakReference<FilterResponsePoints>(filter); 
		}

		@Override
	    public void handleMessage(Message msg) {
			FilterResponsePoints filter = mFilter.get(); 
			if (filter != null) { 
				filter.filterPointByBearing();
			}; 
	    }
	};
}
