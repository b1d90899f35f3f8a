/*
 * Scans for devices in the mode given by NetConfParams (BLE, AP or the mixed BLE_AP), filters what
 * it finds and hands the matches to the caller's callback. beginScan starts scanning only when
 * permission, location service and the needed radio are all available, and otherwise shows a
 * permission dialog. checkPermissionsAndScan instead walks through permission, location and then
 * GPS or Wi-Fi requests before it starts. Results come in through onScanResultList2 and finish
 * events through onScanFinish. stopScan clears the callback, so any later results or finish events
 * are not forwarded.
 */
package com.q360.fastconnect.api.scan2;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.analytics.ScanTimeLogger;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.wifi.WifiConnectManager;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FcApiImpl;
import com.q360.fastconnect.api.filter.ScanFilter;
import com.q360.fastconnect.api.interfaces.FcScanDeviceCallBack;
import com.q360.fastconnect.api.logic.connect.ConnectHelper;
import com.q360.fastconnect.api.permission.PermissionHelper;
import com.q360.fastconnect.dialog.FcDeviceScanDialog;
import com.q360.fastconnect.scan.WifiApScanner;
import com.q360.voice.base.common.utils.CollectionUtils2;
import com.q360.voice.base.common.utils.FileUtils2;
import com.qihoo.ble.scan.BleManager;
import com.qihoo.ble.scan.ScanController;

import java.util.ArrayList;
import java.util.List;

public class DeviceScanner extends AbstractScanner {

    private NetConfParams params;

    //传入的扫描回调
    private FcScanDeviceCallBack callBack;
    private ScanFilter filter;
    /**
     * Reset at each beginScan, then asked to log the elapsed scan time whenever a non-empty
     * filtered list is delivered.
     */
    private ScanTimeLogger bleScanner2 = new ScanTimeLogger();
    /**
     * Static, so one flag is shared by every DeviceScanner instance.
     */
    public static volatile boolean scanning;
    /**
     * 扫描结果计数。用于记录扫描的结果次数
     */
    private volatile int resultCount;

    /**
     * 预期结果，用于记录扫描的结果条件，一般情况下预期结果是1，混扫情况下预期结果有两次，多次情况就
     * 代表扫描多少次算一轮扫描结束.
     */
    private int expectedCount;

    public DeviceScanner(FragmentActivity activity, NetConfParams netConfParams, ScanFilter scanFilter, FcScanDeviceCallBack scanDeviceCallBack) {
        super(activity);
        this.params = netConfParams;
        this.filter = scanFilter;
        this.callBack = scanDeviceCallBack;
        // A BLE_AP scan reports finish twice, so with expectedCount 2 only the second onScanFinish
        // reaches the callback.
        if (netConfParams.getMode() == SupportMode.BLE_AP) {
            expectedCount = 2;
        } else {
            expectedCount = 1;
        }
    }

    @Override
    public void init() {
        fetchSdkConfig();
    }

    public boolean canScan() {
        FragmentActivity activity = this.getActivity();
        return activity != null && checkScanPrerequisites(activity);
    }

    /**
     * Every mode needs location permission and GPS enabled. BLE and BLE_AP also need Bluetooth on,
     * AP also needs Wi-Fi on, and any other mode needs only the first two.
     */
    public boolean checkScanPrerequisites(FragmentActivity activity) {
        boolean hasPermission = FcApiImpl.getInstance().hasLocationPermissions(activity);
        boolean hasService = FileUtils2.isGpsEnable(activity);
        if (params.getMode() == SupportMode.BLE || params.getMode() == SupportMode.BLE_AP) {
            boolean hasBleService = BleManager.getInstance().isBluetoothEnabled();
            return hasPermission && hasBleService && hasService;
        } else if (params.getMode() == SupportMode.AP) {
            boolean hasWifiService = WifiConnectManager.getInstance().isWifiEnabled();
            return hasPermission && hasWifiService && hasService;
        }
        return hasPermission && hasService;
    }

    @Override
    public void beginScan() {
        bleScanner2.reset();
        scanning = true;
        LogPrinter.i("ScanDeviceTag", "指定设备开始扫描  startScan------");
        // canScan is also false when the activity is gone; request code 17 goes to the permission
        // dialog.
        if (canScan()) {
            startScanByMode();
        } else {
            showPermissionDialog(getActivity(), 17);
        }
    }

    @Override
    public void stopScan() {
        scanning = false;
        // The callback is cleared before the scan task stops, so results that arrive while
        // stopping are not passed on.
        callBack = null;
        stopScanTask();
    }

    /**
     * 匹配设备名称
     */
    @Override
    public boolean isMatcher(String name) {
        // The name matches if it contains the device id, which also covers startsWith; for
        // example, id "ABC" matches "QH-ABC-01". Otherwise the decision falls to ConnectHelper.
        if (params != null && !TextUtils.isEmpty(params.getDeviceId()) && !TextUtils.isEmpty(name)) {
            if (name.startsWith(params.getDeviceId()) || name.contains(params.getDeviceId())) {
                return true;
            }
        }
        return ConnectHelper.isMatcher(name);
    }

