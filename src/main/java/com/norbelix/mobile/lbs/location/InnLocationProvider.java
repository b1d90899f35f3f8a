/*
 * Merges fixes from Android's GPS provider and from a hotspot-based network source, picks which
 * fix to forward, and passes it to one client listener. The constructor widens its base intervals
 * by the option's scan span and calls start, which registers GPS updates, the network source, an
 * optional compass sensor and, in some modes, a GPS monitor timer. GPS fixes are projected through
 * a native WGS84-to-GCJ-02 call into mLastGpsLocation, then weighed against mLastNetworkLocation
 * by age and accuracy before dispatch. In Fused mode, changes in GPS validity and a stillness
 * check re-register both sources at new intervals through adjustFrequency. close sets mIsRunging
 * to false, so later re-registration attempts do nothing.
 */
package com.norbelix.mobile.lbs.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.norbelix.mobile.lbs.location.net.InnNetworkLocationListener;
import com.norbelix.mobile.lbs.location.net.QHHotspotManager;
import com.norbelix.mobile.lbs.util.QHUtil;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(17)
public final class InnLocationProvider {
    private static final String TAG = "qhLocation";

    final private Context mContext;
    private QHSensorManager mSensorManager = null;
    /**
     * Latest network fix that is not (0,0). It is allocated on the first such fix and then
     * overwritten in place with set, so the client receives the same object each time.
     */
    private QHLocation mLastNetworkLocation = null;
    /**
     * Created on the first accepted GPS fix and reused afterwards. Once it is non-null, network
     * fixes in some modes must beat it on age or accuracy before they are forwarded.
     */
    private QHLocation mLastGpsLocation = null;
    /**
     * Last compass heading, or -1 until the sensor reports one. It is written into the network
     * fix's bearing when device direction is enabled.
     */
    private float mLocationDirection = -1;
    /**
     * The project's own manager, used here only by detach to unregister the client listener.
     * mLocationManager is the platform service that handles GPS.
     */
    final private LocationManager locationmanager;
    final private android.location.LocationManager mLocationManager;
    private Handler mOwnHandler;
    /**
     * Base spans in milliseconds. The constructor adds the option's scan span to each one: with a
     * scan span of 5000, this becomes 35000 and mNetSpan becomes 13000.
     */
    private int mGpsIdleSpan = 30000;
    private int mGpsStaticSpan = 10000;

    private int mNetIdleSpan = 30000;
    private int mNetCollectSpan = 20000;

    private int mGpsMonitorSpan = 15000;

    private int mNetSpan = 8000;

    /**
     * Changed through onGpsChanged, except in requestLocation, which clears it directly. While it
     * is true, network errors are not reported to the client.
     */
    private boolean mGpsCurrentValid = false;
    /**
     * Set to true only by start in interval mode and set to false by close. It gates every
     * re-registration path and the GPS monitor.
     */
    private boolean mIsRunging = false;
    private boolean mIsStaticMode = false;
    /**
     * Both hold elapsed-realtime nanoseconds taken from fixes, and 0 means no value yet. They feed
     * the 30-second stillness test in checkIsStaticMode.
     */
    private long mLastMoveTime = 0;
    private long mLastLocationTime = 0;
    /**
     * Interval most recently passed to the GPS request, after clamping. The monitor adds
     * GPS_STARSIGN_LOSE_DUR to it to decide when GPS counts as lost.
     */
    private long mCurrentGpsSpan = 0;

    private QHHotspotManager sHotspotManager;
    /**
     * GPS状态是否正常获取
     */
    private boolean gpsStatusFunctionIsOk = false;
    /**
     * Holds one of the GPS_STATUS_* values. Each transition is sent once, and repeated monitor
     * ticks in the same state send nothing.
     */
    private int mNotifedState = 0;// 0:not init;1;ok:2:lose;
    private static final int GPS_STATUS_UNKNOWN = 0;
    private static final int GPS_STATUS_OK = 1;
    private static final int GPS_STATUS_OFF = 2;
    private static final int GPS_STARSIGN_LOSE_DUR = 10000; // 10s
    /**
     * Accuracy limit compared against getAccuracy values. A GPS fix at or under it is preferred
     * over a network fix of similar age.
     */
    private static final int GPS_VALID_ACCURAY_VALUE = 100;
    /**
     * Starts at construction time, so the first loss check measures from creation until a GPS fix
     * refreshes it.
     */
    private long mGpsLocationStamp = SystemClock.elapsedRealtime(); // ms,当前最新的高精度定位数据戳
    /**
     * Static, so the value is shared by all instances. fireReceiveLocation updates it on each
     * forwarded fix, even when no client listener is set.
     */
    public static double lastLat;
    public static double lastLng;

