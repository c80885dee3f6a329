package pelsanor.android.directseguros.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import pelsanor.android.directseguros.geocode.json.GeocodeResponse;

/**
 * An AsyncTask that calls getFromLocation() in the background.
 * The class uses the following generic types:
 * Location  - A {@link android.location.Location} object containing
 * the current location, passed as the input parameter to doInBackground()
 * Exception - an error published to onProgressUpdate()
 * List      - the addresses passed to onPostExecute()
 */
class ReverseGeocodeTask extends AsyncTask<Location, Exception, List<Address>> implements GeocoderHelper.Identifiable {
    /**
     * Holds the context only to build a Geocoder in doInBackground; tag is passed back untouched
     * with every callback.
     */
    private Context localContext;
    private GeocoderHelper.ReverseGeocodeCallback callback;
    private String taskId;
    private Object tag;
    private GeocoderHelper.GeofenceListener listener;

    public ReverseGeocodeTask(Context context, Object tag, GeocoderHelper.GeofenceListener listener, GeocoderHelper.ReverseGeocodeCallback callback) {

        // Store the context passed to the AsyncTask.
        localContext = context;

        this.callback = callback;
        this.tag = tag;
        this.listener = listener;

        // The id is the creation time in milliseconds, so two tasks created in the same
        // millisecond share it.
        taskId = String.valueOf(System.currentTimeMillis());
    }

    /**
    * Alternative geolocalization method
    */
    public static List<Address> reverseGeocode(String lat, String lng) {
        InputStreamReader in = null;
        HttpURLConnection conn = null;
        try {
            // Coordinates printed with a decimal comma, such as "40,41", become "40.41" so the
            // query value parses.
            lat = lat.replace(',', '.');
            lng = lng.replace(',', '.');
            // Query value is "lat,lng", for example "40.41,-3.70".
            String queryLatLng = lat+","+lng;
            // Language follows the device locale so returned names are localized.
            URL url = new URL("https://maps.google.com/maps/api/geocode/json?latlng=" + queryLatLng + "&sensor=false&language="+ Locale.getDefault().getLanguage());
            conn = (HttpURLConnection) url.openConnection();
            in = new InputStreamReader(conn.getInputStream());
            Gson gson = new Gson();
            GeocodeResponse geocodeResponse = gson.fromJson(in, GeocodeResponse.class);
            return geocodeResponse.toAddresses();
        } catch (Exception ignored) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null)
                conn.disconnect();
        }
        // Any failure, and a response with no results, ends here as null; callers must accept
        // null.
        return null;
    }

    private void notifyListener() {
        if (listener != null)
            listener.onRemoved(ReverseGeocodeTask.this);
    }

    /**
     * Get a geocoding service instance, pass latitude and longitude to it and return the
     * found addresses. Falls back to the web service on I/O errors.
     */
    @Override
    protected  List<Address> doInBackground(Location... params) {
        /*
         * Get a new geocoding service instance, set for localized addresses.
         */
        Geocoder geocoder = new Geocoder(localContext, Locale.getDefault());

        // Only the first location is geocoded; any further arguments are ignored.
        Location loc = params[0];

        List<Address> addresses = null;

        try {
           // At most one address is requested.
           addresses  = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);

        } catch (IOException e1) {

            Log.e("LocationSampleActivity", "IO Exception in getFromLocation()");

            // If the web fallback also fails, null is returned and no error is published.
            addresses = reverseGeocode(String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude()));
        } catch (IllegalArgumentException e2) {

            // Error message to post in the log
            String errorString = "Illegal arguments " +
                    Double.toString(loc.getLatitude()) +
                    " , " +
                    Double.toString(loc.getLongitude()) +
                    " passed to address service";

            Log.e("LocationSampleActivity", errorString);

            // Publish the error to run in the UI thread
            publishProgress(e2);

            addresses = null;
        }

        return addresses;
    }

    /**
     * Called once doInBackground() completes. Delivers the found addresses to the
     * callback unless the task was cancelled. This runs in the UI thread.
     */
    @Override
    protected void onPostExecute(List<Address> address) {
        // The isCancelled check stops a task whose error already went to onError from also
        // delivering addresses.
        if (callback!=null && !isCancelled())
            callback.onAddressesFound(address, tag);

        // The listener is told the task is gone even when no callback is set.
        notifyListener();
    }

    /**
     * Reports the published error to the callback and cancels the task. This runs in
     * the UI thread.
     */
    @Override
    protected void onProgressUpdate(Exception... errors) {
        Exception e = errors[0];
        if (callback!=null)
            callback.onError(e, tag);


        notifyListener();

        // Cancelling marks the task so onPostExecute skips the address callback.
        cancel(true);
    }

    @Override
    public String getId() {
        return taskId;
    }
}
