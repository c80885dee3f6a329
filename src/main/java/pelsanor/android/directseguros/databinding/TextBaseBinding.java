/*
 * Abstract ViewDataBinding base for text layouts; its constructor receives two QTextView views but
 * passes only the component, root and field count upward.
 */
package pelsanor.android.directseguros.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.framework.library.view.QTextView;

public abstract class TextBaseBinding extends ViewDataBinding {

    protected TextBaseBinding(Object bindingComponent, View root, int localFieldCount, QTextView QTextView, QTextView introText) {
        super(bindingComponent, root, localFieldCount);
    }
}
