// Stand-in for the data-binding adapters library's mapper androidx.databinding.library.baseAdapters.DataBinderMapperImpl, called by its obfuscated name androidx.databinding.k.b.a_2.
package androidx.databinding.k.b;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.d_2;
import androidx.databinding.f_2;

/**
 * That library has no layouts, so it binds none.
 */
public class a_2 extends d_2 {

    @Override
    public ViewDataBinding b(f_2 bindingComponent, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding c(f_2 bindingComponent, View[] views, int layoutId) {
        return null;
    }
}
