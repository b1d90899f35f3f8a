/*
 * Singleton that implements the custom and scan-device APIs. It owns one targeted scan reference
 * (scanTask) and one reusable auto scan manager, plus listener lists and an in-memory ignore map
 * that decides whether an auto-scan popup may show. The targeted scan methods first call
 * stopAllScans, then build a filter and a scanner and call init before beginScan. Connect and
 * activate methods only check their parameters and hand off to FastConnectNavigator.
 * FastConnectInitializer.init has to run first, since it supplies the config, scan prefixes,
 * listener and restored ignore entries used here.
 */
package com.q360.fastconnect.api;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.AllModeParams;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.services.IConnectListener;
import com.q360.common.module.services.IDeviceBindListener;
import com.q360.fastconnect.api.filter.BaseScanFilter;
import com.q360.fastconnect.api.filter.NetConfScanFilter;
import com.q360.fastconnect.api.filter.PkSnScanFilter;
import com.q360.fastconnect.api.filter.ProductKeyScanFilter;
import com.q360.fastconnect.api.filter.ScanFilter;
import com.q360.fastconnect.api.filter.ScanNameFilter;
import com.q360.fastconnect.api.scan.ScanDeviceMatcher;
import com.q360.fastconnect.api.permission.PermissionHelper;
import com.q360.fastconnect.api.scan2.AutoScanManager;
import com.q360.fastconnect.api.scan2.DeviceScanner;
import com.q360.fastconnect.api.scan2.IntervalScanner;
import com.q360.fastconnect.api.scan2.PkScanner;
import com.q360.fastconnect.api.scan2.ScanController;
import com.q360.fastconnect.api.scan2.ScanResultPopper;
import com.q360.fastconnect.api.bean.GuidePageInfo;
import com.q360.fastconnect.api.bean.IgnoreDevice;
import com.q360.fastconnect.api.bean.ScanDeviceCollection;
import com.q360.fastconnect.api.interfaces.AutoScanConnectListener;
import com.q360.fastconnect.api.interfaces.AutoScanDeviceCallBack;
import com.q360.fastconnect.api.interfaces.FcScanDeviceCallBack;
import com.q360.fastconnect.api.interfaces.ICustomApi;
import com.q360.fastconnect.api.interfaces.IScanDeviceApi;
import com.q360.fastconnect.api.logic.guide.GuidePageStore;
import com.q360.fastconnect.api.logic.guide.IgnoreDeviceStore;
import com.q360.fastconnect.api.logic.guide.KeyValueStore;
import com.q360.voice.base.common.utils.CollectionUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 快速配网接口实现类
 */
public class FcApiImpl implements ICustomApi, IScanDeviceApi {

    /**
     * 自动扫描任务
     */
    private AutoScanManager autoScanTask;
    /**
     * Current targeted scan; each scan method replaces it and stopScanTask sets it to null, so
     * pauseScanTask falls back to the auto scan manager when it is null.
     */
    private ScanController scanTask;

    /**
     * Set from QFCConfig during initialization and read back only through the getter.
     */
    private AutoScanConnectListener autoScanListener;

    /**
     * Owned list whose contents setScanPrefixes replaces; the getter returns this same list.
     */
    private List<String> scanPrefixes = new ArrayList<>();

    /**
     * Guards ignoreDevices and the saved ignore list in isUserAllowScan, addIgnoreDevice,
     * removeIgnoreDevice and clearIgnoreDevices.
     */
    private Object lock = new Object();

    // 忽略设备的管理
    private Map<String, IgnoreDevice> ignoreDevices = new TreeMap<>();

    // ignore的本地存取
    private KeyValueStore<List<IgnoreDevice>> ignoreStore = new IgnoreDeviceStore();

    /**
     * Both are synchronized wrappers created in the constructor, so registration calls from
     * several threads go through the wrapper's lock.
     */
    private List<IConnectListener> connectListeners;
    private List<IDeviceBindListener> bindListeners;