    /**
     * 过滤扫描结果，并回调过滤后的设备
     */
    private void handleScanResults(List<ScanDeviceInfo> resultDeviceList) {
        ArrayList<ScanDeviceInfo> filterList = new ArrayList<>();
        LogPrinter.i("ScanDeviceTag", "handlerScanResult resultDeviceList " + resultDeviceList.size());
        for (ScanDeviceInfo device : resultDeviceList) {
            LogPrinter.i("ScanDeviceTag", "[未过滤]扫描到的结果 ProductScanName " + device.getProductScanName());
            // With a null filter nothing is added, so the list stays empty and no callback is
            // made.
            if (filter != null && filter.filter(device)) {
                filterList.add(device);
            }
        }
        // The dialog is only requested when the filter has notification enabled, and
        // showResultDialog itself returns on an empty list.
        if (filter != null && filter.isNotifyEnabled()) {
            showResultDialog(filterList);
        }
        if (!CollectionUtils2.isNullOrEmpty(filterList)) {
            for (int i = 0; i < filterList.size(); i++) {
                LogPrinter.i("ScanDeviceTag", "[已过滤]扫描到的结果 ProductScanName " + filterList.get(i).getProductScanName());
            }
        }
        if (!CollectionUtils2.isNullOrEmpty(filterList)) {
            bleScanner2.logScanTime(ServiceHub.getContext(), params.getMode());
            // Copying the field to a local means that a stopScan nulling callBack between the
            // check and the call cannot cause a null dereference.
            FcScanDeviceCallBack back = callBack;
            if (back != null) {
                back.onScanResultList(filterList);
            }
        }
    }

    private void showResultDialog(final ArrayList<ScanDeviceInfo> deviceList) {
        if (CollectionUtils2.isNullOrEmpty(deviceList)) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // An open dialog tagged "showResultView" is reused and just given the new list, so
            // repeated results do not stack dialogs. A new one opens with auto-scan off and
            // request code 16.
            FcDeviceScanDialog fragment = (FcDeviceScanDialog) findFragment(activity, "showResultView");
            if (fragment == null) {
                FcDeviceScanDialog.newBuilder(activity, activity.getSupportFragmentManager())
                        .setAutoScan(false)
                        .setRequestCode(16)
                        .setDevices(deviceList)
                        .showAllowingStateLoss("showResultView");
            } else {
                fragment.setDevices(deviceList);
            }
        }
    }

    @Override
    public void checkPermissionsAndScan() {
        try {
            // Both outcomes run the same location-request chain; the denied branch also shows a
            // refusal dialog afterwards. The success flags passed to each onResult are ignored, so
            // the scan starts whatever the user chose.
            FcApiImpl.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
                @Override
                public void onAllGranted() {
                    if (getActivity() != null) {
                        requestLocationPermission(getActivity(), new ScanController.ScanResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                // BLE modes continue with the GPS check and AP continues with the
                                // Wi-Fi check. For any other mode nothing follows and no scan
                                // starts.
                                if (getParams(DeviceScanner.this).getMode() == SupportMode.BLE || getParams(DeviceScanner.this).getMode() == SupportMode.BLE_AP) {
                                    ScanController.getInstance().enableGpsIfNeeded(getActivity(), new ScanController.ScanResultCallback() {
                                        @Override
                                        public void onResult(boolean success) {
                                            startScanNow(DeviceScanner.this);
                                        }
                                    });
                                } else if (getParams(DeviceScanner.this).getMode() == SupportMode.AP) {
                                    requestWifi(DeviceScanner.this);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onPermissionDenied(boolean shouldShowRequestPermissionRationale) {
                    if (getActivity() != null) {
                        requestLocationPermission(getActivity(), new ScanController.ScanResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (getParams(DeviceScanner.this).getMode() == SupportMode.BLE || getParams(DeviceScanner.this).getMode() == SupportMode.BLE_AP) {
                                    ScanController.getInstance().enableGpsIfNeeded(getActivity(), new ScanController.ScanResultCallback() {
                                        @Override
                                        public void onResult(boolean success) {
                                            startScanNow(DeviceScanner.this);
                                        }
                                    });
                                } else if (getParams(DeviceScanner.this).getMode() == SupportMode.AP) {
                                    requestWifi(DeviceScanner.this);
                                }
                            }
                        });
                        showPermissionRefuseDialog(getActivity(), getActivity().getString(R.string.fc_location_permission_text), 0);
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while requesting permissions is logged and swallowed, and in
            // that case no scan is started.
            e.printStackTrace();
            LogPrinter.e("ScanDeviceTag", "指定设备扫描异常 e:" + e.getMessage());
        }
    }

    private static void requestWifi(final DeviceScanner scanner) {
        // The scan starts once the Wi-Fi check reports back, whether or not Wi-Fi was enabled.
        WifiConnectManager.getInstance().checkWifiEnabled(scanner.getActivity(), new WifiConnectManager.WifiEnabledListener() {
            @Override
            public void onResult(boolean success) {
                startScanNow(scanner);
            }
        });
    }

    private void startScanByMode() {
        // The last scan time of WifiApScanner is reset only for AP mode, before the base class
        // starts the scan.
        if (params.getMode() == SupportMode.AP) {
            WifiApScanner.resetLastScanTime();
        }
        startScan(params.getMode());
    }

    private static void startScanNow(DeviceScanner scanner) {
        scanner.startScanByMode();
    }

    /**
     * Static accessor that the anonymous permission callbacks use to read the mode.
     */
    public static NetConfParams getParams(DeviceScanner scanner) {
        return scanner.params;
    }

    @Override
    public void onScanResultList2(List<ScanDeviceInfo> resultDeviceList) {
        handleScanResults(resultDeviceList);

    }

    @Override
    public void onScanFinish(int count, String error) {
        // Each finish event is counted, and only the one that brings the count to expectedCount is
        // forwarded. For BLE_AP the first call makes 1 and is ignored, the second makes 2 and
        // passes on that call's count and error, and any later call is not forwarded.
        resultCount++;
        if (resultCount == expectedCount) {
            FcScanDeviceCallBack back = callBack;
            if (back != null) {
                back.onScanFinish(count, error);
            }
        }
    }

}
