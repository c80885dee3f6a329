package pelsanor.android.directseguros.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import pelsanor.android.directseguros.geocode.json.GeocodeResponse;

/**
 * An AsyncTask that calls getFromLocationName() in the background.
 * The class uses the following generic types:
 * String    - the address text, passed as the input parameter to doInBackground()
 * Exception - an error published to onProgressUpdate()
 * List      - the addresses passed to onPostExecute()
 */
class AddressSearchTask extends AsyncTask<String, Exception, List<Address>> implements GeocoderHelper.Identifiable {
    private Context localContext;
    private GeocoderHelper.GeocodeCallback callback;
    private String taskId;
    private GeocoderHelper.GeofenceListener listener;
    private Object tag;

    public AddressSearchTask(Context context, Object tag, GeocoderHelper.GeofenceListener listener, GeocoderHelper.GeocodeCallback callback) {

        // Store the context passed to the AsyncTask.
        localContext = context;

        this.callback = callback;
        this.tag = tag;
        this.listener = listener;

        // Creation time in milliseconds; tasks created in the same millisecond get equal ids.
        taskId = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Alternative geocoding method
     */
    public static List<Address> geocodeOverNetwork(String location) {
        InputStreamReader in = null;
        HttpURLConnection conn = null;
        try {

            // The free text is form-encoded, so "Calle Mayor 1" is sent as "Calle+Mayor+1".
            URL url = new URL("https://maps.google.com/maps/api/geocode/json?address=" + URLEncoder.encode(location, "UTF-8") + "&sensor=false&language="+Locale.getDefault().getLanguage());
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
        // Null covers every failure and also a response with no results.
        return null;
    }



    private void notifyListener() {
        if (listener != null)
            listener.onRemoved(AddressSearchTask.this);
    }

    /**
     * Get a geocoding service instance, pass the address text to it and return the
     * found addresses. Falls back to the web service on I/O errors.
     */
    @Override
    protected  List<Address> doInBackground(String... params) {
        /*
         * Get a new geocoding service instance, set for localized addresses.
         */
        Geocoder geocoder = new Geocoder(localContext, Locale.getDefault());

        // Only the first string is searched; extra arguments are ignored.
        String addr = params[0];

        List<Address> list = null;

        try {
            // Up to five candidate addresses are returned.
            list =  geocoder.getFromLocationName(addr, 5);

        } catch (IOException e1) {

            Log.e("LocationSampleActivity", "IO Exception in getFromLocation()");

            try {
                // The web result replaces the Geocoder result, and a null from it reaches
                // onPostExecute as null.
                list = geocodeOverNetwork(addr);
            } catch (Exception e2) {
                publishProgress(e1);
            }
        } catch (IllegalArgumentException e2) {

            // Error message to post in the log
            String errorString = "Illegal arguments " +
                    addr +
                    " passed to address service";

            Log.e("LocationSampleActivity", errorString);

            // Publish the error to run in the UI thread
            publishProgress(e2);

        }

        return list;
    }

    /**
     * Called once doInBackground() completes. Delivers the found addresses to the
     * callback unless the task was cancelled. This runs in the UI thread.
     */
    @Override
    protected void onPostExecute(List<Address> address) {
        // Skips delivery when an earlier onError already cancelled the task.
        if (callback!=null && !isCancelled())
            callback.onAddressesFound(address, tag);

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

        // Cancels so the pending onPostExecute does not also report addresses.
        cancel(true);
    }

    @Override
    public String getId() {
        return taskId;
    }

    @Override
    protected void onPreExecute() {
        // Registration runs on the UI thread before doInBackground starts; onRemoved in
        // notifyListener is its counterpart.
        listener.onAdded(this);
    }
}
