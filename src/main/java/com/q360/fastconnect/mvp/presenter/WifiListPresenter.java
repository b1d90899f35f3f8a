/*
 * Supports the Wi-Fi choice and network-setup steps of a connect screen. getAvailableWifiList
 * merges a fresh Wi-Fi scan with networks that saveWifi remembered, stored as AES-encrypted JSON
 * in shared preferences. startNetConfig and queryDeviceStatus fetch a device code and a device's
 * connection status, reporting to the ConnectView while it is attached. uploadLogsInBackground
 * zips the SDK log directory off the main thread, uploads it, and deletes the zip only after a
 * successful upload.
 */
package com.q360.fastconnect.mvp.presenter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.wifi.WifiConnectManager;
import com.q360.fastconnect.api.FastConnectInitializer;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.WifiBean;
import com.q360.fastconnect.api.interfaces.IParameterProvider;
import com.q360.fastconnect.api.logic.CodeInfoCache;
import com.q360.fastconnect.api.logic.connect.ConnectHelper;
import com.q360.fastconnect.api.model.SdkFetchModelImpl2;
import com.q360.fastconnect.mvp.view.ConnectView;
import com.q360.fastconnect.utils.ZipUtils;
import com.q360.voice.base.AppHolder;
import com.q360.voice.base.common.BoundedQueue;
import com.q360.voice.base.common.SpUtils;
import com.q360.voice.base.common.StringUtils2;
import com.q360.voice.base.common.utils.AesCipher;
import com.q360.voice.base.common.utils.CollectionUtils2;
import com.q360.voice.base.common.utils.FileDeleteUtils;
import com.q360.voice.base.common.utils.FileUtils2;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.retrofit.api.Error;
import com.qihoo.cloud.logger.Config2;
import com.qihoo.cloud.logger.IUploadListener;
import com.qihoo.cloud.logger.IUploadService;
import com.qihoo.cloud.logger.QCloudLogger;
import com.qihoo.cloud.logger.bean.CLogResponse;
import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.net.ErrorBundle;
import com.qihoo.cloud.logger.region.CLRegionInfo;
import com.qihoo.cloud.logger.utils.AndroidUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description Wi-Fi列表
 */
public class WifiListPresenter extends BasePresenter<ConnectView> {
    /**
     * Passed through StringUtils2.appendSuffix on both read and write, so saving and reading
     * always address the same preference entry.
     */
    private static final String CACHE_KEY = "sp_bind_wifi_list";
    /**
     * Shared by encryptJson and readSavedWifiJson. A stored list can only be read back with the
     * same key and the same CBC/PKCS5 transformation it was written with.
     */
    private static final String AES_KEY = "YOUR_AES_KEY";

    private SdkFetchModelImpl2 deviceModel;

    public WifiListPresenter() {
        this.deviceModel = SdkFetchModelImpl2.create();

    }

