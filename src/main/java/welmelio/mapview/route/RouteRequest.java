/*
 * Builds a Google Directions API request URL from key/value parameters, then parses it on an
 * AsyncTask and passes the result on. Each constructor seeds language, sensor, origin and
 * destination. addParam adds further keys, and a repeated key replaces the earlier value because
 * Couple compares keys only. requestResponse signs the URL with UrlSigner when a signature
 * parameter is set, while requestRoute never signs. When the task ends on the UI thread, a
 * FilterRouteListener sends the result through FilterResponsePoints or FilterRoutePoints; without
 * one, HandlerRoute hands it to the HandleRouteListener.
 */
package welmelio.mapview.route;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import welmelio.mapview.route.filter.FilterResponsePoints;
import welmelio.mapview.route.filter.FilterRouteListener;
import welmelio.mapview.route.filter.FilterRoutePoints;
import welmelio.mapview.route.parser.GoogleParser;
import welmelio.mapview.util.UrlSigner;

public class RouteRequest {

	/**
	 * Constant names become the query keys as written, through String.valueOf in Couple.
	 */
	public enum Params{origin, destination, mode, waypoints, alternatives, avoid, units, region, language, sensor, client, signature}
	public enum Avoid{tolls, highways};
	
	public static final String UTF_8 = "UTF-8";
	/**
	 * Rebuilt from scratch by each request method, so a RouteRequest can be sent again after more
	 * addParam calls.
	 */
	private StringBuilder sbRequest;
	
	private String domain = "https://maps.google.com";
	private String path = "/maps/api/directions/json?";
	
	/**
	 * Kept in insertion order, which becomes the order of the query string; addParam keeps each
	 * key at most once.
	 */
	List<Couple> params; 
	
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built this request.
	 */
	private Handler handler;
	
    public RouteRequest(HandleRouteListener listener, LatLng origin, LatLng destination, boolean sensor){
    	handler = new HandlerRoute(listener);
    	params = new ArrayList<Couple>();
    	// The language code comes from the device's default locale, for example "en".
    	addParam(Params.language, Locale.getDefault().getLanguage());
    	addParam(Params.origin, origin);
    	addParam(Params.destination, destination);
    	addParam(Params.sensor, sensor);
    }
    
    public RouteRequest(HandleRouteListener listener, String origin, String destination, boolean sensor){
    	handler = new HandlerRoute(listener);
    	params = new ArrayList<Couple>();
    	addParam(Params.language, Locale.getDefault().getLanguage());
    	addParam(Params.sensor, sensor);
    	// Place names are URL-encoded as UTF-8, so "São Paulo" becomes "S%C3%A3o+Paulo"; if
    	// encoding throws, the raw text is sent instead.
    	try {
    		addParam(Params.origin, URLEncoder.encode(origin, UTF_8));
			addParam(Params.destination, URLEncoder.encode(destination, UTF_8));
		} catch (Exception e) {
			addParam(Params.origin, origin);
	    	addParam(Params.destination, destination);
		}
    }
    
    public RouteRequest(HandleRouteListener listener, LatLng origin, String destination, boolean sensor){
    	handler = new HandlerRoute(listener);
    	params = new ArrayList<Couple>();
    	addParam(Params.language, Locale.getDefault().getLanguage());
    	addParam(Params.sensor, sensor);
    	addParam(Params.origin, origin);
    	try {
			addParam(Params.destination, URLEncoder.encode(destination, UTF_8));
		} catch (Exception e) {
			addParam(Params.destination, destination);
		}
    }
    
    public RouteRequest(HandleRouteListener listener, String origin, LatLng destination, boolean sensor){
    	handler = new HandlerRoute(listener);
    	params = new ArrayList<Couple>();
    	addParam(Params.language, Locale.getDefault().getLanguage());
    	addParam(Params.destination, destination);
    	addParam(Params.sensor, sensor);
    	try {
			addParam(Params.origin, URLEncoder.encode(origin, UTF_8));
		} catch (Exception e) {
			addParam(Params.origin, origin);
		}
    }
    
