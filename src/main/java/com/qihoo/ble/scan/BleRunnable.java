/*
 * Marker type: a Runnable adding no members, used as BleTask's base.
 */
package com.qihoo.ble.scan;

public interface BleRunnable extends Runnable {

}
