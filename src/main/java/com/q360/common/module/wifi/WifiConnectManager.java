/*
 * Controls the device's Wi-Fi: turning it on, scanning, reading the current SSID, and joining or
 * forgetting an access point. Joining works in one of two ways. The first queues connectInternal
 * on a single-thread executor with retries: connectInternal finds or adds a saved
 * WifiConfiguration, and applyConfiguration then enables it and reassociates. The second is a
 * ConnectivityManager network request (requestLollipopNetwork or connectWithSpecifier); all such
 * requests share the one networkCallback field, which releaseNetworkBinding clears. Saved entries
 * are matched by quoted SSID plus the cipher that getCipherType reads from the key-management
 * bits, the same bits that configureCipher writes.
 */
package com.q360.common.module.wifi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.manager.ServiceHub;
import com.qihoo.ble.scan.ScanController;
import com.qihoo.ble.scan.permission.PermissionRequester;
import com.qihoo.local.utils.VersionUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WifiConnectManager extends WifiHelper {
    public interface WifiEnabledListener {
        void onResult(boolean result);
    }

    public enum WifiCipher {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    /**
     * Lazily created process-wide instance, built from the ServiceHub context the first time
     * getInstance runs.
     */
    private static WifiConnectManager instance;
    private WifiManager.WifiLock wifiLock;
    /**
     * A single thread, so queued connect and forget jobs run one at a time in the order they were
     * submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * android 5.0（api 21）以上的网络请求回调
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    private WifiConnectManager(Context context) {
        super(context);
        createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "WifiLocKManager");
    }

    /**
     * Double-checked locking, so concurrent first callers still construct only one instance.
     */
    public static WifiConnectManager getInstance() {
        if (instance == null) {
            synchronized (WifiConnectManager.class) {
                if (instance == null) {
                    instance = new WifiConnectManager(ServiceHub.getContext());
                }
            }
        }
        return instance;
    }

    public void createWifiLock(int lockType, String tag) {
        wifiLock = wifiManager.createWifiLock(lockType, tag);
    }

    public boolean enableWifi() {
        // Returns false when Wi-Fi is already on, because nothing was switched on.
        if (!isWifiEnabled() && wifiManager != null) {
            return wifiManager.setWifiEnabled(true);
        }
        return false;
    }

    public boolean startScan() {
        if (wifiManager != null) {
            return wifiManager.startScan();
        }
        return false;
    }

    public void scanWifi() {
        startScan();
    }

    /**
     * Does nothing when either argument is null, so the listener is not called in that case.
     */
    public void checkWifiEnabled(Activity activity, final WifiEnabledListener listener) {
        if (listener == null || activity == null) return;

        if (isWifiEnabled()) {
            listener.onResult(true);
            return;
        }

        // From Android Q on, enabling goes through PermissionRequester and its callback reports
        // the result; before Q the toggle is attempted directly.
        if (VersionUtils.hasQ()) {
            PermissionRequester.requestEnable(activity, null, new ScanController.ScanResultCallback() {
                @Override
                public void onResult(boolean success) {
                    listener.onResult(success);
                }
            });
        } else {
            listener.onResult(enableWifi());
        }
    }

    //是否启用wifi
    @Override
    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    //通过rssi的绝对值得到一个信号强度，一共分1~4这4个等级
    public static int getSignalLevel(int rssi) {
        if (Math.abs(rssi) < 50)
            return 4;
        else if (Math.abs(rssi) < 70)
            return 3;
        else if (Math.abs(rssi) < 90)
            return 2;
        else
            return 1;
    }


    //打开wifi
    public void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    //判断wifi的加密方式
    public WifiSecurity getSecurityType(String ssid) {
        if (ssid == null) {
            ssid = "";
        }
        if (ssid.toUpperCase().contains("WPA")) {
            return WifiSecurity.WPA;
        } else if (ssid.toUpperCase().contains("WEP")) {
            return WifiSecurity.WEP;
        }
        return WifiSecurity.OPEN;
    }

    //返回得到的ScanResult
    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    /**
     * Returns "" for null info, an empty SSID, or any SSID containing "unknown"; otherwise strips
     * one pair of surrounding quotes, so "\"home\"" becomes "home".
     */
    public String parseSsid(WifiInfo info) {
        if (info == null) return "";
        if (TextUtils.isEmpty(info.getSSID())) return "";
        String ssid = info.getSSID();
        if (ssid.contains("unknown")) {
            return "";
        }
        return ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    public String getCurrentSsid() {
        WifiInfo wifiInfo = getConnectionInfo2();
        return parseSsid(wifiInfo);
    }

    //得到已连接wifi信息
    public WifiInfo getConnectionInfo2() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * 连接ap
     *
     * @param ssid       要连接的ap名称。
     * @param preSharedKey 配置的ap，密码
     */
    public void connectAp(String ssid, String preSharedKey) {
        LogPrinter.e("connectAp-----> ssid:" + ssid);
        if (TextUtils.isEmpty(ssid)) return;
        connectWithRetry(ssid, preSharedKey);
    }

    /**
     * Requests any Wi-Fi-transport network and forwards availability to the listener; below
     * Lollipop it does nothing and the listener is never called.
     */
    public void requestLollipopNetwork(final WifiNetworkListener listener) {
        if (VersionUtils.hasLollipop()) {
            NetworkRequest.Builder request = new NetworkRequest.Builder();
            request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    LogPrinter.i("NetworkCallback", "connectApCompatApi21 onAvailable:" + network);
                    if (listener != null) {
                        listener.onAvailable(network);
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    LogPrinter.i("NetworkCallback", "connectApCompatApi21 onUnavailable");
                    if (listener != null) {
                        listener.onUnavailable();
                    }
                }
            };
            connectivityManager.requestNetwork(request.build(), networkCallback);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void connectWithSpecifier(String ssid, String preSharedKey, final WifiNetworkListener listener) {
        LogPrinter.e("connectAp 系统版本>=29， ssid:" + ssid);
        if (TextUtils.isEmpty(ssid)) return;
        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder();
        builder.setSsid(ssid);
        if (!TextUtils.isEmpty(preSharedKey)) {
            builder.setWpa2Passphrase(preSharedKey);
        }

        WifiNetworkSpecifier specifier = builder.build();
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Dropping the internet capability lets an access point without upstream internet still
        // satisfy the request.
        request.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        request.setNetworkSpecifier(specifier);

        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                LogPrinter.i("NetworkCallback", "connectApCompatApi29 onAvailable:" + network);
                if (listener != null) {
                    listener.onAvailable(network);
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                LogPrinter.i("NetworkCallback", "connectApCompatApi29 onUnavailable");
                if (listener != null) {
                    listener.onUnavailable();
                }
            }
        };
        //请求连接与指定WifiNetworkSpecifier匹配的wifi网络
        connectivityManager.requestNetwork(request.build(), networkCallback);
    }

    /**
     * Undoes any process binding to a specific network, then unregisters and clears the shared
     * callback so a later request starts fresh.
     */
    public void releaseNetworkBinding() {
        if (VersionUtils.hasMarshmallow()) {
            connectivityManager.bindProcessToNetwork(null);
        } else if (VersionUtils.hasLollipop()) {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
        if (VersionUtils.hasLollipop() && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    /**
     * Makes one attempt, then up to 10 more, sleeping one second after each failed retry, so at
     * most 11 attempts run; an interrupt does not end the loop.
     */
    private void connectWithRetry(final String ssid, final String preSharedKey) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = connectInternal(ssid, preSharedKey);
                if (!success) {
                    // 重试机制：最多重试10次
                    for (int i = 0; i < 10; i++) {
                        success = connectInternal(ssid, preSharedKey);
                        if (success) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // 忽略中断，继续重试
                        }
                    }
                }
            }
        });
    }

    public void forgetNetwork(String ssid) {
        if (TextUtils.isEmpty(ssid)) return;
        forgetNetworkAsync(ssid);
    }

    /**
     * Looks the network up only as an open (NOPASS) entry; a saved entry that reads as WEP or WPA
     * is not found, and the job returns without changes.
     */
    private void forgetNetworkAsync(final String ssid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                WifiConfiguration existingConfig = getConfiguration(wifiManager, ssid, WifiCipher.WIFICIPHER_NOPASS);
                LogPrinter.e("FcWiFiManager", "forgetNetWorkMethod start----->ssid " + ssid);
                if (existingConfig == null) return;
                int result = existingConfig.networkId;
                LogPrinter.e("FcWiFiManager", "forgetNetWorkMethod----->networkId " + result);
                if (result == -1) return;
                // The entry is first forgotten through the hidden API and then removed through the
                // public one, with the configuration saved afterwards.
                forgetNetworkById(WifiConnectManager.this, result);
                removeNetworkById(WifiConnectManager.this, result);
                LogPrinter.e("FcWiFiManager", "forgetNetWorkMethod end----->");
            }
        });
    }

    public static void forgetNetworkById(WifiConnectManager wifiConnect, int netId) {
        wifiConnect.forgetNetworkReflect(netId);
    }

    private void removeSavedNetwork(int netId) {
        // 尝试删除已保存的配置
        boolean removeResult = wifiManager.removeNetwork(netId);
        boolean saveResult = wifiManager.saveConfiguration();
        LogPrinter.e("FcWiFiManager", "WifiManager removeNetwork result:" + removeResult + " save:" + saveResult);
    }

    /**
     * 通过反射调用WifiManager的隐藏方法forget移除已保存的WiFi网络
     *
     * @param networkId 网络ID
     */
    private void forgetNetworkReflect(int networkId) {
        try {
            // Looks up the hidden forget(int, ActionListener) method by name and invokes it with a
            // null listener; any failure, including the method not existing, is printed and
            // swallowed.
            Method m = wifiManager.getClass().getDeclaredMethod("forget", Integer.TYPE, Class.forName("android.net.wifi.WifiManager$ActionListener"));
            if (m != null) {
                m.setAccessible(true);
                m.invoke(wifiManager, networkId, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static WifiConfiguration getConfiguration(WifiManager wds, String ssid, WifiCipher type) {
        return findConfiguration(wds, ssid, type);
    }

    public static void removeNetworkById(WifiConnectManager wifiConnect, int netId) {
        wifiConnect.removeSavedNetwork(netId);
    }

    /**
     * Runs on the executor thread; returns true only when the chosen configuration was enabled and
     * reassociation was accepted.
     */
    public boolean connectInternal(@NonNull String ssid, String password) {
        WifiManager wifiManager = this.wifiManager;
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        // Only open and WPA are chosen here, so an empty or null password means open and anything
        // else means WPA.
        WifiCipher cipherType = TextUtils.isEmpty(password) ? WifiCipher.WIFICIPHER_NOPASS : WifiCipher.WIFICIPHER_WPA;

        // A saved entry with the same quoted SSID and cipher is reused as is, so a changed
        // password for an existing WPA entry is not applied.
        WifiConfiguration existingConfig = findConfiguration(wifiManager, ssid, cipherType);
        if (existingConfig != null) {
            LogPrinter.e("FcWiFiManager", "WifiConfiguration 配置存在直接连接 ssid:" + ssid);
            return applyConfiguration(wifiManager, existingConfig);
        }

        if (cipherType == WifiCipher.WIFICIPHER_NOPASS) {
            // 没有密码直接连接的话需要清理配置
            removeExcessOpenNetworks(ServiceHub.getContext().getContentResolver(), wifiManager);
        }

        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = quoteSsid(ssid);
        configureCipher(wifiConfig, cipherType, password);
        // The system returns -1 when it rejects the configuration.
        int id = wifiManager.addNetwork(wifiConfig);
        LogPrinter.e("FcWiFiManager", "addNetwork before id:" + id);
        if (id == -1) {
            return false;
        } else {
            // Re-reads the saved list because the local object never had the assigned networkId
            // set, and enableSavedNetwork matches entries by networkId.
            wifiConfig = findMatchingConfig(wifiManager, wifiConfig);
            if (wifiConfig == null) {
                LogPrinter.e("FcWiFiManager", "getWifiConfiguration config is null");
                return false;
            }
        }
        return applyConfiguration(wifiManager, wifiConfig);
    }

    private static boolean applyConfiguration(@NonNull WifiManager wifiManager, WifiConfiguration config) {
        if (config == null) return false;
        // From M on, the saved entry is enabled with others disabled and then reassociated,
        // without touching priorities.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // M 及以上不管理优先级
            if (!enableSavedNetwork(wifiManager, config)) {
                return false;
            }
            return wifiManager.reassociate();
        } else {
            // 针对 M 以下版本
            int priority = config.priority;
            // Below M the chosen network gets a priority one above the current highest so it is
            // preferred.
            int newPriority = getMaxPriority(wifiManager) + 1;
            // 优先级过高时
            if (newPriority > 99999) {
                // 重新排序
                newPriority = reorderPriorities(wifiManager);
                // Renumbering updated the saved entries, so the matching entry is fetched again
                // before its priority is set.
                config = findMatchingConfig(wifiManager, config);
                if (config == null) {
                    return false;
                }
            }
            config.priority = newPriority;
            int networkId = wifiManager.updateNetwork(config);
            if (networkId == -1) {
                return false;
            } else if (!wifiManager.enableNetwork(networkId, false)) {
                // Restores the old priority only on the local object; the update already sent is
                // not rolled back.
                config.priority = priority;
                return false;
            } else if (!wifiManager.saveConfiguration()) {
                config.priority = priority;
                return false;
            } else {
                config = findMatchingConfig(wifiManager, config);
                if (config != null) {
                    if (!enableSavedNetwork(wifiManager, config)) {
                        return false;
                    } else {
                        return wifiManager.reassociate();
                    }
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Sorted ascending by priority and walked from the end, so open entries are counted from
     * highest priority down. With the default of 10 kept, the first nine open entries stay and the
     * tenth and every later one is removed.
     */
    private static boolean removeExcessOpenNetworks(@NonNull ContentResolver cr, @NonNull WifiManager wifiManager) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return false;
        } else {
            boolean modified = false;
            int tempCount = 0;
            sortByPriority(configs);
            int numOpenNetworksKept;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                numOpenNetworksKept = Settings.Secure.getInt(cr, "wifi_num_open_networks_kept", 10);
            } else {
                numOpenNetworksKept = Settings.Secure.getInt(cr, "wifi_num_open_networks_kept", 10);
            }

            for (int i = configs.size() - 1; i >= 0; --i) {
                WifiConfiguration config = configs.get(i);
                if (WifiCipher.WIFICIPHER_NOPASS == getCipherType(config)) {
                    ++tempCount;
                    if (tempCount >= numOpenNetworksKept) {
                        modified = true;
                        wifiManager.removeNetwork(config.networkId);
                    }
                }
            }

            // Returns false only when something was removed and saving failed; a null list also
            // returns false.
            if (modified && !wifiManager.saveConfiguration()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Clears all five bit sets first so no bits from an earlier setup leak in. The key-management
     * indices set here are the ones getCipherType reads back: NOPASS sets 0 with no WEP key and
     * reads back as NOPASS, WEP sets 0 plus wepKeys[0] and reads back as WEP, WPA sets 1 and reads
     * back as WPA, and INVALID sets 2 and 3, which also reads back as WPA.
     */
    private static void configureCipher(@NonNull WifiConfiguration wifiConfig, WifiCipher cipherType, @NonNull String password) {
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();

        switch (cipherType) {
            case WIFICIPHER_NOPASS:
                wifiConfig.allowedKeyManagement.set(0);
                wifiConfig.allowedProtocols.set(1);
                wifiConfig.allowedProtocols.set(0);
                wifiConfig.allowedPairwiseCiphers.set(2);
                wifiConfig.allowedPairwiseCiphers.set(1);
                wifiConfig.allowedGroupCiphers.set(0);
                wifiConfig.allowedGroupCiphers.set(1);
                wifiConfig.allowedGroupCiphers.set(3);
                wifiConfig.allowedGroupCiphers.set(2);
                break;
            case WIFICIPHER_WEP:
                wifiConfig.allowedKeyManagement.set(0);
                wifiConfig.allowedProtocols.set(1);
                wifiConfig.allowedProtocols.set(0);
                wifiConfig.allowedAuthAlgorithms.set(0);
                wifiConfig.allowedAuthAlgorithms.set(1);
                wifiConfig.allowedPairwiseCiphers.set(2);
                wifiConfig.allowedPairwiseCiphers.set(1);
                wifiConfig.allowedGroupCiphers.set(0);
                wifiConfig.allowedGroupCiphers.set(1);

                // A key that isHexKey accepts is stored raw; any other key is wrapped in quotes.
                if (isWepHexKey(password)) {
                    wifiConfig.wepKeys[0] = password;
                } else {
                    wifiConfig.wepKeys[0] = quoteSsid(password);
                }

                break;
            case WIFICIPHER_WPA:
                wifiConfig.allowedProtocols.set(1);
                wifiConfig.allowedProtocols.set(0);
                wifiConfig.allowedKeyManagement.set(1);
                wifiConfig.allowedPairwiseCiphers.set(2);
                wifiConfig.allowedPairwiseCiphers.set(1);
                wifiConfig.allowedGroupCiphers.set(0);
                wifiConfig.allowedGroupCiphers.set(1);
                wifiConfig.allowedGroupCiphers.set(3);
                wifiConfig.allowedGroupCiphers.set(2);
                wifiConfig.preSharedKey = quoteSsid(password);
                break;
            case WIFICIPHER_INVALID:
                wifiConfig.allowedProtocols.set(1);
                wifiConfig.allowedProtocols.set(0);
                wifiConfig.allowedGroupCiphers.set(0);
                wifiConfig.allowedGroupCiphers.set(1);
                wifiConfig.allowedGroupCiphers.set(2);
                wifiConfig.allowedGroupCiphers.set(3);
                wifiConfig.allowedPairwiseCiphers.set(1);
                wifiConfig.allowedPairwiseCiphers.set(2);
                wifiConfig.allowedKeyManagement.set(2);
                wifiConfig.allowedKeyManagement.set(3);
                wifiConfig.preSharedKey = quoteSsid(password);
        }

    }

    /**
     * Compares against the quoted form of the SSID, since saved entries hold quoted SSIDs, and
     * returns the first entry that also matches the cipher. Returns null when the SSID is empty,
     * the list is null, or nothing matches.
     */
    private static WifiConfiguration findConfiguration(@NonNull WifiManager wifiManager, @NonNull String ssid, WifiCipher cipherType) {
        if (TextUtils.isEmpty(ssid)) return null;
        String formattedSsid = quoteSsid(ssid);
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        } else {
            Iterator<WifiConfiguration> iterator = configs.iterator();

            WifiConfiguration config;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                config = iterator.next();
            } while (!formattedSsid.equals(config.SSID) || cipherType != getCipherType(config));

            return config;
        }
    }

    /**
     * Uses the SSID exactly as stored in configToMatch without re-quoting it, so it expects an
     * already quoted value such as one produced by quoteSsid.
     */
    private static WifiConfiguration findMatchingConfig(@NonNull WifiManager wifiManager, @NonNull WifiConfiguration configToMatch) {
        String ssid = configToMatch.SSID;
        if (ssid != null && !ssid.isEmpty()) {
            WifiCipher cipherType = getCipherType(configToMatch);
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            if (configs == null) {
                return null;
            } else {
                Iterator<WifiConfiguration> iterator = configs.iterator();

                WifiConfiguration config;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    config = iterator.next();
                } while (!ssid.equals(config.SSID) || cipherType != getCipherType(config));

                return config;
            }
        } else {
            return null;
        }
    }

    /**
     * Starts from NOPASS. Index 0 becomes WEP only if wepKeys[0] is set, and any of indices 1, 2
     * or 3 overrides the result to WPA, so a config with both 0 and 1 set reads as WPA.
     */
    public static WifiCipher getCipherType(@NonNull WifiConfiguration config) {
        WifiCipher cipher = WifiCipher.WIFICIPHER_NOPASS;
        if (config.allowedKeyManagement.get(0)) {
            if (config.wepKeys[0] != null) {
                cipher = WifiCipher.WIFICIPHER_WEP;
            } else {
                cipher = WifiCipher.WIFICIPHER_NOPASS;
            }
        }
        if (config.allowedKeyManagement.get(2) || config.allowedKeyManagement.get(3) || config.allowedKeyManagement.get(1)) {
            cipher = WifiCipher.WIFICIPHER_WPA;
        }
        return cipher;
    }

    /**
     * Returns false for a null config, an empty or null saved list, or when no entry has the same
     * networkId. Otherwise it returns enableNetwork's result with disableOthers set to true,
     * saving the configuration whatever that result is.
     */
    private static boolean enableSavedNetwork(@NonNull WifiManager wifiManager, WifiConfiguration config) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null && config != null && !configs.isEmpty()) {
            boolean auth = false;

            for (WifiConfiguration c : configs) {
                if (c.networkId == config.networkId) {
                    auth = wifiManager.enableNetwork(c.networkId, true);
                    wifiManager.saveConfiguration();
                    break;
                }
            }

            return auth;
        } else {
            return false;
        }
    }

    /**
     * Starts at 0, so the result is 0 when no saved entry has a positive priority.
     */
    private static int getMaxPriority(@NonNull WifiManager wifiManager) {
        int priority = 0;

        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration config : configs) {
            if (config.priority > priority) {
                priority = config.priority;
            }
        }

        return priority;
    }

    /**
     * Assigns priorities 0 through size-1 in the existing ascending order, saves, and returns
     * size, one above the new maximum.
     */
    private static int reorderPriorities(@NonNull WifiManager wifiManager) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        sortByPriority(configs);
        int size = configs.size();

        for (int i = 0; i < size; ++i) {
            WifiConfiguration config = configs.get(i);
            config.priority = i;
            wifiManager.updateNetwork(config);
        }

        wifiManager.saveConfiguration();
        return size;
    }

    /**
     * Sorts in place, lowest priority first, by subtracting priorities.
     */
    private static void sortByPriority(@NonNull List<WifiConfiguration> configs) {
        Collections.sort(configs, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return this.comparePriority((WifiConfiguration) first, (WifiConfiguration) second);
            }

            public int comparePriority(WifiConfiguration first, WifiConfiguration second) {
                return first.priority - second.priority;
            }
        });
    }

    @NonNull
    private static String quoteSsid(@NonNull String ssid) {
        // Wraps the value in quotes unless it already both starts and ends with a quote, so abc
        // becomes "abc" and "abc" stays as is; an empty or null value returns "".
        if (TextUtils.isEmpty(ssid)) return "";
        int last = ssid.length() - 1;
        return (last >= 0 && (ssid.charAt(0) != '"' || ssid.charAt(last) != '"')) ? "\"" + ssid + "\"" : ssid;
    }

    private static boolean isWepHexKey(String wepKey) {
        int len = wepKey == null ? 0 : wepKey.length();
        // Only lengths 10, 26 or 58 can qualify, and then every character must be a hexadecimal
        // digit; for example, a 10-character string containing a G fails.
        if (len != 0 && (len == 10 || len == 26 || len == 58)) {
            return wepKey.matches("[0-9A-Fa-f]*");
        } else {
            return false;
        }
    }

    //判断是否是2.4G
    public boolean is24GHz(int frequency) {
        // Frequency is in MHz with exclusive bounds, so 2412 is true and 2400 is false.
        return frequency > 2400 && frequency < 2500;
    }

    //判断是否是5G
    public boolean is5GHz(int frequency) {
        // Exclusive bounds, so 5180 is true and 4900 is false.
        return frequency > 4900 && frequency < 5900;
    }
}
