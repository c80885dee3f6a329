/*
 * Sets a text view's typeface from the q_type_face attribute, resolved with the given default
 * style attribute and resource and looked up through FontManager.
 */
package com.framework.library.view;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.framework.library.R;
import com.framework.library.font.FontManager;

public class TypefaceHelper {

	protected static void applyTypeface(TextView textView, AttributeSet a, int defStyle, int defStyleRes) {		

		final TypedArray t = textView.getContext().obtainStyledAttributes(a,R.styleable.q_QTextView, defStyle, defStyleRes);
		String typefaceName = t.getString(R.styleable.q_QTextView_q_type_face);
		// Without the attribute, the view keeps its current typeface.
		if (typefaceName != null) {
			textView.setTypeface(FontManager.instance.getTypeface(typefaceName, textView.getContext()));
		}
		
		t.recycle();		
		
	}	
}
