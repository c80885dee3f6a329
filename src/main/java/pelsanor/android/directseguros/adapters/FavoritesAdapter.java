/*
 * Lists the entries of the favoritos array resource as checkable text rows, reading labels and ids
 * straight from the TypedArray loaded once in the constructor.
 */
package pelsanor.android.directseguros.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import pelsanor.android.directseguros.R;

public class FavoritesAdapter extends BaseAdapter {
	private Context context;
	private TypedArray favorites;

	public FavoritesAdapter(Context context) {
		this.context = context;
		favorites = context.getResources().obtainTypedArray(
				R.array.favoritos);
	}

	@Override
	public int getCount() {
		return favorites.length();
	}

	@Override
	public String getItem(int position) {
		return favorites.getString(position);
	}

	@Override
	public long getItemId(int position) {
		// Gives the resource id referenced by the array entry, or 0 when the entry is not a
		// resource reference; with hasStableIds true, list choice state is keyed by these ids.
		int id = favorites.getResourceId(position, 0);

		return id;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.layout_favoritos_item, null);
		}

		((CheckedTextView) convertView).setText(favorites.getString(position));

		return convertView;
	}
}
