/*
 * Image button that paints an extra foreground drawable over itself, set up from XML through a
 * ForegroundHelper. The constructor builds the helper from the foreground, gravity and
 * inside-padding attributes. Draw, drawable state, layout and size events are then forwarded to
 * the helper, so the foreground's bounds and state follow the button. Unlike the text-based views
 * here, it applies no typeface or translation and has no edit-mode check, so the helper is also
 * built in the layout editor.
 */
package com.framework.library.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;

import com.framework.library.R;

public class QImageButton extends ImageButton {
	
	/*
	 * FOREGROUND IMAGE BUTTON
	 */
	private ForegroundHelper foreground;
	
	public QImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
				
		// A defStyle of 0 means no default style resource; the platform button style attribute is
		// still used as the default style attribute.
		readAttributes(context, attrs, 0);
	}

	// ==============================================
	//					ATTRIBUTES
	// ==============================================

	private void readAttributes(final Context context, final AttributeSet attrs, final int defStyle)
	{
		final TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.q_QImageButton,android.R.attr.buttonStyle, defStyle);
		
		//En attributes leo el attr "q_foreground"
		Drawable foregroundDrawable = attributes.getDrawable(R.styleable.q_QImageButton_q_foreground);		
		// Gravity defaults to FILL and inside padding to true, the same as the helper's own
		// defaults.
		int fGravity = attributes.getInt(R.styleable.q_QImageButton_q_foregroundGravity, Gravity.FILL);
		boolean fInsidePadding = attributes.getBoolean(R.styleable.q_QImageButton_q_foregroundInsidePadding, true);
		
		foreground = new ForegroundHelper(this, foregroundDrawable);
		foreground.setInsidePadding(fInsidePadding);
		foreground.setGravity(this, fGravity);						
		
		attributes.recycle();		
	}
		 		
	// ==============================================
	//					DRAWINGS
	// ==============================================
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (foreground != null) foreground.draw(this, canvas);
	}	
	
	@Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null) foreground.refreshState(this);        
    }
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) foreground.jumpToCurrentState();
    }
	
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
        // Marking the bounds dirty makes the next draw recompute the foreground rectangle from the
        // new layout.
        if (foreground != null) foreground.markBoundsDirty();
    }
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        if (foreground != null) foreground.markBoundsDirty();        
    }
			
	@Override
    protected boolean verifyDrawable(Drawable who) {        
        boolean hasForeground = (foreground!=null) ? foreground.hasDrawable(who) : false;
		return super.verifyDrawable(who) || hasForeground; 
    }
}
