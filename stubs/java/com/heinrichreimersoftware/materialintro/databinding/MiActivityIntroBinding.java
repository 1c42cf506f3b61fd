// Stands in for material-intro's generated binding of layout/mi_activity_intro.
package com.heinrichreimersoftware.materialintro.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class MiActivityIntroBinding extends MiBinding {
    public MiActivityIntroBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
