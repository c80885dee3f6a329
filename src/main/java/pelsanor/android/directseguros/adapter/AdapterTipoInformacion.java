/*
 * Shows each ContactaTipo in a list as a single upper-cased name in a spinner-item row.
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
import pelsanor.android.directseguros.model.ContactaTipo;

public class AdapterTipoInformacion extends BaseListAdapter<ContactaTipo>
{

	public AdapterTipoInformacion(Context context, List<ContactaTipo> lista)
	{
		super(context, lista);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// getName must not return null, because its result is upper-cased directly.
		ContactaTipo item = getItem(position);

		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_adapter_string_spinner_item, null);

		((TextView) convertView.findViewById(R.id.text)).setText(item.getName()
				.toUpperCase());


		return convertView;
	}
}
