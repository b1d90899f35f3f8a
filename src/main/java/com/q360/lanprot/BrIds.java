/*
 * Holds the same names and ids as BR, 0 to 8, but as non-final static fields. Their values are
 * read at run time instead of being inlined, and any code can reassign them.
 */
package com.q360.lanprot;

public class BrIds {
    public static int _all                    = 0;
    public static int UdpScanPresenter        = 1;
    public static int activeDeviceState       = 2;
    public static int bindViewState           = 3;
    public static int connectListPresenter    = 4;
    public static int connectPresenter        = 5;
    public static int lanConnectPresenter     = 6;
    public static int mobileNetPresenter      = 7;
    public static int presenter               = 8;
}
