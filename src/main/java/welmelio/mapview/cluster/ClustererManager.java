/*
 * Keeps clustered markers on a Google map in step with the camera and sends map events to the
 * cluster that owns each marker. The constructor takes the map from the fragment and installs four
 * listeners on it. Each Clusterer registered through addClusterer gets the map and this manager,
 * and links the markers it draws back to their Cluster through newRelation. Marker clicks, info
 * window content and info window clicks all look up that marker-to-cluster map, and fall back to
 * defaults when no cluster owns the marker. A zoom change wipes every tracked marker and asks each
 * clusterer to rebuild, while a pan alone only refreshes the visible region.
 */
package welmelio.mapview.cluster;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import welmelio.mapview.MapFragment;

public class ClustererManager {
    private MapFragment mMapWrapper;
    private GoogleMap mGoogleMap;
    /**
     * Maps each marker to its owning cluster; clusterers fill it through newRelation, and every
     * zoom rebuild empties it.
     */
    private HashMap<Marker, Cluster<?>> mRelations;
    /**
     * Stays null until the first addClusterer, so before that a camera change does nothing but
     * forward the event.
     */
    private Set<Clusterer<?>> mClusterers;
    private GoogleMap.InfoWindowAdapter mDefaultWindowAdapter;
    /**
     * Starts at 0, so the first untouched camera change at any other zoom triggers a full rebuild.
     */
    private float oldZoomValue = 0;
    private LatLng oldTarget;

    /**
     * The listeners installed here replace any that were set earlier on the same map.
     */
    public ClustererManager(Context context, MapFragment map) {
        mGoogleMap = map.getMap();
        mMapWrapper = map;

        mRelations = new HashMap<>();

        mGoogleMap.setOnCameraChangeListener(cameraChanged);
        mGoogleMap.setOnMarkerClickListener(mMarkerClickedListener);
        mGoogleMap.setInfoWindowAdapter(mInfoAdapter);
        mGoogleMap.setOnInfoWindowClickListener(mInfoWindowClickListener);
    }

    private GoogleMap.OnCameraChangeListener cameraChanged = new GoogleMap.OnCameraChangeListener(){
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Only update if it is not manually changed by drag or touch
            if(!mMapWrapper.isMapTouched() && mClusterers != null)
                if(oldZoomValue != cameraPosition.zoom){
                    oldZoomValue = cameraPosition.zoom;
                    // Clearing before updateMarkers stops markers of the old zoom from staying on
                    // the map and in mRelations.
                    clear();
                    for(Clusterer<?> clusterer : mClusterers){
                        clusterer.updateMarkers();
                    }
                }else
                    if(oldTarget == null || !cameraPosition.target.equals(oldTarget)){
                        oldTarget = cameraPosition.target;
                        for(Clusterer<?> clusterer : mClusterers){
                            clusterer.updateVisibleRegion();
                        }
                    }

            // Forwarded on every camera change, whether or not the map was touched.
            if(onCameraChangeListener!=null)
                onCameraChangeListener.onCameraChange(cameraPosition);
        }
    };


    private GoogleMap.OnMarkerClickListener mMarkerClickedListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Cluster<?> cluster = mRelations.get(marker);

            if (cluster != null) {
                // The cluster's return value decides whether the map still runs its default click
                // handling; returning false for unknown markers keeps that default.
                return cluster.clicked();
            }

            return false;
        }
    };

    private GoogleMap.InfoWindowAdapter mInfoAdapter = new GoogleMap.InfoWindowAdapter() {
        @Override
        public View getInfoContents(Marker marker) {
            Cluster<?> cluster = mRelations.get(marker);

            if(cluster != null)
                return cluster.getInfoContent();
            else if( mDefaultWindowAdapter != null )
                return mDefaultWindowAdapter.getInfoContents(marker);
            else
                return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            Cluster<?> cluster = mRelations.get(marker);

            if(cluster != null) {
                return cluster.getInfoWindow();
            } else
                if( mDefaultWindowAdapter != null )
                    return mDefaultWindowAdapter.getInfoWindow(marker);
                else
                    return null;
        }
    };

    private GoogleMap.OnInfoWindowClickListener mInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {

            Cluster<?> cluster = mRelations.get(marker);
            if (cluster != null)
                cluster.InfoWindowClicked();

        }
    };

    /**
     * Removes every tracked marker from the map before forgetting the relations; markers never
     * passed to newRelation are left alone.
     */
    private void clear(){
        for(Marker marker : mRelations.keySet()){
            marker.remove();
        }
        mRelations.clear();
    }

    //##################PUBLIC METHODS#########################

    public void addClusterer(Clusterer<?> clusterer){
        if(clusterer != null){

            if(mClusterers == null)
                mClusterers = new HashSet<>();

            // HashSet.add returns false for a clusterer already present, so adding it again does
            // not wire or draw it twice.
            if(mClusterers.add(clusterer)) {
                clusterer.setMap(mGoogleMap);
                clusterer.setManager(this);
                clusterer.updateMarkers();
            }
        }
    }

    public void newRelation(Marker marker, Cluster<?> cluster){
        // A marker that is already related is reassigned to the new cluster.
        mRelations.put(marker, cluster);
    }

    public void removeAllClusterer(){
        if(mClusterers == null)
            return;

        // Each clusterer takes its own markers off the map before the set is emptied.
        for(Clusterer<?> clusterer : mClusterers)
            clusterer.removeMarkers();

        mClusterers.clear();
    }

    public void removeClusterer(Clusterer<?> clusterer){
        if(mClusterers != null && clusterer != null) {
            // removeMarkers runs even if this clusterer was never added.
            clusterer.removeMarkers();
            mClusterers.remove(clusterer);
        }
    }

    public void removeRelation(Marker marker){
        mRelations.remove(marker);
    }

    public void setDefaultInfoAdapter(GoogleMap.InfoWindowAdapter defaultInfoAdapter){
        mDefaultWindowAdapter = defaultInfoAdapter;
    }

    //##################### OVERRIDDEN LISTENERS ##########################

    private GoogleMap.OnCameraChangeListener onCameraChangeListener;
}
