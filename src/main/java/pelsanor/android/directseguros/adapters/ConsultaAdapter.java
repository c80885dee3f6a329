/*
 * Shows each Consulta in a list as its name in upper case, reusing the recycled row when one is
 * passed in and inflating the simple string row otherwise.
 */
package pelsanor.android.directseguros.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.Consulta;

public class ConsultaAdapter extends BaseListAdapter<Consulta> {

	public ConsultaAdapter(Context context, List<Consulta> consultas) {
		super(context, consultas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Consulta item = getItem(position);
		
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(
					R.layout.layout_adapter_string_spinner_item, null);
		}

		TextView txtSeguro = (TextView) convertView.findViewById(R.id.text);
		// getNombre must not return null here; toUpperCase with no argument uses the default
		// locale.
		txtSeguro.setText(item.getNombre().toUpperCase());
		
		return convertView;
	}
}
