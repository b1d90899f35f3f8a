/*
 * Maps this module's three data-binding layouts to their binding classes. A layout resource id is
 * first turned into a small local index through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag is
 * then checked against the expected "layout/<name>_0" string before the matching Impl is built.
 * getLayoutId goes the other way, from tag to resource id, and convertBrIdToString maps a variable
 * id to its name. collectDependencies returns the mappers of other modules, which the data-binding
 * framework consults for layouts this one does not handle.
 */
package com.qihoo.lan.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.q360.fastconnect.R;
import com.qihoo.lan.ui.databinding.ActivityLanConnectBindingImpl;
import com.qihoo.lan.ui.databinding.ActivityLanScanBindingImpl;
import com.qihoo.lan.ui.databinding.FcActivityMobileNetworkActiveBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYLANCONNECT = 1;

  private static final int LAYOUT_ACTIVITYLANSCAN = 2;

  private static final int LAYOUT_FCACTIVITYMOBILENETWORKACTIVE = 3;

  /**
   * SparseIntArray.get returns 0 for an absent key, and the local indices start at 1, so 0 means
   * the layout is not one of these three.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_lan_connect, LAYOUT_ACTIVITYLANCONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_lan_scan, LAYOUT_ACTIVITYLANSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fc_activity_mobile_network_active, LAYOUT_FCACTIVITYMOBILENETWORKACTIVE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // For example R.layout.activity_lan_scan yields 2; any other layout yields 0 and falls through
    // to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag cannot be matched to a layout variant, so this throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLANCONNECT: {
          // The tag must match exactly; a view carrying a different tag throws rather than being
          // bound to views it may not have.
          if("layout/activity_lan_connect_0".equals(tag)) {
            return new ActivityLanConnectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_lan_connect is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLANSCAN: {
          if("layout/activity_lan_scan_0".equals(tag)) {
            return new ActivityLanScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_lan_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_FCACTIVITYMOBILENETWORKACTIVE: {
          if("layout/fc_activity_mobile_network_active_0".equals(tag)) {
            return new FcActivityMobileNetworkActiveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fc_activity_mobile_network_active is invalid. Received: " + tag);
        }
      }
    }
    // null tells the caller this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked. No case builds a binding from several roots, so
      // after this check every path returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check guards the unboxing, which would otherwise throw NullPointerException for an
    // unknown tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id not put into InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.q360.common.module.DataBinderMapperImpl());
    result.add(new com.q360.middle.viper.DataBinderMapperImpl());
    return result;
  }

  public static class InnerLayoutIdLookup {
    /**
     * The keys are the same tag strings that getDataBinder checks, so both directions stay
     * consistent.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_lan_connect_0", R.layout.activity_lan_connect);
      sKeys.put("layout/activity_lan_scan_0", R.layout.activity_lan_scan);
      sKeys.put("layout/fc_activity_mobile_network_active_0", R.layout.fc_activity_mobile_network_active);
    }
  }

  public static class InnerBrLookup {
    /**
     * Keyed by variable id, with the field name as the value; it holds six entries, ids 0 through
     * 5.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "UdpScanPresenter");
      sKeys.put(2, "activeDeviceState");
      sKeys.put(3, "bindViewState");
      sKeys.put(4, "lanConnectPresenter");
      sKeys.put(5, "mobileNetPresenter");
    }
  }
}
