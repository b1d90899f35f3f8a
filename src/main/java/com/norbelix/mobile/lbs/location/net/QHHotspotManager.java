/*
 * Turns periodic cell and Wi-Fi scans, plus a recent GPS fix, into network location requests and
 * delivers the results to registered listeners. A Timer fires at the smallest listener interval
 * and posts to a Handler; startLocationRequest then applies a 5 s pending guard, a time-based
 * cache and a scan-similarity check before building a query string and handing a pooled
 * LocatingRunnable to a single-thread executor. Results come back through onSuccessLocation and
 * onFailLocation, which post to the same Handler, update the static last-location and timing
 * fields, smooth and estimate speed, and dispatch to listeners. The constructor starts the
 * monitors, but nothing is requested until a listener is registered; close is the final call.
 */
package com.norbelix.mobile.lbs.location.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.norbelix.mobile.lbs.location.QHLocation;
import com.norbelix.mobile.lbs.location.QHLocationClientOption;
import com.norbelix.mobile.lbs.location.offline.OfflineLocationManager;
import com.norbelix.mobile.lbs.util.LocationFilter;
import com.norbelix.mobile.lbs.util.QHCircleArray;
import com.norbelix.mobile.lbs.util.QHStorageUtil;
import com.norbelix.mobile.lbs.util.QHUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public final class QHHotspotManager {
	/**
	 * Reassigned in the constructor to TAG + "_" + logPostfix, so after construction it no longer
	 * equals TAG; being static, the last constructed instance sets it for all.
	 */
	public static String LOG_TAG = "qhLocation";
	public static final String TAG = "qhLocation";

	private static final int MAX_WIFI_LOCATION_DEVIATION = 100; // wifi定位最大偏差

	/**
	 * Used as the starting lastSpeed and as the base of noChanged's speed limits: 2.5 normally, 8
	 * when Wi-Fi is inactive. Speeds here are metres per second, as computed in filter.
	 */
	private static final int MAX_FILTER_PARAM_MAXSPEED_WALK = 2; // 步行最大速度
	private static final int MAX_FILTER_PARAM_MAXSPEED_CAR = 22; // 汽车最大速度
	private static final int MAX_FILTER_PARAM_MAXSPEED_TRAIN = 56; // 最大速度

	private QHWifiMonitor sWifiMonitor;
	private QHCellMonitor sCellMonitor;

	/**
	 * Default timer period in ms; onListenerChanged replaces it with the smallest spanScan among
	 * registered listeners, and queryCache falls back to it when no listener is given.
	 */
	private long mLocationSpan = 3000;

	private static String LOCATION_TAG_PATH = "360location";
	private String mDataPath = "";

	/**
	 * A GPS fix older than this many ms, measured by elapsed realtime on API 17+ or wall clock
	 * before, is ignored by fetchGps.
	 */
	private static final int MAX_VALID_GPS_DURATION = 8000; // gps最大可接收时间间隔
	/**
	 * A GPS fix with accuracy under this many metres is sent with the request even when the device
	 * is not moving.
	 */
	private static final int MAX_VALID_GPS_ACCURACY = 50; // gps最大取值米数

	private Location mLastGpsLocationInfo = null;

	private boolean mActived = false;
	/**
	 * Static, so every instance shares the last server result that the cache and no-change paths
	 * re-send.
	 */
	private static QHLocation lastLocation;
	/**
	 * 0 after a success, 1 after a failure, 2 when onFailLocation gets which == 1; any non-zero
	 * value makes the cache and no-change paths usable with no location.
	 */
	private int locationError = 0;

	// http请求类型
	public boolean mRequestTypeGet = false;
	/**
	 * sLocationUrl is static, so it is already set when this instance field is initialised.
	 */
	public String mServerUrl = QHHotspotManager.sLocationUrl;

	/**
	 * Filled by setUserInfo only when sign is false.
	 */
	public HashMap<String, String> mHttpHeader = new HashMap<String, String>();

	public boolean enableOfflineLocation = true;
	public boolean isNeedAddress = true;

	/**
	 * Each entry carries its own spanScan, lastTime and option flags; onListenerChanged derives
	 * the shared timer period and flags from the whole list.
	 */
	private List<InnNetworkLocationListener> listenerList = new ArrayList<InnNetworkLocationListener>();

	private Context context;

	public OfflineLocationManager offlineLocation;

	private String mDeviceID = "";
	/**
	 * Incremented each time a request gets past the cache check; stamped on the task and used to
	 * tag log lines.
	 */
	private int sLocationTimes = 0;
	/**
	 * Elapsed-realtime ms of the last task actually sent; noChanged reuses the previous result
	 * only within checkTime of this.
	 */
	private static long lastReqeustTime = 0;

	/**
	 * Ring of the last 10 delivered locations; filter looks about 20 s back in it to compute
	 * speed.
	 */
	private QHCircleArray mListHistoryTrack = new QHCircleArray(10);

	/**
	 * Set whenever request parameters were built successfully, whether the request is then sent or
	 * answered from the last result.
	 */
	private static long lastCheckLocTime = 0; // 上一次定位上报时记录的时间
	private static long lastSuccessLocTime = 0; //上一次定位成功的时间
	/**
	 * Kept equal to lastSuccessLocTime while moving, so the gap between them measures how long the
	 * device has been still.
	 */
	private static long lastMoveTime = 0;

	private Handler handler;

	/**
	 * One worker thread, so location tasks run one at a time in submission order; locatingRunnable
	 * is the newest, and older ones are flagged to exit.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	private LocatingRunnable locatingRunnable;
	/**
	 * 定义HTTP请求URL链接
	 */
	private static String sLocationUrl = System.getProperty("norbelix.location.server", "http://api.maps.example/local");

	// 定位签名开关
	public static boolean sign = true;
	// 运动数据过滤开关
	public static boolean usingFilter = true;
	/**
	 * Elapsed time when a wait for scan results was scheduled; startLocationRequest ignores calls
	 * within 5 s of it, and doLocationRequest resets it to 0.
	 */
	private long pendingTime = 0;

	private TimerTask requestTimerTask;

	/**
	 * Joins hotspot entries in the query; setUserInfo switches it to the URL-encoded form when GET
	 * requests are selected.
	 */
	private String OBJECT_SEPARATOR = "+"; // bts,wifi,cells的分隔符

	/**
	 * Finished tasks, reset and returned by onEndTask and reused by makeNewLocationTask.
	 */
	private List<LocatingRunnable> idleLocatingRunnableList = new LinkedList<LocatingRunnable>();

	private LocationFilter filter;

	/**
	 * Cell and Wi-Fi ids of the last request sent, kept as the baseline that noChanged compares
	 * new scans with.
	 */
	private List<String> lastWifi;
	private List<String> lastCell;

	private boolean saveBattery = false;

	private Timer timer;

	/**
	 * new Handler() binds to the calling thread's Looper, so construction must happen on a thread
	 * that has one; every timer tick, result and task recycling runs there.
	 */
	public QHHotspotManager(Context context) {
		this.filter = new LocationFilter();
		this.timer = new Timer();

		this.context = context;
		this.mDataPath = QHStorageUtil.findSuitableTagPath(context,
				LOCATION_TAG_PATH, 0);
		QHUtil.setLogPath(mDataPath);
		if (QHUtil.sDebug)
			Log.d(TAG, "log data path:" + mDataPath);
		String logPostfix = "log_";
		sCellMonitor = new QHCellMonitor(context, logPostfix);

		sWifiMonitor = new QHWifiMonitor(context, logPostfix);

		// With the "log_" postfix this yields "qhLocation_log_".
		LOG_TAG = TAG + "_" + logPostfix;

		offlineLocation = new OfflineLocationManager(context);
		/*
		 * 设置离线数据存放路径
		 */
		offlineLocation.setSotrePath(mDataPath);
		this.handler = new Handler();

		lastWifi = new ArrayList<String>();
		lastCell = new ArrayList<String>();

		this.start();

	}

	private void start() {
		mActived = true;

		sWifiMonitor.start();

		sCellMonitor.start();
	}

	/**
	 * 停止定位管理
	 */
	public void close() {
		// A cancelled Timer and a shut-down executor cannot be reused, so after close no further
		// requests can be scheduled; the inner try keeps the monitors and offline manager stopping
		// even if that part throws.
		try {
			mActived = false;

			try {
				timer.cancel();

				executor.shutdown();
				listenerList.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			sCellMonitor.stop();
			sWifiMonitor.stop();
			offlineLocation.close();

			QHUtil.log(TAG, "HotspotManager stop");
			QHUtil.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Disabling stops the monitors and the periodic task but keeps the listeners, so enable(true)
	 * resumes with the same set and interval.
	 */
	public void enable(boolean b) {
		if (b) {
			mActived = true;

			sCellMonitor.start();
			sWifiMonitor.start();
			onListenerChanged();
		} else {
			sCellMonitor.stop();
			sWifiMonitor.stop();

			if (this.requestTimerTask != null) {
				this.requestTimerTask.cancel();
				this.requestTimerTask = null;
			}
			mActived = false;
		}
	}

	/**
	 * Recomputes the shared schedule from all listeners. The old task is cancelled first so at
	 * most one periodic task is scheduled; with no listeners the monitors are stopped and nothing
	 * is scheduled. Example: spans 5000 and 10000 give a 5000 ms period, and offline or address
	 * mode turns on if any listener asked for it.
	 */
	private void onListenerChanged() {
		try {
			if (!mActived) {
				return;
			}

			if (this.requestTimerTask != null) {
				this.requestTimerTask.cancel();
				this.requestTimerTask = null;
			}

			if (listenerList.size() == 0) {
				sCellMonitor.stop();
				sWifiMonitor.stop();

				return;
			} else {
				sWifiMonitor.start();
				sCellMonitor.start();
			}

			long tmpMinSpan = Integer.MAX_VALUE;
			boolean bEnableOfflineLocation = false;
			boolean bAnyNeedAddress = false;
			for (InnNetworkLocationListener l : listenerList) {
				if (l.spanScan < tmpMinSpan) {
					tmpMinSpan = l.spanScan;
				}
				if (l.enableOfflineLocation) {
					bEnableOfflineLocation = true;
				}
				if (l.isNeedAddress) {
					bAnyNeedAddress = true;
				}

			}
			mLocationSpan = tmpMinSpan;
			enableOfflineLocation = bEnableOfflineLocation;
			isNeedAddress = bAnyNeedAddress;

			// Runs on the Timer thread, so it only posts to the Handler; the request itself runs
			// on the Handler's thread with the other state changes.
			this.requestTimerTask = new TimerTask() {

				@Override
				public void run() {
					if (!mActived) {
						return;
					}
					handler.post(new Runnable() {
						public void run() {
							try {
								if (QHUtil.sDebug)
									QHUtil.log(TAG, sLocationTimes
											+ "start request");
								startLocationRequest(null);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				}
			};
			try {
				// Delay 0, so the first request starts right away and then repeats every
				// mLocationSpan ms.
				timer.scheduleAtFixedRate(requestTimerTask, 0, mLocationSpan);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * minTime is raised to MIN_SCAN_SPAN_NETWORK if lower. The listener is appended without a
	 * duplicate check, so registering it twice adds two entries and removeLocationUpdates then
	 * removes only one.
	 */
	public final void requestLocationUpdates(long minTime, InnNetworkLocationListener l, QHLocationClientOption option) {
		if (minTime < QHLocationClientOption.MIN_SCAN_SPAN_NETWORK) {
			minTime = QHLocationClientOption.MIN_SCAN_SPAN_NETWORK;
		}

		l.spanScan = minTime;
		l.enableOfflineLocation = option.isEnableOfflineLocation();
		l.isNeedAddress = option.getIsNeedAddress();
		listenerList.add(l);
		if (QHUtil.sDebug)
			QHUtil.log(TAG, "network location add:" + l + ", size="
					+ listenerList.size());

		onListenerChanged();
	}

	public final void removeLocationUpdates(InnNetworkLocationListener l) {
		listenerList.remove(l);
		if (QHUtil.sDebug)
			QHUtil.log(TAG, "network location remove:" + l + ", size="
					+ listenerList.size());

		onListenerChanged();
	}

	/**
	 * One-shot request: the listener is not added to the list, its minTime is not clamped, and the
	 * result goes only to it.
	 */
	public final void requestLocation(InnNetworkLocationListener listener, long minTime) {
		listener.spanScan = minTime;
		try {
			startLocationRequest(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A fix at exactly (0,0) is ignored; others are copied into a Location this class owns, via
	 * the Location copy constructor or set.
	 */
	public final void setGpsLocationInfo(Location location) {
		if (location.getLatitude() == 0 && location.getLongitude() == 0) {
			return;
		}

		if (mLastGpsLocationInfo == null) {
			mLastGpsLocationInfo = new Location(location);
		} else {
			mLastGpsLocationInfo.set(location);
		}
	}

	@SuppressLint("NewApi")
	private void fetchGps(LocatingRunnable task) {
		// Lat/lng are copied whenever the fix is within 8000 ms; bUseGps is set only if speed is
		// above 2 km/h (m/s × 3.6) or accuracy is under 50 m. Example: 0.5 m/s is 1.8 km/h, so
		// with 60 m accuracy the coordinates are copied but not used.
		if (mLastGpsLocationInfo == null)
			return;
		long locTime = 0;
		long nowtime = 0;
		if (Build.VERSION.SDK_INT >= 17) {
			locTime = mLastGpsLocationInfo.getElapsedRealtimeNanos()
					/ QHUtil.MILLI_TO_NANO;
			nowtime = SystemClock.elapsedRealtime();
		} else {
			locTime = mLastGpsLocationInfo.getTime();
			nowtime = System.currentTimeMillis();
		}
		long diff = Math.abs(nowtime - locTime);
		if (diff <= MAX_VALID_GPS_DURATION) {
			boolean b = (mLastGpsLocationInfo.hasSpeed() && mLastGpsLocationInfo
					.getSpeed() * 3.6f > 2.0f);
			if (mLastGpsLocationInfo.hasAccuracy()
					&& mLastGpsLocationInfo.getAccuracy() < MAX_VALID_GPS_ACCURACY) {
				b = true;
			}
			task.gpsLat = mLastGpsLocationInfo.getLatitude();
			task.gpsLng = mLastGpsLocationInfo.getLongitude();
			task.bUseGps = b;
		}
	}

	/**
	 * Both branches below set mRequestTypeGet to false, so the separator always ends up as "+".
	 */
	public final void setUserInfo(String qid, String qid64, String url) {
		if (!sign) {
			mHttpHeader.put("Http-Qid", qid);
			mHttpHeader.put("Http-Qid64", qid64);
		}
		if (url != null) {
			mServerUrl = url;
			mRequestTypeGet = false;
		} else {
			mServerUrl = sLocationUrl;
			mRequestTypeGet = false;
		}

		if (mRequestTypeGet) {
			try {
				String qqq = "+";
				OBJECT_SEPARATOR = URLEncoder.encode(qqq, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			OBJECT_SEPARATOR = "+";
		}

	}

	/**
	 * True if Wi-Fi is active or the cell monitor reports a usable network.
	 */
	private boolean isNetActive() {
		if (sWifiMonitor.isWiFiActive()) {
			return true;
		}

		if (sCellMonitor.isNetworkAvailable()) {
			return true;
		}

		return false;
	}

	/**
	 * "Save battery" mode means Wi-Fi is not active, so the link is cellular or absent.
	 */
	private boolean saveBattery() {
		if (sWifiMonitor.isWiFiActive()) {
			return false;
		} else {
			// 当前为流量网络，或是无网络
			return true;
		}
	}

	/**
	 * Compares overlap to union (shared count over distinct count) against percium. Example:
	 * {a,b,c} and {b,c,d} give union 4, overlap 3+3-4=2, so 0.5, below 0.57. Same list or both
	 * empty gives true; one null or one empty gives false. Repeats inside one list raise the
	 * overlap.
	 */
	public boolean like(List<String> t, List<String> y, float percium) {
		if (t == y)
			return true;
		if (t == null || y == null)
			return false;
		if (t.size() == 0 || y.size() == 0) {
			return t.size() == y.size();
		}

		Set<String> h = new HashSet<String>();
		for (String aa : t)
			h.add(aa);

		for (String aa : y)
			h.add(aa);

		int rate = (int) (t.size() + y.size() - h.size());
		int size = h.size();

		return (rate / (float) size) > percium;
	}

	/**
	 * Returns true when the last check was recent enough to skip a new request. The window is the
	 * listener's or shared span; 15 s after an error; or span + 13 s once the device has been
	 * still over 15 s (3000 becomes 16000). The 700 ms margin lets a tick arriving slightly early
	 * still trigger a fresh request. With only an error and no location, nothing is sent.
	 */
	private boolean queryCache(long nowTime, InnNetworkLocationListener listener) {
		if (lastLocation != null || locationError != 0) {
			long sp = mLocationSpan;
			if (listener != null)
				sp = listener.spanScan;
			if (locationError != 0) {
				sp = (long) 15e3;
			} else {
				long realtimedur = lastSuccessLocTime - lastMoveTime;
				if (realtimedur > 15 * 1000) {
					if (realtimedur > 13 * 1000) {
						realtimedur = 13 * 1000;
					}
					sp = sp + realtimedur;
				}
			}
			if (nowTime - lastCheckLocTime < sp - 700) {
				if (QHUtil.sDebug)
					QHUtil.log(TAG, "request hit cache, span:" + sp + ",speed:"
							+ lastSpeed);
				if (lastLocation != null) {
					lastLocation.setTime(System.currentTimeMillis());
					lastLocation
							.setElapsedRealtimeNanos(QHUtil
									.elapsedRealtimeNanos());
					sendLocation(lastLocation, listener);
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Metres per second, updated by filter and divided by 3 on each reuse in noChanged.
	 */
	private float lastSpeed = MAX_FILTER_PARAM_MAXSPEED_WALK;

	/**
	 * Decides whether to re-send the last result instead of querying. By default it allows 120 s
	 * since the last send, speed under 2.5 and 0.57 similarity; with Wi-Fi off 600 s, 8 and 0.55.
	 * Type 6 quarters the time, and an error with no location gives 15 s. When cells are present
	 * the Wi-Fi limit drops to 0.7× (0.57 to about 0.40). The baseline ids are replaced only when
	 * a new request follows.
	 */
	private boolean noChanged(long nowTime, InnNetworkLocationListener listener, LocatingRunnable mTempTask) {
		if (lastLocation != null || locationError != 0) {
			float MAX_SPEED = (float) (MAX_FILTER_PARAM_MAXSPEED_WALK + 0.5);
			long checkTime = (long) (60 * 2 * 1e3);

			float rate = 0.57f;
			if ((saveBattery = saveBattery())) {
				MAX_SPEED = (MAX_FILTER_PARAM_MAXSPEED_WALK + 6);
				rate = 0.55f;
				checkTime = (long) (10 * 60 * 1e3);
			}
			if (lastLocation != null) {
				if (lastLocation.getType() == 6) {
					checkTime /= 4;
				}
			}
			if (lastLocation == null && locationError == 1) {
				checkTime = 15 * 1000;
			}
			if (nowTime - lastReqeustTime < checkTime && lastSpeed < MAX_SPEED) {
				float orgRate = rate;
				if (mTempTask.cell != null && mTempTask.cell.size() > 0)
					rate = rate * 0.7f;
				boolean bCell = like(mTempTask.cell, lastCell, orgRate);
				boolean bWifi = like(mTempTask.wifi, lastWifi, rate);

				if (bCell && bWifi) {
					if (QHUtil.sDebug)
						QHUtil.log(LOG_TAG, sLocationTimes
								+ ": wifi no changed");
					if (lastLocation != null) {
						lastLocation.setTime(System.currentTimeMillis());
						lastLocation.setElapsedRealtimeNanos(QHUtil
								.elapsedRealtimeNanos());
						// Repeated reuse decays speed, e.g. 2 → 0.67 → 0.22 → 0.07; below 0.1
						// onGetLocation stops moving lastMoveTime, which lengthens the cache
						// window.
						lastSpeed = lastSpeed / 3;
						lastLocation.setSpeed(lastSpeed);
						try {
							// When mListHistoryTrack returns an older location, filter recomputes
							// speed and lastSpeed from distance, replacing the decayed value.
							filter(lastLocation);
						} catch (Exception e) {
							e.printStackTrace();
						}
						sendLocation(lastLocation, listener);
						onGetLocation(lastLocation);
					}

					return true;
				}
			}
		}

		lastCell.clear();
		lastCell.addAll(mTempTask.cell);
		lastWifi.clear();
		lastWifi.addAll(mTempTask.wifi);
		return false;
	}

	/**
	 * The previous task is only flagged to exit, so it may still finish queued or running; the
	 * query string is frozen from the builder before the task is handed to the executor.
	 */
	private void sendTask(LocatingRunnable mTempTask, InnNetworkLocationListener listener) {
		LocatingRunnable old = locatingRunnable;
		if (old != null) {
			old.exit = true;
			locatingRunnable = null;
		}
		mTempTask.param = mTempTask.mRequestParam.toString();
		if (QHUtil.sDebug)
			QHUtil.log(TAG, sLocationTimes + ": param:" + mTempTask.param);
		mTempTask.locationTimes = sLocationTimes;
		mTempTask.exit = false;
		mTempTask.listener = listener;
		executor.execute(mTempTask);
		locatingRunnable = mTempTask;
	}

	/**
	 * Clearing pendingTime lets the next tick through. A build failure reports error type 1
	 * without updating lastCheckLocTime. lastCheckLocTime is set before noChanged so a reused
	 * result also restarts the cache window, while lastReqeustTime advances only when a task is
	 * sent.
	 */
	private void doLocationRequest(InnNetworkLocationListener listener) {
		try {
			pendingTime = 0;
			long nowTime = SystemClock.elapsedRealtime();
			try {
				sCellMonitor.update();
				sWifiMonitor.updateResult();
			} catch (Exception e) {
				e.printStackTrace();
			}

			LocatingRunnable mTempTask = makeNewLocationTask();
			fetchGps(mTempTask);
			if (!buildRequestLocationParam(mTempTask.mRequestParam,
					mTempTask.gpsLat, mTempTask.gpsLng, mTempTask.bUseGps,
					mTempTask.wifi, mTempTask.cell)) {
				if (QHUtil.sDebug)
					QHUtil.log(LOG_TAG, sLocationTimes + ": build param fail:"
							+ mTempTask.mRequestParam.toString());
				onFailLocation(1, 0);
				return;
			}
			lastCheckLocTime = nowTime;
			if (noChanged(nowTime, listener, mTempTask)) {
				return;
			}
			QHCellHotspot hotSpot = sCellMonitor.getConnectedAp();
			if (hotSpot != null && hotSpot.hasLatlng) {
				// A cell position of exactly (0,0) is treated as absent.
				if (hotSpot.lat != 0 || hotSpot.lng != 0) {
					mTempTask.baseStationLat = hotSpot.lat;
					mTempTask.baseStationLng = hotSpot.lng;
					mTempTask.baseStationValid = true;
				}
			}
			sendTask(mTempTask, listener);

			lastReqeustTime = nowTime;

		} catch (Exception e) {
			e.printStackTrace();
			QHUtil.log(TAG, sLocationTimes + ": error" + e.getMessage());
		}
	}

	/**
	 * Half the span plus 2 s, clamped to 4–30 s; e.g. 3000 → 3500 → 4000, and 60000 → 32000 →
	 * 30000.
	 */
	private long getWifiScanResultTime(InnNetworkLocationListener listener) {
		long span = mLocationSpan;
		if (listener != null)
			span = listener.spanScan;
		long waitTime = span / 2 + 2 * 1000;
		if (waitTime < 4 * 1000)
			waitTime = 4 * 1000;
		if (waitTime > 30 * 1000)
			waitTime = 30 * 1000;
		return waitTime;
	}

	/**
	 * Only the cell result decides; the Wi-Fi check just logs in debug builds.
	 */
	private boolean scanResultValid(long waitTime) {
		if (QHUtil.sDebug && sWifiMonitor.isScanStarted()
				&& !sWifiMonitor.scanResultValid(waitTime)) {
			Log.d(TAG, "wifi out time");
		}
		if (!sCellMonitor.isScanResultValid()) {
			return false;
		}
		return true;
	}

	/**
	 * Order matters: active check, 5 s pending guard, Wi-Fi scan trigger, cache, counter, network
	 * check, then the request. Without a valid cell scan it polls every 100 ms and goes ahead
	 * after 250 ms, usually at the third poll, about 300 ms. Setting pendingTime blocks timer
	 * ticks until doLocationRequest clears it or 5 s pass.
	 */
	private void startLocationRequest(final InnNetworkLocationListener listener) {
		if (!mActived) {
			return;
		}
		try {
			final long now = SystemClock.elapsedRealtime();
			if (now - pendingTime < 5 * 1000) {
				if (QHUtil.sDebug)
					QHUtil.log(TAG, sLocationTimes + "pending");
				return;
			}
			sWifiMonitor.scan();
			if (queryCache(now, listener)) {
				return;
			}

			sLocationTimes++;

			boolean bNetworkActive = isNetActive();
			// Fails with type 2 only when offline location is off and no network is available.
			if (enableOfflineLocation == false && bNetworkActive == false) {
				if (QHUtil.sDebug)
					QHUtil.log(LOG_TAG, sLocationTimes + ": net inactive");
				onFailLocation(2, 0);
				return;
			}
			long wifiScanTime = 15 * 1000;
			if (scanResultValid(wifiScanTime)) {
				if (QHUtil.sDebug)
					QHUtil.log(TAG, sLocationTimes + ":wait scanTime " + 0);
				doLocationRequest(listener);
			} else {
				// 等待扫描结果，超时后直接请求
				final long wwifiScanTime = wifiScanTime;
				Runnable task = new Runnable() {

					@Override
					public void run() {
						try {
							if (scanResultValid(wwifiScanTime)) {
								if (QHUtil.sDebug)
									QHUtil.log(TAG, sLocationTimes
											+ ":wait scanTime:"
											+ (SystemClock.elapsedRealtime() - now));
								doLocationRequest(listener);
							} else if (SystemClock.elapsedRealtime() - now > 250) {
								if (QHUtil.sDebug)
									QHUtil.log(TAG, sLocationTimes
											+ ":wait scanTime outTime");
								doLocationRequest(listener);
							} else {
								handler.postDelayed(this, 100);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				handler.postDelayed(task, 100);
				pendingTime = now;
			}
		} catch (Exception e) {
			e.printStackTrace();
			QHUtil.log(TAG, sLocationTimes + ": error" + e.getMessage());
		}
	}

	/**
	 * Writes the prefix, then each entry's location info joined by OBJECT_SEPARATOR; an empty or
	 * null list writes nothing, not even the prefix.
	 */
	private void addHotspotInfo(String prefix, StringBuilder mRequestParam,
			List<QHHotspot> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		mRequestParam.append(prefix);

		for (int i = 0; i < list.size(); i++) {
			QHHotspot hp = list.get(i);
			if (i != 0) {
				mRequestParam.append(OBJECT_SEPARATOR);
			}
			mRequestParam.append(hp.getLocationInfo());
		}
	}

	/**
	 * Collects hotspot ids into the list that noChanged later compares.
	 */
	private void addHotspotId(List<String> mRequestParam, List<QHHotspot> list) {
		if (list == null || list.size() == 0) {
			return;
		}

		for (int i = 0; i < list.size(); i++) {
			QHHotspot hp = list.get(i);

			mRequestParam.add(hp.getId());
		}
	}

	/**
	 * Wraps each entry in single quotes with no separator; for GET requests the quoted block is
	 * built apart and URL-encoded as a whole before being appended after the flag.
	 */
	private void addHotspotNames(String flag, StringBuilder mRequestParam,
			List<QHHotspot> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		mRequestParam.append(flag);
		StringBuilder sb2 = mRequestTypeGet ? new StringBuilder()
				: mRequestParam;
		for (int i = 0; i < list.size(); i++) {
			QHHotspot hp = list.get(i);
			sb2.append('\'');
			sb2.append(hp.getLocationInfo());
			sb2.append('\'');
		}
		if (mRequestTypeGet) {
			String au = sb2.toString();
			try {
				au = URLEncoder.encode(au, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mRequestParam.append(au);
		}
	}

	/**
	 * Appends keys in a fixed order: v, t, ip, ie, bt, wm, wf, gps, ad. Returns false unless some
	 * cell or Wi-Fi data was added, so GPS alone is not enough; on false the builder keeps the
	 * partial text. Cell and Wi-Fi ids are also collected for noChanged, the connected cell first.
	 */
	private final boolean buildRequestLocationParam(
			StringBuilder mRequestParam, double gpsLat, double gpsLng,
			boolean bUseGps, List<String> wifi, List<String> cell)
			throws UnsupportedEncodingException {
		long now = SystemClock.elapsedRealtime();
		long now2 = System.currentTimeMillis();

		// 1. 设置版本号信息
		mRequestParam.append("v=");
		mRequestParam.append(QHUtil.getVersion());

		// 2. 传入当前时间
		mRequestParam.append("&t=");
		mRequestParam.append(now2);

		// 添加当前设备的IP地址
		String ipv4Address = sCellMonitor.getConnectedServerIpv4();
		if (ipv4Address != null && !ipv4Address.isEmpty()) {
			mRequestParam.append("&ip=");
			mRequestParam.append(ipv4Address);
		}

		// 3. 获取设备ID
		if (mDeviceID != null && mDeviceID.length() > 0) {
			mRequestParam.append("&ie=");
			mRequestParam.append(mDeviceID);
		}

		// 4.wifi+基站数据信息,[传入基站+Wifi]
		boolean valid = false;
		if (sCellMonitor != null) {
			boolean bts = sCellMonitor.hasConnected();
			if (bts) {
				String info = sCellMonitor.getConnectedHotspotInfo();
				if (info != null && info.length() > 0) {
					mRequestParam.append("&bt=");
					mRequestParam.append(info);
					valid = true;
				}
				String cellId = sCellMonitor.getConnectedHotspotId();
				if (cellId != null && cellId.length() > 0) {
					cell.add(cellId);
				}
			}
			List<QHHotspot> list = sCellMonitor.getSelectedList(now);

			if (list != null && list.size() > 0) {
				addHotspotId(cell, list);
				// When a connected cell was reported, the selected cells continue the bt value
				// after the separator; otherwise they start it.
				addHotspotInfo((bts ? OBJECT_SEPARATOR : "&bt="), mRequestParam, list);
				valid = true;
			}
		}
		if (sWifiMonitor != null) {
			String wm = sWifiMonitor.getConnectedHotspotInfo();
			if (wm != null && wm.length() > 0) {
				mRequestParam.append("&wm=");
				mRequestParam.append(wm);
				valid = true;
			}
			List<QHHotspot> list = sWifiMonitor.getSelectedList(now);
			if (list != null && list.size() > 0) {
				addHotspotId(wifi, list);
				addHotspotInfo("&wf=", mRequestParam, list);
				valid = true;
			}
		}

		if (!valid) {
			return false;
		}

		// 5. GPS位置信息
		if (bUseGps) {
			mRequestParam.append("&gps=");
			mRequestParam.append(gpsLat);
			mRequestParam.append(",");
			mRequestParam.append(gpsLng);
		}

		// 6. 附加数据信息
		// 是否需要地址信息
		if (isNeedAddress) {
			mRequestParam.append("&ad=1");
		} else {
			mRequestParam.append("&ad=0");
		}

		return true;
	}

	/**
	 * Every registered listener gets onError(type), regardless of its span; the non-zero
	 * locationError then shortens the cache window to 15 s.
	 */
	public void onFailLocation(final int type, int which) {
		if (!mActived) {
			return;
		}
		locationError = 1;
		if (which == 1) {
			locationError = 2;
			if (QHUtil.sDebug)
				QHUtil.log(TAG, "locationOutService");
		}
		handler.post(new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < listenerList.size(); i++) {
						InnNetworkLocationListener listener = listenerList
								.get(i);
						listener.onError(type);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * lastMoveTime follows each success while speed exceeds 0.1 m/s, so lastSuccessLocTime −
	 * lastMoveTime grows only while still. Example: speed falls to 0.07 at 100 s and successes
	 * follow at 110 s and 120 s; the 20 s gap exceeds 15 s, so queryCache adds 13 s.
	 */
	private void onGetLocation(QHLocation ee) {
		long now = SystemClock.elapsedRealtime();
		if (lastSpeed > 0.1f || lastMoveTime == 0) {
			lastMoveTime = now;
		}
		lastSuccessLocTime = now;

		if (QHUtil.sDebug)
			QHUtil.log(TAG, "lastSpeed:" + lastSpeed);
	}

	/**
	 * A specific listener gets the location without a lastTime update. With one registered
	 * listener it always gets it; with several, each only if its span minus 1 s has passed since
	 * its last delivery. Example: at a 5000 ms period, a 10000 ms listener is skipped at 5000
	 * (under 9000) and served at 10000.
	 */
	private void sendLocation(QHLocation ee, InnNetworkLocationListener listener) {
		long now = SystemClock.elapsedRealtime();
		if (listener != null) {
			listener.onNetworkLocationChanged(ee);
		} else {
			if (listenerList.size() == 1) {
				InnNetworkLocationListener listener2 = listenerList.get(0);
				listener2.onNetworkLocationChanged(ee);
				listener2.lastTime = now;
			} else {
				for (int i = 0; i < listenerList.size(); i++) {
					InnNetworkLocationListener listener2 = listenerList.get(i);

					if (now - listener2.lastTime >= listener2.spanScan - 1000) {
						listener2.onNetworkLocationChanged(ee);
						listener2.lastTime = now;
					} else {
						if (QHUtil.sDebug)
							Log.d(TAG, "discart success location:" + listener2);
					}
				}
			}
		}

	}

	public void onSuccessLocation(final QHLocation mTempLocation, final int which,
			final InnNetworkLocationListener listener) {
		if (!mActived) {
			return;
		}

		// Reset on the calling thread, before the posted work updates lastLocation, filters,
		// delivers and records movement times.
		locationError = 0;
		handler.post(new Runnable() {
			public void run() {
				try {
					if (lastLocation == null) {
						lastLocation = new QHLocation(mTempLocation);
					} else {
						lastLocation.set(mTempLocation);
					}
					try {
						filter(mTempLocation);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (QHUtil.sDebug) {
						QHUtil.dump(
								LOG_TAG,
								"\r\n   ==>filter:"
										+ which
										+ "["
										+ String.format(
												"%.5f",
												mTempLocation.getLatitude())
										+ ","
										+ String.format(
												"%.5f",
												mTempLocation.getLongitude())
										+ "]");
					}

					sendLocation(mTempLocation, listener);

					onGetLocation(mTempLocation);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Reuses a pooled task when one is available, otherwise creates a new one.
	 */
	private LocatingRunnable makeNewLocationTask() {
		LocatingRunnable mTempTask = null;
		if (idleLocatingRunnableList.size() > 0) {
			mTempTask = idleLocatingRunnableList.remove(0);
		}
		if (mTempTask == null) {
			mTempTask = new LocatingRunnable(this);
		}

		return mTempTask;
	}

	/**
	 * Reset and return to the pool are posted to the Handler, the thread on which timer-driven
	 * requests take tasks from the pool.
	 */
	public void onEndTask(final LocatingRunnable task) {
		try {
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						task.reset();
						idleLocatingRunnableList.add(task);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Optionally smooths the position with LocationFilter, passing time in whole seconds, then
	 * estimates speed against the history. With no history entry from getTimeAgo, the location is
	 * only stored, and speed and lastSpeed stay unchanged.
	 */
	@SuppressLint("NewApi")
	private void filter(QHLocation mTempLocation) {
		if (usingFilter) {
			try {
				int time = (int) (mTempLocation.getTime() / 1000);
				double lat = mTempLocation.getLatitude();
				double lng = mTempLocation.getLongitude();
				LocationFilter.DPPoint pt = this.filter.Filt(time, lat, lng);
				if (pt != null) {
					mTempLocation.setLongitude(pt.lng);
					mTempLocation.setLatitude(pt.lat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		long timeDeviation = 20 * 1000; // 20s
		QHLocation lastAcquireLocation = mListHistoryTrack
				.getTimeAgo(timeDeviation);

		if (lastAcquireLocation == null) {
			mListHistoryTrack.add(mTempLocation);
			return;
		}
		float speed = 2;
		if (lastAcquireLocation != null) {
			// 计算过去一段时间内的平均速度
			long elapsedTimeMillis = (mTempLocation.getElapsedRealtimeNanos() - lastAcquireLocation
					.getElapsedRealtimeNanos()) / QHUtil.MILLI_TO_NANO;
			// Now holds seconds despite its name: nanoseconds are converted to ms by
			// MILLI_TO_NANO, then divided by 1000. Example: 50 m over 25 s gives 2 m/s.
			elapsedTimeMillis /= 1000;
			float distance = lastAcquireLocation.distanceTo(mTempLocation);
			speed = distance / elapsedTimeMillis; // 算出当前的移动的平均速度
		}

		mTempLocation.setSpeed(speed);

		lastSpeed = speed;
		mListHistoryTrack.add(mTempLocation);
	}
}
