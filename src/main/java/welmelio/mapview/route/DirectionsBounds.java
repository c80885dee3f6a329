/*
 * Gson model of a route's bounding box, holding its northeast and southwest corners as parsed
 * DirectionsPoint values. The LatLng copies are filled only through their setters. Unlike those in
 * DirectionsLeg, their getters derive nothing from the points, so they return null until set.
 */
package welmelio.mapview.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class DirectionsBounds {
    @SerializedName("northeast")
    private DirectionsPoint northeast;
    private LatLng northeastGeo;
    @SerializedName("southwest")
    private DirectionsPoint southwest;
    private LatLng southwestGeo;

    public DirectionsPoint getNortheast() {
        return northeast;
    }

    public LatLng getNortheastGeo() {
        return northeastGeo;
    }

    public DirectionsPoint getSouthwest() {
        return southwest;
    }

    public LatLng getSouthwestGeo() {
        return southwestGeo;
    }

    public void setNortheast(DirectionsPoint northeast) {
        this.northeast = northeast;
    }

    public void setNortheastGeo(LatLng northeastGeo) {
        this.northeastGeo = northeastGeo;
    }

    public void setSouthwest(DirectionsPoint southwest) {
        this.southwest = southwest;
    }

    public void setSouthwestGeo(LatLng southwestGeo) {
        this.southwestGeo = southwestGeo;
    }
}
