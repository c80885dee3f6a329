/*
 * EditText whose text and hint can come from TranslationManager. After the typeface is applied,
 * readAttributes walks the XML attributes and translates q_textReference into the text and
 * q_hintReference into the hint. If auto translation is on, it then translates the raw
 * android:text and android:hint. The constructor skips all of this in the layout editor.
 */
package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.framework.library.R;
import com.framework.library.translation.TranslationManager;

public class QEditText extends EditText{

	public QEditText(final Context context, final AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public QEditText(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		if (!isInEditMode()){
			TypefaceHelper.applyTypeface(this, attrs, android.R.attr.editTextStyle, defStyle);
			readAttributes(attrs);
		}
	}
	
	 private void readAttributes(final AttributeSet attrs){

		 // No default style is passed, so only the XML attributes and the theme supply these
		 // values.
		 final TypedArray t = getContext().obtainStyledAttributes(attrs,R.styleable.q_QEditText);
		 
		 // Only attributes present in XML are visited, so a reference is translated only when it
		 // is declared.
		 for (int i = 0; i < t.getIndexCount(); i++) {
			 final int attr = t.getIndex(i);
			 
			 if (attr == R.styleable.q_QEditText_q_validationType) {
				 t.getInt(attr, -1);
			 }//end if QValitor
			 else if (attr == R.styleable.q_QEditText_q_textWrongFilled) {
				 t.getText(attr);
			 }//end if wrongFilledText
			 else if (attr == R.styleable.q_QEditText_q_textNoFilled) {
				 t.getText(attr);
			 }//end if notFilledText
			 else if (attr == R.styleable.q_QEditText_q_notifierId) {
				  t.getResourceId(attr, -1);
			 }			 
			 else if (attr == R.styleable.q_QEditText_q_textReference) {

				final String textReference = t.getString(attr);

				if (!isInEditMode()) {										
						setText(TranslationManager.getInstance().translate(textReference));										
				} else {
					setText(textReference);					
				}
			}//end if attr == TEXT TRANSLATION
			 //Cuando la propiedad hint esta traducida
			 else if (attr == R.styleable.q_QEditText_q_hintReference) {

				final String textReference = t.getString(attr);

				if (!isInEditMode()) {
					setHint(TranslationManager.getInstance().translate(textReference));
				} else {
					setHint(textReference);
				}
			}//end if attr == HINT TRANSLATION
		 }// end for

		t.recycle();
			
		//Para la traduccion automatica de la vista
		if (TranslationManager.getInstance().isAutoTranslationEnabled()) {

			// The order of this array sets the TypedArray indices: index 0 is android:text and
			// index 1 is android:hint. These values overwrite any text or hint set from the
			// references above.
			final int[] attrsAux = new int[] {
					android.R.attr.text,		
					android.R.attr.hint
				};

			final TypedArray t2 = getContext().obtainStyledAttributes(attrs, attrsAux );			
			final String textoOriginal = t2.getString(0);			
			this.setText(TranslationManager.getInstance().translate(textoOriginal));
			
			final String textoOriginalHint = t2.getString(1);			
			this.setHint(TranslationManager.getInstance().translate(textoOriginalHint));
		
			t2.recycle();
		}
	 }
}
