/*
 * Keeps a map of recently seen hotspots keyed by the subclass's key and picks the ones to report.
 * update() adds or refreshes an entry using the subclass hooks for key, RSSI and creation;
 * updateCount() stamps the scan time and evicts entries unseen for over 20 s; getSelectedList()
 * rebuilds the selection only when an update has set dirty. The map, the selection and
 * lastUpdateTime are shared; update, updateCount and selectNeibHotspot are synchronized on the
 * cluster.
 */
package com.norbelix.mobile.lbs.location.net;

import com.norbelix.mobile.lbs.util.QHUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class QHCluster {
	public String CLST_TAG = "qhLocation";
	public HashMap<String, QHHotspot> mScanHotspotInfos;

	private static final int LRU_DISCARD_DURATION = 20000;

	private static int MAX_SCAN_HOTSPOT_NUM = 25;
	public boolean dirty = false;

	private List<QHHotspot> selectedList = new ArrayList<QHHotspot>();
	private long lastUpdateTime = 0;

	/**
	 * Returns the same list instance each time; it is cleared and refilled in place on a rebuild.
	 */
	public List<QHHotspot> getSelectedList(long now) {
		if (dirty) {
			selectNeibHotspot(now, selectedList);
		}
		return selectedList;
	}

	public void setClusterTag(String tag) {
		CLST_TAG = tag;
	}

	public String getClusterTag() {
		return CLST_TAG;
	}

	public QHCluster() {
		mScanHotspotInfos = new HashMap<String, QHHotspot>();
	}

	/**
	 * Skips ignored and connected hotspots and those last seen before the previous updateCount;
	 * e.g. with lastUpdateTime=100000 a hotspot stamped 99000 is dropped. Sorts newest first, then
	 * strongest, and keeps at most 25. Returns whether any were kept.
	 */
	private synchronized boolean selectNeibHotspot(long now, List<QHHotspot> out) {
		out.clear();

		if (mScanHotspotInfos.size() == 0) {
			return false;
		}

		if (QHUtil.sDebug) {
			QHUtil.log(CLST_TAG, "----", false);
		}

		List<QHHotspot> scanResultList = new ArrayList<QHHotspot>();

		Iterator<?> it = mScanHotspotInfos.entrySet().iterator();
		while (it.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, QHHotspot> entry = (Map.Entry<String, QHHotspot>) it
					.next();
			QHHotspot hotspot = entry.getValue();
			if (hotspot.isIgnore()) {
				continue;
			} else if (hotspot.isConnected()) {
				if (QHUtil.sDebug) {
					QHUtil.dump(CLST_TAG,
							"connected:" + hotspot, false);
				}
				continue;
			} else if (hotspot.getLastScanTimeStamp() < lastUpdateTime) {
				continue;
			}

			scanResultList.add(hotspot);
		}

		Collections.sort(scanResultList);

		int i = 0;
		int limit = scanResultList.size();
		for (; i < limit && out.size() < MAX_SCAN_HOTSPOT_NUM; i++) {
			QHHotspot hotspot = scanResultList.get(i);
			out.add(hotspot);
		}

		if (QHUtil.sDebug) {
			for (i = 0; i < out.size(); i++) {
				QHHotspot hotspot = out.get(i);
				QHUtil.dump(CLST_TAG, "used:" + hotspot, false);
			}
		}

		boolean result = out.size() > 0;
		return result;
	}

	public synchronized void updateCount(long now) {
		lastUpdateTime = now;
		Iterator<?> it = mScanHotspotInfos.entrySet().iterator();
		while (it.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, QHHotspot> entry = (Map.Entry<String, QHHotspot>) it
					.next();
			QHHotspot hotspot = entry.getValue();
			// E.g. now=130000 and stamp=105000 gives 25000 > 20000, so it is removed; a gap of
			// exactly 20000 is kept.
			if (lastUpdateTime - hotspot.getLastScanTimeStamp() > LRU_DISCARD_DURATION) {
				if (QHUtil.sDebug) {
					QHUtil.dump(CLST_TAG, "timeout discard:" + hotspot);
				}
				it.remove();
			}
		}
	}

	/**
	 * Returns null for a null object, a null key or a refused creation. An existing entry keeps
	 * its object and is only refreshed with the new stamp and RSSI.
	 */
	public synchronized QHHotspot update(Object o, long now, Object extraData) {
		if (o == null) {
			return null;
		}

		String key = getHotspotKey(o);
		if (key == null) {
			return null;
		}

		int rssi = getRssi(o, extraData);

		QHHotspot hotspot = mScanHotspotInfos.get(key);
		if (hotspot != null) {
			hotspot.update(now, rssi);
		} else {
			hotspot = makeHotspot(o, now, key, rssi);
			if (hotspot == null) {
				return null;
			}
			mScanHotspotInfos.put(key, hotspot);
		}

		if (QHUtil.sDebug) {
			QHUtil.dump(CLST_TAG, "*    update " + hotspot, false);
		}

		dirty = true;
		return hotspot;
	}

	public abstract QHHotspot makeHotspot(Object o, long now, String key,
			int rssi);

	public abstract String getHotspotKey(Object o);

	public abstract int getRssi(Object o, Object extraData);
}