    /**
     * 获取wifi列表
     */
    public List<WifiBean> getAvailableWifiList(Context context, String deviceInfoName) {
        //读取已保存的wifi
        Map<String, WifiBean> savedWifiMaps = new HashMap<>();
        // Any failure while reading, decrypting or parsing the saved list is only printed.
        // savedWifiMaps stays empty, and scan results are still returned, just without saved
        // details.
        try {
            String json = readSavedWifiJson(context);
            LogPrinter.d("WIFI_LIST", "fetch - read wifi-list json length:" + (json == null ? 0 : json.length()));
            if (!TextUtils.isEmpty(json)) {
                BoundedQueue<WifiBean> limitQueue = parseWifiList(json);
                if (!CollectionUtils2.isNullOrEmpty(limitQueue.getQueue())) {
                    for (WifiBean mWifiBean : limitQueue.getQueue()) {
                        // The device's own network name is left out of the map. Entries are keyed
                        // by name, so a later entry with the same name replaces an earlier one.
                        if (!TextUtils.equals(deviceInfoName, mWifiBean.getWifiName())) {
                            savedWifiMaps.put(mWifiBean.getWifiName(), mWifiBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<WifiBean> finalWifiList = new ArrayList<>();
        //扫描wifi
        WifiConnectManager.getInstance().scanWifi();
        List<ScanResult> scanResults = WifiConnectManager.getInstance().getScanResults();
        List<WifiBean> WifiBeanList = new ArrayList<>();
        //去除匹配到的wifi
        if (!CollectionUtils2.isNullOrEmpty(scanResults)) {
            for (int i = 0; i < scanResults.size(); i++) {
                // An SSID is kept only if it is not the device's own name, not blank, not already
                // listed, and not matched by ConnectHelper.isMatcher. Each name therefore appears
                // once even when several access points broadcast it, and the first scan result for
                // a name wins.
                ScanResult mScanResult = scanResults.get(i);
                //非已连接wifi、bleName、unique ble
                if (!TextUtils.equals(deviceInfoName, mScanResult.SSID) &&
                        !TextUtils.isEmpty(mScanResult.SSID) &&
                        !containsWifi(WifiBeanList, mScanResult.SSID) &&
                        !ConnectHelper.isMatcher(mScanResult.SSID)) {
                    // A remembered entry is reused so its stored fields are kept. Its state and
                    // signal fields are overwritten with this scan's values, which also changes
                    // the object held in savedWifiMaps.
                    WifiBean wifiBean = savedWifiMaps.get(mScanResult.SSID);
                    if (wifiBean == null) {
                        wifiBean = new WifiBean();
                        wifiBean.setWifiName(mScanResult.SSID);
                    }
                    wifiBean.setState("未连接");
                    wifiBean.setCapabilities(mScanResult.capabilities);
                    wifiBean.setLevel(mScanResult.level);
                    wifiBean.setFrequency(mScanResult.frequency);
                    WifiBeanList.add(wifiBean);
                }
            }
            //排序
            Collections.sort(WifiBeanList);
            for (int j = 0; j < WifiBeanList.size(); j++) {
                LogPrinter.d("ScanDeviceTag", "获取Wi-Fi列表 排序后：" + WifiBeanList.get(j).toString());
            }
            finalWifiList.addAll(WifiBeanList);
        }
        return finalWifiList;
    }

    /**
     * Compares names exactly, one entry at a time. Entries with empty names never match, and an
     * empty list gives false.
     */
    public boolean containsWifi(List<WifiBean> finalWifiList, String ssid) {
        boolean isContain = false;
        if (finalWifiList.size() > 0) {
            for (int i = 0; i < finalWifiList.size(); i++) {
                if (!TextUtils.isEmpty(finalWifiList.get(i).getWifiName()) && finalWifiList.get(i).getWifiName().equals(ssid)) {
                    isContain = true;
                    break;
                }
            }
        }
        return isContain;
    }

    /**
     * Moves bean to the newest slot. An entry with the same name is removed by its index in the
     * queue, bean is appended, and the whole queue is serialized, encrypted and written back.
     * bean.getWifiName() must not be null, because equals is called on it.
     */
    public void saveWifi(Context context, WifiBean bean) {
        String json = readSavedWifiJson(context);
        LogPrinter.d("WIFI_LIST", "save - read wifi-list json length:" + (json == null ? 0 : json.length()));
        BoundedQueue<WifiBean> limitQueue = parseWifiList(json);
        LogPrinter.d("WIFI_LIST", "LimitQueue size:" + limitQueue.size());
        int index = 0;
        for (WifiBean mWifiBean : limitQueue.getQueue()) {
            if (bean.getWifiName().equals(mWifiBean.getWifiName())) {
                limitQueue.remove(index);
                break;
            }
            index++;
        }
        limitQueue.add(bean);
        String content = serializeWifiList(limitQueue);
        // If encryption throws, the write is skipped and the previously stored list stays in
        // preferences.
        try {
            content = encryptJson(content);
            LogPrinter.d("WIFI_LIST", "save json:" + content);
            SpUtils.putValue(context, StringUtils2.appendSuffix(CACHE_KEY), content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns Base64 text, the form readSavedWifiJson decodes with the same key and
     * transformation.
     */
    private String encryptJson(String content) throws Exception {
        String encryptedBase64 = AesCipher.encryptToBase64(AES_KEY, content, "AES/CBC/PKCS5Padding");
        return encryptedBase64;
    }

    /**
     * Callers treat a null or empty result as no saved list: getAvailableWifiList checks it before
     * parsing, and parseWifiList checks it again.
     */
    private String readSavedWifiJson(Context context) {
        String savedJson = (String) SpUtils.getValue(context, StringUtils2.appendSuffix(CACHE_KEY), "");
        String decryptedText = AesCipher.decryptFromBase64(AES_KEY, savedJson, "AES/CBC/PKCS5Padding");
        return decryptedText;
    }

    /**
     * Writes only the queue's contents as a JSON array, which is the shape parseWifiList reads
     * back.
     */
    public static String serializeWifiList(BoundedQueue<WifiBean> limitQueue) {
        GsonHelper gsonHelper = GsonHelper.getInstance();
        return gsonHelper.toJson(limitQueue.getQueue());
    }

    /**
     * Always returns a queue, never null. Empty input, or JSON that Gson parses to null, becomes
     * an empty list before being wrapped in a BoundedQueue created with a limit of 3.
     */
    private static BoundedQueue<WifiBean> parseWifiList(String json) {
        List<WifiBean> limitQueue = null;
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<WifiBean>>() {
            }.getType();
            limitQueue = (List<WifiBean>) GsonHelper.getInstance().fromJson(json, type);
        }
        if (limitQueue == null) {
            limitQueue = new ArrayList<>();
        }
        return new BoundedQueue<>(limitQueue, 3);
    }

    /**
     * 请求设备编码
     */
    public void startNetConfig(final int code) {
        // The loading view is shown only when fetchCodeInfo returns true, and both callbacks hide
        // it before reporting.
        boolean needRequest = CodeInfoCache.fetchCodeInfo(new MvpModel.Callback2<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo result) {
                handleDeviceCode(result);
            }

            @Override
            public void failure(Error error) {
                handleError(error);
            }

            private void handleDeviceCode(FCResDeviceCodeInfo deviceCode) {
                if (!isViewDetached()) {
                    getView().hideLoading();
                    // The caller's code is passed back untouched, so the view can match this
                    // result to the request that started it.
                    getView().onDeviceCodeResult(code, deviceCode);
                }
            }

            private void handleError(Error error) {
                if (!isViewDetached()) {
                    getView().hideLoading();
                    getView().onErrorCode(code, error);
                }
            }
        });
        if (needRequest) {
            getView().showLoading();
        }
    }

    /**
     * 查询设备连接状态
     */
    public void queryDeviceStatus(String deviceId) {
        // A null id returns at once, and the view gets no callback.
        if (deviceId == null) {
            return;
        }
        // Each success or failure from the model is forwarded to the view only while it is still
        // attached.
        deviceModel.sdkGetFSCheckDeviceStatusInterval(deviceId, new MvpModel.Callback2<FCDeviceConResInfo>() {
            @Override
            public void success(FCDeviceConResInfo fcDeviceConResInfo) {
                handleConnectResult(fcDeviceConResInfo);
            }

            @Override
            public void failure(Error error) {
                handleFailure(error);
            }

            private void handleConnectResult(FCDeviceConResInfo result) {
                if (!isViewDetached()) {
                    getView().onConnectResult(result);
                }
            }

            private void handleFailure(Error error) {
                if (!isViewDetached()) {
                    getView().onConnectFailure(error);
                }
            }
        });
    }

    /**
     * Missing files are ignored. The file is deleted only in the upload success callback, so a
     * failed upload leaves the zip on disk.
     */
    public void uploadLogFile(File logfile) {
        if (logfile == null || !logfile.exists()) {
            return;
        }
        LogPrinter.i("FetchDLog", "压缩成功，准备开始上传");
        final IUploadService service = QCloudLogger.getInstance().getUploadService();
        LogPrinter.i("FetchDLog", "自动上传SDK日志文件");

        doUpload(logfile, service);
    }

    private void doUpload(File logfile, IUploadService service) {
        if (logfile == null || !logfile.exists()) {
            return;
        }
        IUploadListener mUploadListener = new IUploadListener() {
            @Override
            public void onSuccess(CLogResponse response) {
                //上传成功后删除压缩日志文件
                LogPrinter.d("FetchDLog SDK日志上传成功 code " + response.errcode + " reqid:" + response.reqid);
                // Deletion happens only after the service reports success, so a file is never
                // removed before it has been sent.
                logfile.delete();
            }

            @Override
            public void onFailure(ErrorBundle errorBundle) {
                LogPrinter.d("FetchDLog SDK日志上传失败 errcode:" + errorBundle.error + " errmsg:" + errorBundle.msg);
            }

            @Override
            public void onProgress(long curBytes) {
                LogPrinter.d("FetchDLog SDK日志上传ing progress " + curBytes);
            }
        };
        FileRequest mLogRequest2 = new FileRequest();
        String deviceId = AndroidUtils.getDeviceM2(AppHolder.getApplication());
        mLogRequest2.setUniqid(deviceId);//设备唯一标识
        mLogRequest2.setModule("fc_sdk");//模块名
        mLogRequest2.setUploadFile(logfile);
        mLogRequest2.setExt("zip");
        // The app key and secret come from FastConnectInitializer.config, so that config must be
        // set up before any upload runs.
        Config2 config2 = new Config2();
        config2.setAppKey(FastConnectInitializer.config.getAppKey());
        config2.setAppSecret(FastConnectInitializer.config.getAppSecret());
        CLRegionInfo regionInfo = new CLRegionInfo();
        IParameterProvider mProvider = FastConnectInitializer.config.getUserInfoProvider();
        // Region and port are copied only when the provider, its parameter and its region info are
        // all present. Otherwise the CLRegionInfo is sent exactly as newly constructed.
        if (mProvider != null) {
            FCParameter parameter = mProvider.getParameter();
            if (parameter != null) {
                if (parameter.getRegionInfo() != null) {
                    regionInfo.setPort(parameter.getRegionInfo().getFc_port());
                    regionInfo.setRegion(parameter.getRegionInfo().getRegion());
                }
            }
        }

        config2.setRegionInfo(regionInfo);
        service.upload(AppHolder.getApplication(), config2, mLogRequest2, mUploadListener);
    }

    /**
     * Zips the whole log directory into a temp file and deletes the directory once zipping
     * succeeds, then uploads the zip. If zipping throws, the logs are kept and uploadLogFile still
     * runs; it returns at once when no zip file was created.
     */
    private void collectSdkLog() {
        LogPrinter.i("FetchDLog", "开始准备上传本地SDK日志");
        try {
            File logFile = new File(LogPrinter.getLogDir());
            if (!logFile.exists()) {
                return;
            }
            LogPrinter.i("FetchDLog", "开始准备压缩临时文件夹");
            //压缩后的文件夹目录
            File zipFile = new File(FileUtils2.getRootFileDir(ServiceHub.getContext()), "temp_" + System.currentTimeMillis() + ".zip");
            try {
                ZipUtils.zipFile(logFile.getAbsolutePath(), zipFile.getAbsolutePath());
                //压缩成功后删除本地记录
                FileDeleteUtils.deleteDir(logFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                LogPrinter.e("FetchDLog", "压缩文件失败e:" + e.getMessage());
            }
            uploadLogFile(zipFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs collectSdkLog on AsyncTask's default executor, off the main thread. Nothing is reported
     * back to the view, and each call starts a new task.
     */
    public void uploadLogsInBackground() {
        AsyncTask<Object, Object, Object> mTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                collectSdkLog();
                return null;
            }
        };
        mTask.execute();
    }

}
