/*
 * Holds one observed hotspot's identity, last-seen stamps and signal, plus a connected flag the
 * monitor sets. update() refreshes the stamps on every reading but keeps the old signal when given
 * -1, and compareTo orders newest first, then strongest; subclasses supply getLocationInfo().
 */
package com.norbelix.mobile.lbs.location.net;

import com.norbelix.mobile.lbs.util.QHUtil;

import java.util.Date;

public abstract class QHHotspot implements Comparable<QHHotspot> {
	public Object mHotspot = null;

	public String mId;
	public String mName;

	public String mKey;

	/**
	 * Elapsed-realtime stamp used for sorting and eviction; mLatestScanTime holds wall-clock time
	 * for display.
	 */
	public long mLatestScanStamp;
	public long mLatestScanTime = 0;
	private float mSignalStrength = 0;

	public boolean mIgnore = false;

	private boolean mCurrentConnected = false;

	private Date tempDate;

	public QHHotspot(String id, String key, long now, int rssi) {
		mId = id;
		mKey = key;
		update(now, rssi);
	}

	public boolean isConnected() {
		return mCurrentConnected;
	}

	public void setConnected(boolean connected) {
		mCurrentConnected = connected;
	}

	public boolean isIgnore() {
		return mIgnore;
	}

	/**
	 * Returns the magnitude, e.g. -70 becomes 70.
	 */
	public int getRssi() {
		return (int) Math.abs(mSignalStrength);
	}

	public boolean isRssiValid() {
		return mSignalStrength != 0;
	}

	public void update(long now, int rssi) {
		mLatestScanStamp = now;
		mLatestScanTime = System.currentTimeMillis();
		if (rssi == -1) {
			return;
		}
		mSignalStrength = rssi;
	}

	public long getLastScanTimeStamp() {
		return mLatestScanStamp;
	}

	@Override
	public int compareTo(QHHotspot another) {
		if (this.mLatestScanStamp == another.mLatestScanStamp) {
			if (this.mSignalStrength > another.mSignalStrength) {
				return -1;
			} else if (this.mSignalStrength < another.mSignalStrength) {
				return 1;
			}
			return 0;
		} else if (this.mLatestScanStamp > another.mLatestScanStamp) {
			return -1;
		} else if (this.mLatestScanStamp < another.mLatestScanStamp) {
			return 1;
		}
		return 0;
	}

	public String getId() {
		return mId;
	}

	public String getKey() {
		return mKey;
	}

	@Override
	public String toString() {
		// Reuses a single Date across calls instead of allocating one each time.
		if (tempDate == null) {
			tempDate = new Date(mLatestScanTime);
		} else {
			tempDate.setTime(mLatestScanTime);
		}

		String date = QHUtil.formatter.format(tempDate);
		return "id:" + mId + ",signal:" + (int) mSignalStrength + ",time:"
				+ date + ",name:" + mName;
	}

	public String getName() {
		return mName;
	}

	public abstract String getLocationInfo();
}
