package welmelio.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * ViewGroup to wrap map.
 * <br/>
 * Allow to track if the map is touched, and intercept touch event.
 */
public class MapWrapper extends FrameLayout {
    private OnTouchListener mListener;

    /**
     * {@code true} if map is touched, {@code false} otherwise.
     */
    private boolean         mMapIsTouched;
    /**
     * Touch has effect == mIsTouchable is {@code true}.
     */
    private boolean mIsTouchable = true;


    public MapWrapper(Context context) {
        super(context);
    }

    public MapWrapper(Context context, AttributeSet attc) {
        super(context, attc);
    }

    public MapWrapper(Context context, AttributeSet attc, int defStyle) {
        super(context, attc, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // If touch is diabled : do nothing !
        if (!mIsTouchable) {
            // While disabled, no event reaches the map or the listener, and mMapIsTouched keeps
            // whatever value it had.
            return false;
        }

        if (mListener != null) {
            // The listener's return value is ignored, so the event always continues on to the map.
            mListener.onTouch(this, ev);
        }

        // getAction() is compared unmasked. Only the first pointer's down and the final up change
        // the flag.
        switch (ev.getAction()) {
            // Track if the map is touched.
            case MotionEvent.ACTION_DOWN:
                mMapIsTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                // Falls through into default, which only breaks.
                mMapIsTouched = false;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public boolean isMapTouched() {
        return mMapIsTouched;
    }

    /**
     * Lets callers reset the flag when no ACTION_UP arrives through this view.
     */
    public void setMapTouched(boolean isTouched) {
        mMapIsTouched = isTouched;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Stored as well so dispatchTouchEvent can call the listener before children see the
        // event.
        super.setOnTouchListener(listener);
        mListener = listener;
    }

    /**
     * Change the touch status.
     */
    public void setTouchable(boolean touchable) {
        mIsTouchable = touchable;
    }
}
