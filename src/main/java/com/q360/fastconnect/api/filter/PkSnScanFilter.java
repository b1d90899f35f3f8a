/*
 * Decides whether a scanned device is the wanted one. With no target sn, only the product key is
 * checked. With a target sn, the sn taken from the end of the scan name must match the end of the
 * target before the product key is checked. Each match is reported to the listener, if one is set.
 */
package com.q360.fastconnect.api.filter;

import android.text.TextUtils;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.logic.connect.ConnectHelper;

public class PkSnScanFilter extends BaseScanFilter {

    @Override
    public boolean filter(ScanDeviceInfo scanInfo) {
        boolean retValue = false;
        if (scanInfo != null) {
            if (TextUtils.isEmpty(getSn())) {
                LogPrinter.i("ScanDeviceTag", "onScanFilter pk compactor pk:" + getPk());
                retValue = matchesProductKey(scanInfo);
            } else {
                LogPrinter.i("ScanDeviceTag", String.format("onScanFilter sn and pk compactor pk:%s,sn:%s", getPk(), getSn()));
                // ConnectHelper splits the scan name, and the last piece is taken as the device's
                // sn. A null split result leaves the device unmatched.
                String[] strings = ConnectHelper.splitScanDeviceName(scanInfo.getProductScanName());
                if (strings != null) {
                    String sn = strings[strings.length - 1].toLowerCase();
                    String targetSn = getSn().toLowerCase();
                    // Lowercasing makes the comparison ignore case. Example: target "sn12345678"
                    // with scanned "5678" matches through endsWith. Scanned "9995678" fails
                    // endsWith, but its last four characters "5678" match through matchesSnSuffix.
                    if (targetSn.endsWith(sn) || matchesSnSuffix(targetSn, sn)) {
                        retValue = matchesProductKey(scanInfo);
                    }
                }
            }
            LogPrinter.i("ScanDeviceTag", "onScanFilter result:" + retValue + " ScanDeviceInfo:" + scanInfo.toString());
        }
        // The listener receives the filter's own pk and sn, not values read from the device, and
        // only when the device matched.
        if (retValue && getListener() != null) {
            getListener().onFiltered(getPk(), getSn(), scanInfo);
        }
        return retValue;
    }

    /**
     * 扫描到的sn长度大于4时，用其后四位与目标sn的结尾比对
     */
    private boolean matchesSnSuffix(String targetSn, String scanSn) {
        // A scanned sn of four characters or fewer gets no suffix retry, because the endsWith
        // check in filter already covered it.
        if (scanSn != null && targetSn != null && scanSn.length() > 4) {
            String substring = scanSn.substring(scanSn.length() - 4);
            return targetSn.endsWith(substring);
        }
        return false;
    }

    public boolean matchesProductKey(ScanDeviceInfo scanInfo) {
        if (scanInfo != null && scanInfo.getDeviceInfo() != null) {
            // An empty pk accepts any device that carries device info. A device without device
            // info never matches, whatever the pk.
            if (TextUtils.isEmpty(getPk())) return true;
            return TextUtils.equals(getPk(), scanInfo.getDeviceInfo().getProduct_key());
        }
        return false;
    }
}
