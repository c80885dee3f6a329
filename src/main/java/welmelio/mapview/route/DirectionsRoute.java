package welmelio.mapview.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One route of the Directions answer, as parsed by Gson: its legs, and its path from the overview
 * polyline until a filter sets thinner points.
 */
public class DirectionsRoute {

    @SerializedName("legs")
    private List<DirectionsLeg> legs;

    @SerializedName("overview_polyline")
    private DirectionsPolyline overviewPolyline;

    private transient List<LatLng> points;

    public List<DirectionsLeg> getLegs() {
        return legs;
    }

    public String getStartAddress() {
        return legs.get(0).getStartAddress();
    }

    public String getEndAddress() {
        return legs.get(legs.size() - 1).getEndAddress();
    }

    /** The distance of all legs, in metres. */
    public DirectionsDistance getDistance() {
        long value = 0;
        for (DirectionsLeg leg : legs) {
            value += leg.getDistance().getValue();
        }
        return new DirectionsDistance(value);
    }

    public List<LatLng> getPoints() {
        if (points == null) {
            points = overviewPolyline.getPoints();
        }
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points;
    }
}
