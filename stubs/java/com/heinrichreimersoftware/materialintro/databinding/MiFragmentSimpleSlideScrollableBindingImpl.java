// Stands in for material-intro's generated binding of layout/mi_fragment_simple_slide_scrollable.
package com.heinrichreimersoftware.materialintro.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class MiFragmentSimpleSlideScrollableBindingImpl extends MiBinding {
    public MiFragmentSimpleSlideScrollableBindingImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
