/*
 * Base for monitors that own a hotspot cluster; getSelectedList delegates to it and returns null
 * until a subclass assigns mHotspotCluster.
 */
package com.norbelix.mobile.lbs.location.net;

import android.content.Context;

import java.util.List;

public abstract class QHMonitor {

	public QHCluster mHotspotCluster = null;

	public Context mContext = null;
	public boolean mRunning = false;

	public QHMonitor() {
	}

	public List<QHHotspot> getSelectedList(long now) {
		if (mHotspotCluster == null) {
			return null;
		}
		return mHotspotCluster.getSelectedList(now);
	}

	public abstract String getConnectedHotspotInfo();

	public abstract String getConnectedHotspotId();
}
