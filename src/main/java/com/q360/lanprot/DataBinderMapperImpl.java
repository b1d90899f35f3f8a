/*
 * Maps this module's Android layout resource ids to their generated data-binding classes.
 * getDataBinder first turns a resource id into a local code from 1 to 6 through layoutIds. It then
 * checks the root view's tag against the expected "layout/<name>_0" string before it builds the
 * binding. getLayoutId goes the other way, from tag string to resource id, through
 * InnerLayoutIdLookup, and convertBrIdToString resolves binding-variable ids through
 * InnerBrLookup. collectDependencies returns the mappers of three other modules so their layouts
 * can be resolved as well. All lookup tables are filled once in static initializers and are only
 * read afterwards.
 */
package com.q360.lanprot;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.q360.fastconnect.R;
import com.q360.lanprot.databinding.FcActivityDeviceControlBindingImpl;
import com.q360.lanprot.databinding.FcConnectlistFragmentBindingImpl;
import com.q360.lanprot.databinding.FcConnectlistItemBindingImpl;
import com.q360.lanprot.databinding.FcFragmentSettingPasswordBindingImpl;
import com.q360.lanprot.databinding.FcLanConnectFragmentBindingImpl;
import com.q360.lanprot.databinding.FcLayoutControlItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * resource id is not a layout of this module.
   */
  private static final int LAYOUT_FCACTIVITYDEVICECONTROL = 1;
  private static final int LAYOUT_FCCONNECTLISTFRAGMENT = 2;
  private static final int LAYOUT_FCCONNECTLISTITEM = 3;
  private static final int LAYOUT_FCFRAGMENTSETTINGPASSWORD = 4;
  private static final int LAYOUT_FCLANCONNECTFRAGMENT = 5;
  private static final int LAYOUT_FCLAYOUTCONTROLITEM = 6;

  /**
   * The capacity of 6 matches the six layouts registered in the static block below.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(6);

  static {
    layoutIds.put(R.layout.fc_activity_device_control, LAYOUT_FCACTIVITYDEVICECONTROL);
    layoutIds.put(R.layout.fc_connectlist_fragment, LAYOUT_FCCONNECTLISTFRAGMENT);
    layoutIds.put(R.layout.fc_connectlist_item, LAYOUT_FCCONNECTLISTITEM);
    layoutIds.put(R.layout.fc_fragment_setting_password, LAYOUT_FCFRAGMENTSETTINGPASSWORD);
    layoutIds.put(R.layout.fc_lan_connect_fragment, LAYOUT_FCLANCONNECTFRAGMENT);
    layoutIds.put(R.layout.fc_layout_control_item, LAYOUT_FCLAYOUTCONTROLITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, a resource id from another module maps to 0, the whole branch is skipped, and
    // null is returned so another mapper can handle it.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A layout handled here but inflated without its binding tag cannot be matched, so this
      // fails hard instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FCACTIVITYDEVICECONTROL: {
          // The tag must match exactly, including the _0 suffix. Any other tag on a known layout
          // throws instead of building a binding of the wrong type.
          if ("layout/fc_activity_device_control_0".equals(tag)) {
            return new FcActivityDeviceControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fc_activity_device_control is invalid. Received: " + tag);
        }
        case  LAYOUT_FCCONNECTLISTFRAGMENT: {
          if ("layout/fc_connectlist_fragment_0".equals(tag)) {
            return new FcConnectlistFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fc_connectlist_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FCCONNECTLISTITEM: {
          if ("layout/fc_connectlist_item_0".equals(tag)) {
            return new FcConnectlistItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fc_connectlist_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FCFRAGMENTSETTINGPASSWORD: {
          if ("layout/fc_fragment_setting_password_0".equals(tag)) {
            return new FcFragmentSettingPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fc_fragment_setting_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FCLANCONNECTFRAGMENT: {
          if ("layout/fc_lan_connect_fragment_0".equals(tag)) {
            return new FcLanConnectFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fc_lan_connect_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FCLAYOUTCONTROLITEM: {
          if ("layout/fc_layout_control_item_0".equals(tag)) {
            return new FcLayoutControlItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fc_layout_control_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This is the multi-root form. Only the first view's tag is checked, and every path ends
    // either in the missing-tag exception or in null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value as an unknown tag, so callers cannot tell the two cases
    // apart.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id missing from InnerBrLookup; for example, 5 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three mappers added, and they are returned in the order they
    // are added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.q360.common.module.DataBinderMapperImpl());
    result.add(new com.q360.middle.viper.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps the four binding-variable ids this mapper knows, 0 to 3, back to their names for
   * convertBrIdToString.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "connectListPresenter");
      sKeys.put(2, "connectPresenter");
      sKeys.put(3, "presenter");
    }
  }

  /**
   * The keys are the exact tag strings that getDataBinder compares against. A tag changed in one
   * place must be changed in the other, or lookups return 0 and binding throws.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/fc_activity_device_control_0", R.layout.fc_activity_device_control);
      sKeys.put("layout/fc_connectlist_fragment_0", R.layout.fc_connectlist_fragment);
      sKeys.put("layout/fc_connectlist_item_0", R.layout.fc_connectlist_item);
      sKeys.put("layout/fc_fragment_setting_password_0", R.layout.fc_fragment_setting_password);
      sKeys.put("layout/fc_lan_connect_fragment_0", R.layout.fc_lan_connect_fragment);
      sKeys.put("layout/fc_layout_control_item_0", R.layout.fc_layout_control_item);
    }
  }
}
