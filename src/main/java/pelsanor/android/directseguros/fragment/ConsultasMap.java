/*
 * Shows the host activity's points of interest on a map, with one marker clusterer per POI type, a
 * marker for the user's location and, when there is one, a route polyline. onActivityCreated finds
 * or adds the child MapFragment. onStart then builds the map and clusterers once in configureMap,
 * registers with the activity and calls update when the data is newer. update places the location
 * marker and the route only while no location marker exists, then brings the clusterers in line
 * with the activity's filter through ClustererManager, recording visible types in mPois. Tapping a
 * cluster zooms into it; tapping a single placemark's info window opens the detail screen.
 */
package pelsanor.android.directseguros.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.ConsultaResultActivity;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.model.FilterValue;
import pelsanor.android.directseguros.model.Placemark;
import pelsanor.android.directseguros.util.Constants;

import welmelio.mapview.MapFragment;
import welmelio.mapview.cluster.Cluster;
import welmelio.mapview.cluster.Clusterer;
import welmelio.mapview.cluster.ClustererManager;

public class ConsultasMap extends Fragment implements ConsultaResultActivity.ConsultasDataListener {

	private ConsultaResultActivity mActivity;

	/**
	 * Child fragment that hosts the map; configureMap takes mMap from it, so it must be attached
	 * before onStart runs.
	 */
	private MapFragment mMapFragment;

	/**
	 * Created in configureMap; add and remove use it, so update must run after configureMap, which
	 * onStart ensures.
	 */
	private ClustererManager mClusterManager;

	/**
	 * One clusterer per POI type, picked by getClustererPOI; configureMap builds all seven with
	 * the same painting, info window and click listeners.
	 */
	private Clusterer<Placemark> clustererMedico;
	private Clusterer<Placemark> clustererGas;
	private Clusterer<Placemark> clustererITV;
	private Clusterer<Placemark> clustererHospitales;
	private Clusterer<Placemark> clustererPRE;
	private Clusterer<Placemark> clustererTalleres;
	private Clusterer<Placemark> clustererParking;

	private GoogleMap mMap;

	/**
	 * Null until a location is known; while it is null, update retries the one-time location and
	 * route setup on each call.
	 */
	private Marker myLocation;

	/**
	 * Bounds of the whole route, built once; centerOnRoute prefers them over the location marker.
	 */
	private LatLngBounds mLatLngBounds;

	private long mDataTime = 0;

	/**
	 * Types whose clusterers are currently registered with mClusterManager.
	 */
	private List<Integer> mPois = new ArrayList<Integer>();

	/**
	 * A cluster tap zooms to fit its members with 50 px padding and returns true; a single marker
	 * returns false, so the click is not consumed here.
	 */
	private Clusterer.OnItemClickListener<Placemark> mMarkerClickListener = new Clusterer.OnItemClickListener<Placemark>() {
		@Override
		public boolean onItemClick(Cluster<Placemark> item) {

			boolean rslt = false;
			if (item.isCluster()) {
				// For example, members at (40, -3) and (41, -4) give bounds from (40, -4) to (41,
				// -3).
				LatLngBounds.Builder builder = LatLngBounds.builder();
				for (Placemark mark : item.getMarkers()) {
					builder.include(mark.getPosition());
				}
				mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
				rslt = true;
			}

			return rslt;
		}
	};

