/*
 * Radio button that can show an image in place of a "%img" marker in its text and can translate
 * its android:text. readAttributes reads QTextView's attribute set but handles only q_image, then
 * applies auto translation. Every text change goes through the setText override, which attaches
 * the span.
 */
package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.framework.library.R;
import com.framework.library.translation.TranslationManager;

public class QRadioButton extends RadioButton {

	private ImageSpan imageSpan = null;

	public QRadioButton(final Context context, final AttributeSet attrs) {
		this(context, attrs, android.R.attr.radioButtonStyle);
	}

	public QRadioButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		if (!isInEditMode()){
			TypefaceHelper.applyTypeface(this, attrs, android.R.attr.radioButtonStyle, defStyle);
			readAttributes(attrs);
		}
	}

	// ==============================================
	//					SPANNABLES
	// ==============================================
	
	@Override
	public void setText(final CharSequence text, final BufferType type) {
		if (imageSpan != null) {
			
			// The span covers the four characters of the first "%img": "A %img" gives start 2 and
			// end 6.
			final SpannableString s = new SpannableString(text);
			final int start = s.toString().indexOf("%img");
			final int end = start + 4;
						
			if (start >= 0) {
				s.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				super.setText(s, type);
			} else {
				super.setText(text, type);
			}
		} else {
			super.setText(text, type);
		}
	}

	// ==============================================
	//					ATTRIBUTES
	// ==============================================

	private void readAttributes(final AttributeSet attrs){

		// Uses the q_QTextView styleable, so q_image is declared under the text view's attributes.
		// No text reference is read here.
		final TypedArray t = getContext().obtainStyledAttributes(attrs,R.styleable.q_QTextView);

		for (int i = 0; i < t.getIndexCount(); ++i) {
			final int attr = t.getIndex(i);
			if (attr == R.styleable.q_QTextView_q_image) {
				final int resIconID = t.getResourceId(attr, -1);		
				if (resIconID != -1) {
					imageSpan = new ImageSpan(getContext(), resIconID,ImageSpan.ALIGN_BOTTOM);
					setText(getText(), BufferType.SPANNABLE);
				}
			}
		}// end for

		t.recycle();			
			
		//traducción automática
		if (TranslationManager.getInstance().isAutoTranslationEnabled()) {
				
				final int[] attrsAux = new int[] {
						android.R.attr.text			
					};

				// Translates the raw android:text and replaces the text inflated by the
				// superclass. Because imageSpan is already set by this point, the translated text
				// also gets the image span.
				final TypedArray t2 = getContext().obtainStyledAttributes(attrs, attrsAux );			
				final String textoOriginal = t2.getString(0);			
				this.setText(TranslationManager.getInstance().translate(textoOriginal));
				
				t2.recycle();
		}
	}
}
