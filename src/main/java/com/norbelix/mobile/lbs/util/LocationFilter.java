/*
 * Smooths a stream of timestamped latitude and longitude fixes and decides whether the device is
 * moving. Filt keeps up to 60 s of accepted points and picks an older reference point about 10 to
 * 15 s back. It rejects fixes whose distance or speed from that point is implausible. The speed is
 * turned into a table factor that updates a stationary probability ps through GetPscore, and while
 * ps is above 0.5 the fix is replaced by an average with recent stationary points. Two static
 * helpers report whether consecutive Wi-Fi or cell scans differ.
 */
package com.norbelix.mobile.lbs.util;

import android.net.wifi.ScanResult;
import android.telephony.CellInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class LocationFilter {

	private static final int param_timeout = 30;
	private static final int param_timespan = 10;
	private static final double param_default_ps = 0.45;

	private static final double param_pss = 0.99999;
	private static final double param_pmm = 0.9999;

	private static final double param_zscore[] = { 2.10802642, 3.22299107, 4.30020761,
			5.20739714, 5.93733667, 6.50334175, 6.82534062, 6.75650352,
			6.22755189, 5.34701394, 4.34984439, 3.45702417, 2.77875728,
			2.31287719, 2.00068376, 1.78047233, 1.60060505, 1.40987485,
			1.17380626, 0.90892825, 0.67505230, 0.51718748, 0.42287079,
			0.34364292, 0.24945796, 0.15074186, 0.07331085, 0.02827941,
			0.00859770, 0.00205409, 0.00038504, 0.00005658, 0.00000651,
			0.00000060, 0.00000022, 0.00000220, 0.00002095, 0.00015546,
			0.00089796, 0.00403722, 0.01412605, 0.03845927, 0.08146197,
			0.13422098, 0.17200579, 0.17142624, 0.13285805, 0.08006646,
			0.03751918, 0.01367086, 0.00387338, 0.00085341, 0.00014623,
			0.00001949, 0.00000202, 0.00000016, 0.00000001 };

	/**
	 * Non-static inner class, so points can only be created through a LocationFilter instance.
	 */
	public class DPPoint
	{
		public DPPoint(long time, double lat, double lng)
		{
			this.time = time;
			this.lat = lat;
			this.lng = lng;
			
			this.ps = param_default_ps;
		}
		
		public DPPoint(long time, double lat, double lng, double ps)
		{
			this.time = time;
			this.lat = lat;
			this.lng = lng;
			this.ps = ps;
		}
		public DPPoint(long time, double lat, double lng, double ps, double z)
		{
			this.time = time;
			this.lat = lat;
			this.lng = lng;
			this.ps = ps;
			this.z = z;
		}
		
		public long time;
		public double lat;
		public double lng;
		public double ps;
		public double z;
		public boolean IsMoving()
		{
			return ps < 0.5;
		}
	}

	/**
	 * Ordered by strictly increasing time; Filt appends and prunes from the front.
	 */
	private List<DPPoint> history = new ArrayList<DPPoint>();

	/**
	 * calculate the distance between two latitude and longitude
	 * 
	 * @param lat1
	 * @param lng1
	 * @param lat2
	 * @param lng2
	 * @return result(m)
	 */
	private double Distance(double lat1, double lng1, double lat2, double lng2)
	{
		// Haversine distance on a sphere of radius 6378137 m, with degrees turned into radians; a
		// and b are the sines of half the latitude and longitude differences.
		double a = Math.sin((lat1 - lat2) * 3.14159265 / 360.0);
		double b = Math.sin((lng1 - lng2) * 3.14159265 / 360.0);
		
		return 6378137.0 * 2 * Math.asin(Math.sqrt(a*a + Math.cos(lat1 * 3.14159265 / 180.0) * Math.cos(lat2 * 3.14159265 / 180.0) * (b*b)));
	}

	private double GetZscore(double index)
	{
		// The table is indexed in steps of 0.1: a speed of 2.34 rounds to index 23, while a
		// negative speed or one of 5.65 or more yields 0.
		int idx = (int) Math.round(index * 10);
		if (idx < 0 || idx >= param_zscore.length) return 0;
		return param_zscore[idx];
	}

	/**
	 * @param time
	 *            second
	 * @param lat
	 * @param lng
	 * @return
	 */
	public DPPoint Filt(long time, double lat, double lng)
	{
		if (history.size() == 0)
		{
			history.add(new DPPoint(time, lat, lng,param_default_ps));
			return GetLastPoint();
		}

		long lasttime = history.get(history.size() - 1).time;
		// Repeated or out-of-order timestamps return null and leave the history unchanged.
		if (time <= lasttime)
		{
			return null;
		}

		// restart the history after a long gap
		if (time > lasttime + param_timeout)
		{
			history.clear();
			history.add(new DPPoint(time, lat, lng,param_default_ps));
			return GetLastPoint();
		}

		// cal distance and velocity
		// find suitable index of gps to calc velocity, default 0
		int index = history.size() - 1;
		// Example: with points at 100, 105 and 112 and a fix at 118, the search steps back from
		// 112 (6 s old) to 105 (13 s old) and stops; the second loop moves forward only while the
		// gap exceeds 15 s.
		while (index > 0 && (time - history.get(index).time) < param_timespan)
		{
			index--;
		}
		while (index < history.size() - 1 && time - history.get(index).time > 1.5 * param_timespan)
		{
			index++;
		}

		DPPoint last = history.get(index);
		double balt = Distance(lat, lng, last.lat, last.lng);
		double vel = balt / (time - last.time);

		// Rejected fixes are not stored, so the next fix is still measured against the older
		// points.
		if (balt > 100)
			return null;
		if (time - last.time > 1.5 * param_timespan && vel > 8)
			return null;
		if (balt > 50 && vel > 20)
			return null;

		if (balt > 2000 || vel > 50)
			return null;
		
		double z = GetZscore(vel);

		double ps = GetPscore(last.ps, z, param_pss, param_pmm);

		// patch lat & lng
		if (ps > 0.5)
		{
			double nlat = lat;
			double nlng = lng;
			int count = 1;
			for (int i = index; i < history.size(); i++)
			{
				if (history.get(i).IsMoving() == false)
				{
					nlat += history.get(i).lat;
					nlng += history.get(i).lng;
					count++;
				}
			}

			if (count > 1)
			{
				lat = nlat / count;
				lng = nlng / count;
			}
			else
			{
				lat = last.lat;
				lng = last.lng;
			}
		}

		// save data
		DPPoint point = new DPPoint(time, lat, lng, ps,z);
		history.add(point);

		// remove data 60 s before time
		while (time - history.get(0).time > 60)
		{
			history.remove(0);
		}

		return GetLastPoint();
	}

	public DPPoint GetLastPoint()
	{
		if (history.size() == 0)
		{
			return null;
		}

		return history.get(history.size() - 1);
	}

	public static boolean hasWiFiChange(List<ScanResult> list1, List<ScanResult> list2) {
		if (list1 == null || list2 == null)
			return true;
		
		HashSet<String> set = new HashSet<String>();
		for (ScanResult r : list1) {
			set.add(r.BSSID);
		}
		
		int count = 0;
		for (ScanResult r : list2) {
			if (set.contains(r.BSSID))
				count++;
		}
		
		// True when shared BSSIDs are under 20% of the union estimate: with 10 and 10 entries, 3
		// shared gives 3 < 3.4 and counts as a change, while 4 shared gives 4 < 3.2, which is
		// false; two empty lists give false. A null list counts as a change.
		return count < (list1.size() + list2.size() - count) * 0.2;
	}
	
	/**
	 * Keeps the first TowerInfo that is valid, or else the last one built, so t1 or t2 is null
	 * only for a null or empty list; the towers are then compared by lac and cid.
	 */
	public static boolean hasCellChange(List<CellInfo> list1, List<CellInfo> list2) {
		TowerInfo t1 = null;
		TowerInfo t2 = null;
		if (list1 != null) {
			for (CellInfo c : list1) {
				t1 = new TowerInfo(c);
				if (t1.valid())
					break;
			}
		}
		
		if (list2 != null) {
			for (CellInfo c : list2) {
				t2 = new TowerInfo(c);
				if (t2.valid())
					break;
			}
		}
		
		if (t1 == null && t2 == null) return false;
		
		if (t1 == null || t2 == null) return true;
		
		return t1.lac != t2.lac || t1.cid != t2.cid;
	}

	/**
	 * Bayesian-style update of the stationary probability scaled by z: with psLast 0.45 and z 1,
	 * odds are about 0.4500505 / 0.5499495 = 0.818, so ps stays near 0.450, and z 0 drives ps to
	 * 0.
	 */
	private double GetPscore(double psLast, double z, double pss, double pmm)
	{
		double odds = (pss * psLast + (1 - pmm) * (1 - psLast)) * z
				/ ((1 - pss) * psLast + pmm * (1 - psLast));
		double ps = odds / (1 + odds);
		return ps;
	}
}
