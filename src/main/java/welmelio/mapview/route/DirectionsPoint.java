package welmelio.mapview.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * A {lat, lng} location of the Directions answer, as parsed by Gson.
 */
public class DirectionsPoint {

    @SerializedName("lat")
    private double lat;

    @SerializedName("lng")
    private double lng;

    public LatLng getLocation() {
        return new LatLng(lat, lng);
    }
}
