/*
 * A ViewPager with only the two standard constructors, so it can be created in code or inflated
 * from XML.
 */
package pelsanor.android.directseguros.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the claim's photo strip.
 */
public class QViewPager extends ViewPager {

    public QViewPager(Context context) {
        super(context);
    }

    public QViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
