// Stands in for the viewbinding artifact (not served), whose ViewBinding ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
