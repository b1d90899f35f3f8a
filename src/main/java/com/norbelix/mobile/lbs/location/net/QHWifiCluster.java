/*
 * Adapts Wi-Fi ScanResult readings to the cluster: entries are keyed by BSSID and take the scan
 * level as signal, and any other object gets a null key, so update() ignores it.
 */
package com.norbelix.mobile.lbs.location.net;

import android.net.wifi.ScanResult;

public class QHWifiCluster extends QHCluster {
	@Override
	public QHHotspot makeHotspot(Object o, long now, String key, int rssi) {
		if (o instanceof ScanResult) {
			ScanResult result = (ScanResult) o;
			return new QHWifiHotspot(result, key, now, rssi);
		}

		return null;
	}

	@Override
	public String getHotspotKey(Object o) {
		if (o instanceof ScanResult) {
			ScanResult result = (ScanResult) o;
			String key = result.BSSID;
			return key;
		}
		return null;
	}

	@Override
	public int getRssi(Object o, Object extraData) {
		if (o instanceof ScanResult) {
			ScanResult result = (ScanResult) o;
			int level = result.level;
			return  level;
		}
		return -1;
	}

}
