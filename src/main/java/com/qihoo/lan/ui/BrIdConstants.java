/*
 * Same ids as BR, held as non-final static fields; the binding classes compare against them in
 * setVariable, notifyPropertyChanged and onFieldChange.
 */
package com.qihoo.lan.ui;

public class BrIdConstants {
  public static int _all = 0;
  public static int UdpScanPresenter = 1;
  public static int activeDeviceState = 2;
  public static int bindViewState = 3;
  public static int connectListPresenter = 4;
  public static int connectPresenter = 5;
  public static int lanConnectPresenter = 6;
  public static int mobileNetPresenter = 7;
  public static int presenter = 8;

  public BrIdConstants() {
  }
}
