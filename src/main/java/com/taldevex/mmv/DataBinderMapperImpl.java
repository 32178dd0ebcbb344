/*
 * Turns the root view of an inflated layout into its binding class. getDataBinder maps the layout
 * resource id to a small internal code through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the
 * root's tag against the tag that layout expects, and only then builds the matching *BindingImpl.
 * getLayoutId maps the other way, from a tag to a resource id, and convertBrIdToString gives the
 * name of a BR variable id. The two holder classes keep the tag table and the BR table; these must
 * match the tags tested in getDataBinder and the ids declared in BR.
 */
package com.taldevex.mmv;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taldevex.mmv.databinding.ActivityAppInfoBindingImpl;
import com.taldevex.mmv.databinding.ActivityAppInfoTvBindingImpl;
import com.taldevex.mmv.databinding.ItemSeriesBindingImpl;
import com.taldevex.mmv.databinding.ItemSettingsBindingImpl;
import com.taldevex.mmv.databinding.RadioButtonBindingImpl;

import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app's data-binding layouts to their binding classes. A layout's root carries the tag
 * {@code layout/<name>_0}; the tag is checked so that a view from another layout is never bound
 * with the wrong class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The internal codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean a layout this mapper does not know.
   */
  private static final int LAYOUT_ACTIVITYAPPINFO = 1;

  private static final int LAYOUT_ACTIVITYAPPINFOTV = 2;

  private static final int LAYOUT_ITEMSERIES = 3;

  private static final int LAYOUT_ITEMSETTINGS = 4;

  private static final int LAYOUT_RADIOBUTTON = 5;

  /**
   * The initial capacity is one slot per data-binding layout; each key is an R.layout id and each
   * value is one of the codes above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevex.mmv.R.layout.activity_app_info, LAYOUT_ACTIVITYAPPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevex.mmv.R.layout.activity_app_info_tv, LAYOUT_ACTIVITYAPPINFOTV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevex.mmv.R.layout.item_series, LAYOUT_ITEMSERIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevex.mmv.R.layout.item_settings, LAYOUT_ITEMSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevex.mmv.R.layout.radio_button, LAYOUT_RADIOBUTTON);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not in the table gives 0, skips the tag check and falls through to null,
    // so the layout is not handled here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before the switch, so a known layout whose root has no tag throws here
      // rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAPPINFO: {
          // The constant string is the receiver of equals, so a tag that is not a String simply
          // fails the check. If the layout id is activity_app_info but the root's tag is, say,
          // "layout/item_series_0", the call throws instead of binding the wrong class.
          if ("layout/activity_app_info_0".equals(tag)) {
            return new ActivityAppInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_app_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAPPINFOTV: {
          if ("layout/activity_app_info_tv_0".equals(tag)) {
            return new ActivityAppInfoTvBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_app_info_tv is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSERIES: {
          if ("layout/item_series_0".equals(tag)) {
            return new ItemSeriesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_series is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSETTINGS: {
          if ("layout/item_settings_0".equals(tag)) {
            return new ItemSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_RADIOBUTTON: {
          if ("layout/radio_button_0".equals(tag)) {
            return new RadioButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for radio_button is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * None of the app's data-binding layouts has a merge root, so no layout binds to several views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the layout id is looked up; otherwise only the tag
    // of the first view is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout whose first view has a tag still reaches the
      // null at the end.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/item_series_0" gives R.layout.item_series; a missing key gives null
    // from the map, which is turned into 0 here.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An id that is not in BR gives null from SparseArray.get, and that null is returned as it is.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The data-binding adapters library mapper is the single dependency this mapper reports; the
    // list is sized for exactly that one entry.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Because the tables live in nested holder classes, each table is filled only when its class is
   * first used, that is, on the first lookup.
   */
  private static class InnerBrLookup {
    /**
     * Seven entries, keyed by the BR ids 0 to 6, each with the variable name that BR uses.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.action, "action");
      sKeys.put(BR.label, "label");
      sKeys.put(BR.series, "series");
      sKeys.put(BR.tint, "tint");
      sKeys.put(BR.viewData, "viewData");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Each key must equal, character for character, the tag that getDataBinder accepts for the
     * same layout, or getLayoutId and getDataBinder will disagree.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_app_info_0", com.taldevex.mmv.R.layout.activity_app_info);
      sKeys.put("layout/activity_app_info_tv_0", com.taldevex.mmv.R.layout.activity_app_info_tv);
      sKeys.put("layout/item_series_0", com.taldevex.mmv.R.layout.item_series);
      sKeys.put("layout/item_settings_0", com.taldevex.mmv.R.layout.item_settings);
      sKeys.put("layout/radio_button_0", com.taldevex.mmv.R.layout.radio_button);
    }
  }
}
