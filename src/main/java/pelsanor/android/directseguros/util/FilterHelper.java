/*
 * Builds the filter choices by pairing the string and integer resource arrays index by index into
 * FilterValue objects.
 */
package pelsanor.android.directseguros.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.FilterValue;

public class FilterHelper {
	private List<FilterValue> mValues;
	
	public FilterHelper(Context context){
		String[] fvalues = context.getResources().getStringArray(R.array.filter_values);
		int[] fkeys = context.getResources().getIntArray(R.array.filter_keys);	
		mValues = new ArrayList<FilterValue>();
		FilterValue filterValue;		
		// The loop length follows the string array, so the key array must be at least as long or
		// indexing throws.
		for(int i = 0; i<fvalues.length; i++){
			filterValue = new FilterValue(fvalues[i], fkeys[i]);
			mValues.add(filterValue);
		}
	}
	
	public List<FilterValue> getValues(){ return mValues; }
}
