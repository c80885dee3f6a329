package pelsanor.android.directseguros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.Placemark;

/**
 * The points of interest of the types shown, nearest first, with their address and distance.
 */
public class AdapterPOIList extends BaseAdapter {

    private final Context mContext;
    private final List<Placemark> mItems;

    public AdapterPOIList(Context context, List<Placemark> items) {
        mContext = context;
        mItems = items == null ? new ArrayList<Placemark>() : items;
    }

    public void addAll(List<Placemark> items) {
        mItems.addAll(items);
        Collections.sort(mItems);
        notifyDataSetChanged();
    }

    public void removeAll(List<Placemark> items) {
        mItems.removeAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Placemark getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.layout_adapter_poi_item, parent, false);
        Placemark item = getItem(position);
        ((TextView) v.findViewById(R.id.name)).setText(item.getName());
        ((TextView) v.findViewById(R.id.addr)).setText(item.getAddr());
        ((TextView) v.findViewById(R.id.distancia)).setText(
                mContext.getString(R.string.template_distance_kmetros, item.getDistance() / 1000.0));
        return v;
    }
}
