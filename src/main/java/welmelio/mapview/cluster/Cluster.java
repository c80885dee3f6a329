/*
 * Groups items that share a map marker and forwards that marker's click and info-window events to
 * the owning Clusterer. The Clusterer builds the view or handles the click. The marker sits at the
 * mean position of the items.
 */
package welmelio.mapview.cluster;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one grid square, drawn as one marker. Marker events go to the owning
 * {@link Clusterer}.
 */
public class Cluster<T extends Clusterable> {

    private final List<T> mMarkers = new ArrayList<T>();
    private final Clusterer<T> mOwner;

    /**
     * A cluster starts with one item, so a new cluster has weight 1 and is not yet a cluster.
     */
    public Cluster(T first, Clusterer<T> owner) {
        mOwner = owner;
        mMarkers.add(first);
    }

    public void addMarker(T item) {
        mMarkers.add(item);
    }

    /**
     * Returns the live list, so changes by the caller change this cluster.
     */
    public List<T> getMarkers() {
        return mMarkers;
    }

    public int getWeight() {
        return mMarkers.size();
    }

    public boolean isCluster() {
        // A single item is drawn as an item of its own, two or more as a group.
        return mMarkers.size() > 1;
    }

    /** The mean position of the items. */
    public LatLng getCenter() {
        double lat = 0;
        double lng = 0;
        for (T item : mMarkers) {
            lat += item.getPosition().latitude;
            lng += item.getPosition().longitude;
        }
        // A plain arithmetic mean, e.g. items at (40, -3) and (42, -5) give (41, -4).
        return new LatLng(lat / mMarkers.size(), lng / mMarkers.size());
    }

    public boolean clicked() {
        return mOwner.onItemClicked(this);
    }

    public View getInfoContent() {
        return mOwner.getInfoContents(this);
    }

    public View getInfoWindow() {
        return mOwner.getInfoWindowView(this);
    }

    public void InfoWindowClicked() {
        mOwner.infoWindowClicked(this);
    }
}