    private final PermissionHelper permissionHelper;
    /**
     * requestPermissions asks for all three at once; hasLocationPermissions checks only the first
     * two.
     */
    private static final String[] requiredPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call, and the JVM runs that initialization once.
     */
    public static class SingletonHolder {
        private static final FcApiImpl instance = new FcApiImpl();

        public static FcApiImpl getInstance() {
            return instance;
        }
    }

    private FcApiImpl() {
        this.connectListeners = Collections.synchronizedList(new ArrayList<>());
        this.bindListeners = Collections.synchronizedList(new ArrayList<>());
        permissionHelper = new PermissionHelper();
    }

    @Override
    public void addBindDeviceListener(IDeviceBindListener iDeviceBindListener) {
        // The contains check keeps each listener registered once, so adding the same listener
        // twice has no effect; connect listeners follow the same rule.
        if (bindListeners != null && !bindListeners.contains(iDeviceBindListener)) {
            bindListeners.add(iDeviceBindListener);
        }
    }

    @Override
    public void removeBindDeviceListener(IDeviceBindListener iDeviceBindListener) {
        if (bindListeners != null) {
            bindListeners.remove(iDeviceBindListener);
        }
    }

    @Override
    public void addDeviceConnectListener(IConnectListener iConnectListener) {
        if (connectListeners != null && !connectListeners.contains(iConnectListener)) {
            connectListeners.add(iConnectListener);
        }
    }

    @Override
    public void removeDeviceConnectListener(IConnectListener iConnectListener) {
        if (connectListeners != null) {
            connectListeners.remove(iConnectListener);
        }
    }

    @Override
    public void addAutoScanDeviceCallback(AutoScanDeviceCallBack autoScanDeviceCallback) {
        // Callbacks are dropped without notice until startAutoScan or startScanAllDevices has
        // created the auto scan manager.
        if (autoScanTask != null) {
            autoScanTask.addAutoScanDeviceCallback(autoScanDeviceCallback);
        }
    }

    @Override
    public void removeAutoScanDeviceCallback(AutoScanDeviceCallBack autoScanDeviceCallback) {
        if (autoScanTask != null) {
            autoScanTask.removeAutoScanDeviceCallback(autoScanDeviceCallback);
        }
    }

    public static FcApiImpl getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 用户是否允许扫描弹窗
     *
     * @param id 用于判断是否是在排除名单（忽略列表）中的key
     * @return true允许、false不允许
     */
    public boolean isUserAllowScan(String id) {
        // Exact key lookup comes first. On a miss, each stored id is tried against the given id
        // through ScanDeviceMatcher and the first match wins, so a stored entry can apply to a
        // scanned id that is not its key.
        synchronized (lock) {
            ScanDeviceMatcher scanDeviceMatcher = new ScanDeviceMatcher();
            // id对应的忽略设备，找不到时逐个匹配
            IgnoreDevice ignoreDevice = ignoreDevices.get(id);
            if (ignoreDevice == null) {
                for (IgnoreDevice value : ignoreDevices.values()) {
                    if (scanDeviceMatcher.matchesDevice(value.id, id)) {
                        ignoreDevice = value;
                        break;
                    }
                }
            }

            // 需要忽略的设备的处理
            if (ignoreDevice != null) {
                LogPrinter.i("AutoScanIgnore isUserAllowScan ignoreDevice:" + ignoreDevice.toString());
                // 过期时间无效时不允许
                if (IgnoreDevice.isInvalidTime(ignoreDevice.expireTime)) {
                    return false;
                }

                // 超过5分钟，默认可以再提示
                boolean diffTimeAllow;
                // The popup is allowed only once more than 300000 ms have passed since expireTime.
                // With expireTime 1,000,000 and now 1,200,000 the difference is 200,000, so it
                // stays blocked; at 1,400,000 the difference is 400,000, so it is allowed and the
                // entry is dropped.
                diffTimeAllow = System.currentTimeMillis() - ignoreDevice.expireTime > 300000L;
                LogPrinter.i("AutoScanIgnore isUserAllowScan diff time allow:" + diffTimeAllow);
                if (diffTimeAllow) {
                    // 可以提示了，则删除掉
                    ignoreDevices.remove(ignoreDevice.id);
                }

                return diffTimeAllow;
            } else {
                // 不在忽略名单中，可以显示弹窗
                LogPrinter.i("AutoScanIgnore isUserAllowScan 不在忽略名单中，可以显示弹窗");
                return true;
            }
        }
    }

