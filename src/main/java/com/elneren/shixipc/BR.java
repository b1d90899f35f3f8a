package com.elneren.shixipc;

/**
 * A list of data variable names accessed in the project's data binding expressions.
 * <p>
 * This class is automatically generated and should not be modified.
 */
public class BR {
  /**
   * These ids must stay equal to the keys in DataBinderMapperImpl.InnerBrLookup, which maps them
   * back to these names.
   */
  public static final int _all = 0;
  public static final int UdpScanPresenter = 1;
  public static final int activeDeviceState = 2;
  public static final int bindViewState = 3;
  public static final int connectListPresenter = 4;
  public static final int connectPresenter = 5;
  public static final int lanConnectPresenter = 6;
  public static final int mobileNetPresenter = 7;
  public static final int presenter = 8;
}
