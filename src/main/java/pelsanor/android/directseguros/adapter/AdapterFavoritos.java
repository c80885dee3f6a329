/*
 * Backs a list of checkable rows with the entries of the favoritos array resource. The constructor
 * loads the typed array once, and the count, each item's text and each row's text are all read
 * from it by position. Item ids come from each entry's resource id, and hasStableIds reports them
 * as stable.
 */
package pelsanor.android.directseguros.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import pelsanor.android.directseguros.R;

public class AdapterFavoritos extends BaseAdapter
{
    private Context mContext;
    private TypedArray mTypedArray;

    public AdapterFavoritos(Context context)
    {
        this.mContext = context;
        this.mTypedArray = mContext.getResources().obtainTypedArray(R.array.favoritos);
    }

    @Override
    public int getCount()
    {
        return mTypedArray.length();
    }

    @Override
    public String getItem(int position)
    {
        return mTypedArray.getString(position);
    }

    @Override
    public long getItemId(int position)
    {
        // An entry that is not a resource reference gets the default id 0, so such entries share
        // that id.
        return mTypedArray.getResourceId(position, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // The inflated root is cast to CheckedTextView below, so the item layout's root view
            // must be one.
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_favoritos_item, null);
        }

        ((CheckedTextView)convertView).setText(mTypedArray.getString(position));

        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }
}
