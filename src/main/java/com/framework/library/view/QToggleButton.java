package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.framework.library.R;

/**
 * ToggleButton with an optional "%img" image marker and colour filters on its background that
 * follow its state.
 */
public class QToggleButton extends ToggleButton
{	
	private ImageSpan imageSpan = null;	
	private boolean filterPending = true;
	
	//Si es true se aplican automaticamente los filtros de color definidos
	boolean enableFilterColor = true;

	/**
	 * ARGB white at alpha 0x66 (102/255, about 40%). SRC_ATOP tints only the background's opaque
	 * pixels. Pressed uses black at 0x33 (about 20%), and disabled uses white at 0x99 (about 60%).
	 */
	PorterDuffColorFilter selectedFilter = new PorterDuffColorFilter(0x66FFFFFF, PorterDuff.Mode.SRC_ATOP);
	PorterDuffColorFilter pressedFilter = new PorterDuffColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
	PorterDuffColorFilter disabledFilter = new PorterDuffColorFilter(0x99FFFFFF, PorterDuff.Mode.SRC_ATOP);
	
	public QToggleButton(final Context context, final AttributeSet attrs) {
		this(context, attrs,android.R.attr.buttonStyleToggle);
	}

	public QToggleButton(final Context context, final AttributeSet attrs, final int defStyle){
		super(context, attrs, defStyle);
				
		if (!isInEditMode()){
			TypefaceHelper.applyTypeface(this, attrs, android.R.attr.textViewStyle, defStyle);
			readAttributes(attrs);
		}
	}
	
	/**
	 * Indica si se aplican los filtros de color al fondo del boton
	 * @return true si los filtros estan activados
	 */
	public boolean isEnableFilterColor() {
		return enableFilterColor;
	}
	
	@Override
	protected void drawableStateChanged() {
	  	super.drawableStateChanged();
		// Priority: disabled, then selected, then pressed or focused, then none. This runs
		// only while enableFilterColor is true.
		if (!isEnableFilterColor()){
			return;
		}
		if (isEnabled()){				  			
	  		if(isSelected()){
	  			this.getBackground().setColorFilter(this.selectedFilter);
	  		}
	  		else{
	  			if (isPressed() || isFocused()){
  		    		this.getBackground().setColorFilter(this.pressedFilter);
	  			}else{
	  				this.getBackground().clearColorFilter();	  				
	  			}
	  		}
		} else{
	  		this.getBackground().setColorFilter(this.disabledFilter);
	  		
	  	}
	}

	public PorterDuffColorFilter getFilterColorDisabled() {
		return disabledFilter;
	}

	/**Devuelve el filtro de color que aplica cuando se apreta el boton
	 * @return el filtro
	 */
	public PorterDuffColorFilter getFilterColorPressed() {
		return pressedFilter;
	}

	/**Devuelve el filtro de color que aplica al seleccionar el boton.-
	 * @return el filtro
	 */
	public PorterDuffColorFilter getFilterColorSelected() {
		return selectedFilter;
	}   

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (isEnableFilterColor()){
			// filterPending is never set back to true, so this reapplies the disabled filter and
			// redraws at most once per instance.
			if (filterPending && !isEnabled()){
				filterPending = false;
				this.getBackground().setColorFilter(this.disabledFilter);	
				this.invalidate();
			}
		}
	};
	
	/**
	 * @param enableFilterColor Indica si se aplica un filtro de color al fondo del boton
	 */
	public void setEnableFilterColor(final boolean enableFilterColor) {
		this.enableFilterColor = enableFilterColor;
	}
	
	/**
	 * @param filterColorDisabled Aplica el filtro especificado cuando el boton esta deshabilitado
	 */
	public void setFilterColorDisabled(final PorterDuffColorFilter filterColorDisabled) {
		// The filter setters only swap the field. The new filter shows at the next
		// drawableStateChanged.
		this.disabledFilter = filterColorDisabled;
	}

	/**
	 * @param filterColorPressed Aplica el filtro especificado cuando el boton es apretado
	 */
	public void setFilterColorPressed(final PorterDuffColorFilter filterColorPressed) {
		this.pressedFilter = filterColorPressed;
	}

	/**
	 * @param filterColorSelected Aplica el filtro especificado cuando el boton es seleccionado
	 */
	public void setFilterColorSelected(final PorterDuffColorFilter filterColorSelected) {
		this.selectedFilter = filterColorSelected;
	}
		
	/**
	 * Seteo de imagen dentro del texto del boton
	 */
	@Override
	public void setText(final CharSequence text, final BufferType type) {
		if (imageSpan != null) {
			final SpannableString s = new SpannableString(text);
			// Example: "On %img" gives start 3 and end 7. Only the first marker gets the image.
			final int start = s.toString().indexOf("%img");
			
			if (start >= 0){
				final int end = start + 4;
				s.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				super.setText(s, type);	
			}
			else
			{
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

		 // Only q_image is read. Text references and auto translation are not handled here.
		 final TypedArray t = getContext().obtainStyledAttributes(attrs,R.styleable.q_QTextView);
		 
		 for (int i = 0; i < t.getIndexCount(); ++i) {
			 final int attr = t.getIndex(i);
			 if (attr == R.styleable.q_QTextView_q_image) {
				final int resIconID = t.getResourceId(attr, -1);		
				if (resIconID != -1) {
					imageSpan = new ImageSpan(getContext(), resIconID,	ImageSpan.ALIGN_BOTTOM);
					setText(getText(), BufferType.SPANNABLE);
				}
			 }//end if attr == IMAGE	 
		 }// end for

		 t.recycle();
	 }
}
