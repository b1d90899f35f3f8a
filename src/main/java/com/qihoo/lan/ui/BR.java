/*
 * Fixed integer ids for this module's bindable variables and properties, with _all (0) standing
 * for a change to every property.
 */
package com.qihoo.lan.ui;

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
