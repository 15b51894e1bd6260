package androidx.databinding;

import android.view.View;

/**
 * Stands in for androidx.databinding's runtime (not served): the base of the generated bindings,
 * holding the root view of the bound layout.
 */
public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
