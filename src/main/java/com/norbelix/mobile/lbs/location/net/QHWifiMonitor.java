/*
 * Watches Wi-Fi through a broadcast receiver and feeds scan results into a Wi-Fi hotspot cluster.
 * start() must run before scan(), because scan() returns false while the monitor is stopped. The
 * receiver and the polling methods share several flags. A results broadcast sets scanResultChanged
 * and clears mScaning. updateResult() then pulls the results on a cooldown, and scan() issues
 * startScan only while no request of its own is pending. Network-state broadcasts keep the
 * connected-hotspot description and BSSID current, and these are read through the two overridden
 * getters. stop() unregisters the receiver.
 */
package com.norbelix.mobile.lbs.location.net;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import com.norbelix.mobile.lbs.util.QHUtil;

import java.util.List;

@SuppressLint("InlinedApi")
public class QHWifiMonitor extends QHMonitor {
    private final static String TAG = "qhLocation";
    
    private final WifiManager mWifiManager;
    private final WifiStateReceiver mWifiStateReceiver;
    private final ConnectivityManager mConnectivityManager;

    /**
     * Starts true; the constructor probe overwrites it, and if that probe throws the value stays
     * true.
     */
    private boolean mIsWifiConnected = true;
    private String mConnectedWifiDesc = "";

    private String mConnectedWifiBssid = "";
    
    /**
     * Set when scan() calls startScan, and cleared by a results broadcast, by updateResult and by
     * start. While it is set, scan() does not request another scan.
     */
    private boolean mScaning = false;
    
    /**
     * Starts true, so the first updateResult call only waits the short cooldown.
     */
    private boolean scanResultChanged = true;
    private long lastUpdateTime = 0;
    /**
     * Static, so every monitor instance shares the time of the last results broadcast. While it is
     * still 0, the elapsed time computed in scanResultValid equals the time since boot.
     */
    private static long lastScanResultTime = 0l;
    
    private boolean isWifiScanStarted = true;
    /**
     * Lets scanResultValid check the system's own scan timestamps once, on its first stale check
     * only.
     */
    private boolean firstTimesRequest = true;
    
