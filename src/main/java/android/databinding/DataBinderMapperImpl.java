/*
 * Maps data-binding layout ids and root-view tags to the generated binding classes for the intro
 * and slide layouts. getLayoutId turns a root tag into a layout id. getDataBinder then checks that
 * same tag again to choose between the portrait and landscape binding for the id. The tag strings
 * in the switch and in InnerLayoutIdLookup must stay in step: a tag known to the map but not the
 * switch throws, and one known to the switch but not the map yields id 0.
 */
package android.databinding;

import android.view.View;

import com.heinrichreimersoftware.materialintro.databinding.MiActivityIntroBinding;
import com.heinrichreimersoftware.materialintro.databinding.MiFragmentSimpleSlideBindingImpl;
import com.heinrichreimersoftware.materialintro.databinding.MiFragmentSimpleSlideBindingLandImpl;
import com.heinrichreimersoftware.materialintro.databinding.MiFragmentSimpleSlideScrollableBindingImpl;
import com.heinrichreimersoftware.materialintro.databinding.MiFragmentSimpleSlideScrollableBindingLandImpl;

import java.util.HashMap;

import ralsator.mx4kvideo.hdplayer.R;

class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Layout ids not listed here fall through to return null rather than throwing; a listed id
    // with a null or unrecognised tag throws instead.
    switch(layoutId) {
      case  R.layout.mi_activity_intro: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // Only the "layout/" form is accepted for this layout, so a root tagged
        // "layout-land/mi_activity_intro_0" reaches the IllegalArgumentException below.
        if ("layout/mi_activity_intro_0".equals(tag)) {
          return new MiActivityIntroBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for mi_activity_intro is invalid. Received: " + tag);
      }
      case  R.layout.mi_fragment_simple_slide: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/mi_fragment_simple_slide_0".equals(tag)) {
          return new MiFragmentSimpleSlideBindingImpl(bindingComponent, view);
        }
        // The tag prefix picks the variant: "layout/mi_fragment_simple_slide_0" gives the portrait
        // binding and "layout-land/mi_fragment_simple_slide_0" the landscape one, both under the
        // same layout id.
        if ("layout-land/mi_fragment_simple_slide_0".equals(tag)) {
          return new MiFragmentSimpleSlideBindingLandImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for mi_fragment_simple_slide is invalid. Received: " + tag);
      }
      case  R.layout.mi_fragment_simple_slide_scrollable: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/mi_fragment_simple_slide_scrollable_0".equals(tag)) {
          return new MiFragmentSimpleSlideScrollableBindingImpl(bindingComponent, view);
        }
        if ("layout-land/mi_fragment_simple_slide_scrollable_0".equals(tag)) {
          return new MiFragmentSimpleSlideScrollableBindingLandImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for mi_fragment_simple_slide_scrollable is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    // Multi-root layouts are not bound here; every id yields null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag missing from the map both give 0; for example
    // "layout-land/mi_fragment_simple_slide_0" gives R.layout.mi_fragment_simple_slide.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only index 0 exists, so convertBrIdToString(0) returns "_all" and any other id, negative
    // ones included, returns null.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all"};
  }

  /**
   * Holds five tags, and the portrait and landscape tags of each slide layout share one layout id.
   */
  private static class InnerLayoutIdLookup {
    static HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/mi_activity_intro_0", R.layout.mi_activity_intro);
      sKeys.put("layout-land/mi_fragment_simple_slide_0", R.layout.mi_fragment_simple_slide);
      sKeys.put("layout/mi_fragment_simple_slide_0", R.layout.mi_fragment_simple_slide);
      sKeys.put("layout-land/mi_fragment_simple_slide_scrollable_0", R.layout.mi_fragment_simple_slide_scrollable);
      sKeys.put("layout/mi_fragment_simple_slide_scrollable_0", R.layout.mi_fragment_simple_slide_scrollable);
    }
  }
}
