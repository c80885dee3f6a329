/*
 * Feeds an array of integer offsets to a list or spinner, rendering each one as text through a
 * string resource template into a reused simple row layout.
 */
package pelsanor.android.directseguros.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelsanor.android.directseguros.R;

public class AlarmOffsetAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null; the count then reports zero, so getView is never asked for a row.
	 */
	private int[] values;

	public AlarmOffsetAdapter(Context context, int[] values) {
		this.context = context;
		this.values = values;
	}

	@Override
	public int getCount() {
		return values == null ? 0 : values.length;
	}

	@Override
	public Integer getItem(int position) {
		return values == null ? null : values[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int value = values[position];

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.layout_adapter_string_spinner_item, null);
		}

		TextView txtItem = (TextView) convertView.findViewById(R.id.text);
		// Each int is passed as the format argument, so a value of 15 fills the template's
		// placeholder with 15.
		txtItem.setText(context.getString(R.string.alarma_antes_template, value));
		
		return convertView;
	}

}
