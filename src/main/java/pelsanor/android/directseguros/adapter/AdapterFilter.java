package pelsanor.android.directseguros.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import pelsanor.android.directseguros.model.FilterValue;

/**
 * The filter values as rows of a multiple-choice list, each checked while its type is shown.
 */
public class AdapterFilter extends ArrayAdapter<FilterValue> {

    public AdapterFilter(Context context, List<FilterValue> values) {
        super(context, android.R.layout.simple_list_item_multiple_choice, values);
    }
}