    /**
     * One Timer per instance; close cancels it. gpsMonitorTimer is scheduled on it at most once
     * per start call.
     */
    private Timer timer = new Timer();
    private QHLocationClientOption option;
    private final IQHLocationListener mClientLocationListener;

    /**
     * 构建位置更新机制
     *
     * @param context               请使用getApplicationContext获取
     * @param clientLocationlistner
     * @param locationmanager
     * @param hotspotmanager
     */
    public InnLocationProvider(final Context context, QHLocationClientOption option, IQHLocationListener clientLocationlistner, QHHotspotManager hotspotmanager, LocationManager locationmanager) {
        mContext = context;
        this.option = option;
        sHotspotManager = hotspotmanager;
        this.locationmanager = locationmanager;
        mClientLocationListener = clientLocationlistner;
        // Platform location service. It handles all GPS requests, single updates and GPS status
        // registration here.
        mLocationManager = (android.location.LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        // Each interval is the base value plus the scan span. For example, a scan span of 10000
        // turns mNetCollectSpan from 20000 into 30000.
        mGpsIdleSpan += option.getScanSpan();
        mGpsStaticSpan += option.getScanSpan();

        mNetIdleSpan += option.getScanSpan();
        mNetCollectSpan += option.getScanSpan();

        mGpsMonitorSpan += option.getScanSpan();
        mNetSpan += option.getScanSpan();

        // Bound to the constructing thread's looper, so that thread must already have one. GPS
        // callbacks and the reposted timer ticks all run on this looper, so they share fields
        // without locking.
        mOwnHandler = new Handler();
        // Registration happens inside the constructor, so the option and hotspot manager must be
        // ready before construction.
        start(mContext);

        if (QHUtil.sDebug)
            Log.d(TAG, "locationt start:" + SystemClock.elapsedRealtime());
    }

    /**
     * Registers without removing a previous request. start uses it for the first registration,
     * when nothing is registered yet.
     */
    private void requestGpsLocation(long dur) {
        resetGpsLocation(dur, false);
    }

    private void resetGpsLocation(long dur) {
        resetGpsLocation(dur, true);
    }

    /**
     * 申请gps定位
     */
    private void resetGpsLocation(long dur, boolean removeCurReq) {
        // After close, or when start returned early in non-interval mode, nothing is
        // re-registered.
        if (!mIsRunging) {
            return;
        }
        if (!option.isOpenGps()) {// 不让应用获取gps参数
            return;
        }

        // The current GPS request is removed first, so the listener is registered only once, at
        // the new interval.
        if (removeCurReq) {
            mLocationManager.removeUpdates(mOwnGpsLocationListener);
            QHUtil.log(TAG, "unregister gps");
        }

        // A minimum distance applies only when gpsStatusFunctionIsOk is true. For example, dur
        // 5000 (above 5) gives 15, and an option minimum of 20 raises it to 20. Otherwise 0 makes
        // updates purely time-based.
        float minDistance = 0;
        if (gpsStatusFunctionIsOk) {
            if (dur > 5) {
                minDistance = 15; //change severals meters at least
            }
            minDistance = Math.max(minDistance, option.getMinDistance());
        }

        // Intervals below the sensor minimum are raised to it, and that raised value is also what
        // mCurrentGpsSpan records.
        if (dur < QHLocationClientOption.MIN_SCAN_SPAN_SENSOR)
            dur = QHLocationClientOption.MIN_SCAN_SPAN_SENSOR;
        // A failure such as a missing GPS provider is only logged. The span is still recorded
        // below, so the monitor timing uses it regardless.
        try {
            mLocationManager.requestLocationUpdates(
                    android.location.LocationManager.GPS_PROVIDER, dur, minDistance,
                    mOwnGpsLocationListener,
                    mOwnHandler.getLooper());
        } catch (Exception e) {
            e.printStackTrace();
            QHUtil.log(TAG, "unsupport gps");
        }
        mCurrentGpsSpan = dur;
        QHUtil.log(TAG, "register gps");
    }

    /**
     * 申请网络定位
     */
    private void resetNetLocation(long dur) {
        if (!mIsRunging) {
            return;
        }
        // Removes the network request and registers it again, so only the new interval stays
        // active.
        sHotspotManager.removeLocationUpdates(mOwnNetworkListener);
        sHotspotManager.requestLocationUpdates(dur, mOwnNetworkListener, option);
    }

    /**
     * gps可用性变化
     *
     * @param isValid
     */
    private void onGpsChanged(boolean isValid) {
        // Only a real transition continues. Repeated AVAILABLE or enable callbacks therefore don't
        // re-register the sources.
        if (mGpsCurrentValid == isValid) {
            return;
        }
        mGpsCurrentValid = isValid;
        if (QHUtil.sDebug)
            Log.d(TAG, "mGpsCurrentValid:" + mGpsCurrentValid);
        adjustFrequency(false);
    }

    /**
     * Only Fused mode retunes; other modes keep the intervals set in start. The GPS interval is
     * static span when valid and idle span when not while still, and scan span when valid and idle
     * span when not while moving. The network uses the idle span except when moving without GPS.
     * Example with scan span 5000, moving and GPS invalid: network every 13000 ms, GPS every 35000
     * ms.
     */
    private void adjustFrequency(boolean forceCheck) {
        try {
            if (!mIsRunging) {
                return;
            }
            if (option.getLocationMode() == QHLocationClientOption.LocationMode.Fused) {
                final boolean isGpsValid = mGpsCurrentValid;
                if (mIsStaticMode) {
                    resetNetLocation(mNetIdleSpan);
                    if (isGpsValid) {// 静止状态下获取了有效的。认为点位有修正价值
                        resetGpsLocation(mGpsStaticSpan);
                    } else {
                        resetGpsLocation(mGpsIdleSpan);
                    }
                } else {// 同静止
                    if (isGpsValid) {
                        resetNetLocation(mNetIdleSpan);
                        resetGpsLocation(option.getScanSpan());
                    } else {
                        resetNetLocation(mNetSpan);
                        resetGpsLocation(mGpsIdleSpan);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters static mode when a previous location exists, the speed is under 0.1, and the last
     * movement was more than 30000 ms ago (converted to nanoseconds). Example: the last speed
     * above 0.1 was at 10 s and the current fix is at 45 s, so 35 s is over 30 s and the mode
     * becomes static.
     */
    private void checkIsStaticMode(QHLocation loc) {
        try {
            if (!mIsRunging) {
                return;
            }

            long senseDur = 30000;
            float threshold = 0.1f;

            // The first fix seeds the movement time, so the 30-second window starts from it.
            if (mLastMoveTime == 0) {
                mLastMoveTime = loc.getElapsedRealtimeNanos();
            }

            // mLastLocationTime is still 0 on the first fix, so the first fix can never switch on
            // static mode.
            boolean isStaticMode = (mLastLocationTime != 0 && loc.getSpeed() < threshold &&
                    ((loc.getElapsedRealtimeNanos() - mLastMoveTime) > senseDur * QHUtil.MILLI_TO_NANO));
            boolean processFlag = false;
            if (mIsStaticMode != isStaticMode) {
                mIsStaticMode = isStaticMode;
                processFlag = true;
                if (QHUtil.sDebug)
                    Log.d(TAG, "mIsStaticMode:" + mIsStaticMode);
            }

            // Intervals are retuned only when the mode flips, not on every fix.
            if (processFlag) {
                adjustFrequency(true);
            }

            // Updated after the test, so the test above used the previous fix's time.
            mLastLocationTime = loc.getElapsedRealtimeNanos();
            // Only a reported speed above the threshold counts as movement and restarts the
            // stillness window.
            if (loc.hasSpeed() && loc.getSpeed() > threshold) {
                mLastMoveTime = loc.getElapsedRealtimeNanos();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** 开始定位 */
    private void start(Context context) {
        // In non-interval mode nothing is registered and mIsRunging stays false, so fixes come
        // only from requestLocation's one-shot calls.
        if (!option.isIntervalMode()) {
            return;
        }
        mIsRunging = true;
        try {
            if (option.isNeedDeviceDirect()) {
                mSensorManager = new QHSensorManager(context);
                // The option's sample period is scaled by 1000 before the sensor manager uses it.
                mSensorManager.samplePeriod = option.getDirectSamplePeriod() * 1000;
                mSensorManager.start(mOwnSensorListener);
            }
            // Device_Sensors alone adds the GPS status listener. Device_Sensors and Fused alone
            // start the monitor timer, each at a different period.
            switch (option.getLocationMode()) {
                case Device_Sensors:
                    // gps定位
                    if (option.isOpenGps()) {// 不让应用获取gps参数
                        requestGpsLocation(option.getScanSpan());
                        // 定位状态监听
                        mLocationManager.addGpsStatusListener(mOwnGpsStatusListener);
                        // A delay of 0 makes the first monitor tick immediate. With no fix yet,
                        // that tick measures from mGpsLocationStamp set at construction.
                        timer.schedule(gpsMonitorTimer, 0, option.getScanSpan());
                    }

                    // 网络定位
                    sHotspotManager.requestLocationUpdates(
                            mNetCollectSpan, mOwnNetworkListener, option);
                    break;
                case Battery_Saving:
                    if (option.isOpenGps()) {// 不让应用获取gps参数
                        requestGpsLocation(mGpsIdleSpan);
                    }

                    // 网络定位
                    sHotspotManager.requestLocationUpdates(
                            option.getScanSpan(), mOwnNetworkListener, option);
                    break;
                case Hight_Accuracy:
                    // gps定位
                    if (option.isOpenGps()) {// 不让应用获取gps参数
                        requestGpsLocation(option.getScanSpan());
                    }

                    // 网络定位
                    sHotspotManager.requestLocationUpdates(
                            option.getScanSpan(), mOwnNetworkListener, option);
                    break;
                case Fused:
                    if (option.isOpenGps()) {// 不让应用获取gps参数
                        requestGpsLocation(mGpsIdleSpan);
                        // Fused checks GPS at mGpsMonitorSpan rather than the scan span.
                        // adjustFrequency later replaces both request intervals as validity and
                        // stillness change.
                        timer.schedule(gpsMonitorTimer, 0, mGpsMonitorSpan);
                    }
                    // 网络定位
                    sHotspotManager.requestLocationUpdates(mNetSpan,
                            mOwnNetworkListener, option);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 关闭 */
    public void close() {
        // Cleared first, so that callbacks already queued on the handler skip re-registration and
        // monitoring.
        mIsRunging = false;
        try {
            if (option.isNeedDeviceDirect() && mSensorManager != null) {
                mSensorManager.stop();
            }
            // A cancelled Timer accepts no new tasks.
            timer.cancel();
            sHotspotManager.removeLocationUpdates(mOwnNetworkListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Kept in its own try block, so a failure while stopping the sensor, timer or network
            // source still lets the GPS unregistration run.
            mLocationManager.removeUpdates(mOwnGpsLocationListener);
            mLocationManager.removeGpsStatusListener(mOwnGpsStatusListener);
            if (QHUtil.sDebug) {
                QHUtil.log(TAG, "unregister gps");
                Log.d(TAG, "locationt close:" + SystemClock.elapsedRealtime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared only after unregistering, since the remove calls above need the listener
        // references.
        mOwnGpsLocationListener = null;
        mOwnNetworkListener = null;
        mOwnSensorListener = null;
    }

    /** 解绑 */
    public void detach() {
        // Only unregisters the client from the project's manager; the location sources keep
        // running until close.
        locationmanager.remove(mClientLocationListener);
    }

    /**
     * One-shot request. On API 9 and later, a single GPS update goes through the normal GPS
     * listener. Otherwise, a last known GPS fix is used if its wall-clock time is under 10000 ms
     * old. Always returns 0.
     */
    public int requestLocation() {
        try {
            if (option.isOpenGps()) {// 不让应用获取gps参数
                if (Build.VERSION.SDK_INT >= 9) {
                    mLocationManager.requestSingleUpdate(
                            android.location.LocationManager.GPS_PROVIDER, mOwnGpsLocationListener,
                            mOwnHandler.getLooper());
                } else {
                    Location location = mLocationManager
                            .getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
                    if (location != null
                            && System.currentTimeMillis() - location.getTime() < 10 * 1000/*
															 * 内存里的时间依然有效(ms)
															 */) {
                        onReceiveGpsLoc(location);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 网络定位
        mGpsCurrentValid = false;
        sHotspotManager.requestLocation(mOwnNetworkListener, 10 * 1000);
        return 0;
    }

    // =========================内部回调机制=================================
	private LocationListener mOwnGpsLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			try {
                QHUtil.log(TAG, "onReceiveGpsLoc");
                // In non-interval mode the GPS updates are dropped after the first fix, which ends
                // a requestLocation single update.
                onReceiveGpsLoc(location);
                if (!option.isIntervalMode()) {
                    mLocationManager.removeUpdates(mOwnGpsLocationListener);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
            if (QHUtil.sDebug) {
                QHUtil.log(TAG, "onProviderDisabled--" + "disable" + provider);
            }
            try {
                // The client hears about the provider change first. onGpsChanged then may retune
                // the intervals in Fused mode.
                dispatchGpsProviderChanged(false);
                onGpsChanged(false);// gps服务不可用，设置gps可用性为false；
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (QHUtil.sDebug) {
                QHUtil.log(TAG, "onProviderEnabled--" + "enable" + provider);
            }
            try {
                dispatchGpsProviderChanged(true);
                onGpsChanged(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case android.location.LocationProvider.AVAILABLE:
				try {
					QHUtil.log(TAG, "onStatusChanged--" + "当前GPS状态为可见状态");
                    onGpsChanged(true);//gps状态可用，设置gps可用性为true
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case android.location.LocationProvider.OUT_OF_SERVICE:
				try {
					QHUtil.log(TAG, "onStatusChanged--" + "当前GPS状态为服务区外状态");
                    onGpsChanged(false);//服务区外，设置gps可用性为false
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Only logged; GPS validity stays as it was.
			case android.location.LocationProvider.TEMPORARILY_UNAVAILABLE:
				try {
					QHUtil.log(TAG, "onStatusChanged--" + "当前GPS状态为暂停服务状态");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
    public GpsStatus.Listener mOwnGpsStatusListener = new GpsStatus.Listener() {
        // One GpsStatus object allocated on the first event and filled in place afterwards.
        // mLastSendStamp throttles satellite reports.
        private GpsStatus mLatestStatus = null;
        private long mLastSendStamp = 0;

        @Override
        public void onGpsStatusChanged(int event) {
            try {
                if (mLatestStatus == null) {
                    mLatestStatus = mLocationManager.getGpsStatus(null);
                } else {
                    mLocationManager.getGpsStatus(mLatestStatus);
                }
                switch (event) {
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        QHUtil.log(TAG, "第一次定位");
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        long stamp = SystemClock.elapsedRealtime();
                        // Satellite counts go out at most once per 5000 ms of elapsed time.
                        if (stamp - mLastSendStamp > 5000) {
                            mLastSendStamp = stamp;
                            // Counts the satellites in the status, bounded by getMaxSatellites.
                            // Example: 7 satellites listed with a max of 32 gives i = 7.
                            int i = 0, max = mLatestStatus.getMaxSatellites();
                            Iterator<GpsSatellite> iterator = mLatestStatus
                                    .getSatellites().iterator();
                            while (iterator.hasNext() && i <= max) {
                                iterator.next();
                                i++;
                            }
                            try {
                                dispatchGpsSatelliteStatusChanged(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            QHUtil.log(TAG, "GpsSatelliteStatusChanged:" + i);
                        }
                        break;
                    case GpsStatus.GPS_EVENT_STARTED:// 定位启动
                        QHUtil.log(TAG, "定位启动");
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:// 定位结束
                        QHUtil.log(TAG, "定位结束");
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private InnSensorListener mOwnSensorListener = new InnSensorListener() {

		@Override
		public void onCompassDirectionChanged(float direction) {
			try {
                // Stores the heading and then forwards it, so the next network fix carries it as
                // its bearing.
                dispatchCompassDirectionChanged(direction);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

    /** 网络回调 */
    private InnNetworkLocationListener mOwnNetworkListener = new InnNetworkLocationListener() {

		@Override
		public void onNetworkLocationChanged(QHLocation loc) {
			try {
				// Without a client, the fix is neither stored nor dispatched.
				if (mClientLocationListener == null) {
					return;
				}
				// A fix at exactly (0,0) is treated as no fix.
				if (loc.getLongitude() == 0 && loc.getLatitude() == 0) {
					return;
				}
				if (mLastNetworkLocation == null) {
					mLastNetworkLocation = new QHLocation(loc);
				} else {
					mLastNetworkLocation.set(loc);
				}
                dispatchNetworkLocationChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(int errorCode) {
            try {
                if (mClientLocationListener == null) {
                    return;
                }
                // While GPS is considered valid, network errors are hidden from the client.
                if (mGpsCurrentValid) {
                    return;
                }
                mClientLocationListener.onLocationError(errorCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

	};

    /*******************************
     * select gps location and network location
     * *
     ****************************************/
    private final void dispatchNetworkLocationChanged() {

        // Device_Sensors forwards network fixes only until any GPS fix exists, and Battery_Saving
        // always forwards them. Hight_Accuracy and Fused need the network fix to be over 8 s newer
        // than the GPS fix, or else GPS accuracy over 100 with a smaller network accuracy.
        // Example: GPS 150 and network 40 dispatches, while GPS 80 suppresses the network fix.
        boolean shouldDispatch = true;
        switch (option.getLocationMode()) {
            case Device_Sensors:
                if (mLastGpsLocation != null) {
                    shouldDispatch = false;
                }
                break;
            case Battery_Saving:
                shouldDispatch = true;
                break;
            case Hight_Accuracy:
            case Fused:
                if (mLastGpsLocation != null) {
                    if (!isLatestLocation(mLastNetworkLocation, mLastGpsLocation)) {
                        if (mLastGpsLocation.getAccuracy() > GPS_VALID_ACCURAY_VALUE && mLastNetworkLocation.getAccuracy() < mLastGpsLocation.getAccuracy()) {
                            // 网络定位精度更高，继续分发
                        } else {
                            shouldDispatch = false;
                        }
                    }
                }
                break;
            default:
                shouldDispatch = false;
                break;
        }
        if (option.isNeedDeviceDirect()) {
            // Overwrites the network bearing with the compass heading, which is -1 before any
            // compass reading.
            mLastNetworkLocation.setBearing(mLocationDirection);
        }
        if (shouldDispatch) {
            fireReceiveLocation(mLastNetworkLocation);
        }
        // Stillness is checked on every network fix, even one that was not forwarded.
        checkIsStaticMode(mLastNetworkLocation);
    }

    /**
     * Sends the chosen fix to the client. In non-interval mode, GPS updates stop after the first
     * delivered fix.
     */
    private void fireReceiveLocation(QHLocation fixLoc) {
        if (fixLoc == null) {
            return;
        }
        if (mClientLocationListener != null) {
            mClientLocationListener.onReceiveLocation(fixLoc);
            if (!option.isIntervalMode()) {
                mLocationManager.removeUpdates(mOwnGpsLocationListener);
            }
        }
        // Updated even when there is no client listener.
        lastLat = fixLoc.getLatitude();
        lastLng = fixLoc.getLongitude();
    }

    private final void onReceiveGpsLoc(Location loc) {
        if (loc == null) {
            return;
        }
        // Fixes at (0,0) or (1,1) are rejected before anything is stored.
        if ((loc.getLongitude() == 0.0 && loc.getLatitude() == 0.0)
                || (loc.getLongitude() == 1 && loc.getLatitude() == 1)) {
            return;
        }

        // The hotspot manager gets the raw platform fix, before projection.
        sHotspotManager.setGpsLocationInfo(loc);
        double lat = loc.getLatitude(), lon = loc.getLongitude();
        {
            // Slots 0 and 1 hold the input longitude and latitude, and slots 2 and 3 receive the
            // projection. If the call returns false, lat and lon keep the raw values read above.
            double[] rawLatLng = {loc.getLongitude(), loc.getLatitude(), loc.getLongitude(), loc.getLatitude(),};
            boolean result = InnLooperThread.nativeProjectWgs84ToGcj02(rawLatLng);
            if (result) {
                lon = rawLatLng[2];
                lat = rawLatLng[3];
            }
        }

        if (mLastGpsLocation == null) {
            mLastGpsLocation = new QHLocation(android.location.LocationManager.GPS_PROVIDER);
            mLastGpsLocation.setType(1);
        }

        // Each real GPS fix carries status 0. The monitor sends copies of this fix with status 1
        // after GPS loss.
        mLastGpsLocation.setStatus(0);
        mLastGpsLocation.setTime(loc.getTime());
        // From API 17 on, the fix's own elapsed time is used, and the current elapsed time is the
        // fallback. isLatestLocation and the stillness check compare these nanosecond values.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                mLastGpsLocation.setElapsedRealtimeNanos(loc.getElapsedRealtimeNanos());
            } catch (Exception e) {
                /** 失败采用elapsedRealtimeNanos代替*/
                mLastGpsLocation.setElapsedRealtimeNanos(QHUtil.elapsedRealtimeNanos());
            }
        } else {
            // 旧版本无此接口，采用当前时间
            mLastGpsLocation.setElapsedRealtimeNanos(QHUtil.elapsedRealtimeNanos());
        }
        mLastGpsLocation.setLongitude(lon);
        mLastGpsLocation.setLatitude(lat);
        // Optional fields are copied only when present, so on the reused object any absent field
        // keeps the previous fix's value.
        if (loc.hasAccuracy()) {
            mLastGpsLocation.setAccuracy(loc.getAccuracy());
        }
        if (loc.hasAltitude()) {
            mLastGpsLocation.setAltitude(loc.getAltitude());
        }
        if (loc.hasBearing()) {
            mLastGpsLocation.setBearing(loc.getBearing());
        }
        if (loc.hasSpeed()) {
            mLastGpsLocation.setSpeed(loc.getSpeed());
        }
        try {
            dispatchGpsLocationChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final void dispatchGpsLocationChanged() {
        if (mLastGpsLocation != null) {
            if ((mLastGpsLocation.getLongitude() != 0 || mLastGpsLocation
                    .getLatitude() != 0)) {
                // Every GPS fix reaching here marks GPS OK for the monitor and refreshes its loss
                // timer.
                dispatchGpsServiceStatusMonitor(true);

                boolean shouldDispatch = true;
                // Device_Sensors always forwards GPS fixes. Other modes need the GPS fix to be
                // over 8 s newer than the network fix, or else GPS accuracy at or under 100, or a
                // worse network accuracy. Example: GPS 120 with network 200 dispatches, while GPS
                // 120 with network 50 is suppressed.
                switch (option.getLocationMode()) {
                    case Device_Sensors:
                        break;
                    case Battery_Saving:
                    case Hight_Accuracy:
                    case Fused:
                        if (mLastNetworkLocation != null) {
                            if (!isLatestLocation(mLastGpsLocation, mLastNetworkLocation)) {
                                if (mLastGpsLocation.getAccuracy() <= GPS_VALID_ACCURAY_VALUE || mLastNetworkLocation.getAccuracy() > mLastGpsLocation.getAccuracy()) {
                                    // gps定位精度可用，继续分发
                                } else {
                                    shouldDispatch = false;
                                }
                            }
                        }
                        break;
                    default:
                        shouldDispatch = false;
                        break;
                }
                if (shouldDispatch) {
                    fireReceiveLocation(mLastGpsLocation);
                }
                checkIsStaticMode(mLastGpsLocation);
            }
        }
    }

    private final void dispatchGpsProviderChanged(boolean isEnabled) throws RemoteException {
        if (mClientLocationListener != null) {
            mClientLocationListener.onProviderServiceChanged(
                    android.location.LocationManager.GPS_PROVIDER, isEnabled);
        }
    }

    private final void dispatchGpsSatelliteStatusChanged(int gpsCount) throws RemoteException {
        if (mClientLocationListener != null) {
            mClientLocationListener.onGpsSatelliteStatusChanged(gpsCount);
        }

    }

    private final void dispatchCompassDirectionChanged(Float direction) throws RemoteException {
        // Stored before the client call, so a failing client still leaves the heading recorded.
        mLocationDirection = direction;
        if (mClientLocationListener != null) {
            mClientLocationListener.onReceiveCompass(direction);
        }
    }

    /** 监测gps服务状态 */
    private final void dispatchGpsServiceStatusMonitor(boolean isGpsValid) {
        if (!mIsRunging) {
            return;
        }
        // When gpsStatusFunctionIsOk is true, the monitor does nothing.
        if(gpsStatusFunctionIsOk){
            return;
        }
        if (!isGpsValid) {
            final long curTime = SystemClock.elapsedRealtime();
            if (curTime - mGpsLocationStamp >= mCurrentGpsSpan + GPS_STARSIGN_LOSE_DUR) {
                if (mNotifedState != GPS_STATUS_OFF) {
                    mNotifedState = GPS_STATUS_OFF;
                    dispatchGpsServiceStatusChanged(false);
                }
            }
            // In Device_Sensors, every tick after loss re-sends a copy of the last GPS fix with
            // status 1. Other modes send nothing here.
            switch (option.getLocationMode()) {
                case Device_Sensors:
                    if (mNotifedState == GPS_STATUS_OFF && mLastGpsLocation != null) {
                        QHLocation newLocation = new QHLocation(android.location.LocationManager.GPS_PROVIDER);
                        newLocation.set(mLastGpsLocation);
                        newLocation.setStatus(1);
                        if (mClientLocationListener != null) {
                            try {
                                mClientLocationListener.onReceiveLocation(newLocation);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case Battery_Saving:
                case Hight_Accuracy:
                case Fused:
                    break;
            }
        } else {
            // A fresh fix restarts the loss window, and the OK state is sent only on a transition
            // from another state.
            mGpsLocationStamp = SystemClock.elapsedRealtime();
            if (mNotifedState != GPS_STATUS_OK) {
                mNotifedState = GPS_STATUS_OK;
                dispatchGpsServiceStatusChanged(true);
            }
        }
    }

    /** ok状态变化了，需要处理一下 */
    private void dispatchGpsServiceStatusChanged(boolean isGpsValid) {
        // onGpsChanged runs in every mode and may retune in Fused. The client receives
        // onProviderStatusChanged only in Device_Sensors, with 0 when GPS is valid and 1 when it
        // is lost.
        onGpsChanged(isGpsValid);
        // 仅设备辅助方式才通知gps可用性
        if (option.getLocationMode() == QHLocationClientOption.LocationMode.Device_Sensors) {
            if (mClientLocationListener != null) {
                if (isGpsValid) {
                    try {
                        mClientLocationListener.onProviderStatusChanged(
                                android.location.LocationManager.GPS_PROVIDER,
                                0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        mClientLocationListener.onProviderStatusChanged(
                                android.location.LocationManager.GPS_PROVIDER,
                                1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 定时任务
    public TimerTask gpsMonitorTimer = new TimerTask() {

        @Override
        public void run() {
            // Timer runs on its own thread, so the check is posted to mOwnHandler to run on the
            // same looper as the location callbacks.
            mOwnHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        dispatchGpsServiceStatusMonitor(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    };

    // location1比location2新8秒以上
    private static boolean isLatestLocation(QHLocation location1, QHLocation location2) {
        if (location2 == null) {
            return true;
        }
        long period = 8000L * QHUtil.MILLI_TO_NANO;
        if (location1.getElapsedRealtimeNanos() <= location2.getElapsedRealtimeNanos() + period) {
            return false;
        }
        return true;
    }

}
