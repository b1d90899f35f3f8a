/*
 * Integer ids of the data-binding variables in this module; DataBinderMapperImpl.BrKeys maps each
 * id back to its name.
 */
package com.q360.fastconnect;

public class BR {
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
