/*
 * Gson model of one step inside a leg: its distance, duration, HTML instructions, encoded
 * polyline, travel mode and start and end points. As in DirectionsLeg, the ...Geo getters convert
 * the parsed DirectionsPoint to a LatLng on first use and keep it. A later setter call on the
 * point therefore leaves the cached value unchanged.
 */
package welmelio.mapview.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class DirectionsSteps {
    @SerializedName("distance")
    private DirectionsDistance distance;
    @SerializedName("duration")
    private DirectionsDuration duration;
    @SerializedName("end_location")
    private DirectionsPoint end_location;
    private LatLng end_locationGeo;
    @SerializedName("html_instructions")
    private String html_instructions;
    @SerializedName("polyline")
    private DirectionsPolyline polyline;
    @SerializedName("start_location")
    private DirectionsPoint start_location;
    private LatLng start_locationGeo;
    @SerializedName("travel_mode")
    private String travel_mode;

    public DirectionsDistance getDistance() {
        return distance;
    }

    public DirectionsDuration getDuration() {
        return duration;
    }

    public DirectionsPoint getEnd_location() {
        return end_location;
    }

    public LatLng getEnd_locationGeo() {
        // With no cached LatLng and no end_location, this throws a NullPointerException.
        if (end_locationGeo == null)
            end_locationGeo = end_location.getLocation();
        return end_locationGeo;
    }

    public String getHtml_instructions() {
        return html_instructions;
    }

    public DirectionsPolyline getPolyline() {
        return polyline;
    }

    public DirectionsPoint getStart_location() {
        return start_location;
    }

    public LatLng getStart_locationGeo() {
        // A value given to setStart_locationGeo takes precedence over start_location, and passing
        // null resets the cache.
        if (start_locationGeo == null)
            start_locationGeo = start_location.getLocation();
        return start_locationGeo;
    }

    public String getTravel_mode() {
        return travel_mode;
    }

    public void setDistance(DirectionsDistance distance) {
        this.distance = distance;
    }

    public void setDuration(DirectionsDuration duration) {
        this.duration = duration;
    }

    public void setEnd_location(DirectionsPoint end_location) {
        this.end_location = end_location;
    }

    public void setEnd_locationGeo(LatLng end_locationGeo) {
        this.end_locationGeo = end_locationGeo;
    }

    public void setHtml_instructions(String html_instructions) {
        this.html_instructions = html_instructions;
    }

    public void setPolyline(DirectionsPolyline polyline) {
        this.polyline = polyline;
    }

    public void setStart_location(DirectionsPoint start_location) {
        this.start_location = start_location;
    }

    public void setStart_locationGeo(LatLng start_locationGeo) {
        this.start_locationGeo = start_locationGeo;
    }

    public void setTravel_mode(String travel_mode) {
        this.travel_mode = travel_mode;
    }
}
