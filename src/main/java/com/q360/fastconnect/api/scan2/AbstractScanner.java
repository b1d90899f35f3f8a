/*
 * Shared base for device scanners: it runs Wi-Fi AP and BLE scans and turns matching results into
 * ScanDeviceInfo entries kept in the ScanDeviceCollection singleton. startScan stops any running
 * scan, builds fresh scanner objects and starts the ones the SupportMode selects, each with a
 * listener inner class. The listeners drop names ConnectHelper does not match and skip names
 * already collected. They attach the matching device config and pass a copy of the whole
 * collection to onScanResultList2, while scan ends go to onScanFinish. Helpers for GPS and
 * Bluetooth enabling, permission dialogs and a one-time first-auto-scan flag serve subclasses,
 * which reach the activity only through a weak reference.
 */
package com.q360.fastconnect.api.scan2;

import android.content.Context;
import android.net.wifi.ScanResult;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanApInfo;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FcApiImpl;
import com.q360.fastconnect.api.bean.ScanDeviceCollection;
import com.q360.fastconnect.api.logic.connect.ConnectHelper;
import com.q360.fastconnect.api.utils.AppUtils2;
import com.q360.fastconnect.api.utils.FCNetFetchConfigure;
import com.q360.fastconnect.scan2.BleScanController;
import com.q360.fastconnect.dialog.FcPerDialogFragment;
import com.q360.fastconnect.dialog.FcPerRefuseDialogFragment;
import com.q360.fastconnect.scan.WifiApScanner;
import com.q360.fastconnect.scan.wifi.listener.ScanListener;
import com.q360.voice.base.common.SpUtils;
import com.q360.voice.base.common.utils.AndroidVersion;
import com.q360.voice.base.common.utils.AppHelper;
import com.qihoo.ble.scan.data.BleDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描器的基类，用于处理扫描设备的逻辑
 */
public abstract class AbstractScanner implements ScanController {

    /**
     * Replaced by initScanners on every startScan and null until the first start, which is why the
     * stop and status methods check for null.
     */
    private BleScanController bleScanner;
    private WifiApScanner apScanner;

    /**
     * Held weakly so this scanner does not keep the activity reachable; getActivity returns null
     * once the activity has been collected, and callers must handle that.
     */
    private WeakReference<FragmentActivity> activityRef;

