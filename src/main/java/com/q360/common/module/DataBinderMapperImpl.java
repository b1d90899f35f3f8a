/*
 * Maps layout resources to generated data-binding classes for this module. getDataBinder turns a
 * resource id into a local index through layoutIds, checks the root view's tag and builds the
 * matching binding. getLayoutId and convertBrIdToString handle the reverse lookups.
 * collectDependencies returns the mappers of the base-adapters and viper modules, whose layouts
 * are resolved by those mappers. Only fc_layout_base_connect_failure is registered here.
 */
package com.q360.common.module;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.q360.common.module.databinding.FcLayoutBaseConnectFailureBindingImpl;
import com.q360.fastconnect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a local index starting at 1. SparseIntArray.get returns 0 for
   * unknown ids, and the callers treat 0 as a layout that is not this module's.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.fc_layout_base_connect_failure, 1);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A registered layout whose view has no tag throws here instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match the layout and variant exactly, as in
          // "layout/fc_layout_base_connect_failure_0"; any other tag throws
          // IllegalArgumentException.
          if ("layout/fc_layout_base_connect_failure_0".equals(tag)) {
            return new FcLayoutBaseConnectFailureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fc_layout_base_connect_failure is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No local index has a multi-view binding, so even a registered layout falls through to
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.q360.middle.viper.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/fc_layout_base_connect_failure_0", com.q360.fastconnect.R.layout.fc_layout_base_connect_failure);
    }
  }
}
