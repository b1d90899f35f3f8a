/*
 * Maps data-binding layout ids and variable ids for the app module. Its layout tables are empty,
 * so it binds no layouts of its own. Instead, collectDependencies lists the library modules'
 * mappers for the data-binding framework to consult.
 */
package com.elneren.shixipc;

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
  /**
   * Empty, so get returns the default 0 for every layout id, and both getDataBinder methods return
   * null without checking any tag.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty view array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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
    // A null tag, or a tag not found in the empty map, yields 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 8 match the BR constants; any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 7 matches the seven library mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.q360.common.module.DataBinderMapperImpl());
    result.add(new com.q360.fastconnect.DataBinderMapperImpl());
    result.add(new com.q360.lanprot.DataBinderMapperImpl());
    result.add(new com.q360.middle.viper.DataBinderMapperImpl());
    result.add(new com.qihoo.lan.ui.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Filled once in the static block; keys follow the BR ids, with _all at 0.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(1, "UdpScanPresenter");
      sKeys.put(0, "_all");
      sKeys.put(2, "activeDeviceState");
      sKeys.put(3, "bindViewState");
      sKeys.put(4, "connectListPresenter");
      sKeys.put(5, "connectPresenter");
      sKeys.put(6, "lanConnectPresenter");
      sKeys.put(7, "mobileNetPresenter");
      sKeys.put(8, "presenter");
    }

    private InnerBrLookup() {
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);

    private InnerLayoutIdLookup() {
    }
  }
}
