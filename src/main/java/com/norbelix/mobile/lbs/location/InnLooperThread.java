/*
 * Combines a worker thread that creates its own Looper and Handler with static helpers that shift
 * WGS84 coordinates to GCJ-02 inside a China bounding box. The thread side is used by starting it
 * and then posting through hander once isStart is true. quit may come before or after run has
 * built the looper, and both orders stop the loop. The conversion helpers share no state with the
 * thread and take their input through a caller-supplied array.
 */
package com.norbelix.mobile.lbs.location;

import android.os.Handler;
import android.os.Looper;

public class InnLooperThread extends Thread {

	/**
	 * Stays null until run has prepared the looper, so callers must not post before isStart turns
	 * true.
	 */
	public Handler hander;

	public Looper mLooper;

	/**
	 * Read and written under this object's lock, so a quit that arrives before run stores mLooper
	 * is not lost.
	 */
	private boolean mQuitRequested = false;

	public boolean isStart = false;

	// gps坐标系和mars坐标系的转换
	public static double a = 6378245;
	public static double ee = 0.00669342162296594323;
	public static double pi = 3.14159265358979324;

	/**
	 * gps坐标系转到火星坐标系（wgs84-gcj02) <br/>
	 * 输入: [0]经度 [1]纬度 <br/>
	 * 输出: [2]经度 [3]纬度
	 * 
	 * @return true:坐标转换成功<br/>
	 *         false:坐标不在中国范围，不作转换<br/>
	 */
	public static boolean nativeProjectWgs84ToGcj02(double[] array) {
		// The array must hold at least four entries. Only [2] and [3] are written, and only when
		// the method returns true; on false they keep their old values.
		double x = array[0];
		double y = array[1];
		// outOfChina takes latitude first, so y goes before x.
		if (outOfChina(y, x)) {
			return false;
		}
		double wgLat = y;
		double wgLon = x;

		// Both polynomials work on offsets from longitude 105 and latitude 35.
		double dLat = transformLat(x - 105.0, y - 35.0);
		double dLon = transformLon(x - 105.0, y - 35.0);

		double radLat = wgLat / 180.0 * pi;
		double magic = Math.sin(radLat);
		magic = 1 - ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);

		// Turns the offsets into degrees, using the ellipsoid's north-south radius and its
		// east-west radius at this latitude.
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
		dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);

		array[2] = x + dLon;
		array[3] = y + dLat;

		return true;
	}

	public static boolean outOfChina(double lat, double lon) {

		// Plain box test: a longitude of 139 or a latitude of 56 returns true, and that point is
		// not converted.
		if (lon < 72.004 || lon > 137.8347)
			return true;
		if (lat < 0.8293 || lat > 55.8271)
			return true;
		return false;
	}

	public static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	public static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
		return ret;
	}

	public void run() {
		super.run();
		Looper.prepare();
		Looper looper = Looper.myLooper();
		// If quit already ran, the looper is quit before loop starts, so Looper.loop returns right
		// away.
		synchronized (this) {
			mLooper = looper;
			if (mQuitRequested) {
				looper.quit();
			}
		}
		hander = new Handler(looper);
		onStart();
		// Set only after the handler exists and onStart has returned.
		isStart = true;
		Looper.loop();
	}

	public void onStart() {
		
	}

	public synchronized void quit() {
		mQuitRequested = true;
		if (mLooper != null) {
			mLooper.quit();
			mLooper = null;
		}
	}
}
