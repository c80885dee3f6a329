// Stand-in for the data-binding runtime's ViewDataBinding (the runtime AAR is not served).
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * The base of the project's binding classes; finds the bound views by their data-binding tags and ids, and runs
 * pending bindings on the main thread.
 */
public abstract class ViewDataBinding {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean rebindRequested;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public void executePendingBindings() {
        rebindRequested = false;
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /**
     * Runs the pending bindings once on the main thread, however often it is asked before then.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (rebindRequested) {
                return;
            }
            rebindRequested = true;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ViewDataBinding.this) {
                    if (!rebindRequested) {
                        return;
                    }
                }
                executePendingBindings();
            }
        });
    }

    /**
     * The binding is reached through this object only; nothing looks it up by its root view here.
     */
    protected void setRootTag(View view) {
    }

    /**
     * Slot N holds the view tagged "binding_N", the root tagged "layout/<name>_N", or else the view whose id
     * viewsWithIds maps to N. Included layouts are not supported.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String text = (String) tag;
            if (isRoot && text.startsWith("layout")) {
                index = number(text, text.lastIndexOf('_') + 1);
            } else if (text.startsWith("binding_")) {
                index = number(text, "binding_".length());
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int number(String text, int start) {
        try {
            return Integer.parseInt(text.substring(start));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return -1;
        }
    }

    protected static class IncludedLayouts {
    }
}
