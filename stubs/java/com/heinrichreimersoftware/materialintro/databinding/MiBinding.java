// Stands in for the part that material-intro's generated bindings share: no variables, nothing to bind.
package com.heinrichreimersoftware.materialintro.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class MiBinding extends ViewDataBinding {
    protected MiBinding(DataBindingComponent c, View root) {
        super(c, root, 0);
        setRootTag(root);
    }

    @Override protected boolean onFieldChange(int id, Object o, int f) { return false; }
    @Override public boolean setVariable(int id, Object v) { return false; }
    @Override protected void executeBindings() { }
    @Override public void invalidateAll() { }
    @Override public boolean hasPendingBindings() { return false; }
}
