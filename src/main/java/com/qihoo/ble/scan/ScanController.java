/*
 * Guards scanning with a single flag so that repeated start requests do not start several scans,
 * and offers helpers that make sure GPS and Bluetooth are on before scanning. startScan and
 * stopScan check and change the flag under mLock, then forward to BleManager. The enable helpers
 * answer through ScanResultCallback, either at once or through PermissionRequester.
 */
package com.qihoo.ble.scan;

import android.app.Activity;

import com.qihoo.ble.scan.permission.PermissionRequester;
import com.qihoo.ble.scan.scanner.ScanCallback;
import com.qihoo.local.utils.DeviceUtils;
import com.qihoo.local.utils.VersionUtils;

/**
 * 功能描述:   扫描控制器
 */
public class ScanController {

    public interface ScanResultCallback {
        void onResult(boolean result);
    }

    private boolean scanning = false;
    /**
     * Both start and stop hold this lock while calling BleManager, so the flag and the scanner
     * call change together.
     */
    private Object mLock = new Object();

    private ScanController() {

    }

    public static class ScanControllerHolder {
        private final static ScanController INSTANCE = new ScanController();

        public static ScanController getInstance() {
            return INSTANCE;
        }
    }

    public static ScanController getInstance() {
        return ScanControllerHolder.getInstance();
    }


    public boolean isScanning() {
        synchronized (mLock) {
            return scanning;
        }
    }

    public void startScan(ScanCallback callback) {
        try {
            synchronized (mLock) {
                // A second start while scanning returns at once, and the new callback is not
                // registered.
                if (scanning) {
                    return;
                }
                scanning = true;
                BleManager.getInstance().startScan(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopScan(ScanCallback callback) {
        try {
            synchronized (mLock) {
                // When the flag is clear nothing happens, so BleManager.stopScan is not called.
                if (scanning) {
                    scanning = false;
                    BleManager.getInstance().stopScan(callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描系统需求
     *
     * @param activity
     * @param resultCallback
     */
    public void enableGpsIfNeeded(final Activity activity, final ScanResultCallback resultCallback) {
        //检测是否启动gps
        if (!DeviceUtils.isGpsEnable(activity) && VersionUtils.hasMarshmallow()) {
            // The user is asked only on Marshmallow or later with GPS off; otherwise the callback
            // gets true at once.
            PermissionRequester.requestGps(activity, resultCallback);
        } else {
            if (resultCallback != null) {
                resultCallback.onResult(true);
            }
        }
    }

    public void enableBluetoothIfNeeded(final Activity activity, final ScanResultCallback resultCallback) {
        if (BleManager.getInstance().isBluetoothEnabled()) {
            if (resultCallback != null) {
                resultCallback.onResult(true);
            }
        } else {
            if (VersionUtils.hasMarshmallow()) {
                PermissionRequester.requestBluetooth(activity, resultCallback);
            } else {
                if (resultCallback != null) {
                    // Below Marshmallow, Bluetooth is switched on directly and the callback
                    // receives enableBluetooth's result.
                    resultCallback.onResult(BleManager.getInstance().enableBluetooth());
                }
            }
        }
    }
}
