package welmelio.mapview.cluster;

import com.google.android.gms.maps.model.LatLng;

/**
 * The Clusterable interface must be implemented by model classes in order to be supported
 * by the {@link Clusterer}.
 */
public interface Clusterable {

    /**
     * @return a {@link LatLng} describing the location of the object in the world.
     */
    LatLng getPosition();

}
