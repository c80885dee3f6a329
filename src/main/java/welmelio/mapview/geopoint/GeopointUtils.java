/*
 * Converts coordinates between degrees, radians and integer microdegrees (E6), and wraps Android's
 * Geocoder to turn a place name into a LatLng or a LatLng into an address string. The geocoding
 * methods first check connectivity through Functions.checkInternetConnection. They return null or
 * an empty string when that check fails or the lookup throws. reverseGeocoding keeps its results
 * in an instance field that the no-argument getAddress reads, so that call must come after a
 * lookup that found something.
 */
package welmelio.mapview.geopoint;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import welmelio.mapview.util.Functions;

public class GeopointUtils {
    private List<Address> addresses;

    public static int fromDegreesToE6(double degree) {
        // The cast truncates toward zero, so 1.5 gives 1500000 and -1.5 gives -1500000.
        return (int) (degree * 1E6);
    }

    public static double fromE6ToDegrees(int d) {
        return (double) d / 1E6;
    }

    public static double fromDegreesToRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    public static double fromRadiansToE6(double radians) {
        // Example: Math.PI gives 180 degrees, then 180000000, which is returned as a double.
        double degree = fromRadiansToDegrees(radians);
        return fromDegreesToE6(degree);
    }

    public static double fromE6ToRadians(int d) {
        double degree = (double) d / 1E6;
        double radians = 0.0;

        try {
            radians = fromDegreesToRadians(degree);
        } catch (Exception e) {
        }

        return radians;
    }

    public static double fromRadiansToDegrees(double radians) {
        return (radians / Math.PI) * 180.0;
    }

        public String getAddress(Context context, LatLng latLng) {
            return getAddress(context, latLng, "\n");
        }

        /**
         * Reverse geocoding
         *
         * @param context   contexto de la actividad desde la que se llama
         * @param direccion nombre de una dirección
         * @return Un LatLng
         */
        public LatLng reverseGeocoding(Context context, String direccion) {
            LatLng geoPoint;
            // direccion must not be null, since equals is called on it.
            if (Functions.checkInternetConnection(context) && !direccion.equals("")) {// check if Network is available
                Geocoder coder = new Geocoder(context, Locale.getDefault());
                try {
                    // Up to five matches are kept in addresses, even when the list is empty; only
                    // the first is used.
                    addresses = coder.getFromLocationName(direccion, 5);

                    if (addresses != null && addresses.size() > 0) {
                        Address loc = addresses.get(0);
                        geoPoint = new LatLng(loc.getLatitude(), loc.getLongitude());

                        return geoPoint;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Reverse geocoding
         *
         * @param context contexto de la actividad
         * @param from    geopunto a transformar
         * @return String con la dirección
         */
        public String getAddress(Context context, LatLng from, String divisor) {
            List<Address> foundLocs = null;

            if (Functions.checkInternetConnection(context)) {
                Geocoder coder = new Geocoder(context, Locale.getDefault());
                try {
                    foundLocs = coder.getFromLocation(from.latitude, from.longitude, 1);
                    StringBuilder sb = new StringBuilder();

                    if (foundLocs != null && foundLocs.size() > 0) {
                        int i = 0;
                        for (i = 0; i <= foundLocs.get(0).getMaxAddressLineIndex(); i++) {
                            if (i < foundLocs.get(0).getMaxAddressLineIndex())
                                sb.append(foundLocs.get(0).getAddressLine(i) + divisor);
                            else
                                sb.append(foundLocs.get(0).getAddressLine(i));
                        }
                    }

                    // Returns an empty string when no address was found.
                    return sb.toString();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return "";
        }

        public String getAddress() {
            // Reads the first result of the last reverseGeocoding lookup.
            return addresses.get(0).getAddressLine(0) + " (" + addresses.get(0).getLocality() + ")";
        }

}