	private Clusterer.InfoWindowClusterAdapter<Placemark> mInfoWindowAdapter = new Clusterer.InfoWindowClusterAdapter<Placemark>() {
		@Override
		public View getInfoContents(Cluster<Placemark> cluster) {
			// DO NOTHING
			return null;
		}

		@Override
		public View getInfoWindowView(Cluster<Placemark> cluster) {

			// The whole window is built here, and getInfoContents returns null.
			View rslt = LayoutInflater.from(mActivity).inflate(R.layout.layout_info_window_poi, null);
			// The first placemark supplies the name and address for a single marker, and the type
			// used in the title for a cluster.
			Placemark item = cluster.getMarkers().get(0);
			TextView tv, title, desc;
			title = (TextView) rslt.findViewById(R.id.title);
			desc = (TextView) rslt.findViewById(R.id.desc);
			View arrow = rslt.findViewById(R.id.arrow);
			if (!cluster.isCluster()) {
				title.setText(item.getName());
				desc.setText(item.getAddr());
			} else {
				tv = title;
				// The title is the weight followed by the type's label; for example, a weight of
				// 12 on the gas type gives "12 " plus the R.string.poi_gasolineras text.
				tv.setText(cluster.getWeight() + " " + getTitle(item.getType()));

				// The arrow and description are hidden for clusters because onInfoWindowClick
				// opens no detail screen for them.
				arrow.setVisibility(View.GONE);
				desc.setVisibility(View.GONE);
			}

			return rslt;
		}

		@Override
		public void onInfoWindowClick(Cluster<Placemark> cluster) {

			// Only a single placemark opens the detail screen, with the same origin rule as the
			// list: the first route point or the current location, which must not be null.
			if (!cluster.isCluster()) {
				Placemark item = cluster.getMarkers().get(0);
				LatLng origin = null;
				if (mActivity.isRoute()) {
					origin = mActivity.getRoutePoints().get(0);
				} else {
					origin = mActivity.getMyLocation();
				}
				Bundle extras = new Bundle();
				extras.putInt("poi_id", item
						.getId());
				extras
						.putDouble("latitude",
								origin.latitude);
				extras.putDouble("longitude",
						origin.longitude);
				FlowController.startActivity(mActivity, FlowController.Activities.detalle,
						false, extras, true);
			}
		}
	};

