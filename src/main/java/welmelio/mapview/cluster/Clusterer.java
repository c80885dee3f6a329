package welmelio.mapview.cluster;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid-based clustering. This object accept lists of Clusterable. Each object manage
 * a list of Clusterable to clusters them. Clustering is recomputed each time the view has
 * changed, so in {@link com.google.android.gms.maps.GoogleMap.OnCameraChangeListener#onCameraChange(CameraPosition)}
 * call {@link #updateMarkers()}.
 *
 * <strong>Grid</strong>: the screen is divided in squares. Each square could contains a list of
 * Clusterable. If two Clusterables distance are in grid, these Clusterables will be in the same
 * cluster.
 */
public class Clusterer<T extends Clusterable> {

  public interface OnPaintingListener<T extends Clusterable> {

    MarkerOptions onCreateClusterMarkerOptions(Cluster<T> cluster);
    MarkerOptions onCreateMarkerOptions(T item);

  }

  public interface OnItemClickListener<T extends Clusterable> {

    boolean onItemClick(Cluster<T> cluster);

  }

  public interface InfoWindowClusterAdapter<T extends Clusterable> {

    View getInfoContents(Cluster<T> cluster);
    View getInfoWindowView(Cluster<T> cluster);
    void onInfoWindowClick(Cluster<T> cluster);

  }

  public interface OnClusteringLoadListener {

    /**
     * onStart is called when a clustering is starting.
     */
    void onStart();

    /**
     * onFinish is called when a clustering is ending.
     */
    void onFinish();

  }

  public interface OnCameraChangeListener {

    void onCameraChange(CameraPosition cameraPosition);

  }

  /**
   * Grid size. Each squares are grid_size * grid_size (by default 50*50).
   */
  private int GRID_SIZE = 50;

  private GoogleMap                 googleMap;
  private HashMap<Point, Cluster<T>>  mLastZoomClusters;
  private Map<Cluster<T>, Marker>     mMapMarkers;
  private ClustererManager            mManager;
  /**
   * Set in onPreExecute and cleared at the end of onPostExecute or by removeMarkers. While it is set,
   * updateVisibleRegion leaves the map alone.
   */
  private boolean mTaskRunning;

  private List<T>                     initialObjects;
  private Clusterer<T>.UpdateMarkersTask mUpdateTask;

  /**
   * The grid size used for clustering. Two objects are clustered only if they are
   * in the same grid.
   */
  private int                          mGridSize = GRID_SIZE;
  private InfoWindowClusterAdapter<T>  mInfoWindowAdapter;
  private OnItemClickListener<T>       mItemClickListener;
  private OnPaintingListener<T>        onPaintingListener;
  private OnClusteringLoadListener     mClusterLoadListening;
  private OnCameraChangeListener       onCameraChangeListener;
  private Context                      context;

  /**
   * Initialize the object.
   */
  public Clusterer(Context context) {
    this.context = context;
    initialObjects = new ArrayList<T>();
    mMapMarkers = new HashMap<Cluster<T>, Marker>();
    mLastZoomClusters = new HashMap<Point, Cluster<T>>();
  }

  /**
   * Add an item to cluster.
   */
  public void add(T clusterable) {
    initialObjects.add(clusterable);
  }

  /**
   * Set all items you want to cluster. The given list replaces any items
   * previously set.
   */
  public void addAll(List<T> clusterable) {
    // Stores the caller's list reference. A null list makes the next clustering produce no
    // clusters.
    initialObjects = clusterable;
  }

  /**
   * Old markers are removed first so the new task redraws everything.
   */
  public void forceUpdate() {
    removeMarkers();
    updateMarkers();
  }

  public View getInfoContents(Cluster<T> cluster) {
    return mInfoWindowAdapter != null
        ? mInfoWindowAdapter.getInfoContents(cluster)
        : null;
  }

  public View getInfoWindowView(Cluster<T> cluster) {
    return mInfoWindowAdapter != null
        ? mInfoWindowAdapter.getInfoWindowView(cluster)
        : null;
  }

  public Marker getMarker(Cluster<T> cluster) {
    return mMapMarkers.get(cluster);
  }

  public OnCameraChangeListener getOnCameraChangeListener() {
    return onCameraChangeListener;
  }

  public OnPaintingListener<T> getOnPaintingListener() {
    return onPaintingListener;
  }

  public void infoWindowClicked(Cluster<T> cluster) {
    if (mInfoWindowAdapter != null) {
      mInfoWindowAdapter.onInfoWindowClick(cluster);
    }
  }

  public boolean isVisible() {
    // Having a manager is what enables updateMarkers and updateVisibleRegion; without one both do
    // nothing.
    return mManager != null;
  }

  public boolean onItemClicked(Cluster<T> cluster) {
    return mItemClickListener != null
        ? mItemClickListener.onItemClick(cluster)
        : false;
  }

  /**
   * Remove all markers from clustering.
   */
  public void removeMarkers() {
    if (mUpdateTask != null) {
      // A cancelled task skips drawing in onPostExecute.
      mUpdateTask.cancel(true);
    }

    mTaskRunning = false;
    mLastZoomClusters.clear();
    for (Marker marker : mMapMarkers.values()) {
      if (mManager != null) {
        mManager.removeRelation(marker);
      }
      marker.remove();
    }
    mMapMarkers.clear();
  }

  /**
   * Set the grid size. Two points are in the same cluster if they are in the same
   * grid.
   *
   * @param gridSize the grid size in dp.
   */
  public void setGridSize(int gridSize) {
    // Read when an UpdateMarkersTask is constructed, so the change applies from the next
    // updateMarkers call.
    mGridSize = gridSize;
  }

  public void setInfoWindowAdapter(InfoWindowClusterAdapter<T> adapter) {
    mInfoWindowAdapter = adapter;
  }

  public void setManager(ClustererManager clusterManager) {
    mManager = clusterManager;
  }

  /**
   * Set the {@link GoogleMap} instance clusterer should be displayed on.
   */
  public void setMap(GoogleMap map) {
    googleMap = map;
  }

  public void setOnCameraChangeListener(
      Clusterer.OnCameraChangeListener onCameraChangeListener) {
    this.onCameraChangeListener = onCameraChangeListener;
  }

  /**
   * Call back on loading.
   */
  public void setOnClusteringLoadListener(OnClusteringLoadListener listener) {
    mClusterLoadListening = listener;
  }

  public void setOnItemClickListener(OnItemClickListener<T> listener) {
    mItemClickListener = listener;
  }

  /**
   * Set a painting listener to paint marker with your icon.
   */
  public void setOnPaintingListener(OnPaintingListener<T> listener) {
    onPaintingListener = listener;
  }

  /**
   * Update markers on the view (check each Point).
   */
  protected void updateMarkers() {
    if (mManager != null) {
      if (mUpdateTask != null) {
        // An AsyncTask runs only once, so a new one is built each time. The pending one is
        // cancelled so it cannot draw stale clusters.
        mUpdateTask.cancel(true);
      }

      mUpdateTask = new UpdateMarkersTask(context,
          googleMap, onPaintingListener);
      mUpdateTask.execute(initialObjects != null ? new ArrayList<T>(initialObjects) : null);
    }
  }

  public void updateVisibleRegion() {
    if (mManager != null) {
      // Adds markers for clusters scrolled into view and removes those scrolled out, without
      // reclustering.
      LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
      Marker       marker;

      for (Cluster<T> cluster : mLastZoomClusters.values()) {
        if (mTaskRunning) {
          // mLastZoomClusters is being rebuilt by the task, so stop here.
          return;
        }

        boolean visible = bounds.contains(cluster.getCenter());
        // Clusters that already have a marker are left as they are.
        if (visible && !mMapMarkers.containsKey(cluster)) {
          if (cluster.isCluster()) {
            if (onPaintingListener != null) {
              marker = googleMap
                  .addMarker(onPaintingListener.onCreateClusterMarkerOptions(cluster));
            } else {
              marker = googleMap
                  .addMarker(new MarkerOptions()
                          .position(cluster.getCenter())
                          .title(Integer.valueOf(cluster.getWeight()).toString())
                          .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                  );
            }
          } else {
            if (onPaintingListener != null) {
              // A non-cluster holds one item, passed at index 0.
              marker = googleMap.addMarker(onPaintingListener
                  .onCreateMarkerOptions(cluster.getMarkers().get(0)));
            } else {
              marker = googleMap
                  .addMarker(new MarkerOptions().position(cluster.getCenter()));
            }
          }
          mMapMarkers.put(cluster, marker);
          mManager.newRelation(marker, cluster);
        } else if (!visible) {
          marker = mMapMarkers.remove(cluster);
          if (marker != null) {
            mManager.removeRelation(marker);
            marker.remove();
          }
        }
      }
    }
  }

  /**
   * UpdateMarkersTask check the grid of the given points.
   */
  private class UpdateMarkersTask extends AsyncTask<List<T>, Void, Void> {

    /**
     * Grid size in pixels, rounded to nearest: 50 dp at density 1.5 gives 75; at 1.33, 66.5 + 0.5
     * truncates to 67.
     */
    private int        gridInPixels;
    private GoogleMap  map;
    private OnPaintingListener<T> onPaintingListener;
    private Projection projection;
    private HashMap<Point, Cluster<T>> clusters = new HashMap<Point, Cluster<T>>();

    /**
     * Constructor.
     *
     * @param context  context used to read the display density
     * @param map      map the markers are added to
     * @param listener painting listener, may be null
     */
    UpdateMarkersTask(Context context, GoogleMap map, OnPaintingListener<T> listener) {
      // Convert the grid size from dp to pixels.
      gridInPixels =
          (int)(mGridSize * context.getResources().getDisplayMetrics().density + 0.5f);

      this.map = map;
      onPaintingListener = listener;
      // Captured when the task is built, so clustering uses the camera as it was when
      // updateMarkers was called.
      projection = map.getProjection();
    }

    /**
     * Check if the two points are within gridInPixels of each other on both axes.
     */
    private boolean isInDistance(Point clusterPoint, Point itemPoint) {

      // Inclusive square of side 2 * gridInPixels. With 100 px, a point at x=300 matches x from
      // 200 to 400. The test is symmetric, so argument order does not matter.
      if (clusterPoint.x >= itemPoint.x - gridInPixels
          && clusterPoint.x <= itemPoint.x + gridInPixels) {
        if (clusterPoint.y >= itemPoint.y - gridInPixels
            && clusterPoint.y <= (itemPoint.y + gridInPixels)) {
          return true;
        }
      }
      return false;
    }

    @Override
    protected void onPreExecute() {
      if (mClusterLoadListening != null) {
        mClusterLoadListening.onStart();
      }
      mTaskRunning = true;
    }

    @Override
    protected Void doInBackground(List<T>... params) {
      // Clusters are built in the task's own map and published in onPostExecute.
      if (isCancelled()) {
        return null;
      }

      List<T> items = params[0];
      if (items == null) {
        return null;
      }

      for (T point : items) {
        LatLng latLng = point.getPosition();
        // Items without a position are skipped.
        if (latLng == null) {
          continue;
        }

        boolean found = false;
        Point itemPoint = projection.toScreenLocation(latLng);
        // An item joins the first cluster in range in HashMap order, not necessarily the nearest.
        // Each key is the screen point of the cluster's first item and does not move.
        for (Point clusterPoint : clusters.keySet()) {
          if (this.isInDistance(itemPoint, clusterPoint)) {
            found = true;
            clusters.get(clusterPoint).addMarker(point);
            break;
          }
        }
        if (!found) {
          // Two items on the same pixel never overwrite a key, because the distance 0 already
          // matched above.
          clusters.put(itemPoint, new Cluster<T>(point, Clusterer.this));
        }
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      if (isCancelled()) {
        return;
      }

      mLastZoomClusters = clusters;
      LatLngBounds bounds = projection.getVisibleRegion().latLngBounds;
      Marker       marker;

      for (Cluster<T> cluster : mLastZoomClusters.values()) {
        if (isCancelled()) {
          break;
        }

        // Off-screen clusters get no marker here; updateVisibleRegion adds them when they come
        // into view.
        if (bounds.contains(cluster.getCenter())) {
          if (cluster.isCluster()) {
            if (onPaintingListener != null) {
              marker =
                  map.addMarker(onPaintingListener.onCreateClusterMarkerOptions(cluster));
            } else {
              marker = map.addMarker(
                  new MarkerOptions()
                      .position(cluster.getCenter())
                      .title(Integer.valueOf(cluster.getWeight()).toString())
                      .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
              );
            }
          } else {
            if (onPaintingListener != null) {
              marker = map.addMarker(onPaintingListener
                  .onCreateMarkerOptions(cluster.getMarkers().get(0)));
            } else {
              marker = map
                  .addMarker(new MarkerOptions().position(cluster.getCenter()));
            }
          }

          mMapMarkers.put(cluster, marker);
          // Paired with removeRelation in updateVisibleRegion when the marker leaves the view.
          mManager.newRelation(marker, cluster);
        }
      }
      if (mClusterLoadListening != null) {
        mClusterLoadListening.onFinish();
      }
      mTaskRunning = false;
    }
  }
}
