/*
 * List-item layout that, on each touch, records the day-number child's bounds before normal
 * LinearLayout touch handling decides the result.
 */
package pelsanor.android.directseguros.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import pelsanor.android.directseguros.R;

public class RevistionListItemView extends LinearLayout {
	public RevistionListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reused across touch events instead of allocating per event.
	 */
	private Rect mHitRect = new Rect();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		findViewById(R.id.event_day_number).getHitRect(mHitRect);

		return super.onTouchEvent(event);

	}

}