	/**
	 * The map-level listener is a no-op; detail navigation is in
	 * mInfoWindowAdapter.onInfoWindowClick.
	 */
	private GoogleMap.OnInfoWindowClickListener mInfoWidClickListener = new GoogleMap.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker arg0) {
			// DO NOTHING
		}
	};

	private Clusterer.OnPaintingListener<Placemark> mPaintListener = new Clusterer.OnPaintingListener<Placemark>() {
		@Override
		public MarkerOptions onCreateClusterMarkerOptions(Cluster<Placemark> cluster) {
			// A cluster marker sits at the cluster centre, is titled with its weight and uses the
			// cluster icon for the type of its first member.
			return new MarkerOptions().position(cluster.getCenter()).title(Integer.valueOf(cluster.getWeight()).toString()).icon(getMarker(cluster.getMarkers().get(0).getType(), true));
		}

		@Override
		public MarkerOptions onCreateMarkerOptions(Placemark clusterable) {
			return new MarkerOptions().position(clusterable.getPosition()).icon(getMarker(clusterable.getType(), false));
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (ConsultaResultActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_consultas_map, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentManager fm = getChildFragmentManager();
		// An existing child map fragment is reused so that a second one is not added;
		// executePendingTransactions attaches a new one at once, so configureMap can call getMap
		// in onStart.
		mMapFragment = (MapFragment) fm.findFragmentById(R.id.content);
		if (mMapFragment == null) {
			FragmentTransaction ft = fm.beginTransaction();
			mMapFragment = new MapFragment();
			ft.add(R.id.content, mMapFragment).commit();
			fm.executePendingTransactions();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mActivity.setMapOptionsEnabled(true);
		// configureMap runs before registering and before update, because update needs mMap and
		// mClusterManager.
		configureMap();
		mActivity.registerForUpdates(this);
		if (mActivity.getDataUpdateTime() > mDataTime) {
			mDataTime = mActivity.getDataUpdateTime();
			update();
		}
	}

	@Override
	public void onStop() {
		mActivity.unRegisterForUpdates(this);
		super.onStop();
	}

	public void centerOnLocation() {
		// No marker is placed while the location is unknown
		if (myLocation != null) {
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation.getPosition(), Constants.MAP_DEFAULT_ZOOM));
		}
	}

	/**
	 * Route bounds with 50 px padding are used first, then the location marker at
	 * MAP_DEFAULT_OUT_ZOOM; with neither available, the camera stays where it is.
	 */
	public void centerOnRoute() {
		if (mLatLngBounds != null) {
			mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 50));
		} else if (myLocation != null) {
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation.getPosition(), Constants.MAP_DEFAULT_OUT_ZOOM));
		}
	}

	@Override
	public void update() {
		if (myLocation == null) {
			LatLng currentLocation = mActivity.getMyLocation();
			if (currentLocation != null) {
				myLocation = mMap.addMarker(new MarkerOptions().position(currentLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_single_default)));
			}
			if (mActivity.isRoute()) {
				List<LatLng> rslt = mActivity.getRoutePoints();
				// With no route points yet, this returns before the filter loop, so no POIs are
				// synced on this call.
				if (rslt == null) {
					return;
				}
				// mLatLngBounds guards the polyline, so the route is drawn once; the list must be
				// non-empty for the last-point lookup.
				if (mLatLngBounds == null) {
					mMap.addPolyline(new PolylineOptions().addAll(rslt));
					LatLng last = rslt.get(rslt.size() - 1);
					// The bounds span every route point, so the whole route fits the view.
					LatLngBounds.Builder builder = LatLngBounds.builder().include(last);
					for (LatLng point : rslt) {
						builder.include(point);
					}
					mLatLngBounds = builder.build();
					centerOnRoute();
				}
			} else {
				centerOnLocation();
			}
		}

		// Same filter sync as the list: each true entry adds its type and each false entry removes
		// it.
		for (Map.Entry<FilterValue, Boolean> entry : mActivity.getFilter().entrySet()) {
			if (entry.getValue()) {
				add(entry.getKey().getKey());
			} else {
				remove(entry.getKey().getKey());
			}
		}
	}

	private void add(int type) {
		// A type with no clusterer is ignored and not recorded. forceUpdate recomputes the
		// clusters after the bulk add, before the manager receives the clusterer.
		if (!mPois.contains(type)) {
			Clusterer<Placemark> updated = getClustererPOI(type);
			if (updated != null) {
				updated.addAll(mActivity.getPOIs().get(type));
				updated.forceUpdate();
				mClusterManager.addClusterer(updated);
				mPois.add(type);
			}
		}
	}

	private void remove(int type) {
		// The Integer cast calls remove(Object), which returns true only if the type was
		// registered.
		if (mPois.remove((Integer) type)) {
			mClusterManager.removeClusterer(getClustererPOI(type));
		}
	}

	/**
	 * Compares against the type integers in resources, takes the first match, and returns null for
	 * an unknown type.
	 */
	private Clusterer<Placemark> getClustererPOI(int type) {
		Clusterer<Placemark> rslt = null;

		Resources res = getResources();
		if (type == res.getInteger(R.integer.poi_type_cmedicos)) {
			rslt = clustererMedico;
		} else if (type == res.getInteger(R.integer.poi_type_gasolineras)) {
			rslt = clustererGas;
		} else if (type == res.getInteger(R.integer.poi_type_hospitales)) {
			rslt = clustererHospitales;
		} else if (type == res.getInteger(R.integer.poi_type_itvs)) {
			rslt = clustererITV;
		} else if (type == res.getInteger(R.integer.poi_type_parkings)) {
			rslt = clustererParking;
		} else if (type == res.getInteger(R.integer.poi_type_pre)) {
			rslt = clustererPRE;
		} else if (type == res.getInteger(R.integer.poi_type_talleres)) {
			rslt = clustererTalleres;
		}

		return rslt;
	}

	private void configureMap() {
		// Runs once per fragment instance; later onStart calls find mMap set and skip the whole
		// setup.
		if (mMap == null) {
			mMap = mMapFragment.getMap();
			mMap.getUiSettings().setZoomControlsEnabled(false);
			mMap.setOnInfoWindowClickListener(mInfoWidClickListener);
			mMap.setMyLocationEnabled(true);

			clustererGas = new Clusterer<Placemark>(mActivity);
			clustererGas.setOnPaintingListener(mPaintListener);
			clustererGas.setInfoWindowAdapter(mInfoWindowAdapter);
			clustererGas.setOnItemClickListener(mMarkerClickListener);

			clustererITV = new Clusterer<Placemark>(mActivity);
			clustererITV.setOnPaintingListener(mPaintListener);
			clustererITV.setInfoWindowAdapter(mInfoWindowAdapter);
			clustererITV.setOnItemClickListener(mMarkerClickListener);

			clustererPRE = new Clusterer<Placemark>(mActivity);
			clustererPRE.setOnPaintingListener(mPaintListener);
			clustererPRE.setInfoWindowAdapter(mInfoWindowAdapter);
			clustererPRE.setOnItemClickListener(mMarkerClickListener);

			clustererHospitales = new Clusterer<Placemark>(mActivity);
			clustererHospitales.setOnPaintingListener(mPaintListener);
			clustererHospitales.setInfoWindowAdapter(mInfoWindowAdapter);
			clustererHospitales.setOnItemClickListener(mMarkerClickListener);

			clustererMedico = new Clusterer<Placemark>(mActivity);
			clustererMedico.setOnPaintingListener(mPaintListener);
			clustererMedico.setInfoWindowAdapter(mInfoWindowAdapter);
			clustererMedico.setOnItemClickListener(mMarkerClickListener);

			clustererTalleres = new Clusterer<Placemark>(mActivity);
			clustererTalleres.setOnPaintingListener(mPaintListener);
			clustererTalleres.setInfoWindowAdapter(mInfoWindowAdapter);
			clustererTalleres.setOnItemClickListener(mMarkerClickListener);

			clustererParking = new Clusterer<Placemark>(mActivity);
			clustererParking.setOnPaintingListener(mPaintListener);
			clustererParking.setInfoWindowAdapter(mInfoWindowAdapter);
			clustererParking.setOnItemClickListener(mMarkerClickListener);

			// The manager is created last, once every clusterer is configured.
			mClusterManager = new ClustererManager(mActivity, mMapFragment);
		}
	}

	/**
	 * Picks a cluster or single icon per type, and uses the default icons for any type not listed.
	 */
	private BitmapDescriptor getMarker(int type, boolean cluster) {

		int markerRID = R.drawable.marker_single_default;

		Resources res = getResources();
		if (type == res.getInteger(R.integer.poi_type_cmedicos)) {
			if (cluster) {
				markerRID = R.drawable.marker_cluster_cmedico;
			} else {
				markerRID = R.drawable.marker_single_cmedico;
			}
		} else if (type == res.getInteger(R.integer.poi_type_gasolineras)) {
			if (cluster) {
				markerRID = R.drawable.marker_cluster_gasolinera;
			} else {
				markerRID = R.drawable.marker_single_gasolinera;
			}
		} else if (type == res.getInteger(R.integer.poi_type_hospitales)) {
			if (cluster) {
				markerRID = R.drawable.marker_cluster_hospital;
			} else {
				markerRID = R.drawable.marker_single_hospital;
			}
		} else if (type == res.getInteger(R.integer.poi_type_itvs)) {
			if (cluster) {
				markerRID = R.drawable.marker_cluster_itv;
			} else {
				markerRID = R.drawable.marker_single_itv;
			}
		} else if (type == res.getInteger(R.integer.poi_type_parkings)) {
			if (cluster) {
				markerRID = R.drawable.marker_cluster_parking;
			} else {
				markerRID = R.drawable.marker_single_parking;
			}
		} else if (type == res.getInteger(R.integer.poi_type_pre)) {
			if (cluster) {
				markerRID = R.drawable.marker_cluster_pre;
			} else {
				markerRID = R.drawable.marker_single_pre;
			}
		} else if (type == res.getInteger(R.integer.poi_type_talleres)) {
			if (cluster) {
				markerRID = R.drawable.marker_cluster_taller;
			} else {
				markerRID = R.drawable.marker_single_taller;
			}
		} else {
			if (cluster) {
				markerRID = R.drawable.marker_cluster_default;
			} else {
				markerRID = R.drawable.marker_single_default;
			}
		}

		return BitmapDescriptorFactory.fromResource(markerRID);
	}

	private String getTitle(int type) {

		// The -1 start value is always replaced, because the final else branch sets poi_default.
		int titleRID = -1;

		Resources res = getResources();
		if (type == res.getInteger(R.integer.poi_type_cmedicos)) {
			titleRID = R.string.poi_cmedicos;
		} else if (type == res.getInteger(R.integer.poi_type_gasolineras)) {
			titleRID = R.string.poi_gasolineras;
		} else if (type == res.getInteger(R.integer.poi_type_hospitales)) {
			titleRID = R.string.poi_hospitales;
		} else if (type == res.getInteger(R.integer.poi_type_itvs)) {
			titleRID = R.string.poi_itvs;
		} else if (type == res.getInteger(R.integer.poi_type_parkings)) {
			titleRID = R.string.poi_parkings;
		} else if (type == res.getInteger(R.integer.poi_type_pre)) {
			titleRID = R.string.poi_pre;
		} else if (type == res.getInteger(R.integer.poi_type_talleres)) {
			titleRID = R.string.poi_talleres;
		} else {
			titleRID = R.string.poi_default;
		}

		return getString(titleRID);
	}
}
