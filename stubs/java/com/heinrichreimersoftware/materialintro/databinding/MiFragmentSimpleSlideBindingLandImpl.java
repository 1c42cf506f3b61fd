// Stands in for material-intro's generated binding of layout-land/mi_fragment_simple_slide.
package com.heinrichreimersoftware.materialintro.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class MiFragmentSimpleSlideBindingLandImpl extends MiBinding {
    public MiFragmentSimpleSlideBindingLandImpl(DataBindingComponent c, View root) {
        super(c, root);
    }
}
