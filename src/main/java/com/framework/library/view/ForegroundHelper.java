package com.framework.library.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

/**
 * Holds a view's foreground drawable and places it from the view size, padding and gravity.
 */
public class ForegroundHelper {
	
	private Drawable drawable;

	/**
	 * The area the foreground drawable is placed in.
	 */
	private final Rect containerRect = new Rect();
	/**
	 * The bounds of the foreground.
	 */
	private final Rect boundsRect = new Rect();
	
	/**
	 * Foreground gravity. Constants are defined in
	 * {@link android.view.Gravity}.
	 */
	private int gravity = Gravity.FILL;
		
	/**
	 * Determines whether the foreground drawable should be drawn inside the padding.
	 */
	protected boolean insidePadding = true;
	
	/**
     * When true, the drawable's bounds will be recalculated during the next draw and the flag will
     * be flipped back to false.
     */
    boolean boundsDirty = true;
	
	/**
	 * Keeps the given drawable to be drawn as the foreground of the view.
	 *
	 * @param view the view to work with
     * @param f    the foreground for this view to display
	 */
	public ForegroundHelper(View view, Drawable f) {		

		// The field starts empty, so a non-null drawable is always attached below.
		this.drawable = null;
		Drawable newDrawable = f;
		if(this.drawable == newDrawable)
	    {
	        return;
	    }
	    if(this.drawable != null)
	    {
	        this.drawable.setCallback(null);
	    	view.unscheduleDrawable(this.drawable);
	    }	    
	    this.drawable = newDrawable;	    
	    if(this.drawable!=null){
	    	view.setWillNotDraw(false);
	    	this.drawable.setCallback(view);
	    	if(drawable.isStateful())
	        {
	    		this.drawable.setState(view.getDrawableState());
	        }
	        if (gravity == Gravity.FILL) {
                final Rect padding = new Rect();
	            this.drawable.getPadding(padding);	            
	        }
	    }
	    else{
	    	view.setWillNotDraw(true);
	    }
	        
	    view.requestLayout();
	    view.invalidate();		
	}
	

	/**
     * Draws the foreground drawable.
     *
     * @param view the view to draw in.
     * @param canvas the canvas to do the drawing with.
     */
    public void draw(final View view, final Canvas canvas) {
        if (drawable == null) {
            return;
        }

        // update the boundaries for the view and the contained drawable
        if (boundsDirty) {
            // The flag is cleared first, so later draws reuse these bounds until markBoundsDirty
            // is called.
            boundsDirty = false;            
            final Rect bounds = boundsRect;
            final int w = view.getRight() - view.getLeft(); 
            final int h = view.getBottom() - view.getTop(); 
            final Rect container = containerRect;
            
            // set bounds according to our gravity
            if (insidePadding) {
                // insidePadding true uses the whole view. False uses the area inside the padding.
                // Example: a 200x100 view with 10 padding gives the container (10,10,190,90).
                container.set(0, 0, w, h);
            }
            else {
            	container.set(view.getPaddingLeft(), view.getPaddingTop(),w - view.getPaddingRight(), h - view.getPaddingBottom());          
            }

            // Example: a CENTER 40x40 drawable in the container (0,0,200,100) gets the bounds
            // (80,30,120,70). FILL stretches the drawable to the container.
            Gravity.apply(gravity, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), container, bounds);
            
            drawable.setBounds(bounds);
        }
        drawable.draw(canvas);
    }
    
    /** Inform the drawable about the current drawable state of this view */
	public void refreshState(final View view) {
		if (drawable != null && drawable.isStateful()) {
			drawable.setState(view.getDrawableState());
		}                
		
		// The view is invalidated even when there is no drawable or it has no state.
		view.invalidate();
	}
	
	/** <var>boundsDirty</var> must be set to <var>true</var> in {@link View#onLayout(boolean, int, int, int, int)}. */
    public void markBoundsDirty() {
        this.boundsDirty = true;
    }
    
    /** Jump directly to the current state. */
    public void jumpToCurrentState() {
    	// Drawable.jumpToCurrentState exists only from API 11.
    	if (Build.VERSION.SDK_INT >= 11)
    	{
	    	if (drawable != null) {
	    		drawable.jumpToCurrentState();
	        }
        }
    }
    
    /**
	 * See {@link Gravity} for a description of the gravity.
	 * @param view the view to reset
	 * @param gravity
	 */
	public void setGravity(final View view, final int gravity) {
		// An unchanged raw value is skipped. A missing horizontal part becomes START and a missing
		// vertical part becomes TOP. Example: CENTER_VERTICAL alone gains START. FILL already
		// holds both parts.
		if (this.gravity != gravity) {
			int newGravity = gravity;
			if ((newGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
				newGravity |= Gravity.START;
			}
			if ((newGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
				newGravity |= Gravity.TOP;
			}
        
			this.gravity = newGravity;        
		
			if (this.gravity == Gravity.FILL) {
				final Rect padding = new Rect();
				if (this.drawable!=null) this.drawable.getPadding(padding);				
			}
		
			// Only a layout is requested. The Q views mark the bounds dirty in onLayout, so the
			// new gravity applies on the next draw.
			view.requestLayout();
		}
	}
	
	/**
	 * Set whether the foreground drawable should be drawn inside or outside the padding.
	 *
	 * @param p_insidePadding whether to draw the drawable inside the padding of the view or not
	 */
	public void setInsidePadding(final boolean p_insidePadding) {
		// Bounds are not marked dirty here, so a change shows only after the next layout or size
		// change, or on the first draw.
		this.insidePadding = p_insidePadding;
	}
	
	public boolean hasDrawable(Drawable p_Drawable){		
			// Identity comparison: only this exact drawable instance matches.
			return this.drawable == p_Drawable;
	}	
}
