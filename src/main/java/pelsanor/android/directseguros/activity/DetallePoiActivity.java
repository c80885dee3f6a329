/*
 * Shows the details of one stored placemark, chosen by an id from the launching intent, along with
 * its distance from coordinates passed in the same intent. onCreate binds the views, loads the
 * placemark through the placemark service, sets its pivot and fills the views. The directions
 * button opens a maps query for the placemark's coordinates.
 */
package pelsanor.android.directseguros.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.service2.PlacemarkService;
import pelsanor.android.directseguros.service2.ServiceFactory;
import pelsanor.android.directseguros.model.Placemark;

public class DetallePoiActivity extends BaseActivity implements View.OnClickListener {
	private PlacemarkService poiRepository;
	private TextView phoneView, nameView, addressView, descriptionView, distanceView;
    private View descContainer;
    private Placemark placemark;
	
	private void initViews(){
		nameView = (TextView)findViewById(R.id.name);
		phoneView = (TextView)findViewById(R.id.tlf);
		addressView = (TextView)findViewById(R.id.addr);
		distanceView = (TextView)findViewById(R.id.distancia);
		descriptionView = (TextView)findViewById(R.id.otros);
        descContainer = findViewById(R.id.desc_container);
	}

	private void bindPlacemark(){
        // getDistance is divided by 1000 for the kilometre template, so 2500 shows as 2.5.
        double distance = placemark.getDistance() / 1000.0;
        distanceView.setText(getString(R.string.template_distance_kmetros, distance));
		nameView.setText(placemark.getName());
		// Phone and address rows are hidden when empty instead of showing a blank template.
		if(TextUtils.isEmpty(placemark.getTlf()) == false) {
			phoneView.setText(getString(R.string.detalle_tlf_template, placemark.getTlf()));
		}
		else{
			phoneView.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(placemark.getAddr()) == false) {
			addressView.setText(getString(R.string.detalle_addr_template, placemark.getAddr()));
		}
		else{
			addressView.setVisibility(View.GONE);
		}

        // When there is no description, the whole container is hidden, not just the text.
        if(TextUtils.isEmpty(placemark.getDescription()))
            descContainer.setVisibility(View.GONE);
        else{
            descriptionView.setText(placemark.getDescription());
        }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.como_llegar:
				// Builds a maps query from the placemark's latitude and longitude and lets the
				// system choose which app handles the view intent.
				String uri = "http://maps.google.com/maps?q=loc:" + placemark.getLat() + "," + placemark.getLng();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalle_poi);
		initViews();
		final Bundle extras = getIntent().getExtras();
		// Under Bundle defaults, a missing poi_id reads as 0 and missing coordinates read as 0.0.
		int placemarkId = extras.getInt("poi_id");
        double lat = extras.getDouble("latitude");
        double lng = extras.getDouble("longitude");

		poiRepository = ServiceFactory.instance.createPlacemarkService(activity);
		placemark = poiRepository.getPlacemark(placemarkId);
		// The pivot is set before bindPlacemark, which then reads the distance.
		placemark.setPivot(new LatLng(lat, lng));
		bindPlacemark();
	}

	@Override
	protected void onPause(){
		super.onPause();
		AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
	}

	@Override
	protected void onResume(){
		super.onResume();
		AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
	}
}