    /**
     * Returns this so calls chain, e.g. addParam(Params.mode, "walking").addParam(Params.avoid,
     * Avoid.tolls); Couple turns the value into query text.
     */
    public RouteRequest addParam(Params param, Object values){
    	Couple couple = new Couple(param, values);
    	addParam(couple);
    	return this;
    }
    
    /**
     * Assembles two copies of the query: the full URL to send, and a copy without the domain that
     * is handed to the signer.
     */
    public void requestResponse(FilterRouteListener listener){
    	sbRequest = new StringBuilder(domain);
		sbRequest.append(path);
		
		StringBuilder sbSign = new StringBuilder(path);
		String signature = null;
    	// Every other pair is appended as key=value& to both builders; the signature value is not
    	// appended but kept as the key for UrlSigner.
    	for (Couple couple : params) {
			if(couple.key != Params.signature.toString()){
				sbRequest.append(couple.key).append("=").append(couple.value).append("&");
				sbSign.append(couple.key).append("=").append(couple.value).append("&");
			}else
				signature = couple.value;
		}
    	// Without a signature only the trailing & is cut; every constructor adds language, so at
    	// least one pair precedes it.
    	if(signature != null){
    		try{
    			// Drops the trailing & before signing; the signed result then replaces everything
    			// after the domain.
    			sbSign.setLength(sbSign.length()-1);
        		UrlSigner signer = new UrlSigner(signature);
        		String request = signer.signRequest(sbSign.toString());
        		
        		sbRequest = new StringBuilder(domain);
        		sbRequest.append(request);
    		}catch (Exception e){
    			
    		}
    	}else
    		sbRequest.setLength(sbRequest.length()-1);
			
		
		ResponseTask task = new ResponseTask();
		task.setListener(listener);
		task.execute(new String[]{sbRequest.toString()});
    }
    
    /**
     * Every parameter except any signature is sent as a plain query parameter and nothing is
     * signed.
     */
    public void requestRoute(FilterRouteListener listener){ 		
    	sbRequest = new StringBuilder("https://maps.google.com");
		sbRequest.append(path);
    	for (Couple couple : params) {
			if(!couple.key.equals(Params.signature.toString()))
				sbRequest.append(couple.key).append("=").append(couple.value).append("&");
		}
    	// Cuts the trailing &; the language pair added by every constructor guarantees there is
    	// one.
    	sbRequest.setLength(sbRequest.length()-1);
		
		RouteTask task = new RouteTask();
		task.setListener(listener);
		task.execute(new String[]{sbRequest.toString()});
    }
    
    /**
     * Removing first moves a replaced key to the end: addParam(mode, "walking") then
     * addParam(mode, "driving") leaves a single mode=driving entry.
     */
    private void addParam(Couple couple){
    	if(params.contains(couple))
    		params.remove(couple);
    	params.add(couple);
    }
    
	/**
	 * Holds the listener weakly so a pending message does not keep it alive; messages arriving
	 * after it is collected are dropped.
	 */
	static class HandlerRoute extends Handler {
		private final WeakReference<HandleRouteListener> mListener; 

		HandlerRoute(HandleRouteListener listener) { 
			mListener = new WeakReference<HandleRouteListener>(listener); 
		}

		@Override
	    public void handleMessage(Message msg) {
			HandleRouteListener listener = mListener.get(); 
			if (listener != null) { 
				// A DirectionsResponse goes to handleResponse. Anything else is cast to Route, so
				// a null result from either task ends in handleRouteError(null).
				if (msg.obj instanceof DirectionsResponse) {
					listener.handleResponse((DirectionsResponse) msg.obj);
					return;
				}
				Route route = (Route) msg.obj;
				if(route != null && route.getPoints() != null)
					listener.handleRoute(route);
				else
					listener.handleRouteError(route);
			}; 
	    }
	};
	
	/**
	 * Used by requestResponse; its listener is set before execute and read in onPostExecute.
	 */
	private class ResponseTask extends AsyncTask<String, Void, DirectionsResponse>{
		FilterRouteListener listener = null;
		public void setListener(FilterRouteListener listener){
			this.listener = listener;
		};