    /**
     * 添加到指定时间后可以弹窗的设备
     *
     * @param expireTime 下次弹窗的时间
     * @param id         传入快速配网扫描的id值
     */
    public void addIgnoreDevice(long expireTime, String id) {
        synchronized (lock) {
            if (TextUtils.isEmpty(id)) {
                return;
            }
            // An existing entry with the same id is overwritten, so the latest expireTime wins.
            IgnoreDevice device = new IgnoreDevice();
            device.expireTime = expireTime;
            device.id = id;
            ignoreDevices.put(id, device);

            List<IgnoreDevice> ignoreDeviceArrayList = new ArrayList<>(ignoreDevices.values());
            if (CollectionUtils2.isNullOrEmpty(ignoreDeviceArrayList)) {
                return;
            }

            // 按过期时间从晚到早排序
            Collections.sort(ignoreDeviceArrayList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    IgnoreDevice arg1 = (IgnoreDevice) o1;
                    IgnoreDevice arg2 = (IgnoreDevice) o2;
                    return compareByExpireTime(arg1, arg2);
                }

                public int compareByExpireTime(IgnoreDevice arg1, IgnoreDevice arg2) {
                    return Long.compare(arg2.expireTime, arg1.expireTime);
                }
            });
            LogPrinter.i("IgnoreDeviceMap", "排序后的数据：" + GsonHelper.getInstance().toJson(ignoreDeviceArrayList));
            // 最多保存前20个
            int deviceCount = ignoreDeviceArrayList.size() < 20 ? ignoreDeviceArrayList.size() : 20;
            List<IgnoreDevice> ignoreDeviceCountList = new ArrayList<>();
            for (int i = 0; i < deviceCount; i++) {
                IgnoreDevice currentIgnoreDevice = ignoreDeviceArrayList.get(i);
                // 只保存过期时间有效的设备
                if (!IgnoreDevice.isInvalidTime(currentIgnoreDevice.expireTime)) {
                    ignoreDeviceCountList.add(currentIgnoreDevice);
                }
            }

