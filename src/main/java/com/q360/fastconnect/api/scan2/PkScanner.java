/*
 * Looks for one device by pk and sn over BLE only, through a BaseScanFilter passed in. init
 * fetches the SDK config and sets up the filter. beginScan or checkPermissionsAndScan then check
 * readiness or permissions and start the BLE scan in the base class. Each result list from the
 * base listener goes through the filter, and matches reach the FcScanDeviceCallBack. The filter's
 * own listener reports a single match, finishes and stops the scan. stopScan drops the callback so
 * nothing reaches the caller afterwards.
 */
package com.q360.fastconnect.api.scan2;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FcApiImpl;
import com.q360.fastconnect.api.filter.BaseScanFilter;
import com.q360.fastconnect.api.filter.ScanFilter;
import com.q360.fastconnect.api.interfaces.FcScanDeviceCallBack;
import com.q360.fastconnect.api.permission.PermissionHelper;
import com.q360.voice.base.common.utils.CollectionUtils2;
import com.q360.voice.base.common.utils.FileUtils2;
import com.qihoo.ble.scan.BleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * sn+pk 过滤模式
 * 扫描特定的 PK号和SN号的设备
 */
@Deprecated
public class PkScanner extends AbstractScanner {
    private String pk;
    private String sn;
    private BaseScanFilter pkScanner;    //用户指定pk连接模式的过滤器
    private FcScanDeviceCallBack callback;  //sn+pk解析配网时，设备扫描结果的回调

    public PkScanner(FragmentActivity activity, String pk, String sn, BaseScanFilter scanner, FcScanDeviceCallBack callback) {
        super(activity);
        this.pk = pk;
        this.sn = sn;
        pkScanner = scanner;
        this.callback = callback;
    }

    /**
     * Runs from init, so init must come before scanning: it gives the filter the pk and sn that
     * handlerScanResult filters with, and installs the listener that ends the scan on a match.
     */
    private void startPkScan(String pk, String sn) {
        pkScanner.setSn(sn);
        pkScanner.setPk(pk);
        pkScanner.setListener(new ScanFilter.ScanResultListener() {
            @Override
            public void onFiltered(String pk, String sn, ScanDeviceInfo deviceInfo) {
                // Only a match with a non-empty pk and sn and a device counts; it is delivered as
                // a one-element list, then a finish with code 0 is reported and the scan is
                // stopped through FcApiImpl.
                if (!TextUtils.isEmpty(pk) && !TextUtils.isEmpty(sn) && deviceInfo != null) {
                    List<ScanDeviceInfo> devices = new ArrayList<>();
                    devices.add(deviceInfo);
                    if (callback != null) {
                        callback.onScanResultList(devices);
                    }
                    onScanFinish(0, "success");
                    FcApiImpl.getInstance().stopScanTask();
                }
            }
        });
    }

    @Override
    public void init() {
        fetchSdkConfig();
        startPkScan(pk, sn);

    }

    /**
     * True only with a live activity, location permission granted, Bluetooth on and GPS on.
     */
    public boolean isScanReady() {
        FragmentActivity activity = getActivity();
        if (activity == null) return false;
        return FcApiImpl.getInstance().hasLocationPermissions(activity) &&
                BleManager.getInstance().isBluetoothEnabled() && FileUtils2.isGpsEnable(activity);
    }

    @Override
    public void beginScan() {
        // Set before the readiness check, so the flag is true even when only the permission dialog
        // is shown.
        DeviceScanner.scanning = true;
        if (isScanReady()) {
            requestScanPermission(getActivity(), new FcApiImpl.PermissionResultCallback() {
                @Override
                public void onPermissionResult(boolean bleEnabled, boolean locationEnabled) {
                    // Scans if either Bluetooth or GPS came back enabled; if both are false there
                    // is no scan and no finish callback.
                    if (bleEnabled || locationEnabled) {
                        startScan(SupportMode.BLE);
                    }
                }
            });
        } else {
            // When not ready, shows the permission dialog with request code 17 instead of
            // scanning; with a null activity showPermissionDialog returns without showing
            // anything.
            showPermissionDialog(getActivity(), 17);
        }
    }

    @Override
    public void stopScan() {
        DeviceScanner.scanning = false;
        // Clearing the callback first silences any results or finish that the stopping scanners
        // still deliver.
        callback = null;
        stopScanTask();
    }


    @Override
    public void onScanResultList2(List<ScanDeviceInfo> list) {
        //此处sn+pk启动的蓝牙扫描，因此过滤蓝牙的扫描结果
        handlerScanResult(list);
    }

    @Override
    public void onScanFinish(int errorCode, String message) {
        if (callback != null) {
            callback.onScanFinish(errorCode, message);
        }
    }

    /**
     * 使用扫描过滤接口过滤扫描结果
     */
    private void handlerScanResult(List<ScanDeviceInfo> devices) {
        // Keeps only devices the pk/sn filter accepts; with no filter every device is dropped, and
        // an empty result sends nothing, so the caller hears only about matches.
        List<ScanDeviceInfo> scanResultList = new ArrayList<>();

        for (ScanDeviceInfo device : devices) {
            LogPrinter.i("BleByPKScan", "handlerScanResult 过滤前 device:" + device.toString());
            if (pkScanner != null && pkScanner.filter(device)) {
                scanResultList.add(device);
            }
        }

        if (!CollectionUtils2.isNullOrEmpty(scanResultList)) {
            if (callback != null) {
                callback.onScanResultList(scanResultList);
            }
        }
    }

    /**
     * Requests runtime permissions first. Granted or not, it still runs the GPS and Bluetooth
     * checks and starts a BLE scan if either is on; on denial it also shows the refusal dialog
     * with the location text and request code 0.
     */
    @Override
    public void checkPermissionsAndScan() {
        //先检测权限再扫描
        FcApiImpl.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onAllGranted() {
                if (getActivity() != null) {
                    requestScanPermission(getActivity(), new FcApiImpl.PermissionResultCallback() {
                        @Override
                        public void onPermissionResult(boolean bleEnabled, boolean locationEnabled) {
                            if (bleEnabled || locationEnabled) {
                                startScan(SupportMode.BLE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPermissionDenied(boolean isFirstDenied) {
                if (getActivity() != null) {
                    requestScanPermission(getActivity(), new FcApiImpl.PermissionResultCallback() {
                        @Override
                        public void onPermissionResult(boolean bleEnabled, boolean locationEnabled) {
                            if (bleEnabled || locationEnabled) {
                                startScan(SupportMode.BLE);
                            }
                        }
                    });
                    String location = getActivity().getString(R.string.fc_location_permission_text);
                    showPermissionRefuseDialog(getActivity(), location, 0);
                }
            }
        });

    }
}
