/*
 * Lists Vehicle objects as two-line rows: vendor and model filled into a string template, and the
 * registration beneath when there is one. Each inflated row stores a holder with both text views
 * in its tag, and recycled rows read it back instead of searching again.
 */
package pelsanor.android.directseguros.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.Vehicle;

public class VehicleAdapter extends BaseAdapter {
	private Context context;
	private List<Vehicle> vehicles;

	public VehicleAdapter(Context context, List<Vehicle> vehicles) {
		this.context = context;
		this.vehicles = vehicles;
		// A null list is replaced by an empty one, so getView can index the list without a null
		// check.
		if (vehicles == null) {
			this.vehicles = new ArrayList<Vehicle>();
		}
	}

	@Override
	public int getCount() {
		return vehicles == null ? 0 : vehicles.size();
	}

	@Override
	public Vehicle getItem(int position) {
		return vehicles == null ? null : vehicles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Vehicle vehicle = vehicles.get(position);
		VehicleViewHolder holder;
		View v = null;

		if (convertView == null) {
			holder = new VehicleViewHolder();

			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.layout_adapter_gasolina_vehiculo_item,
					null);
			holder.titleView = (TextView) v.findViewById(R.id.text);
			holder.registrationView = (TextView) v.findViewById(R.id.text1);

			v.setTag(holder);
		} else {
			v = convertView;
			holder = (VehicleViewHolder) v.getTag();
		}

		holder.titleView.setText(context.getString(
				R.string.gasolina_vehiculo_template, vehicle.getVendor(),
				vehicle.getModel()));
		// A null or empty registration hides the second line with GONE, which also removes its
		// space; a recycled row is made visible again when the next vehicle has one.
		if (vehicle.getRegistration() != null
				&& !vehicle.getRegistration().equals("")) {
			holder.registrationView.setText(vehicle.getRegistration());
			holder.registrationView.setVisibility(View.VISIBLE);
		} else {
			holder.registrationView.setVisibility(View.GONE);
		}

		return v;
	}

	class VehicleViewHolder {
		TextView titleView;
		TextView registrationView;
	}

}