            // 存入本地
            if (!CollectionUtils2.isNullOrEmpty(ignoreDeviceCountList)) {
                // When no valid entry is left, the previously saved list is left as it is rather
                // than cleared.
                LogPrinter.i("IgnoreDeviceMap", "保存本地的数据：" + GsonHelper.getInstance().toJson(ignoreDeviceCountList));
                // Saved under the key that FastConnectInitializer reads at startup to restore
                // entries into this map.
                ignoreStore.save("ignore_device_list", ignoreDeviceCountList);
            }
        }
    }

    /**
     * 移除指定id的排除名单中的设备
     *
     * @param id 排除名单中的key
     */
    public void removeIgnoreDevice(String id) {
        synchronized (lock) {
            // Affects only the in-memory map; the stored list changes the next time
            // addIgnoreDevice saves.
            if (ignoreDevices.containsKey(id)) {
                ignoreDevices.remove(id);
            }
        }
    }

    /**
     * 清空排除名单
     */
    public void clearIgnoreDevices() {
        synchronized (lock) {
            ignoreDevices.clear();
        }
    }

    /**
     * Returns the live synchronized list, so callers that change it change the registration here.
     */
    public List<IDeviceBindListener> getBindDeviceListeners() {
        return bindListeners;
    }

    public List<IConnectListener> getConnectListeners() {
        return connectListeners;
    }

    public AutoScanConnectListener getAutoScanConnectListener() {
        return autoScanListener;
    }

    public void setAutoScanConnectListener(AutoScanConnectListener autoScanConnectListener) {
        this.autoScanListener = autoScanConnectListener;
    }


    @Override
    public synchronized void startAutoScan(FragmentActivity activity) {
        startAutoScan(activity, false);
    }


    /**
     * 开始自动扫描
     */
    @Override
    public synchronized void startAutoScan(FragmentActivity activity, boolean skipPermissionCheck) {
        // Reads the static config set by FastConnectInitializer.init, which must have run first.
        // An interval of 5 seconds becomes 5000 ms here.
        long interval = FastConnectInitializer.config.getInterval() * 1000;
        // Each call makes a new popper with a product key filter, and that popper becomes the
        // manager's result callback.
        ScanResultPopper popper = new ScanResultPopper(activity, new ProductKeyScanFilter());
        // 已有自动扫描任务时，切换当前的上下文
        if (autoScanTask == null) {
            autoScanTask = new AutoScanManager(activity, new IntervalScanner(interval));
        } else {
            autoScanTask.setActivity(activity);
        }

        // init runs on every call, and beginScan is called last, after the skip flag and result
        // callback are set.
        autoScanTask.init();
        autoScanTask.setSkipPermissionCheck(skipPermissionCheck);
        autoScanTask.setScanResultCallback(popper);
        autoScanTask.beginScan();
    }

    /**
     * 停止自动扫描
     */
    @Override
    public synchronized void stopAutoScan() {
        if (autoScanTask != null) {
            // Calls stopScan rather than the stopScanTaskOnly used by stopAllScans; the manager
            // object is kept for reuse.
            autoScanTask.stopScan();
        }
    }

    private void stopAutoScanTasks() {
        if (autoScanTask != null) {
            // Used when another scan takes over: it calls stopScanTaskOnly and keeps the manager
            // object.
            autoScanTask.stopScanTaskOnly();
        }
    }

    /**
     * 根据PK和SN扫描指定设备的自定义协议
     */
    @Override
    public synchronized void scanDeviceByPk(
            FragmentActivity activity, final String pk, final String sn, final SupportMode supportMode, final boolean appToFront, final FcScanDeviceCallBack callback
    ) {
        // Stopping comes first, so even a call that the mode check below rejects ends any running
        // scan and clears the stored results.
        stopAllScans();

        // 只处理AP/BLE的扫描
        if ((supportMode != SupportMode.AP) && (supportMode != SupportMode.BLE) && (supportMode != SupportMode.BLE_AP)) {
            LogPrinter.e("Only support AP, BLE scan！");
            return;
        }

        BaseScanFilter scanNameFilter = new PkSnScanFilter();
        scanNameFilter.setPk(pk);
        scanNameFilter.setSn(sn);
        // appToFront becomes the filter's notify flag.
        scanNameFilter.setNotifyEnabled(appToFront);
        scanNameFilter.setListener(new ScanFilter.ScanResultListener() {
            @Override
            public void onFiltered(String filterKey, String filterValue, ScanDeviceInfo data) {
                // A hit needs a non-empty key and value and a device. It is reported as a
                // one-element list, then as onScanFinish with code 0, and then the targeted scan
                // is stopped through the singleton, which also clears scanTask.
                if (!TextUtils.isEmpty(filterKey) && !TextUtils.isEmpty(filterValue) && data != null) {
                    // 找到匹配的设备后，触发上游的回调
                    List<ScanDeviceInfo> scanResultList = new ArrayList<>();
                    scanResultList.add(data);
                    if (callback != null) {
                        callback.onScanResultList(scanResultList);
                        callback.onScanFinish(0, "success");
                    }
                    getInstance().stopScanTask();
                }
            }
        });
        NetConfParams params = new NetConfParams();
        params.setPk(pk);
        params.setSn(sn);
        params.setMode(supportMode);
        // The same callback is also handed to the scanner, so it can hear from both the scanner
        // and the filter listener.
        scanTask = new DeviceScanner(activity, params, scanNameFilter, callback);
        scanTask.init();
        scanTask.beginScan();
    }

    /**
     * The targeted scan is stopped and cleared, the auto scan manager gets stopScanTaskOnly, and
     * then the shared ScanDeviceCollection is emptied.
     */
    private void stopAllScans() {
        stopScanTask();
        stopAutoScanTasks();
        clearScanResults();
    }

    /**
     * 扫描所有设备
     *
     * @param activity  上下文
     * @param scanSpeed 扫描间隔 ， 单位 ：毫秒
     */
    @Override
    public void startScanAllDevices(FragmentActivity activity, long scanSpeed) {
        stopAllScans();

        ScanResultPopper popper = new ScanResultPopper(activity, new ProductKeyScanFilter());
        // 已有自动扫描任务时，切换当前的上下文
        if (autoScanTask == null) {
            // scanSpeed is in milliseconds and takes effect only when no manager exists yet; an
            // existing manager keeps the IntervalScanner it was built with.
            autoScanTask = new AutoScanManager(activity, new IntervalScanner(scanSpeed));
        } else {
            autoScanTask.setActivity(activity);
        }
        autoScanTask.init();
        // Permission checks are always skipped here, whereas startAutoScan takes the flag from its
        // caller.
        autoScanTask.setSkipPermissionCheck(true);

        autoScanTask.setScanResultCallback(popper);
        autoScanTask.beginScan();
    }


    /**
     * 停止当前的扫描任务
     */
    @Override
    public synchronized void stopScanTask() {
        if (scanTask != null) {
            // Setting the field to null lets pauseScanTask fall back to the auto scan manager and
            // makes a second call do nothing.
            scanTask.stopScan();
            scanTask = null;
        }
    }


    /**
     * 根据产品代号扫描指定产品的自定义协议名称
     *
     * @param pk       产品的代码
     * @param callback 扫描的结果回调
     */
    @Deprecated
    @Override
    public synchronized void scanBleDeviceByModel(FragmentActivity activity, String pk, String productModel, FcScanDeviceCallBack callback) {
        stopAllScans();

        // The filter gets no pk, sn or listener here; the pk and model go to PkScanner instead.
        BaseScanFilter scanNameFilter = new PkSnScanFilter();
        scanTask = new PkScanner(activity, pk, productModel, scanNameFilter, callback);
        scanTask.init();
        scanTask.beginScan();
    }


    /**
     * 扫描指定产品的自定义协议名称
     *
     * @param customScanName 扫描指定产品的自定义协议名称
     * @param mode           支持的连接类型，AP/BLE/BLE_AP
     * @param callback       扫描的结果回调
     */
    @Override
    public synchronized void scanDeviceOfCustomScanName(FragmentActivity activity, String customScanName, SupportMode mode, FcScanDeviceCallBack callback) {
        stopAllScans();

        if ((mode != SupportMode.AP) && (mode != SupportMode.BLE) && (mode != SupportMode.BLE_AP)) {
            LogPrinter.e("Only support AP, BLE scan！");
            return;
        }

        // Matching uses the custom scan name alone, with no pk, sn or listener, so reporting is
        // left to the scanner and the callback passed to it.
        ScanNameFilter scanNameFilter = new ScanNameFilter(customScanName);
        NetConfParams params = new NetConfParams();
        params.setMode(mode);
        scanTask = new DeviceScanner(activity, params, scanNameFilter, callback);
        scanTask.init();
        scanTask.beginScan();
    }

    /**
     * 扫描自定义名称前缀或者PK过滤设备
     */
    @Override
    public void scanCustomPrefixDevices(FragmentActivity activity, NetConfParams params, FcScanDeviceCallBack callback) {
        // A null activity or params returns before stopAllScans, so any running scan continues.
        if (activity == null || params == null) {
            return;
        }

        stopAllScans();

        SupportMode mode = params.getMode();

        if ((mode != SupportMode.AP) && (mode != SupportMode.BLE) && (mode != SupportMode.BLE_AP)) {
            LogPrinter.e("Only support AP, BLE scan！");
            return;
        }

        ScanFilter scan;
        // Without a pk, the device id is used as the scan name. With a pk, a NetConfScanFilter
        // built from params matches pk and sn with notifications off and reports a hit the same
        // way as scanDeviceByPk.
        if (TextUtils.isEmpty(params.getPk())) {
            scan = new ScanNameFilter(params.getDeviceId());
        } else {
            NetConfScanFilter scanNameFilter = new NetConfScanFilter(params);
            scan = scanNameFilter;
            scanNameFilter.setPk(params.getPk());
            scanNameFilter.setSn(params.getSn());
            scanNameFilter.setNotifyEnabled(false);
            scanNameFilter.setListener(new ScanFilter.ScanResultListener() {
                @Override
                public void onFiltered(String filterKey, String filterValue, ScanDeviceInfo data) {
                    if (!TextUtils.isEmpty(filterKey) && !TextUtils.isEmpty(filterValue) && data != null) {
                        // 找到匹配的设备后，触发上游的回调
                        List<ScanDeviceInfo> scanResultList = new ArrayList<>();
                        scanResultList.add(data);
                        if (callback != null) {
                            callback.onScanResultList(scanResultList);
                            callback.onScanFinish(0, "success");
                        }
                        getInstance().stopScanTask();
                    }
                }
            });
        }
        scanTask = new DeviceScanner(activity, params, scan, callback);
        scanTask.init();
        scanTask.beginScan();
    }

    /**
     * 连接指定产品的特定设备通过产品代号
     *
     * @param pk 产品代号
     */
    @Override
    public synchronized void connectDeviceByModel(FragmentActivity activity, String pk) {
        // Only this overload throws on a null pk. It passes a null mode, and an empty pk is turned
        // away later by connectDeviceByPK with only a log.
        if (pk == null) {
            throw new IllegalArgumentException("connectDeviceByModel PK is null!!!");
        }
        connectDeviceByModel(activity, pk, null);
    }

    @Override
    public void connectDeviceByModel(FragmentActivity activity, String deviceId, SupportMode mode) {
        // sn is null here, and deviceId becomes the pk of the NetConfParams.
        connectDeviceByModel(activity, deviceId, null, mode);
    }

    @Override
    public void connectDeviceByModel(FragmentActivity activity, String pk, String sn, SupportMode mode) {
        NetConfParams params = new NetConfParams(pk, sn, mode);
        connectDeviceByPK(activity, params);
    }

    /**
     * 根据PK进入配网流程
     */
    @Override
    public void connectDeviceByPK(FragmentActivity fragmentActivity, NetConfParams params) {
        // Missing params or an empty pk logs an error and returns; nothing is thrown.
        if (params == null || TextUtils.isEmpty(params.getPk())) {
            LogPrinter.e("请设置正确的参数，否则功能无法使用");
            return;
        }

        FastConnectNavigator.startChannelPrepare(fragmentActivity, params);
    }


    /**
     * 按连接方式进入配网流程：WiFi（AP、声波、二维码）、移动网络、有线网络
     */
    @Override
    public void connectDeviceAllMode(FragmentActivity activity, AllModeParams allModeParams) {
        if (allModeParams == null || allModeParams.getNetConfParams() == null) {
            LogPrinter.e("请设置正确的参数，否则功能无法使用");
            return;
        }
        NetConfParams currentConfig = allModeParams.getNetConfParams();
        // A null connect mode, or a null mode under WiFi, makes the switch throw
        // NullPointerException. Under WiFi only AP and the sound or QR receive modes open a page;
        // any other mode does nothing.
        switch (currentConfig.getConnectMode()) {
            case WiFi:
                SupportMode mode = currentConfig.getMode();
                switch (mode) {
                    case AP:
                        FastConnectNavigator.startSearchDeviceWithAllMode(activity, null, allModeParams);
                        break;
                    case SOUND_RECEIVE:
                    case QR_CODE_RECEIVE:
                        FastConnectNavigator.startSoundOrQrCodeWifi(activity, allModeParams);
                        break;
                }
                break;
            case Ethernet:
                // No device config is passed, so the config service receives null.
                FCJumpCenter.gotoLanScanActivity(activity,null);
                break;
            case MobileNetwork:
                // Mobile network needs both pk and sn; if either is empty an error is logged and
                // no page opens.
                if (TextUtils.isEmpty(currentConfig.getPk()) || TextUtils.isEmpty(currentConfig.getSn())) {
                    LogPrinter.e("请设置正确的参数，否则功能无法使用。检测PK与SN");
                    return;
                }
                FastConnectNavigator.startMobileNet(activity, currentConfig);
                break;
        }
    }

    /**
     * 通过声波进入激活设备界面
     */
    @Override
    public void activeDeviceBySound(FragmentActivity fragmentActivity, String deviceId) {
        // Shortcut for activeDeviceByPk with SOUND_SEND.
        activeDeviceByPk(fragmentActivity, deviceId, SupportMode.SOUND_SEND);
    }


    /**
     * 进入激活设备界面
     */
    @Override
    public void activeDeviceByPk(FragmentActivity fragmentActivity, String deviceId, SupportMode mode) {
        // NetConfParams builds the params from the id and mode, and they are then sent through the
        // H5 action below.
        NetConfParams params = NetConfParams.getNetConfigParams(deviceId, mode);
        activeDeviceByPk(fragmentActivity, params);
    }

    @Override
    public void activeDeviceByPk(FragmentActivity activity, NetConfParams params) {
        // Activation goes to the H5 action page, identified by the action_active_device string
        // with params as its data; params is not checked for null here.
        H5ActionInfo info = new H5ActionInfo();
        info.userSelConnectionMode = "action_active_device";
        info.data = params;

        FastConnectNavigator.startH5Action(activity, info);
    }

    /**
     * 本地化配置参数（引导图）
     *
     * @param key    pk(产品代码)
     * @param netPic 配网页面显示GIF
     */
    @Override
    public void saveGuidePageInfo(String key, GuidePageInfo netPic) {
        // A null key or info is ignored, and each call uses a new GuidePageStore.
        if (key == null || netPic == null) {
            return;
        }
        GuidePageStore store = new GuidePageStore();
        store.saveGuidePage(key, netPic);
    }

    @Override
    public void uploadDeviceLog(FragmentActivity fragmentActivity, String model, String time) {
        FastConnectNavigator.showUploadLogDialog(fragmentActivity, model, time);
    }

    /**
     * 按照上游定制的自定义协议 提交日志
     */
    @Override
    public void uploadDeviceLogOfCustomScanName(FragmentActivity fragmentActivity, String customScanName, String time) {
        FastConnectNavigator.showUploadLogDialogWithTags(fragmentActivity, customScanName, time);
    }

    /**
     * 清除存储扫描到的设备
     */
    public void clearScanResults() {
        // The collection is reached through its singleton, so clearing it removes results for
        // every caller that reads it.
        ScanDeviceCollection.getInstance().clearScanDeviceList();
    }

    public void pauseScanTask() {
        // The targeted scan comes first: if one exists, only it gets checkPermissionsAndScan;
        // otherwise the auto scan manager does, and with neither nothing happens.
        if (scanTask != null) {
            scanTask.checkPermissionsAndScan();
        } else if (autoScanTask != null) {
            autoScanTask.checkPermissionsAndScan();
        }
    }

    // 请求权限的方法
    public void requestPermissions(FragmentActivity activity, PermissionHelper.PermissionCallback callback) {
        // Asks for all three required permissions; with a null activity nothing is requested and
        // the callback is not called.
        if (permissionHelper != null && activity != null) {
            permissionHelper.requestPermissions(activity, callback, requiredPermissions);
        }
    }

    // 检查是否已获得位置权限
    public static boolean hasLocationPermissions(FragmentActivity activity) {
        // Only coarse and fine location are checked, and both must be granted for true.
        return ContextCompat.checkSelfPermission(activity, requiredPermissions[0]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, requiredPermissions[1]) == PackageManager.PERMISSION_GRANTED;
    }


    public List<String> getScanPrefixes() {
        return scanPrefixes;
    }

    public void setScanPrefixes(List<String> scanPrefixes) {
        // The caller's items are copied into the owned list after it is cleared, so a null
        // argument leaves the list empty, and later changes to the caller's list do not reach it.
        this.scanPrefixes.clear();

        if (scanPrefixes != null) {
            this.scanPrefixes.addAll(scanPrefixes);
        }
    }

    public interface PermissionResultCallback {
        void onPermissionResult(boolean isAllGranted, boolean requiredNow);
    }
}
