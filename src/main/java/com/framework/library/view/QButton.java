/*
 * Button that can embed an image in its text, translate its text through TranslationManager and
 * paint an extra foreground drawable over itself. Construction applies a typeface, then
 * readAttributes builds the image span, the translated text and a ForegroundHelper from XML
 * attributes. Afterwards the view forwards draw, drawable state, layout and size events to that
 * helper, which keeps the foreground's bounds and state in step with the button. In the layout
 * editor the helper is never built and stays null, which is why every forwarding call checks for
 * null.
 */
package com.framework.library.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.framework.library.R;
import com.framework.library.translation.TranslationManager;

public class QButton extends Button
{

	private ImageSpan imageSpan;

	/*
	 * FOREGROUND IMAGE BUTTON
	 */
	private ForegroundHelper foreground;

	public QButton(final Context context, final AttributeSet attrs)
	{
		// Passes the platform button style attribute as defStyle, so buttons inflated from XML
		// keep the default button look.
		this(context, attrs,android.R.attr.buttonStyle);
	}

	public QButton(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		// In the layout editor the typeface, image span, translation and foreground are all
		// skipped.
		if (!isInEditMode()){
			TypefaceHelper.applyTypeface(this, attrs, android.R.attr
					.buttonStyle, defStyle);
			readAttributes(context, attrs, defStyle);
		}
	}

	// ==============================================
	//					ATTRIBUTES
	// ==============================================

	private void readAttributes(final Context context, final AttributeSet attrs, final int defStyle)
	{
		final TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.q_QButton,android.R.attr.buttonStyle, defStyle);
				
		// Imagen
		final int resIconID = attributes.getResourceId(R.styleable.q_QButton_q_image, -1);		
		// -1 is the default when q_image is absent. Setting the current text again sends it back
		// through the setText override, so a "%img" already in the text gets the span; the text
		// set during super construction was applied before imageSpan existed.
		if (resIconID != -1) {
			imageSpan = new ImageSpan(getContext(), resIconID, ImageSpan.ALIGN_BOTTOM);
			setText(getText(), BufferType.SPANNABLE);
		}							

		// Texto
		final String reference = attributes.getString(R.styleable.q_QButton_q_textReference);
		if(!isInEditMode() && !TextUtils.isEmpty(reference))
		{			
			setText(TranslationManager.getInstance().translate(reference));			
		}	
		
		//En attributes leo el attr "q_foreground"
		Drawable foregroundDrawable = attributes.getDrawable(R.styleable.q_QButton_q_foreground);		
		int fGravity = attributes.getInt(R.styleable.q_QButton_q_foregroundGravity, Gravity.FILL);
		boolean fInsidePadding = attributes.getBoolean(R.styleable.q_QButton_q_foregroundInsidePadding, true);
		
		foreground = new ForegroundHelper(this, foregroundDrawable);
		foreground.setInsidePadding(fInsidePadding);
		foreground.setGravity(this, fGravity);
		
		/*
		 * FIN DE ATTS
		 */
		attributes.recycle();
		
		//Para la traduccion automatica de la vista
		if (TranslationManager.getInstance().isAutoTranslationEnabled()) {

			// This block runs after q_textReference, so when auto translation is on, the
			// translated android:text replaces any text set from the reference.
			final int[] attrsAux = new int[] {
					android.R.attr.text			
			};

			TypedArray t = getContext().obtainStyledAttributes(attrs, attrsAux );			
			String textoOriginal = t.getString(0);			
			this.setText(TranslationManager.getInstance().translate(textoOriginal));
			
			t.recycle();
		}
	}
		 
	// ==============================================
	//					DRAWINGS
	// ==============================================
	
	@Override
	public void draw(Canvas canvas) {
		// The foreground is painted after super.draw, so it sits over the background and the text.
		super.draw(canvas);
		if (foreground != null) foreground.draw(this, canvas);
	}	
	
	@Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null) foreground.refreshState(this);        
    }
	
	@TargetApi(11)
	@Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) foreground.jumpToCurrentState();
    }
	
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
        // A new layout makes the helper recompute the foreground bounds from the new size on the
        // next draw.
        if (foreground != null) foreground.markBoundsDirty();
    }
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        if (foreground != null) foreground.markBoundsDirty();        
    }
		
	@Override
	public void setText(final CharSequence text, final BufferType type) {
		
		if (imageSpan != null) {
			
			// The marker "%img" is four characters, so the span covers exactly that marker: for
			// "Go %img", start is 3 and end is 7. Only the first occurrence gets the span.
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
	
	@Override
    protected boolean verifyDrawable(Drawable who) {        
        // Accepting the foreground drawable here lets the View take invalidate and scheduling
        // callbacks from it, so animated or stateful foregrounds redraw.
        boolean hasForeground = (foreground!=null) ? foreground.hasDrawable(who) : false;
		return super.verifyDrawable(who) || hasForeground; 
    }
}
