// Stand-in for the data-binding runtime (the registry does not serve databinding-runtime): only the
// members the project's binding classes call. Bindings run at once instead of on the next frame.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    /**
     * Only the root is kept here. The library's constructor also stores the component and sets up
     * observers for the local fields.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, int fieldId, BaseObservable object);

    protected void requestRebind() {
        if (hasPendingBindings()) executeBindings();
    }
}
