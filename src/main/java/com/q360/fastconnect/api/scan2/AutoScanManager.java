/*
 * Drives automatic device scanning. beginScan may first check location permission and the
 * bluetooth, wifi and GPS switches. It then hands a task to a ScanTaskRunner, and on each run that
 * task starts a BLE_AP scan unless DeviceScanner is already scanning or ODWifiFragment is active.
 * Scan results arrive through onScanResultList2. They go to the registered AutoScanDeviceCallBack
 * list on the main thread, or, when that list is empty, directly to the single ScanResultCallback.
 * startAutoScan stops the runner before posting a new task.
 */
package com.q360.fastconnect.api.scan2;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.wifi.WifiConnectManager;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FcApiImpl;
import com.q360.fastconnect.api.bean.ScanDeviceCollection;
import com.q360.fastconnect.api.interfaces.AutoScanDeviceCallBack;
import com.q360.fastconnect.api.permission.PermissionHelper;
import com.q360.fastconnect.ui.fragment.ODWifiFragment;
import com.q360.voice.base.AppHolder;
import com.q360.voice.base.common.utils.CollectionUtils2;
import com.q360.voice.base.common.utils.FileUtils2;
import com.qihoo.ble.scan.BleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 计时管理器
 */

public class AutoScanManager extends AbstractScanner {
    private static final String TAG = "O00000o";
    /**
     * Bound to the main looper, so registered callbacks always receive results on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private List<AutoScanDeviceCallBack> callbacks;  // 自动扫描状态回调
    /**
     * Used only while no AutoScanDeviceCallBack is registered.
     */
    private ScanResultCallback resultCallback;
    /**
     * The list is synchronized, so add, remove and contains calls from different threads do not
     * corrupt it.
     */
    public AutoScanManager(FragmentActivity activity, ScanTaskRunner scanner) {
        super(activity);
        this.scanner = scanner;
        callbacks = Collections.synchronizedList(new ArrayList<AutoScanDeviceCallBack>());
    }

    /**
     * Registering the same callback twice does nothing, so each callback gets one delivery per
     * dispatch.
     */
    public void addAutoScanDeviceCallback(AutoScanDeviceCallBack callBack) {
        if (null == callbacks || callbacks.contains(callBack)) {
            return;
        }
        callbacks.add(callBack);
    }

    /**
     * Removing a callback that was never registered does nothing.
     */
    public void removeAutoScanDeviceCallback(AutoScanDeviceCallBack callBack) {
        if (null == callbacks || !callbacks.contains(callBack)) {
            return;
        }
        callbacks.remove(callBack);
    }


    @Override
    public void init() {
        fetchSdkConfig();
    }


    /**
     * When true, beginScan checks permissions on every call, not only on the first auto scan.
     */
    private boolean skipPermissionCheck;
    /**
     * Runner that repeats the scan task. When it is null, startAutoScan and stopScanner do
     * nothing.
     */
    private ScanTaskRunner scanner;

    public void setSkipPermissionCheck(boolean skipPermissionCheck) {
        this.skipPermissionCheck = skipPermissionCheck;
    }

