/*
 * Tracks nearby mobile cells for location: update() polls the telephony service, feeds each cell
 * reading into the shared cell cluster and marks the registered cell as the connected one, while a
 * phone-state listener and a connectivity receiver push changes between polls. start() must run
 * first, since update() returns early unless mRunning is set; stop() undoes both registrations.
 * The fallback flag starts true and is cleared once getAllCellInfo yields any entry; after that
 * the older CellLocation and neighbouring-cell path is skipped, and listener events only set
 * cellChanged for the next poll.
 */
package com.norbelix.mobile.lbs.location.net;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.norbelix.mobile.lbs.util.QHUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class QHCellMonitor extends QHMonitor {

	private TelephonyManager mTelephoneManager = null;
	private ConnectivityManager mConnectivityManager = null;
	/**
	 * The hotspot currently flagged as connected; setConnectedCellFilter keeps at most one hotspot
	 * of this monitor with the flag set.
	 */
	private QHHotspot mConnectedCellFilter = null;
	/**
	 * Written only by CellStateReceiver; null before the first connectivity broadcast or when the
	 * mobile network is unavailable.
	 */
	private String mConnectivityNetIpV4;

	private CellStateReceiver mCellStateReceiver = new CellStateReceiver();

	/**
	 * -1 means no signal event has been handled yet, so the first one always passes the 10 s gate.
	 */
	private long mLastSignalUpdateStamp = -1;
	private long mLastScanUpdateStamp = 0;
	private boolean fallback = true;
	/**
	 * Starts true so the first poll uses the shorter 4 s threshold instead of 30 s.
	 */
	private boolean cellChanged = true;
	private boolean scanResultValid = false;

	private long mLastUpdateMccmncTime = 0;

	/**
	 * The cluster is always a QHCellCluster, which loadMccmnc relies on when it casts
	 * mHotspotCluster.
	 */
	public QHCellMonitor(Context ctx, String tag) {
		mContext = ctx;
		mTelephoneManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		mHotspotCluster = new QHCellCluster();
		if (QHUtil.sDebug) {
			String cltTag = "cell_" + tag
					+ "getDeviceID()_" + getPhoneType();
			mHotspotCluster.setClusterTag(cltTag);
		}
	}

	/**
	 * Re-reads MCC/MNC every minute until one is stored, then hourly; e.g. with nothing stored,
	 * last=100000 and now=125000, the 25000 ms gap is under 60000 and it returns. The stamp is set
	 * before reading, so a failed read is also retried only after the interval.
	 */
	private void loadMccmnc(long now) {
		try {
			long interval = 60 * 1000;
			QHCellCluster cluster = (QHCellCluster) mHotspotCluster;
			String mccmnc = cluster.getMccMnc();
			if (mccmnc != null) {
				interval = 60 * 60 * 1000;
			}

			if ((now - mLastUpdateMccmncTime) < interval) {
				return;
			}
			mLastUpdateMccmncTime = now;

			String operator;
			int mcc = 0;
			int mnc = 0;
			operator = null;
			try {
				operator = getNetworkOperator();
				// The first three digits are the MCC and the rest the MNC, e.g. "310260" gives 310
				// and 260, stored as "310,260". A parse failure leaves both at 0.
				if (operator != null && operator.length() >= 5) {
					String mccString = operator.substring(0, 3);
					String mncString = operator.substring(3);
					mcc = Integer.parseInt(mccString);
					mnc = Integer.parseInt(mncString);
				}
			} catch (Exception e) {
				// ignore
			}

			// Falls back to the MCC/MNC in the resource configuration when the operator string
			// gave nothing.
			if (mcc == 0 && mnc == 0) {
				mcc = mContext.getResources().getConfiguration().mcc;
				mnc = mContext.getResources().getConfiguration().mnc;
			}

			String mccMnc;
			// Only a nonzero pair is stored; otherwise the error is logged and any earlier stored
			// value stays.
			if (!(mcc == 0 && mnc == 0)) {
				mccMnc = "" + mcc + "," + mnc;
				cluster.setMccMnc(mccMnc);
			} else {
				QHUtil.log("qhLocation", "getNetworkOperator error:" + operator,
						false);
			}
		} catch (Exception e) {
			QHUtil.log("qhLocation",
					"getNetworkOperator error:" + e.getMessage(), false);
		}
	}

	/**
	 * Does nothing if already running. The listener and receiver are registered before mRunning is
	 * set, and update() comes last because it returns early while mRunning is false.
	 */
	public void start() {
		try {
			if (mRunning)
				return;

			// each listen() call replaces the previous events, so register them all at once
			mTelephoneManager.listen(mPhoneStateListener,
					PhoneStateListener.LISTEN_CELL_LOCATION
							| PhoneStateListener.LISTEN_CELL_INFO
							| PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

			try {
				CellLocation.requestLocationUpdate();
			} catch (Exception e) {
				e.printStackTrace();
			}

			IntentFilter filter;
			filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(mCellStateReceiver, filter);

			// Must precede update(), which checks mRunning.
			mRunning = true;
			update();

			// Once the cell-info path is in use, scan results count as valid without waiting for a
			// signal-strength event.
			if (!fallback) {
				scanResultValid = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		try {
			if (!mRunning)
				return;

			// Cleared first so any update() during teardown returns early.
			mRunning = false;
			try {
				// throws IllegalArgumentException if the receiver is not registered
				mContext.unregisterReceiver(mCellStateReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mTelephoneManager.listen(mPhoneStateListener,
					PhoneStateListener.LISTEN_NONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the active network, not specifically the mobile one; false when there is none.
	 */
	public boolean isNetworkAvailable() {
		if (mConnectivityManager == null) {
			return false;
		}

		NetworkInfo activeNetworkInfo = mConnectivityManager
				.getActiveNetworkInfo();
		if (activeNetworkInfo == null) {
			return false;
		}

		boolean available = activeNetworkInfo.isAvailable();
		if (available) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the first non-loopback address over all interfaces, of whichever address family
	 * comes first; null when none is found.
	 */
	private String getLocalIpv6Address() throws SocketException {
		for (Enumeration<NetworkInterface> en = NetworkInterface
				.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface niNetworkInterface = en.nextElement();
			for (Enumeration<InetAddress> enAddress = niNetworkInterface
					.getInetAddresses(); enAddress.hasMoreElements();) {
				InetAddress ipAddress = enAddress.nextElement();
				if (!ipAddress.isLoopbackAddress()) {
					return ipAddress.getHostAddress().toString();
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface order; null when none is found.
	 */
	private String getLocalIpv4Address() throws SocketException {
		for (Enumeration<NetworkInterface> en = NetworkInterface
				.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface networkInterface = en.nextElement();
			for (Enumeration<InetAddress> enumIpAddr = networkInterface
					.getInetAddresses(); enumIpAddr.hasMoreElements();) {
				InetAddress inetAddress = enumIpAddr.nextElement();
				if (!inetAddress.isLoopbackAddress()
						&& inetAddress instanceof Inet4Address) {
					return inetAddress.getHostAddress().toString();
				}
			}
		}
		return null;
	}

	/**
	 * Thin TelephonyManager wrappers; getNetworkOperator feeds loadMccmnc, getPhoneType the debug
	 * tag and getCellLocation the fallback path.
	 */
	private int getDataActivity() {
		return mTelephoneManager.getDataActivity();
	}

	private int getDataState() {
		return mTelephoneManager.getDataState();
	}

	private String getLine1Number() {
		return mTelephoneManager.getLine1Number();
	}

	private String getNetworkCountryIso() {
		return mTelephoneManager.getNetworkCountryIso();
	}

	private String getNetworkOperator() {
		return mTelephoneManager.getNetworkOperator();
	}

	private String getNetworkOperatorName() {
		return mTelephoneManager.getNetworkOperatorName();
	}

	private int getNetworkType() {
		return mTelephoneManager.getNetworkType();
	}

	private int getPhoneType() {
		return mTelephoneManager.getPhoneType();
	}

	private String getSimCountryIso() {
		return mTelephoneManager.getSimCountryIso();
	}

	private String getSimOperator() {
		return mTelephoneManager.getSimOperator();
	}

	private String getSimOperatorName() {
		return mTelephoneManager.getSimOperatorName();
	}

	private String getSimSerialNumber() {
		return mTelephoneManager.getSimSerialNumber();
	}

	private int getSimState() {
		return mTelephoneManager.getSimState();
	}

	private String getSubscriberId() {
		return mTelephoneManager.getSubscriberId();
	}

	private String getVoiceMailAlphaTag() {
		return mTelephoneManager.getVoiceMailAlphaTag();
	}

	private String getVoiceMailNumber() {
		return mTelephoneManager.getVoiceMailNumber();
	}

	private boolean hasIccCard() {
		return mTelephoneManager.hasIccCard();
	}

	private boolean isNetworkRoaming() {
		return mTelephoneManager.isNetworkRoaming();
	}

	private CellLocation getCellLocation() {
		return mTelephoneManager.getCellLocation();
	}

	public class CellStateReceiver extends BroadcastReceiver {
		private NetworkInfo mNetworkInfo;

		private CellStateReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				String mobileIp = null;
				if (action
						.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					// Looks at the mobile network only, not the active one.
					mNetworkInfo = mConnectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
						try {
							// Scans all interfaces, so the address found is not necessarily the
							// mobile interface's.
							mobileIp = getLocalIpv4Address();
						} catch (SocketException e) {
							e.printStackTrace();
						}
					}
					// Overwritten on every connectivity broadcast, so it becomes null when the
					// mobile network is unavailable.
					mConnectivityNetIpV4 = mobileIp;
					if (QHUtil.sDebug) {
						String tag = "qhLocation";
						QHUtil.dump(tag, "local server ip:" + mobileIp);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * null clears the flag on the previous cell; passing the already connected cell changes
	 * nothing; a different cell moves the flag to it.
	 */
	private void setConnectedCellFilter(QHHotspot cell) {
		if (cell == null) {
			if (mConnectedCellFilter != null) {
				mConnectedCellFilter.setConnected(false);
				mConnectedCellFilter = null;
			}
			return;
		}
		if (mConnectedCellFilter != cell) {
			if (mConnectedCellFilter != null) {
				mConnectedCellFilter.setConnected(false);
			}

			cell.setConnected(true);
			mConnectedCellFilter = cell;
		}
	}

	/**
	 * In fallback mode with a cell location present, validity waits for a signal update or
	 * start(); in every other case results are reported valid.
	 */
	public boolean isScanResultValid() {
		if (cellLocationValid()) {
			return scanResultValid;
		} else {
			return true;
		}
	}

	@SuppressLint("NewApi")
	public void update() {
		if (mHotspotCluster == null || !mRunning) {
			return;
		}
		try {
			// Throttles polls to 4 s after a cell-change event and 30 s otherwise; e.g.
			// last=100000 and now=103000 with cellChanged set returns, leaving cellChanged set for
			// the next try.
			long now = SystemClock.elapsedRealtime();

			long threshold = 30000;
			if (cellChanged) {
				threshold = 4000;
			}
			if ((now - mLastScanUpdateStamp) < threshold) {
				return;
			}
			cellChanged = false;
			// The stamp is taken before scanning, so a failing scan still waits out the threshold.
			mLastScanUpdateStamp = now;
			QHHotspot connectedCellHotspot = null;

			loadMccmnc(now);
			if (QHUtil.sDebug) {
				QHUtil.log(mHotspotCluster.getClusterTag(), "====", false);
			}

			try {
				// The last registered entry becomes the connected cell. fallback is cleared only
				// inside the loop, so a null or empty list keeps the fallback path.
				if (Build.VERSION.SDK_INT >= 17) {
					List<CellInfo> cellinfos = mTelephoneManager
							.getAllCellInfo();
					if (cellinfos != null) {
						for (CellInfo cellinfo : cellinfos) {
							QHHotspot hotspot = mHotspotCluster.update(cellinfo,
									now, null);
							if (hotspot != null && cellinfo.isRegistered()) {
								connectedCellHotspot = hotspot;
							}
							fallback = false;
						}
					}
				}
			} catch (Throwable e) {
				// keep whatever was collected before the failure
			}

			try {
				// Fallback path: the serving cell from getCellLocation becomes the connected one;
				// neighbouring cells are added without being marked connected.
				if (fallback) {
					try {
						CellLocation.requestLocationUpdate();
					} catch (Exception e) {
						e.printStackTrace();
					}
					CellLocation cellLocation = getCellLocation();
					if (cellLocation != null) {
						connectedCellHotspot = mHotspotCluster.update(cellLocation,
								now, null);
					}

					if (Build.VERSION.SDK_INT >= 3) {
						List<NeighboringCellInfo> neighbors = mTelephoneManager
								.getNeighboringCellInfo();
						if (neighbors != null) {
							for (NeighboringCellInfo neighbor : neighbors) {
								mHotspotCluster.update(neighbor, now, null);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null here, when no registered cell was seen, clears the connected flag.
			setConnectedCellFilter(connectedCellHotspot);
			// Evicts cells unseen for over 20 s and stamps the time that selectNeibHotspot uses to
			// skip stale entries.
			mHotspotCluster.updateCount(now);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasConnected() {
		return mConnectedCellFilter != null;
	}

	/**
	 * The cast requires the connected hotspot to be a QHCellHotspot, as the cell cluster's
	 * hotspots must be, or it throws ClassCastException.
	 */
	public QHCellHotspot getConnectedAp() {
		if (mConnectedCellFilter == null) {
			return null;
		}
		return (QHCellHotspot) mConnectedCellFilter;
	}

	/**
	 * Always false once the cell-info path is in use; otherwise true only while telephony reports
	 * a cell location.
	 */
	private boolean cellLocationValid() {
		if (!fallback) {
			return false;
		}

		try {
			CellLocation location = mTelephoneManager.getCellLocation();
			if (location != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String getConnectedHotspotInfo() {
		if (mConnectedCellFilter != null) {
			return mConnectedCellFilter.getLocationInfo();
		}
		return null;
	}

	public String getConnectedServerIpv4() {
		return mConnectivityNetIpV4;
	}

	@Override
	public String getConnectedHotspotId() {
		if (mConnectedCellFilter != null) {
			return mConnectedCellFilter.getId();
		}
		return null;
	}

	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
		}

		@Override
		@SuppressLint("NewApi")
		public void onCellInfoChanged(List<CellInfo> cellInfos) {
			// The super call is guarded because this callback does not exist below API 17.
			if (Build.VERSION.SDK_INT >= 17) {
				super.onCellInfoChanged(cellInfos);
			}
			// Only shortens the next poll threshold to 4 s; the cell data is read by update().
			cellChanged = true;
		}

		@Override
		public void onCellLocationChanged(CellLocation location) {
			super.onCellLocationChanged(location);
			try {
				// In fallback mode the new location goes straight into the cluster and becomes the
				// connected cell; otherwise it is deferred to the next poll.
				if (fallback) {
					long now = SystemClock.elapsedRealtime();
					QHCluster cellCluster = mHotspotCluster;
					if (cellCluster != null && location != null) {
						QHHotspot connectedCellHotspot = cellCluster.update(
								location, now, null);
						setConnectedCellFilter(connectedCellHotspot);
					}
				} else {
					cellChanged = true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			try {
				super.onSignalStrengthsChanged(signalStrength);

				// Only in fallback mode with a connected cell, at most once per 10 s; e.g.
				// last=50000 and now=58000 gives 8000, not over 10000, so it returns.
				if (fallback && mHotspotCluster != null
						&& mConnectedCellFilter != null) {

					long now = SystemClock.elapsedRealtime();

					// check for every 10 seconds
					if (mLastSignalUpdateStamp == -1
							|| (now - mLastSignalUpdateStamp) > 10000) {
						mLastSignalUpdateStamp = now;
					} else {
						return;
					}

					// Re-feeds the connected cell's raw object with the signal strength as extra
					// data, so the cluster can refresh its signal value.
					QHHotspot cell = mHotspotCluster.update(
							mConnectedCellFilter.mHotspot, now, signalStrength);
					if (cell != null) {
						scanResultValid = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
