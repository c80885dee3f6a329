package pelsanor.android.directseguros.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.Vehicle;

/**
 * List rows for vehicles with icon, vendor and model, registration and a delete button. The delete
 * button carries its row position as tag; its click goes to the activity's onClick (layout).
 */
public class AdapterVehiculos extends BaseAdapter
{
	private Activity mContext;
	private List<Vehicle> mItems;

	public AdapterVehiculos(Activity context, List<Vehicle> items)
	{
		this.mContext = context;
		this.mItems = items;
	}

	public void setItems(List<Vehicle> items)
	{
		this.mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mItems==null?0:mItems.size();
	}

	@Override
	public Vehicle getItem(int position)
	{
		return mItems==null?null:mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Vehicle item = mItems.get(position);
		Holder holder;

		if (convertView==null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_adapter_vehiculo_item,null);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.vendor_model = (TextView)convertView.findViewById(R.id.vendor_model);
			holder.registration = (TextView)convertView.findViewById(R.id.registration);
			holder.delete = convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}

		holder.icon.setImageResource(item.getType());
		holder.vendor_model.setText(mContext.getString(R.string.vehiculos_temp_marca_modelo, item.getVendor(), item.getModel()));
		holder.registration.setText(item.getRegistration());
		holder.delete.setTag(position);

		return convertView;
	}

	class Holder
	{
		ImageView icon;
		TextView vendor_model;
		TextView registration;
		View delete;
	}
}
