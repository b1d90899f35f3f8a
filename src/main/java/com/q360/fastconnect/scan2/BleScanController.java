/*
 * Runs a BLE scan through the shared ScanController for a caller's ScanListener, with a 35-second
 * limit. startScan wraps the listener in a ScanCallbackAdapter and first stops any scan still
 * running with the old adapter. It starts scanning at once if Bluetooth is on, or else polls every
 * 3 seconds until it is. All delayed work runs on one main-thread Handler, which stopScan clears.
 * The timeout task stops the scan and calls onScanTimeout.
 */
package com.q360.fastconnect.scan2;

import android.os.Handler;
import android.os.Looper;

import com.q360.common.module.LogPrinter;
import com.q360.fastconnect.scan.callback.ScanListener;
import com.qihoo.ble.scan.BleManager;
import com.qihoo.ble.scan.ScanController;
import com.qihoo.ble.scan.data.BleDevice;
import com.qihoo.ble.scan.log.BleLog;
import com.qihoo.ble.scan.scanner.ScanCallback;
import com.qihoo.ble.scan.scanner.ScanResult;

import java.util.List;

public class BleScanController {
    private ScanCallbackAdapter scanCallback;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    // Stops the scan when the timeout elapses and notifies the listener.
    private Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            // Locks the same monitor as the synchronized methods, so the timeout cannot interleave
            // with startScan or stopScan.
            synchronized (BleScanController.this) {
                BleScanController.this.stopScan();
                if (BleScanController.this.scanCallback != null && BleScanController.this.scanCallback.listener != null) {
                    BleScanController.this.scanCallback.listener.onScanTimeout();
                }
            }
        }
    };

    public synchronized boolean isBluetoothEnabled() {
        // Returns whether the shared ScanController is scanning; it does not query the Bluetooth
        // adapter.
        return ScanController.getInstance().isScanning();
    }

    private void removeScanCallbacks() {
        // A null token removes every pending callback and message on this handler, covering both
        // the polling task and the timeout.
        this.mHandler.removeCallbacksAndMessages(null);
    }

    public synchronized void startScan(ScanListener scanListener) {
        if (ScanController.getInstance().isScanning() && this.scanCallback != null) {
            ScanController.getInstance().stopScan(this.scanCallback);
        }
        // Handler tasks from an earlier startScan are not removed here; only stopScan clears them.
        this.scanCallback = new ScanCallbackAdapter(scanListener);
        boolean isBluetoothEnabled = BleManager.getInstance().isBluetoothEnabled();
        if (!isBluetoothEnabled) {
            LogPrinter.i("ScanDeviceTag", "蓝牙为开启，开始循环等待开启");
            // Polls until Bluetooth is turned on, then starts scanning.
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BleManager.getInstance().isBluetoothEnabled()) {
                        BleLog.e("Ble开始扫描设备--------------");
                        if (BleScanController.this.scanCallback != null) {
                            ScanController.getInstance().startScan(BleScanController.this.scanCallback);
                        }
                    } else if (BleScanController.this.scanCallback != null) {
                        LogPrinter.i("ScanDeviceTag", "蓝牙未开启，循环等待蓝牙开启");
                        // Re-posts itself every 3000 ms while a callback is set; stopScan removing
                        // the handler's callbacks ends the loop.
                        BleScanController.this.mHandler.postDelayed(this, 3000L);
                    }
                }
            }, 3000L);
        } else {
            LogPrinter.e("ScanDeviceTag", "Ble开始扫描设备--------------");
            if (this.scanCallback != null) {
                ScanController.getInstance().startScan(this.scanCallback);
            }
        }
        // The 35000 ms limit counts from this call, including time spent waiting. If Bluetooth is
        // first found on at the 9-second poll, the scan itself runs about 26 seconds.
        this.mHandler.postDelayed(this.stopScanTask, 35000L);
    }

    public synchronized void stopScan() {
        LogPrinter.e("ScanDeviceTag", "Ble停止扫描设备--------------");
        if (this.scanCallback != null) {
            ScanController.getInstance().stopScan(this.scanCallback);
        }
        removeScanCallbacks();
    }

    public class ScanCallbackAdapter extends ScanCallback {
        public ScanListener listener;

        public ScanCallbackAdapter(ScanListener scanListener) {
            this.listener = scanListener;
        }

        @Override
        public void onScanResult(int i, ScanResult scanResult) {
            super.onScanResult(i, scanResult);
            BleDevice convert = BleDevice.convert(scanResult);
            ScanListener scanListener = this.listener;
            // Each single result is converted to a BleDevice before forwarding; with no listener
            // it is dropped.
            if (scanListener != null) {
                scanListener.onDeviceFound(convert);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> list) {
            // Batch results go only to the base class and never reach the listener.
            super.onBatchScanResults(list);
        }

        @Override
        public void onScanFailed(int i) {
            super.onScanFailed(i);
            // A failure is logged and forwarded, but the scan is not stopped and the timeout stays
            // scheduled.
            BleLog.e("扫描设备错误码：" + i);
            ScanListener scanListener = this.listener;
            if (scanListener != null) {
                scanListener.onScanFailed(i);
            }
        }
    }
}
