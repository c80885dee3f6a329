/*
 * Data binding for a LinearLayout root containing a CustomViewPager, a loading RelativeLayout and
 * a ProgressBar, which viewIdMap places in slots 1, 2 and 3. It binds no data: markDirty flags a
 * rebind, and executeBindings only clears the flag, so hasPendingBindings turns false after the
 * first pass. The flag is read and written only under this object's lock.
 */
package pelsanor.android.directseguros.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.util.CustomViewPager;

public class PagerBinding extends PagerBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.pager, 1);
        viewIdMap.put(R.id.loading, 2);
        viewIdMap.put(R.id.progressBar, 3);
    }

    // views
    private final LinearLayout mboundView0;

    /**
     * Starts at -1 so a rebind counts as pending until executeBindings first runs.
     */
    private long mDirtyFlags = -1;

    public PagerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, viewIdMap));
    }

    private PagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow viewIdMap: 2 is the loading layout, 1 the pager and 3 the progress bar,
        // while slot 0 is the root.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[2], (CustomViewPager) bindings[1], (ProgressBar) bindings[3]);

        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 1;
        } 
        requestRebind();
    }



}
