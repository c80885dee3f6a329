// Stand-in for the data-binding runtime's DataBinderMapper, called by its obfuscated name androidx.databinding.d_2.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * a() stands for collectDependencies(), b(...) and c(...) for the two getDataBinder(...) methods.
 */
public abstract class d_2 {

    /** collectDependencies(): the mappers to ask along with this one */
    public List<d_2> a() {
        return Collections.emptyList();
    }

    /** getDataBinder(DataBindingComponent, View, int): null when the layout is not this mapper's */
    public abstract ViewDataBinding b(f_2 bindingComponent, View view, int layoutId);

    /** getDataBinder(DataBindingComponent, View[], int) */
    public abstract ViewDataBinding c(f_2 bindingComponent, View[] views, int layoutId);
}
