/*
 * Wires one HotspotApDao into an OfflineLocationKeeper, which writes, and an OfflineLocationQuery,
 * which reads, and serialises all access through synchronized methods. getLocation opens the dao,
 * delegates the lookup and stamps a successful result with type 6. update opens the dao and runs
 * the keeper inside a database transaction. After close the dao is null, so every later call
 * returns early.
 */
package com.norbelix.mobile.lbs.location.offline;

import android.content.Context;
import android.os.SystemClock;

import com.norbelix.mobile.lbs.location.QHLocation;

import java.util.List;

/**
 * 离线定位管理
 *
 */
public class OfflineLocationManager {
	
	private OfflineLocationKeeper updator;
	private OfflineLocationQuery query;
	
	private Context context;
	private HotspotApDao dao;
	
	public OfflineLocationManager(Context context)
	{
		this.context = context;
		updator = new OfflineLocationKeeper();
		query = new OfflineLocationQuery();
		
		dao = new HotspotApDao();
		// Both helpers get the same dao instance, so reads and writes go through one database
		// handle.
		updator.dao = dao;
		query.dao = dao;
	}
	
	public synchronized void close()
	{
		dao.close();
		dao = null;
	}
	
	public synchronized void setSotrePath(String path)
	{
		if (dao == null) return;
		
		dao.setSotrePath(path);
	}

	public synchronized boolean getLocation(List<String> bssid, List<String> ssid, QHLocation result)
	{
		if (dao == null) return false;
		try
		{
			dao.open(context);
			
			boolean bIsSucess = query.getLocation(bssid, ssid, result);
			if (bIsSucess)
			{
				result.setType(6);
			}
			
			return bIsSucess;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Reached only after an exception, so the dao is closed here; a successful or failed
		// lookup returns above with the dao still open.
		dao.close();
		return false;
	}

	public synchronized void update(List<String> bssid, List<String> ssid, double lat, double lng)
	{
		if (dao == null) return;
		// A 0,0 pair is treated as no fix and is never stored.
		if (lat == 0.0 && lng == 0.0 ) return;
		
		long nowTime = SystemClock.elapsedRealtime();
		// updateTime is static, so this 25000 ms throttle is shared by every instance; for
		// example, after an update at 40000 ms elapsed, calls before 65000 ms are dropped.
		if (nowTime - updateTime < 25000){
			return;
		}
		
		updateTime = nowTime; 
		
		try
		{
			dao.open(context);
			
			dao.db.beginTransaction();
			updator.update(bssid, ssid, lat, lng);
			dao.db.setTransactionSuccessful();
			dao.db.endTransaction();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				// Ending without setTransactionSuccessful rolls the work back; it is wrapped
				// because open may have thrown before beginTransaction ran.
				dao.db.endTransaction();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			dao.close();
		}
	}
	
	private static long updateTime=0;

	
}
