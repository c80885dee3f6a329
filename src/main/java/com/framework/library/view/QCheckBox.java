/*
 * Checkbox that can show an image in place of a "%img" marker in its text and can take its text
 * from TranslationManager. After the typeface is applied, readAttributes walks the attributes set
 * in XML, builds the image span and translates q_textReference, then translates android:text if
 * auto translation is on. Every text change passes through the setText override, which attaches
 * the span.
 */
package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.framework.library.R;
import com.framework.library.translation.TranslationManager;

public class QCheckBox extends CheckBox {

	private ImageSpan imageSpan;
		
	public QCheckBox(final Context context, final AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public QCheckBox(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		if (!isInEditMode()) {
			TypefaceHelper.applyTypeface(this, attrs, android.R.attr.checkboxStyle, defStyle);
			readAttributes(attrs);
		}
	}

	// ==============================================
	 //					SPANNABLES
	 // ==============================================
	
	@Override
	public void setText(final CharSequence text, final BufferType type) {
		if (imageSpan != null) {
			
			// Only the first "%img" gets the span: "Ok %img" gives start 3 and end 7. Without the
			// marker, the text passes through unchanged.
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

		 final TypedArray t = getContext().obtainStyledAttributes(attrs,R.styleable.q_QCheckBox);
		 
		 // getIndexCount counts only the attributes present in XML, so absent ones are never
		 // visited. Whichever of q_image and q_textReference comes first, the span ends up on the
		 // final text, because setting the image re-applies the current text.
		 for (int i = 0; i < t.getIndexCount(); ++i) {
			 final int attr = t.getIndex(i);

			 // Cargar imagen
			 if (attr == R.styleable.q_QCheckBox_q_image) {
				final int resIconID = t.getResourceId(attr, -1);
				if (resIconID != -1) {
					imageSpan = new ImageSpan(getContext(), resIconID,ImageSpan.ALIGN_BOTTOM);
					setText(getText(), BufferType.SPANNABLE);
				}
			 }// end if attr == IMAGE 
			 
			 //Cargar el texto traducido
			 else if (attr == R.styleable.q_QCheckBox_q_textReference) {

				final String reference = t.getString(attr);

				if (!isInEditMode() && !TextUtils.isEmpty(reference)) {
					setText(TranslationManager.getInstance().translate(reference));
				}

			 }//end if attr == TEXT TRANSLATION			 
		 }// end for

		 t.recycle();
			
		 //Para la traduccion automatica de la vista
		 if (TranslationManager.getInstance().isAutoTranslationEnabled()) {

			// Reads the raw android:text again and replaces whatever text the loop set with its
			// translation.
			final int[] attrsAux = new int[] {
				android.R.attr.text			
			};

			final TypedArray t2 = getContext().obtainStyledAttributes(attrs, attrsAux );			
			final String textoOriginal = t2.getString(0);			
			this.setText(TranslationManager.getInstance().translate(textoOriginal));
			
			t2.recycle();
		 }
	 }
}
