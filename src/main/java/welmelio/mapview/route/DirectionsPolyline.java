package welmelio.mapview.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;

import java.util.List;

/**
 * An encoded polyline of the Directions answer, as parsed by Gson.
 */
public class DirectionsPolyline {

    @SerializedName("points")
    private String points;

    /** The decoded points, in order. */
    public List<LatLng> getPoints() {
        return PolyUtil.decode(points);
    }
}
