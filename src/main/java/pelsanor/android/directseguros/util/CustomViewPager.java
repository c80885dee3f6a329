/*
 * A ViewPager whose swipe paging is off unless setIsSwipeable(true) is called. While off, it
 * neither intercepts nor handles touches, so pages can only be changed from code.
 */
package pelsanor.android.directseguros.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Defaults to false, so a freshly inflated pager ignores swipes.
     */
    private boolean swipeable = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // && short-circuits, so the ViewPager's own handling never runs while swiping is disabled.
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeable && super.onTouchEvent(event);
    }

    public void setIsSwipeable(boolean swipeable) {
    	this.swipeable = swipeable;
    }
}