    public void setScanResultCallback(ScanResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Returns true only when an activity is present, location permissions are granted, and
     * bluetooth, wifi and GPS are all enabled.
     */
    public boolean hasAllPermissions() {
        FragmentActivity activity = getActivity();
        boolean retValue = true;
        LogPrinter.i(TAG, "checkPermission----------activity isNull:" + (activity == null));
        if (activity == null) return false;

       boolean checkDynamicPermission = FcApiImpl.getInstance().hasLocationPermissions(activity);
        boolean isBlueEnable = BleManager.getInstance().isBluetoothEnabled();
        boolean isWifiEnable = WifiConnectManager.getInstance().isWifiEnabled();
        boolean isGpsEnable = FileUtils2.isGpsEnable(activity);
        LogPrinter.i(TAG, String.format("checkPermission---------- checkDynamicPermission:%b, isBlueEnable:%b, isGpsEnable%b", checkDynamicPermission, isBlueEnable, isGpsEnable));
        if (!checkDynamicPermission || !isBlueEnable || !isWifiEnable || !isGpsEnable) {
            retValue = false;
        }
        return retValue;
    }

    /**
     * Permissions are checked only when skipPermissionCheck is set or this is the first auto scan.
     * If any are missing, dialog code 17 is shown instead of scanning. Other calls start scanning
     * without a check.
     */
    @Override
    public void beginScan() {
        Application application = AppHolder.getApplication();
        if (skipPermissionCheck || isFirstAutoScan(application)) {
            if (hasAllPermissions()) {
                startAutoScan();
            } else {
                showPermissionDialog(getActivity(), 17);
            }
        } else {
            startAutoScan();
        }
    }

    private void startAutoScan() {
        // Stopping the runner first means the new task replaces any repeating task already posted.
        stopScanner();

         if(scanner !=null){
             scanner.post(new Runnable() {
                 @Override
                 public void run() {
                     LogPrinter.i("ScanDeviceTag", "Auto Scan interval onNext-----");
                     // Both are static flags, so a scan started elsewhere or an open
                     // ODWifiFragment makes this run skip its scan rather than start a second one.
                     if (!DeviceScanner.scanning && !ODWifiFragment.active) {
                         LogPrinter.i("ScanDeviceTag", "Auto Scan interval 正常开始自动扫描");
                         // Results from the previous round are delivered or discarded before the
                         // new BLE_AP scan begins.
                         flushCachedScanResults();
                         startScan(SupportMode.BLE_AP);
                     } else {
                         LogPrinter.i("ScanDeviceTag", "Auto Scan interval scanning. stop auto scan");
                     }
                 }
             });
         }
    }

    /**
     * If callbacks are registered and an AP or BLE scan is still running, the devices collected so
     * far are dispatched first. clearScanResults runs in every case, so each round starts from an
     * empty list.
     */
    private void flushCachedScanResults() {
        if (hasCallbacks() && (isApScanning() || isBleScanning())) {
            List scanDeviceList = ScanDeviceCollection.getInstance().getScanDeviceList();
            if (!CollectionUtils2.isNullOrEmpty(scanDeviceList)) {
                LogPrinter.i("ScanDeviceTag", "自动扫描正在进行中，直接返回周期内扫描到的数据 list:" + scanDeviceList.size());
                dispatchResults(scanDeviceList);
            }
        }
        FcApiImpl.getInstance().clearScanResults();
    }

    /**
     * The runner is always stopped. The scan task is stopped only when DeviceScanner is not
     * scanning.
     */
    private void stopAutoScan() {
        stopScanner();
        if (DeviceScanner.scanning) {
            return;
        }
        stopScanTask();
    }

    /**
     * Stops the current scan task but leaves the runner posting new rounds. It does nothing while
     * DeviceScanner is scanning.
     */
    public void stopScanTaskOnly() {
        LogPrinter.i("ScanDeviceTag", "onlyStopScanTask----start");
        if (DeviceScanner.scanning) {
            return;
        }
        stopScanTask();
        LogPrinter.i("ScanDeviceTag", "onlyStopScanTask----end");
    }
    private void stopScanner(){
        if(scanner !=null){
            scanner.stopScan();
        }
    }
    @Override
    public void stopScan() {
        stopAutoScan();
    }

    @Override
    public void onScanResultList2(List<ScanDeviceInfo> scanResult) {
        LogPrinter.i("ScanDeviceTag", "当前扫描Task Class：" + this.getClass());
        dispatchResults(scanResult);
    }

    /**
     * Registered callbacks take priority. resultCallback is called on the caller's thread, not
     * posted to the main thread.
     */
    private void dispatchResults(List<ScanDeviceInfo> scanResult) {
        if (hasCallbacks()) {
            postToCallbacks(scanResult);
        } else if (resultCallback != null) {
            resultCallback.onScanResult(scanResult);
        }
    }

    private void postToCallbacks(List<ScanDeviceInfo> scanResult) {
        // The copy keeps later changes to the caller's list from reaching callbacks, which run
        // after a delay.
        final List<ScanDeviceInfo> results = new ArrayList<>(scanResult);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterating over a copy lets a callback register or unregister itself during
                // dispatch without a ConcurrentModificationException.
                for (AutoScanDeviceCallBack callBack : new ArrayList<>(callbacks)) {
                    callBack.onScanResultList(results);
                }
            }
        });
    }

    private boolean hasCallbacks() {
        return !CollectionUtils2.isNullOrEmpty(callbacks);
    }

    @Override
    public void onScanFinish(int scanTypeIndex, final String source) {
    }

    /**
     * Whether permissions are granted or denied, requestScanPermission runs and its result leads
     * to listenWifiState. A denial also shows the location refusal dialog. A thrown exception is
     * logged and no scan starts.
     */
    @Override
    public void checkPermissionsAndScan() {
        try {
            FcApiImpl.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
                @Override
                public void onAllGranted() {
                    if (getActivity() != null) {
                        requestScanPermission(getActivity(), new FcApiImpl.PermissionResultCallback() {
                            @Override
                            public void onPermissionResult(boolean success, boolean refusePermission) {
                                listenWifiState();
                            }
                        });
                    }
                }

                @Override
                public void onPermissionDenied(boolean neverAskAgain) {
                    if (getActivity() != null) {
                        requestScanPermission(getActivity(), new FcApiImpl.PermissionResultCallback() {
                            @Override
                            public void onPermissionResult(boolean isAllGranted, boolean permissionNo) {
                                listenWifiState();
                            }
                        });
                        showPermissionRefuseDialog(getActivity(), getActivity().getString(R.string.fc_location_permission_text), 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogPrinter.e("ScanDeviceTag", "自动扫描异常 e:" + e.getMessage());
        }
    }

    /**
     * startAutoScan runs whatever the wifi check reports, enabled or not.
     */
    private void listenWifiState() {
        WifiConnectManager.getInstance().checkWifiEnabled(getActivity(), new WifiConnectManager.WifiEnabledListener() {
            @Override
            public void onResult(boolean enabled) {
                startAutoScan();
            }
        });
    }
}
