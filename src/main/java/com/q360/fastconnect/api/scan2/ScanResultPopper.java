/*
 * Filters each scan result list and, when the filter enables notification, shows the matches in a
 * FcDeviceScanDialog. If a dialog tagged showResultView already exists, its device list is
 * refreshed. Otherwise a new dialog is shown, at most once per 500 ms across all instances.
 * Nothing is shown when there are no matches, the activity is null, pop windows are not allowed,
 * or the app is in the background.
 */
package com.q360.fastconnect.api.scan2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.filter.ScanFilter;
import com.q360.fastconnect.api.utils.AppUtils2;
import com.q360.fastconnect.dialog.FcDeviceScanDialog;
import com.q360.voice.base.common.utils.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

public class ScanResultPopper extends BaseScanResultHandler {
    public ScanResultPopper(FragmentActivity activity, ScanFilter scanFilter) {
        super(activity, scanFilter);
    }

    @Override
    public void onScanResult(List<ScanDeviceInfo> scanResult) {
        ArrayList<ScanDeviceInfo> resultList = new ArrayList<>();
        // Keeps matching devices in their scan order.
        for (ScanDeviceInfo deviceInfo : scanResult) {
            if (scanFilter.filter(deviceInfo)) {
                resultList.add(deviceInfo);
            }
        }
        // Filtering runs even when notification is off, but the matches are then dropped.
        if (scanFilter.isNotifyEnabled()) {
            showResultDialog(resultList);
        }
    }

    /**
     * Static, so one throttle is shared by every instance.
     */
    private static long lastPopTime = 0;

    private void showResultDialog(ArrayList<ScanDeviceInfo> outerDevices) {
        if (CollectionUtils2.isNullOrEmpty(outerDevices)) return;
        if (activity !=null) {
            boolean pop = AppUtils2.isPopWindowAllowed();
            boolean background = AppUtils2.isAppInBackground();
            LogPrinter.i("[PopDevicesDialog] pop:" + pop + " background:" + background);
            if (pop && !background) {
                // The lookup uses the same tag the dialog is shown with, so an open dialog is
                // reused rather than stacked.
                FcDeviceScanDialog popWindow = (FcDeviceScanDialog) findDialogFragment(activity, "showResultView");
                if (popWindow == null) {
                    // Only creating a new dialog is throttled; refreshing an open one is not.
                    if (!canPopNow()) return;
                    LogPrinter.d("[PopDevicesDialog] 对话框不存在，初始化设备数据");
                    ((FcDeviceScanDialog.ScanDialogBuilder) FcDeviceScanDialog.newBuilder(activity, activity.getSupportFragmentManager())
                            .setAutoScan(true).setRequestCode(16))
                            .setDevices(outerDevices)
                            .showAllowingStateLoss("showResultView");
                } else {
                    LogPrinter.d("[PopDevicesDialog] 对话框存在，刷新设备数据");
                    popWindow.setDevices(outerDevices);
                }
            }
        }
    }

    public Fragment findDialogFragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 限制弹窗频率
     */
    public static boolean canPopNow() {
        boolean result = false;
        //在此时间间隔内，只弹窗一次
        long currentTime = System.currentTimeMillis();
        // Example: with lastPopTime 1000, a call at 1400 gives 400, which is under 500, so false.
        // A call at 1500 returns true and sets lastPopTime to 1500. The first call always passes,
        // since lastPopTime starts at 0.
        if (currentTime - lastPopTime >= 500) {
            //此处记得更新上次弹窗时间
            lastPopTime = currentTime;
            result = true;
        }
        return result;
    }
}
