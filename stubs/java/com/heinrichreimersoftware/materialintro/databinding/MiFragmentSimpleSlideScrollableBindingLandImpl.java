// Stands in for material-intro's generated binding of layout-land/mi_fragment_simple_slide_scrollable.
package com.heinrichreimersoftware.materialintro.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class MiFragmentSimpleSlideScrollableBindingLandImpl extends MiBinding {
    public MiFragmentSimpleSlideScrollableBindingLandImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
