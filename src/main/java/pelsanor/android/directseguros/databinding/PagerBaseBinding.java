/*
 * Abstract ViewDataBinding base for the pager layout; its constructor receives the loading layout,
 * pager and progress bar but forwards only the component, root and local field count.
 */
package pelsanor.android.directseguros.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import pelsanor.android.directseguros.util.CustomViewPager;

public abstract class PagerBaseBinding extends ViewDataBinding {

    protected PagerBaseBinding(Object bindingComponent, View root, int localFieldCount, RelativeLayout loading, CustomViewPager pager, ProgressBar progressBar) {
        super(bindingComponent, root, localFieldCount);
    }
}
