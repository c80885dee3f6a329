package pelsanor.android.directseguros.geocode.json;

import com.google.gson.annotations.SerializedName;

/**
 * Bound by Gson from each result's "geometry" object: the result's point.
 */
public class Geometry {

    @SerializedName("location") private Location location;

    public double getLat() {
        return location.lat;
    }

    public double getLng() {
        return location.lng;
    }

    static class Location {
        double lat;
        double lng;
    }
}
