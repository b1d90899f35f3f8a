/*
 * Static helpers for the connect flow. They derive the phone's Wi-Fi IPv4 address and a
 * same-subnet address for a device, open the H5 info screen, and resolve device configuration from
 * a scan name through FCNetFetchConfigure and ConnectHelper. They also launch or download a vendor
 * app and read app and popup state. The class keeps no state of its own and reads the FcApiImpl
 * singleton and the application held by AppHolder.
 */
package com.q360.fastconnect.api.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.aptips.FormatterProvider;
import com.q360.fastconnect.aptips.NameFormatter;
import com.q360.fastconnect.api.FcApiImpl;
import com.q360.fastconnect.api.bean.PopWindowType;
import com.q360.fastconnect.api.interfaces.AutoScanConnectListener;
import com.q360.fastconnect.api.logic.connect.ConnectHelper;
import com.q360.fastconnect.ui.FCH5Activity;
import com.q360.fastconnect.ui.fragment.H5InfoFragment;
import com.q360.voice.base.AppHolder;
import com.q360.voice.base.common.utils.AppHelper;
import com.q360.voice.base.common.utils.CollectionUtils2;
import com.q360.voice.base.common.utils.FileUtils2;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AppUtils2 {

    /**
     * Returns an empty string when the Wi-Fi service is missing, Wi-Fi is off or there is no
     * connection info, and otherwise the dotted address from intToIpString.
     */
    public static String getLocalIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null && wm.isWifiEnabled()) {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            if (wifiInfo == null) {
                return "";
            }
            String localIp = intToIpString(wifiInfo.getIpAddress());
            LogPrinter.d("SocketConnect", "getLocalAddress localIp:" + localIp);
            return localIp;
        }
        return "";
    }

    /**
     * The int holds the first octet in its lowest byte, so bytes are read from low to high. For
     * example, 0x0101A8C0 gives 192.168.1.1.
     */
    public static String intToIpString(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    public static String getLocalAddressWithHost(Context context, String host) {
        String localAddress = getLocalIpAddress(context);
        localAddress = replaceLastOctet(context, localAddress, host);
        return localAddress;
    }

    /**
     * Cuts after the last dot and appends host unchanged, so host is expected to be a single
     * octet. Empty input, or a string without a dot, yields an empty string.
     */
    public static String replaceLastOctet(Context context, String ipStr, String host) {
        if (!TextUtils.isEmpty(ipStr)) {
            int lastIndexOf = ipStr.lastIndexOf(".");
            if (lastIndexOf != -1) {
                String realIp = ipStr.substring(0, lastIndexOf + 1) + host;
                return realIp;
            }
        }
        return "";
    }

    public static void openH5InfoActivity(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_clear_all_activity", true);
        bundle.putString("extra_fragment_name", H5InfoFragment.class.getName());
        // FCH5Activity receives the fragment class name to host and a boolean extra.
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing FCH5Activity in the task and finishes the
        // activities above it.
        Intent intent = new Intent(activity, FCH5Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    /**
     * Uses reflection to set the orientation in the activity's private mActivityInfo to -1, which
     * means unspecified. Returns false when the field cannot be found or accessed, for example
     * where the platform restricts it.
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(activity);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static File getRootFile(Context context, String fileName) {
        String rootFileDir = FileUtils2.getRootFileDir(context);
        return new File(rootFileDir, fileName);
    }

    /**
     * Compares the whole prefix string against the list from FcApiImpl, not by prefix matching. A
     * null or empty list always gives false.
     */
    public static boolean isInWhitelist(String snPrefix) {
        List<String> whitelist = FcApiImpl.getInstance().getScanPrefixes();
        if (!CollectionUtils2.isNullOrEmpty(whitelist) && whitelist.contains(snPrefix)) {
            return true;
        }
        return false;
    }

    public static String getScanDeviceUrl(ScanDeviceInfo deviceDetail, boolean host) {
        // Returns an empty string when FormatterProvider has no formatter for this device and host
        // flag.
        NameFormatter formatter = FormatterProvider.getFormatter(deviceDetail, host);
        if (formatter == null) {
            return "";
        }
        return formatter.format(deviceDetail.getProductScanName());
    }

    /**
     * Returns null for an empty name, when neither memory nor the cache file holds configuration,
     * or when ConnectHelper.isMatcher rejects the name.
     */
    public static DeviceConfInfo2 findMatchingDeviceConf(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return null;
        }

        Map<String, DeviceConfInfo2> deviceConfigMap = FCNetFetchConfigure.getInstance().getFcConfigureData();
        if (deviceConfigMap == null || deviceConfigMap.isEmpty()) {
            return null;
        }

        boolean isLocalMatcher = ConnectHelper.isMatcher(deviceName);
        if (isLocalMatcher) {
            Collection<DeviceConfInfo2> deviceConfInfo2Collection = deviceConfigMap.values();
            if (deviceConfInfo2Collection != null && deviceConfInfo2Collection.size() > 0) {
                for (DeviceConfInfo2 deviceConf : deviceConfInfo2Collection) {
                    // This is a substring test: the first configuration whose product key occurs
                    // in the device name wins. Map iteration order decides between several
                    // matching keys.
                    if (deviceName.contains(deviceConf.getProduct_key())){
                        return deviceConf;
                    }
                }
            }

        }

        return null;

    }

    /**
     * 返回扫描设备名拆分后的最后一段
     */
    public static String extractScanDeviceName(String snName) {
        if (TextUtils.isEmpty(snName)) {
            return "";
        }
        String[] deviceNameList = ConnectHelper.splitScanDeviceName(snName);

        if (deviceNameList == null){
            return "";
        }

        String productScanName = deviceNameList[deviceNameList.length - 1];

        return  productScanName;
    }

    /**
     * 拉起或下载第三方应用
     * @param activity
     * @param deviceConf2
     */
    public static void launchOrInstallApp(Activity activity, DeviceConfInfo2 deviceConf2) {
        if (deviceConf2 == null || activity == null){
            return;
        }

        String androidPackage = deviceConf2.getAndroid_package();

        if (!FileUtils2.isPkgInstalled(activity, androidPackage)) {
            // 跳转到浏览器
            AppHelper.openUrl(activity, deviceConf2.getAndroid_url());
        } else {// 拉起app
            activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(androidPackage));
        }

    }

    /**
     * 查找本应用进程
     *
     * @return 本应用进程的 importance 不是前台时返回 true，否则返回 false
     */
    public static boolean isAppInBackground() {
        // Looks for the entry whose process name equals the package name. If no entry matches, the
        // method returns false, so a missing entry counts as foreground.
        ActivityManager am = (ActivityManager) AppHolder.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
        boolean notForeground = false;
        for (ActivityManager.RunningAppProcessInfo processInfo : infoList) {
            if (processInfo.processName.equals(AppHolder.getApplication().getPackageName())) {
                // Any importance other than IMPORTANCE_FOREGROUND, such as visible or service,
                // counts as background.
                if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    notForeground = true;
                }
                break;
            }
        }
        return notForeground;
    }

    /**
     * 根据厂商所需进行配置 默认使用快连弹窗策略实现
     */
    public static boolean isPopWindowAllowed() {
        // With no listener registered, the default popup flow is allowed. With a listener, only
        // NONE and ALLOW allow it, and any other PopWindowType gives false.
        boolean isDefaultFlow = true;
        AutoScanConnectListener autoScanConnectListener = FcApiImpl.getInstance().getAutoScanConnectListener();
        if (autoScanConnectListener != null) {
            PopWindowType popWindowType = FcApiImpl.getInstance().getAutoScanConnectListener().getPopWindowType();
            isDefaultFlow = popWindowType == PopWindowType.NONE || popWindowType == PopWindowType.ALLOW;
        }
        return isDefaultFlow;
    }
}
