/*
 * Data binding for a LinearLayout root holding a QTextView, which each rebind fills with HTML from
 * a string resource through HtmlUtil. The public constructor maps the view tree into a four-slot
 * array, passes slots 3 and 2 to TextBaseBinding, and calls markDirty so that the first
 * executeBindings sets the text. dirtyFlags links markDirty, hasPendingBindings and
 * executeBindings, and each of them reads or writes it only under this object's lock.
 */
package pelsanor.android.directseguros.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.framework.library.view.QTextView;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.util.HtmlUtil;

public class IntroBinding extends TextBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.intro_text, 2);
        viewIdMap.put(R.id.QTextView, 3);
    }

    // views
    private final LinearLayout rootLayout;
    private final QTextView introText;

    /**
     * Starts at -1, with all bits set, so bindings count as pending from construction.
     */
    private long dirtyFlags = -1;

    public IntroBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, viewIdMap));
    }

    private IntroBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (QTextView) bindings[3], (QTextView) bindings[2]);

        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);

        introText = (QTextView) bindings[1];
        introText.setTag(null);


        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        synchronized (this) {
            // Taking and clearing the flags under the lock means a markDirty during the work below
            // sets the bit again instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {
            HtmlUtil.setHtmlText(this.introText, this.introText.getResources().getString(R.string.reparacion_lunas_bullet_intro));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        } 
        requestRebind();
    }
}
