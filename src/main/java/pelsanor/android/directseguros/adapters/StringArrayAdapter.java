/*
 * Displays a String array in a list or spinner, one entry per row, reusing the recycled row view
 * or inflating the simple string row.
 */
package pelsanor.android.directseguros.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelsanor.android.directseguros.R;

public class StringArrayAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A null array yields zero rows and null items.
	 */
	private String[] values;

	public StringArrayAdapter(Context context, String[] values) {
		this.context = context;
		this.values = values;
	}

	@Override
	public int getCount() {
		return values == null ? 0 : values.length;
	}

	@Override
	public String getItem(int position) {
		return values == null ? null : values[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Assumes values is non-null, which holds whenever the count was above zero.
		String value = values[position];

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.layout_adapter_string_spinner_item, null);
		}

		TextView txtItem = (TextView) convertView.findViewById(R.id.text);
		txtItem.setText(value);
		
		return convertView;
	}

}