    public AbstractScanner(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public FragmentActivity getActivity() {
        return activityRef.get();
    }

    /**
     * Swaps in a new weak reference; later getActivity calls return this activity instead of the
     * old one.
     */
    public void setActivity(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void fetchSdkConfig() {
        FCNetFetchConfigure.getInstance().fetchSdkConfiguration(false);
    }

    public Fragment findFragment(FragmentActivity activity, String fragmentTag) {
        return activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    /**
     * Runs two checks in sequence: first the GPS check of requestPermissionIfNeeded, then,
     * whatever its outcome, the Bluetooth enabling of requestLocationPermission. The callback gets
     * the Bluetooth result first and the GPS result second. With a null activity nothing runs and
     * the callback is never called.
     */
    public void requestScanPermission(FragmentActivity activity, final FcApiImpl.PermissionResultCallback callback) {
        if (activity == null) return;
        final FragmentActivity finalActivity = activity;
        requestPermissionIfNeeded(activity, new com.qihoo.ble.scan.ScanController.ScanResultCallback() {
            @Override
            public void onResult(final boolean locationEnabled) {
                requestLocationPermission(finalActivity, new com.qihoo.ble.scan.ScanController.ScanResultCallback() {
                    @Override
                    public void onResult(boolean bleEnabled) {
                        if (callback != null) {
                            callback.onPermissionResult(bleEnabled, locationEnabled);
                        }
                    }
                });
            }
        });
    }

    /**
     * SDK 判断BLE是否可用
     */
    public void requestLocationPermission(FragmentActivity activity, final com.qihoo.ble.scan.ScanController.ScanResultCallback callback) {
        // Asks the shared BLE controller to turn Bluetooth on if needed and forwards its enabled
        // flag unchanged.
        com.qihoo.ble.scan.ScanController.getInstance().enableBluetoothIfNeeded(activity, new com.qihoo.ble.scan.ScanController.ScanResultCallback() {

            @Override
            public void onResult(boolean enabled) {
                if (callback != null) {
                    callback.onResult(enabled);
                }
            }

        });
    }

    public void requestPermissionIfNeeded(FragmentActivity activity, final com.qihoo.ble.scan.ScanController.ScanResultCallback callback) {
        //首先检查Android M权限，然后检查用户是否打开GPS
        if (AndroidVersion.hasMarshmallow()) {
            // On Marshmallow and later the shared controller's GPS check decides the result, which
            // is forwarded as is.
            com.qihoo.ble.scan.ScanController.getInstance().enableGpsIfNeeded(activity, new com.qihoo.ble.scan.ScanController.ScanResultCallback() {
                @Override
                public void onResult(boolean locationEnabled) {
                    if (callback != null) {
                        callback.onResult(locationEnabled);
                    }
                }
            });
        } else {
            // Below Marshmallow nothing is checked and the callback reports true at once,
            // synchronously.
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    public void showPermissionDialog(FragmentActivity activity, int requestCode) {
        if (activity == null) return;
        FcPerDialogFragment.showFromActivity(activity, requestCode, "fcPermissionDialog");
    }

    public void showPermissionRefuseDialog(FragmentActivity activity, String permissionDesc, int requestCode) {
        // Uses the passed-in activity for the app name and message text as well as for showing.
        String appName = AppHelper.getAppName(activity);
        FcPerRefuseDialogFragment.showFromActivity(activity, requestCode, permissionDesc, activity.getString(R.string.fc_dialog_permission_refuse_msg, appName), "fcPermissionRefuseDialog");
    }

    /**
     * Returns true only on the first call for a given preferences store: the key defaults to true
     * when absent, and a true read is written back as false, so every later call returns false.
     */
    public boolean isFirstAutoScan(Context context) {
        boolean res = (boolean) SpUtils.getValue(context, "first_auto_scan", true);
        if (res) {
            SpUtils.putValue(context, "first_auto_scan", false);
        }
        return res;
    }

    /**
     * Builds new BLE and AP scanner objects and drops the previous ones; startScan stops the old
     * ones first, so they are not left running unreferenced.
     */
    private void initScanners() {
        bleScanner = new BleScanController();
        apScanner = new WifiApScanner();
    }

    /**********************************************************************************************************
     * 以下是蓝牙Ap扫描公用方法和逻辑
     **************************************************************************************************************/


    /**
     * 开始扫描任务
     */
    public synchronized void startScan(SupportMode supportMode) {
        // Must come before initScanners, which overwrites the fields; otherwise the old scanners
        // would keep running with nothing left to stop them.
        stopScanTask();
        initScanners();

        if (supportMode != null) {
            // BLE_AP starts both scanners, AP starts only the Wi-Fi scan and BLE starts only the
            // Bluetooth scan; any other mode starts nothing and sends no finish callback.
            switch (supportMode) {
                case BLE_AP:
                    if (apScanner != null && bleScanner != null) {
                        apScanner.startScan(new ApScanListener());
                        bleScanner.startScan(new BleScanListener());
                    }
                    break;
                case AP:
                    if (apScanner != null) {
                        apScanner.startScan(new ApScanListener());
                    }
                    break;
                case BLE:
                    if (bleScanner != null) {
                        bleScanner.startScan(new BleScanListener());
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A null mode only logs: no scanner starts and onScanFinish is not called.
            LogPrinter.e("innerStartScan supportMode null!! scan failed");
        }

    }

    /**
     * Works before any start because both helpers skip null scanners; synchronized like startScan
     * so a stop cannot interleave with a restart.
     */
    public synchronized void stopScanTask() {
        stopApScan();
        stopBleScan();
    }

    private void stopApScan() {
        if (apScanner != null) {
            apScanner.stopScan();
        }
    }

    private void stopBleScan() {
        if (bleScanner != null) {
            bleScanner.stopScan();
        }
    }

    public boolean isApScanning() {
        return apScanner != null && apScanner.isScanningNow();
    }

    public boolean isBleScanning() {
        return bleScanner != null && bleScanner.isBluetoothEnabled();
    }

    /**
     * Name test used by both listeners; unmatched SSIDs and BLE names are dropped before any
     * dedupe or config lookup.
     */
    public boolean isMatcher(String name) {
        return ConnectHelper.isMatcher(name);
    }

    /**
     * Turns each Wi-Fi result batch into scan-type-0 entries in the shared collection, then
     * reports once per batch, and only if the batch added something.
     */
    public class ApScanListener implements ScanListener<android.net.wifi.ScanResult> {

        @Override
        public void onResults(List<android.net.wifi.ScanResult> list) {
            LogPrinter.i("ScanDeviceTag", "MyOnAPListener onScanResults----start");
            // Set once any SSID in this batch is new; a batch of only known or unmatched SSIDs
            // triggers no report.
            boolean finish = false;
            for (ScanResult scanResult : list) {
                String scanName = scanResult.SSID;
                if (!isMatcher(scanName)) {
                    continue;
                }
                // Dedupes by SSID against the shared collection, which the BLE listener also
                // fills.
                boolean hasDevice = ScanDeviceCollection.getInstance().isHasAPScanDevice(scanName);
                LogPrinter.i("ScanDeviceTag", "AP scanDeviceExecute--------scanName:" + scanResult.SSID + " hasDevice:" + hasDevice);
                if (!hasDevice) {
                    finish = true;
                    String encrypt = scanResult.capabilities;

                    ScanDeviceInfo scanDeviceInfo = new ScanDeviceInfo();
                    ScanApInfo scanApInfo = new ScanApInfo();
                    scanApInfo.SSID = scanName;
                    scanApInfo.capabilities = encrypt;

                    // Type 0 marks an AP result and type 1 a BLE result, as the two listeners set
                    // them.
                    scanDeviceInfo.setScanType(0);
                    scanDeviceInfo.setScanApInfo(scanApInfo);
                    scanDeviceInfo.setProductScanName(scanName);
                    //通过scanName 查找配置文件，然后填充ScanDeviceInfo的DeviceConfInfo
                    DeviceConfInfo2 deviceConfInfo = AppUtils2.findMatchingDeviceConf(scanName);
                    // Without a matching config the device is still added, just without device
                    // info, and an error is logged.
                    if (deviceConfInfo != null) {
                        scanDeviceInfo.setDeviceInfo(deviceConfInfo);
                    } else {
                        LogPrinter.e("ScanDeviceTag", String.format("未匹配到配置文件 扫描到的ssid:%s", scanName));
                    }
                    ScanDeviceCollection.getInstance().addScanDeviceInfo(scanDeviceInfo);
                }
            }
            if (finish) {
                // Reports a copy of the full collection list, not just this batch: for example,
                // one device already held plus two new SSIDs gives a list of three.
                List<ScanDeviceInfo> deviceInfoList = new ArrayList<>();
                deviceInfoList.addAll(ScanDeviceCollection.getInstance().getScanDeviceList());
                onScanResultList2(deviceInfoList);
                LogPrinter.i("ScanDeviceTag", "MyOnAPListener onScanResults----end");
            }
        }

        @Override
        public void onScanFinished() {
            // The AP scan end is always reported as code 0 with "success".
            int apResult = 0;
            String apStr = "success";
            onScanFinish(apResult, apStr);
        }
    }

    /**
     * Unlike the AP listener, handles one BLE device per callback and reports the full collection
     * after each newly added device.
     */
    public class BleScanListener implements com.q360.fastconnect.scan.callback.ScanListener {

        @Override
        public void onDeviceFound(BleDevice device) {
            if (device == null) return;

            String scanName = device.getName();
            if (!isMatcher(scanName)) {
                return;
            }
            // Dedupes by device name against BLE entries in the collection, so repeated
            // advertisements from one device are reported only once.
            boolean hasDevice = ScanDeviceCollection.getInstance().isHasBleScanDevice(device.getName());
            LogPrinter.i("ScanDeviceTag", "BLE scanDeviceExecute--------scanName:" + device.getName() + " hasDevice:" + hasDevice);
            if (!hasDevice) {
                ScanDeviceInfo scanDeviceInfo = new ScanDeviceInfo();

                scanDeviceInfo.setScanType(1);
                scanDeviceInfo.setBleDevice(device);
                scanDeviceInfo.setProductScanName(device.getName());
                //通过scanName 查找配置文件，然后填充ScanDeviceInfo的DeviceConfInfo
                DeviceConfInfo2 deviceConfInfo2 = AppUtils2.findMatchingDeviceConf(device.getName());
                if (deviceConfInfo2 != null) {
                    scanDeviceInfo.setDeviceInfo(deviceConfInfo2);
                } else {
                    LogPrinter.e("ScanDeviceTag", String.format("未匹配到配置文件 扫描到的ssid:%s", device.getName()));
                }
                ScanDeviceCollection.getInstance().addScanDeviceInfo(scanDeviceInfo);

                List<ScanDeviceInfo> deviceInfoList = new ArrayList<>();
                deviceInfoList.addAll(ScanDeviceCollection.getInstance().getScanDeviceList());
                onScanResultList2(deviceInfoList);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // The numeric error code doubles as the message text; for example, 2 becomes "2".
            onScanFinish(errorCode, String.valueOf(errorCode));
        }

        @Override
        public void onScanTimeout() {
            // A timeout counts as a normal end and is reported like an AP finish: code 0 and
            // "success".
            int apResult = 0;
            String apStr = "success";
            onScanFinish(apResult, apStr);
        }
    }

    /**
     * Called from both listeners, so with BLE_AP it can fire once for each scanner during one
     * scan.
     */
    public abstract void onScanFinish(int errorCode, String message);

    /**
     * The list is a fresh copy per call, but the ScanDeviceInfo objects in it are the ones the
     * collection holds.
     */
    public abstract void onScanResultList2(List<ScanDeviceInfo> list);    //扫描ssid匹配成功后，回调扫描结果给外部
}