		@Override
		protected DirectionsResponse doInBackground(String... args) {
			// Runs on a worker thread; GoogleParser is given the finished URL.
			DirectionsResponse response = new GoogleParser(args[0]).parseResponse();
			return response;
		}
		
		@Override
		protected void onPostExecute(DirectionsResponse response){
			// With a filter listener the result is thinned first; without one, the raw response,
			// possibly null, goes to HandlerRoute.
			if(listener != null){
				// Only a response with at least one route is filtered; a null response or an empty
				// route list goes to filterResponseError unchanged.
				if(response != null && response.getRoutes() != null && response.getRoutes().size()>0){
					FilterResponsePoints filter = new FilterResponsePoints(listener, response);
					filter.filterPointByBearing();
				}
				else
					listener.filterResponseError(response);
			}else
				handler.sendMessage(handler.obtainMessage(0, response));
		}
	}
	
	private class RouteTask extends AsyncTask<String, Void, Route>{
		FilterRouteListener listener = null;
		public void setListener(FilterRouteListener listener){
			this.listener = listener;
		};
		
		@Override
		protected Route doInBackground(String... args) {
			Route route = new GoogleParser(args[0]).parseRoute();
			return route;
		}
		
		@Override
		protected void onPostExecute(Route route) {
			// Same split as ResponseTask: a filter listener gets thinned points, otherwise
			// HandlerRoute gets the parsed route, possibly null.
			if(listener != null){
				// A route is filtered only when it and its point list exist; otherwise
				// filterRouteError receives it as is.
				if(route != null && route.getPoints() != null){
					FilterRoutePoints filter = new FilterRoutePoints(listener, route);
					filter.filterPointByBearing();
				}
				else
					listener.filterRouteError(route);
			}else
				handler.sendMessage(handler.obtainMessage(0, route));
		};
	}
    
    /**
     * One query pair: key is the Params constant's name, value its query text. equals compares
     * keys only, which lets addParam replace a key.
     */
    private class Couple{
    	String key;
    	String value;
        
        Couple(Params key, Object obj){
        	this.key = String.valueOf(key);
        	switch (key) {
			// Expects an ArrayList, or the cast throws ClassCastException; non-LatLng entries are
			// skipped and the rest are joined with |, e.g. two points give "1.0,2.0|3.0,4.0".
			case waypoints:
				ArrayList<LatLng> waypoints = (ArrayList<LatLng>) obj;
				StringBuilder sbW = new StringBuilder();
				for (Object objWp : waypoints) {
					if(objWp instanceof LatLng){
						LatLng l = (LatLng)objWp;
						if(l != null){
							sbW.append(geoToString(l));
							sbW.append("|");
						}
					}
				}
				// drop the trailing separator
				if(sbW.length() > 0)
					sbW.setLength(sbW.length()-1);
				value = sbW.toString();
				break;
			// Accepts a LatLng or an already encoded String; any other type leaves value null,
			// which the URL then carries as the text "null".
			case origin:
			case destination:
				if(obj instanceof LatLng)
					value = geoToString((LatLng) obj);
		        else if(obj instanceof String)
		        	value = (String) obj;
				break;
			case sensor:
				value = String.valueOf(obj);
				break;
			// Other parameters use toString, so Avoid.highways gives "highways"; a null obj throws
			// NullPointerException.
			default:
				value = obj.toString();
				break;
			}
        }
        
        @Override
        public boolean equals(Object o) {
        	if(o instanceof Couple)
        		return ((Couple)o).key.equals(key);
        	else
        		return false;
        }
    }
    
    /**
     * Formats as latitude,longitude in Java's double text, e.g. LatLng(-23.5, -46.6) gives
     * "-23.5,-46.6"; null gives an empty string.
     */
    private String geoToString(LatLng latLng){
    	String comma = ","; 					
    	String geoPoint = "";
    	
    	if(latLng != null)
    		geoPoint += latLng.latitude + comma + latLng.longitude;
    	return geoPoint;
    }
}