    /**
     * Runs on the thread whose Handler was passed at registration. It writes the flags that scan()
     * and updateResult() read.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                String action = intent.getAction();
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    scanResultChanged = true;
                    mScaning = false;  
                    // Elapsed-realtime clock, the same base that scanResultValid subtracts from.
                    lastScanResultTime = SystemClock.elapsedRealtime();
                    if (QHUtil.sDebug)
                        Log.d(TAG,  "scanResultChanged:" + action);
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_DISABLED);
                    // A missing extra defaults to disabled. Other Wi-Fi states, such as enabling,
                    // leave the connection flag unchanged.
                    if (wifiState == WifiManager.WIFI_STATE_DISABLED)
                        wifiStateChanged(false);
                } else  if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    final Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (null != parcelableExtra) {
                        final NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        final NetworkInfo.State state = networkInfo.getState();
                        // CONNECTED requests a fresh scan and records the new access point. Every
                        // other state, including CONNECTING, marks Wi-Fi as not connected.
                        switch (state) {
                        case CONNECTED:
                            mWifiManager.startScan();
                            wifiStateChanged(true);
                            break;
                        default:
                            wifiStateChanged(false);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while handling a broadcast is printed and dropped instead of being
                // propagated.
                e.printStackTrace();
            }
        }
    };
    
    public QHWifiMonitor(Context context, String type) {
        mContext = context;
        mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        mWifiStateReceiver = new WifiStateReceiver();
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mHotspotCluster = new QHWifiCluster();
        if (QHUtil.sDebug) {
            String tag = "wifi_" + type;
            // The cluster tag is set only in debug builds and is used as the log tag for cluster
            // updates.
            mHotspotCluster.setClusterTag(tag);
        }

        try {
            WifiInfo currentConnection = mWifiManager.getConnectionInfo();
            int ipAddress = currentConnection == null ? 0 : currentConnection.getIpAddress();
            // Counts as connected only when Wi-Fi is on and an IP address is assigned. A null
            // connection info is treated as address 0.
            if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
                mIsWifiConnected = true; 
            } else {
                mIsWifiConnected = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public boolean isWiFiActive() {
        return mIsWifiConnected;
    }
    
    public boolean isScanStarted() {
        return isWifiScanStarted;
    }
    
    @SuppressWarnings("unused")
    private boolean isWifiConnected() {
        final int ip = getWifiIpValue();
        
        return ip > 0;
    }
    
    @SuppressWarnings("unused")
    private void connectWifi() {
        if (!mWifiManager.isWifiEnabled())
            return;
        
        NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null)
            if (!networkInfo.isConnectedOrConnecting())
                mWifiManager.reconnect();
    }
    
    @SuppressWarnings("unused")
    private void enableWifi() {
        if (!mWifiManager.isWifiEnabled())
            mWifiManager.setWifiEnabled(true);
    }
    
    private int getWifiIpValue()
    {
        if (!mWifiManager.isWifiEnabled())
            return 0;
        
        final WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null)
            return 0;
        
        return info.getIpAddress();
    }
    
    @SuppressWarnings("unused")
    private static String intToIp(int i) {
        return (i & 0xFF) + "." +
               ((i >> 8) & 0xFF) + "." +
               ((i >> 16) & 0xFF) + "." +
               (i >> 24 & 0xFF);
    }
    
    @SuppressWarnings("unused")
    private String getWifiIpAddress() {
        return intToIp(getWifiIpValue());
    }
    
    @SuppressWarnings("unused")
    private String getWifiMacAddress() { 
        if (!mWifiManager.isWifiEnabled())
            return "";

        final WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null)
            return "";
        
        return info.getMacAddress();
    }

    public void start() {
        // Registers only when not already running, so repeated start calls do not register twice.
        // Each call still clears mScaning.
        if (!mRunning)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            // new Handler() binds to the calling thread's Looper, so start must be called on a
            // thread that has one.
            mContext.registerReceiver(mWifiStateReceiver, filter, null, new Handler());
        }
        
        mScaning = false;
        mRunning = true;
    }

    public void stop() {
        try {
            if (mRunning)
            {
                mRunning = false;
                mContext.unregisterReceiver(mWifiStateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) 
    public synchronized boolean scan() {
        if (!mRunning)
            return false;
        
        try {
            boolean wifiEnabled = mWifiManager.isWifiEnabled();
            boolean wifiScanAlwaysAvailable = true;
            // Before API 18 the flag stays true, so a scan is attempted even with Wi-Fi off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                wifiScanAlwaysAvailable = mWifiManager.isScanAlwaysAvailable();
            } 
            if (wifiScanAlwaysAvailable || wifiEnabled) {
                if (!mScaning)  {
                    mScaning  = true;
                    if (QHUtil.sDebug)
                        Log.d(TAG, "startScan");
                    
                    mWifiManager.startScan();
                }
            } else {
                // Records that no scan could be started; isScanStarted() reports this value.
                isWifiScanStarted = false;
                return false;
            }
            isWifiScanStarted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
    
    /**
     * True when a results broadcast arrived within scanInterval ms. Failing that, the first call
     * alone accepts system results under 30 s old. Example: interval 10000 with no broadcast yet,
     * first call, newest system result 12 s old, so true; later calls then return false.
     */
    public boolean scanResultValid(long scanInterval) {
        long elapsed = SystemClock.elapsedRealtime() - lastScanResultTime;
        if (elapsed <= scanInterval)
            return true;
        else {
            if (firstTimesRequest) {
                firstTimesRequest = false; 
                elapsed = getScanTimeElapsed();
                
                if (elapsed < 30000) {
                    if (QHUtil.sDebug)
                        Log.d(TAG, "**********skip wifi scan**********,elapsed:" + elapsed);
                    return true;
                } else 
                    return false;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Pulls scan results at most every 20 s, or every 2 s after a results broadcast. Example: a
     * broadcast arrived and the last update was 3 s ago, so it runs; with no broadcast, 19 s after
     * the last update, it returns at once.
     */
    public void updateResult() {
        long now = SystemClock.elapsedRealtime();
        long deltaCooling = 20000;
        if (scanResultChanged)
            deltaCooling = 2000;         // shorter cooldown when new scan results arrived
        
        if (now - lastUpdateTime < deltaCooling)
            return;
        
        // The flag and timestamp are reset before reading, so a failed read still waits a full
        // cooldown before retrying.
        scanResultChanged = false;
        lastUpdateTime = now;
        try {
            updateScanResult(now);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Clears the pending flag even when no broadcast came, so the next scan() may call
        // startScan again.
        mScaning = false;
    }
    
    //catched By updateResult
    private boolean updateScanResult(long now) {
        // With no list available it returns false and leaves the cluster unchanged; updateResult
        // ignores the return value.
        final List<ScanResult> scanResults = mWifiManager.getScanResults();
        if (scanResults == null)
            return false;
        
        if (QHUtil.sDebug)
            QHUtil.log(mHotspotCluster.getClusterTag(), "====update scan result");
        
        for (ScanResult r : scanResults) {
            try{
                // A failure on one result is swallowed so that the remaining results are still
                // applied.
                mHotspotCluster.update(r, now, null);
            } catch (Throwable t) {
            }
        }
        
        // Runs after every result has been applied with the same timestamp.
        mHotspotCluster.updateCount(now);
        
        return true;
    }

    @Override
    public String getConnectedHotspotInfo() {
        return mConnectedWifiDesc;
    }

    @Override
    public String getConnectedHotspotId() {
        return mConnectedWifiBssid;
    }
    
    /**
     * Clears the description first, so it stays empty on disconnect, on missing info or BSSID, and
     * for blocked BSSIDs. mConnectedWifiBssid keeps its previous value in those cases.
     */
    private void wifiStateChanged(boolean connect) {
        mConnectedWifiDesc = "";
        
        if (!connect) {
            mIsWifiConnected = false; 
            return;
        }
        
        mIsWifiConnected = true;
        final WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null)
            return;
        
        final String bssid = info.getBSSID();
        if (bssid == null)
            return;
        
        final String id = QHBlockListBSSID.canonicalizeBSSID(bssid);
        if (QHBlockListBSSID.containsCanoBssid(id))
            return;
        
        // RSSI is negative dBm, so its absolute value is used: -67 gives "67", -5 gives "05", -105
        // gives "99".
        int rssi = Math.abs(info.getRssi());
                
        if (rssi < 10) 
            mConnectedWifiDesc = id + "0" + rssi;
        else {
            rssi = (rssi < 100) ? rssi : 99; 
            mConnectedWifiDesc = id + rssi;
        }
        
        mConnectedWifiBssid = id;
        
        if (QHUtil.sDebug)
            Log.d(TAG, "connected wifi:" + mConnectedWifiDesc);
    }

    @SuppressLint("NewApi")
    private long getScanTimeElapsed() {
        // Stays 0 before API 17 or when there are no results, in which case the result is the
        // whole time since boot.
        long oriTimestamp = 0l;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            List<ScanResult> sr =  mWifiManager.getScanResults();
            if (null != sr) {
                for (ScanResult r : sr) {
                    if (r.timestamp > oriTimestamp)
                        oriTimestamp = r.timestamp;
                }
            }
        }
        
        // Elapsed realtime in ms, the same clock the scan-result timestamps count from.
        long now = SystemClock.elapsedRealtime();
        
        // scan timestamps are in microseconds
        return now - oriTimestamp/1000;
    }
}
