/*
 * Estimates a position from scanned Wi-Fi identifiers stored in HotspotApDao, using only entries
 * whose move count is zero. It first averages the SSID matches into an anchor, falling back to the
 * first stationary BSSID match. It then averages only the BSSID matches within 1000 of that
 * anchor. The accuracy shrinks as more BSSIDs agree, and a fixed 810 is used when only the anchor
 * is available.
 */
package com.norbelix.mobile.lbs.location.offline;

import com.norbelix.mobile.lbs.location.QHLocation;

import java.util.List;

/**
 * 离线定位查询
 *
 */
public class OfflineLocationQuery {
	
	static public class LatLng {
		public double lat;
		public double lng;
		
		public LatLng(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}
		
		public LatLng() {
		}
	}

	public OfflineLocationQuery()
	{
	}
	
	/**
	 * Must be assigned before getLocation; OfflineLocationManager sets it at construction.
	 */
	public HotspotApDao dao;

	public boolean getLocation(List<String> bssid, List<String> ssid, QHLocation result)
	{
		if (bssid.size() < 0 && ssid.size() < 0) return false;
		
		LatLng ssidCenter = new LatLng();
		int count = queryLocation(ssid, ssidCenter, false, null);
		
		if (count <= 0) {
			if (!getFirstLocation(bssid, ssidCenter)) {
				return false;
			}
		}
		
		LatLng bssidCenter = new LatLng();
		// Passing ssidCenter enables the distance filter, so BSSIDs far from the anchor do not
		// pull the average.
		count = queryLocation(bssid, bssidCenter, true, ssidCenter);
		
		if (count > 0)
		{
			result.setLatitude(bssidCenter.lat);
			result.setLongitude(bssidCenter.lng);
			count = count > 30 ? 30 : count;
			// Integer division with count capped at 30: 1 match gives 700, 5 give 220, 7 give 185,
			// and 30 or more give 120.
			result.setAccuracy(600 / count + 100);
		}
		else
		{
			result.setLatitude(ssidCenter.lat);
			result.setLongitude(ssidCenter.lng);
			result.setAccuracy(810);
		}
		
		return true;
	}

	/**
	 * Takes the first stationary match in list order rather than an average.
	 */
	private boolean getFirstLocation(List<String> bssid, LatLng center) {
		for (String key: bssid) {
			HotspotAp value = dao.getByKey(key);
			if (value == null) continue;
			if (value.getMoveCount() != 0) continue;
			
			center.lat = value.getLat();
			center.lng = value.getLng();
			return true;
		}
		
		return false;
	}

	/**
	 * Skips unknown and moved entries, optionally drops entries more than 1000 from bssidCenter as
	 * measured by QHLocation.getDistance, and averages the rest; center is left untouched when
	 * nothing counts.
	 */
	private int queryLocation(List<String> keys, LatLng center, boolean sortByCount, LatLng bssidCenter) {
		double lat=0,lng=0;
		int count = 0;
		for (String key : keys)
		{
			HotspotAp value = dao.getByKey(key);
			if (value == null) continue;
			if (value.getMoveCount() != 0) continue;
			
			if (bssidCenter != null) {
				double d = QHLocation.getDistance(bssidCenter.lat, bssidCenter.lng, value.getLat(), value.getLng());
				if (d > 1000) continue;
			}

			lat += value.getLat();
			lng += value.getLng();
			
			count++;
		}
		
		if (count > 0)
		{
			center.lat = lat/count;
			center.lng = lng/count;
		}
		
		return count;
	}
}
