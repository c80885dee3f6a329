package welmelio.mapview.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A route reduced to what its users read: its name ("start to end"), its length in metres and its
 * path.
 */
public class Route {

    private final String name;
    private final float length;
    private List<LatLng> points;

    public Route(String name, float length, List<LatLng> points) {
        this.name = name;
        this.length = length;
        this.points = points;
    }

    public String getName() {
        return name;
    }

    public float getLength() {
        return length;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points;
    }
}
