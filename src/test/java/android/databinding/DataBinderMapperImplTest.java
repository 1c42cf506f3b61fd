/*
 * Checks under Robolectric that data binding maps each intro-library layout to its generated
 * binding class. Portrait inflation gives the plain classes and the land qualifier gives the Land
 * ones. Binding a view fails with the library's exact messages when its tag is missing, names
 * another layout, or names no binding layout. The helper of inflates a layout with no parent and
 * also checks that the binding is stored on its root view.
 */
package android.databinding;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import com.heinrichreimersoftware.materialintro.databinding.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import ralsator.mx4kvideo.hdplayer.R;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
    private static Class<?> of(int layout) {
        LayoutInflater li = LayoutInflater.from(RuntimeEnvironment.getApplication());
        ViewDataBinding b = DataBindingUtil.inflate(li, layout, null, false);
        // getBinding must return the same object, which shows the binding was attached to the root
        // when it was inflated.
        assertSame(b, DataBindingUtil.getBinding(b.getRoot()));
        return b.getClass();
    }

    @Test public void portraitLayoutsGiveTheirBindings() {
        // setContentView needs a real activity, so one is built and run through setup first.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(MiActivityIntroBinding.class,
                DataBindingUtil.setContentView(a, R.layout.mi_activity_intro).getClass());
        assertSame(MiActivityIntroBinding.class, of(R.layout.mi_activity_intro));
        // The slide layouts give Impl classes, matching the separate Land classes the next test
        // expects for the same ids.
        assertSame(MiFragmentSimpleSlideBindingImpl.class, of(R.layout.mi_fragment_simple_slide));
        assertSame(MiFragmentSimpleSlideScrollableBindingImpl.class,
                of(R.layout.mi_fragment_simple_slide_scrollable));
    }

    /**
     * The land qualifier makes resource lookup pick landscape versions, so the same layout ids
     * resolve to the Land bindings.
     */
    @Config(qualifiers = "land")
    @Test public void landscapeLayoutsGiveLandBindings() {
        assertSame(MiFragmentSimpleSlideBindingLandImpl.class, of(R.layout.mi_fragment_simple_slide));
        assertSame(MiFragmentSimpleSlideScrollableBindingLandImpl.class,
                of(R.layout.mi_fragment_simple_slide_scrollable));
    }

    @Test public void wrongOrMissingTagIsRefused() {
        View v = new View(RuntimeEnvironment.getApplication());
        try {
            // A plain View has no tag, so bind fails before it compares any layouts.
            DataBindingUtil.bind(null, v, R.layout.mi_fragment_simple_slide);
            fail();
        } catch (RuntimeException e) {
            assertEquals("view must have a tag", e.getMessage());
        }
        // The tag is well formed but names a different layout, so the message reports both the
        // expected layout and the tag received.
        v.setTag("layout/mi_activity_intro_0");
        try {
            DataBindingUtil.bind(null, v, R.layout.mi_fragment_simple_slide);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("The tag for mi_fragment_simple_slide is invalid. Received: "
                    + "layout/mi_activity_intro_0", e.getMessage());
        }
        // bind with no layout id looks up the tag itself, and a tag naming no binding layout is
        // refused.
        v.setTag("layout/other_0");
        try {
            DataBindingUtil.bind(v);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("View is not a binding layout. Tag: layout/other_0", e.getMessage());
        }
    }
}
