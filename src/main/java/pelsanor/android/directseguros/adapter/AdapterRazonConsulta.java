/*
 * Shows each Consulta in a list as a single upper-cased name in a spinner-item row.
 * BaseListAdapter holds the list and context, and getView reads them back through getItem and
 * getContext. A recycled row is reused and only its text is set again.
 */
package pelsanor.android.directseguros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapters.BaseListAdapter;
import pelsanor.android.directseguros.model.Consulta;

public class AdapterRazonConsulta extends BaseListAdapter<Consulta>
{

	public AdapterRazonConsulta(Context context, List<Consulta> list)
	{
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// getNombre must not return null, because its result is upper-cased directly.
		Consulta cta = getItem(position);

		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_adapter_string_spinner_item, null);

		((TextView) convertView.findViewById(R.id.text)).setText(cta
				.getNombre().toUpperCase());

		return convertView;
	}
}
