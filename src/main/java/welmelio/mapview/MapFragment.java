/*
 * Wraps the map view built by SupportMapFragment in a MapWrapper, so touches can be switched off,
 * watched through a listener and tracked as pressed or released. The enabled flag lives on the
 * fragment and is copied to the wrapper when the view is built, so setTouchable works before or
 * after onCreateView. Once the view exists, a local broadcast announces that the map was created.
 */
package welmelio.mapview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Custom SupportMapFragment.
 * <br/>
 * Allows to enable and disable map dragging.
 * <br/>
 * Allow to intercept touch event via OnTouchListener
 */
public class MapFragment extends SupportMapFragment {

    public static final String ACTION_MAP_CREATED
        = MapFragment.class.getName() + ".MAP_CREATED";

    private MapWrapper mTouchView;

    /**
     * Used to save enabled state.
     */
    private boolean   mIsTouchable;
    private View      mOriginalContentView;

    public boolean isMapTouched() {
        return mTouchView.isMapTouched();
    }

    @Override
    public View getView() {
        // Returns the inner map view, not the wrapper that onCreateView handed back, so callers
        // get the map's own view.
        return mOriginalContentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable MapWrapper
        mIsTouchable = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);

        mTouchView = new MapWrapper(getActivity());
        mTouchView.addView(mOriginalContentView);

        // Applies any setTouchable call made before the view existed; a new wrapper otherwise
        // starts touchable.
        mTouchView.setTouchable(mIsTouchable);

        return mTouchView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Intent newIntent = new Intent();
        newIntent.setAction(ACTION_MAP_CREATED);

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(newIntent);
    }

    /**
     * Forward touch listening to the MapWrapper.
     */
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Needs onCreateView to have run first, because mTouchView is only assigned there.
        mTouchView.setOnTouchListener(onTouchListener);
    }

    /**
     * Enable or disable map dragging.
     */
    public void setTouchable(boolean enabled) {
        mIsTouchable = enabled;
        if (mTouchView != null) {
            mTouchView.setTouchable(enabled);
        }
    }
}
