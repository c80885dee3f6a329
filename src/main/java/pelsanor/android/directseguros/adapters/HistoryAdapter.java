/*
 * Binds DataHistorico records to rows of a caller-supplied layout, splitting each record's
 * creation timestamp into a date and a time and showing its subject and text. A view holder stored
 * in each row's tag keeps the four text views, so recycled rows skip the lookups. Items are read
 * by position from the list given at construction.
 */
package pelsanor.android.directseguros.adapters;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.framework.library.view.QTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.DataHistorico;

public class HistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Layout inflated for every row; it must contain the historico ids looked up in getView.
	 */
	int layoutResId;
	private ArrayList<DataHistorico> items;

	public HistoryAdapter(Context context, int layoutResId,
			ArrayList<DataHistorico> items) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public DataHistorico getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each record's own identifier.
		return items.get(position).getIdentifier();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(layoutResId, parent, false);

			holder = new HistoryViewHolder();
			holder.timeView = (QTextView) convertView
					.findViewById(R.id.historico_time);
			holder.dateView = (QTextView) convertView
					.findViewById(R.id.historico_fecha);
			holder.titleView = (QTextView) convertView
					.findViewById(R.id.historico_title);
			holder.textView = (QTextView) convertView
					.findViewById(R.id.historico_text);
			ImageView arrowView = (ImageView) convertView
					.findViewById(R.id.historico_arrow);

			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}

		// The input must carry a literal T between the date and a seconds-precision time; it
		// becomes a dd/MM/yy date and a 24-hour HH:mm time.
		SimpleDateFormat formatoentrada = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

		SimpleDateFormat formatofecha = new SimpleDateFormat("dd/MM/yy",
				Locale.getDefault());
		SimpleDateFormat formatohora = new SimpleDateFormat("HH:mm",
				Locale.getDefault());

		// If parsing fails, the time and date views are not set for this row.
		try {
			Date fecha = formatoentrada
					.parse(items.get(position).getCreation());
			String fechasalida = formatofecha.format(fecha);
			String horasalida = formatohora.format(fecha);
			holder.timeView.setText(horasalida);
			holder.dateView.setText(fechasalida);
		} catch (ParseException e) {
		}

		holder.titleView.setText(items.get(position).getSubject());
		holder.textView.setText(items.get(position).getText());

		// Makes links inside the text clickable.
		holder.textView.setMovementMethod(LinkMovementMethod.getInstance());

		return convertView;
	}

	static class HistoryViewHolder {
		QTextView timeView;
		QTextView dateView;
		QTextView titleView;
		QTextView textView;
	}

}
