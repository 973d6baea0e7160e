/*
 * Turns a layout id and its inflated root view into the web view screen's binding, for the app's
 * merged mapper to consult among the library mappers. The layout id is first mapped to a small
 * local number. The root's tag is then checked against the tag that layout must carry, and only a
 * match builds the binding. Tag and BR-id lookups answer from two static tables.
 */
package com.gallevel.conference.ui_business;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gallevel.conference.ui_business.databinding.UbActivityWebViewBindingImpl;

import java.util.HashMap;

/**
 * Resolves the UI library's one data-binding layout, ub_activity_web_view, to its binding class.
 * A null result means the layout is not one of this library's.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get gives 0 for an id it lacks, so 0 means the
   * layout is not this library's.
   */
  private static final int LAYOUT_UBACTIVITYWEBVIEW = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ub_activity_web_view, LAYOUT_UBACTIVITYWEBVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        // A view from this library's layout that carries no tag cannot be matched, so this is an
        // error rather than a miss.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_UBACTIVITYWEBVIEW: {
          if ("layout/ub_activity_web_view_0".equals(tag)) {
            return new UbActivityWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ub_activity_web_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * This form builds no binding: for a known layout it only checks the first view's tag, so every
   * call returns null or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * A null or unknown tag gives 0; the one known tag gives the layout's resource id.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 and 1 have names; any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The JVM initialises a nested holder on first use, so each table is built only when a lookup
   * first needs it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "ui");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/ub_activity_web_view_0", com.gallevel.conference.ui_business.R.layout.ub_activity_web_view);
    }
  }
}
