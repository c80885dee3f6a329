/*
 * Gson model of one route leg: its distance, duration, start and end addresses and points, and its
 * list of steps. The start and end positions come from the JSON as DirectionsPoint values. The
 * ...Geo getters turn them into LatLng on the first call and cache the result.
 */
package welmelio.mapview.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DirectionsLeg {
    @SerializedName("distance")
    private DirectionsDistance distance;
    @SerializedName("duration")
    private DirectionsDuration duration;
    @SerializedName("end_address")
    private String endAddress;
    @SerializedName("end_location")
    private DirectionsPoint end_location;
    /**
     * Cache for getEnd_locationGeo; it is not refreshed when setEnd_location later changes the
     * point.
     */
    private LatLng end_locationGeo;
    @SerializedName("start_address")
    private String startAddress;
    @SerializedName("start_location")
    private DirectionsPoint start_location;
    private LatLng start_locationGeo;
    @SerializedName("steps")
    private List<DirectionsSteps> steps;

    public DirectionsDistance getDistance() {
        return distance;
    }

    public DirectionsDuration getDuration() {
        return duration;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public DirectionsPoint getEnd_location() {
        return end_location;
    }

    public LatLng getEnd_locationGeo() {
        // A LatLng set through setEnd_locationGeo takes precedence over the point; with both null,
        // end_location.getLocation() throws a NullPointerException.
        if(end_locationGeo == null)
            end_locationGeo = end_location.getLocation();
        return end_locationGeo;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public DirectionsPoint getStart_location() {
        return start_location;
    }

    public LatLng getStart_locationGeo() {
        // Same caching as getEnd_locationGeo: the first call converts start_location, and later
        // calls return the stored LatLng.
        if(start_locationGeo == null)
            start_locationGeo = start_location.getLocation();
        return start_locationGeo;
    }

    public List<DirectionsSteps> getSteps() {
        return steps;
    }

    public void setDistance(DirectionsDistance distance) {
        this.distance = distance;
    }

    public void setDuration(DirectionsDuration duration) {
        this.duration = duration;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setEnd_location(DirectionsPoint end_location) {
        this.end_location = end_location;
    }

    /**
     * Passing null here clears the cache, so the next get recomputes the value from end_location.
     */
    public void setEnd_locationGeo(LatLng end_locationGeo) {
        this.end_locationGeo = end_locationGeo;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setStart_location(DirectionsPoint start_location) {
        this.start_location = start_location;
    }

    public void setStart_locationGeo(LatLng start_locationGeo) {
        this.start_locationGeo = start_locationGeo;
    }

    public void setSteps(List<DirectionsSteps> steps) {
        this.steps = steps;
    }
}
