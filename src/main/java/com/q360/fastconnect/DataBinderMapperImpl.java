/*
 * A data-binding mapper with no layouts of its own. viewTagIds and LayoutKeys are empty, so
 * getDataBinder returns null and getLayoutId returns 0. Real bindings come from the mappers
 * returned by collectDependencies. convertBrIdToString turns the ids in BR back into variable
 * names.
 */
package com.q360.fastconnect;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray viewTagIds;
  static {
    viewTagIds = new SparseIntArray(0);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and the array is empty, so this check never
    // throws and the method returns null.
    if (viewTagIds.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Guards the views[0] access below against a null or empty array.
    if (views == null || views.length == 0) {
      return null;
    }
    if (viewTagIds.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the HashMap lookup; an unknown tag also gives 0 through the null
    // check below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutKeys.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 8.
    String tmpVal = BrKeys.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 matches the five mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.q360.common.module.DataBinderMapperImpl());
    result.add(new com.q360.lanprot.DataBinderMapperImpl());
    result.add(new com.q360.middle.viper.DataBinderMapperImpl());
    result.add(new com.qihoo.lan.ui.DataBinderMapperImpl());
    return result;
  }

  public static class LayoutKeys {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }

  public static class BrKeys {
    public static final SparseArray<String> sKeys = new SparseArray<String>(9);
    static {
      sKeys.put(1, "UdpScanPresenter");
      sKeys.put(0, "_all");
      sKeys.put(2, "activeDeviceState");
      sKeys.put(7, "mobileNetPresenter");
      sKeys.put(6, "lanConnectPresenter");
      sKeys.put(5, "connectPresenter");
      sKeys.put(3, "bindViewState");
      sKeys.put(8, "presenter");
      sKeys.put(4, "connectListPresenter");
    }
  }
}
