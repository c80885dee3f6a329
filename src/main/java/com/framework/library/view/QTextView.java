/*
 * Text view that can show an image in place of a "%img" marker and can take translated text from
 * TranslationManager. readAttributes walks the XML attributes for q_image and q_textReference.
 * When auto translation is on, it then translates android:text unless q_overloadText is false.
 * Every text change passes through the setText override, which attaches the image span when both a
 * span and a marker exist.
 */
package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.framework.library.R;
import com.framework.library.translation.TranslationManager;

public class QTextView extends TextView {

	private ImageSpan imageSpan = null;

	public QTextView(final Context context, final AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public QTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		if (!isInEditMode()) {
			TypefaceHelper.applyTypeface(this, attrs,android.R.attr.textViewStyle, defStyle);
			readAttributes(attrs);
		}
	}

	// ==============================================
	//					SPANNABLES
	// ==============================================

	@Override
	public void setText(final CharSequence text, final BufferType type) {
		if (imageSpan != null) {
			final SpannableString s = new SpannableString(text);
			// Only the first "%img" is replaced: "Hi %img" gives start 3 and end 7.
			final int start = s.toString().indexOf("%img");
			
			if (start >= 0){
				final int end = start + 4;
				s.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				super.setText(s, type);
			}else{
				super.setText(text, type);
			}
		} else {
			super.setText(text, type);
		}
	}

	// ==============================================
	//					ATTRIBUTES
	// ==============================================

	private void readAttributes(final AttributeSet attrs) {

		final TypedArray t = getContext().obtainStyledAttributes(attrs,R.styleable.q_QTextView);

		for (int i = 0; i < t.getIndexCount(); ++i) {
			final int attr = t.getIndex(i);
			if (attr == R.styleable.q_QTextView_q_image) {
				final int resIconID = t.getResourceId(attr, -1);		
				if (resIconID != -1) {
					imageSpan = new ImageSpan(getContext(), resIconID,ImageSpan.ALIGN_BOTTOM);
					setText(getText(), BufferType.SPANNABLE);
				}
			} else if (attr == R.styleable.q_QTextView_q_textReference) {

				final String reference = t.getString(attr);

				// An empty or missing reference leaves the current text unchanged.
				if (!isInEditMode() && !TextUtils.isEmpty(reference)) {
					setText(TranslationManager.getInstance().translate(reference));
				}
			}//end if attr == IMAGE		
		}// end for

		t.recycle();			
			
		//Para la traduccion automatica de la vista
		if (TranslationManager.getInstance().isAutoTranslationEnabled()) {
			
			// Index 0 of the TypedArray is android:text and index 1 is q_overloadText, following
			// the order of this array.
			final int[] attrsAux = new int[] {
					android.R.attr.text,
					R.attr.q_overloadText
				};

			// q_overloadText defaults to true, so the text is translated unless the attribute is
			// explicitly false; in that case the XML text is kept as written.
			final TypedArray t2 = getContext().obtainStyledAttributes(attrs, attrsAux );
			
			//Si el valor del atributo es false es porque no se quiere traducir el string
			if (t2.getBoolean(1, true)) {
				
				final String textoOriginal = t2.getString(0);			
				this.setText(TranslationManager.getInstance().translate(textoOriginal));
			
			}			
			
			t2.recycle();			
		}
	}
}
