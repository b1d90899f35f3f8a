/*
 * Keeps the device configuration list, keyed by product key, and loads it from the cloud, from the
 * cache file or from memory. fetchServerTime first syncs with the server clock, retrying every 5
 * seconds on failure, and then starts a configuration fetch while memory is empty. Fetches send
 * the stored ETag so the server can answer 304, in which case the cache file from an earlier
 * successful fetch is reloaded. Readers use getFcConfigureData, which prefers the in-memory map
 * and otherwise parses the cache file. findDeviceConfInfo2FromCacheOrNet falls back to a network
 * fetch when a key is missing.
 */
package com.q360.fastconnect.api.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.FCConst;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.manager.ServiceHub;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectInitializer;
import com.q360.fastconnect.api.bean.IOTConfInfoWrap;
import com.q360.fastconnect.api.bean.IOTHttpResult;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.model.ResponseCallback;
import com.q360.fastconnect.api.model.SdkFetchModelImpl2;
import com.q360.voice.base.AppHolder;
import com.q360.voice.base.common.utils.CollectionUtils2;
import com.q360.voice.base.iface.IDataCallback;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;
import com.q360.voice.base.retrofit.api.HttpResult;
import com.qihoo.middle.servertime.CheckServerTime;
import com.qihoo.middle.servertime.HttpCallback;
import com.qihoo.middle.servertime.net.ErrorBundle;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

@Keep
public class FCNetFetchConfigure {

    /**
     * Counts failed server-time attempts and is never reset.
     */
    private int curFetchCount;
    /**
     * Every int is at most Integer.MAX_VALUE, so the count check in fetchServerTime never stops
     * the retries.
     */
    private static final int fetchMaxCount = Integer.MAX_VALUE;

    /**
     * Fetches replace this map as a whole instead of changing it in place.
     */
    private Map<String, DeviceConfInfo2> mConfigHashMap = Collections.synchronizedMap(new HashMap<>());


    private FCNetFetchConfigure() {
    }


    /**
     * Holder class: INSTANCE is created on first use of InstanceHolder, and JVM class
     * initialization runs that only once, even with concurrent callers.
     */
    public static class InstanceHolder {
        private static final FCNetFetchConfigure INSTANCE = new FCNetFetchConfigure();

        public static FCNetFetchConfigure getInstance2() {
            return INSTANCE;
        }
    }

    public static FCNetFetchConfigure getInstance() {
        return InstanceHolder.getInstance2();
    }

    public void fetchServerTime() {
        LogPrinter.i("获取服务器时间，准备对齐");
        String region = "";
        int port = 0;
        // Region stays empty and port 0 unless the provider, its parameter and the region info are
        // all present.
        if (FastConnectInitializer.config.getUserInfoProvider() != null && FastConnectInitializer.config.getUserInfoProvider().getParameter() != null && FastConnectInitializer.config.getUserInfoProvider().getParameter().getRegionInfo() != null) {
            RegionInfo regionInfo = FastConnectInitializer.config.getUserInfoProvider().getParameter().getRegionInfo();
            region = regionInfo.getRegion();
            port = regionInfo.getFc_port();
        }


        CheckServerTime.check(region, port, new HttpCallback() {
            @Override
            public void success(Object o) {
                onServerTimeSynced((Long) o);
            }

            public void onServerTimeSynced(Long serverTime) {
                LogPrinter.i("获取服务器时间 success：" + serverTime);
                // Checks only the in-memory map, so a fetch still happens when the cache file
                // holds data. This fetch has no callback and only updates the map and the cache.
                if (mConfigHashMap == null || mConfigHashMap.isEmpty()) {
                    fetchSdkConfiguration(null);
                }
            }

            @Override
            public void failure(ErrorBundle errorBundle) {
                LogPrinter.i("获取服务器时间 failure：" + errorBundle.msg);
                curFetchCount++;
                // Each failure schedules another attempt after 5000 ms through the util service,
                // so attempts continue until one succeeds.
                if (curFetchCount <= fetchMaxCount) {
                    ServiceHub.getUtilService().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogPrinter.i("每隔5s轮训获取服务器时间");
                            fetchServerTime();
                        }
                    }, 5000L);
                }
            }
        });
    }

    /**
     * 拉取设备配置；isFocus 为 true 时总是请求，否则仅在无配置数据时请求
     */
    public void fetchSdkConfiguration(boolean isFocus) {
        if (isFocus) {
            fetchSdkConfiguration(null);
            return;
        }

        // getFcConfigureData also reads the cache file, so a valid file on disk suppresses the
        // request even when memory is empty.
        Map<String, DeviceConfInfo2> deviceConfig = getFcConfigureData();
        if (deviceConfig == null || deviceConfig.isEmpty()) {
            fetchSdkConfiguration(null);
        }
    }

    private void fetchSdkConfiguration(MvpModel.Callback2<Map<String, DeviceConfInfo2>> callback) {
        Context context = AppHolder.getApplication();
        String acceptLanguage = context.getString(R.string.fc_lang);
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("lang", acceptLanguage);
        String cacheTag = ConfigCache.getStoredConfigTag();
        // Without a usable cache file the tag is blanked, so the server cannot answer 304 for data
        // this client no longer has.
        boolean hasLocalCache = ConfigCache.isCacheFileValid(context, "iot_config_data.json");
        if (!hasLocalCache) {
            cacheTag = "";
        }

        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("If-None-Match", cacheTag);


        SdkFetchModelImpl2.create().iotCloudConfiguration(extraHeaders, mapParams, new ResponseCallback() {
            @Override
            public void onSuccess(String data, Response response) {
                // The ETag of this response is kept and stored only after the cache file has been
                // written.
                String result = response.header("ETag");
                Type listType = new TypeToken<IOTHttpResult<IOTConfInfoWrap>>() {
                }.getType();
                IOTHttpResult<IOTConfInfoWrap> resultobject = GsonHelper.getInstance().fromJson(data, listType);
                // An unparsable body is reported as a success with a null map, not as a failure.
                if (resultobject == null) {
                    if (callback != null) {
                        callback.success(null);
                    }
                    return;
                }
                if (HttpResult.isOk(resultobject.errno)) {
                    if (!CollectionUtils2.isNullOrEmpty(resultobject.data.list)) {
                        Map<String, DeviceConfInfo2> configHashMap = new HashMap<>();
                        for (DeviceConfInfo2 deviceConf : resultobject.data.list) {
                            // Entries without a product key are stored under the empty key. Among
                            // duplicate keys, the last entry in the list is kept.
                            configHashMap.put(deviceConf.getProduct_key() == null ? "" : deviceConf.getProduct_key(), deviceConf);
                        }
                        mConfigHashMap = configHashMap;

                        String jsonObject = GsonHelper.getInstance().toJson(configHashMap);
                        LogPrinter.d("保存本地配置数据：" + jsonObject);
                        // The tag is saved only when the file write succeeds, so the stored tag
                        // never gets ahead of the content on disk.
                        if (ConfigCache.writeCacheFile(context, "iot_config_data.json", jsonObject)) {
                            ConfigCache.saveConfigTag(result);
                        }

                        if (callback != null) {
                            callback.success(mConfigHashMap);
                        }
                    } else {
                        // An empty list leaves the previous in-memory map and the cache untouched,
                        // and the caller gets an empty map.
                        LogPrinter.e("接口获取到的数据不能转换List<DeviceConfInfo2>");
                        if (callback != null) {
                            callback.success(Collections.emptyMap());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.failure(Error.create(resultobject.errno, resultobject.errmsg));
                    }
                }
            }

            @Override
            public void onError(Error error) {
                // 304：服务端配置未变化，使用本地缓存
                if (error.error == 304) {
                    mConfigHashMap = getFcConfigureFromLocal();
                    // If the cache file is missing or empty, the tag is cleared so the next
                    // request carries no usable tag and gets full data. The caller then receives a
                    // null map.
                    if (mConfigHashMap == null) {
                        ConfigCache.saveConfigTag("");
                    }
                    if (callback != null) {
                        callback.success(mConfigHashMap);
                    }
                } else {
                    // Other errors leave the current map unchanged.
                    if (callback != null) {
                        callback.failure(error);
                    }
                }
            }
        });

    }

    /**
     * Looks in memory first and then in the cache file, through getFcConfigureData. Null means the
     * key is unknown or no configuration exists.
     */
    public DeviceConfInfo2 findDeviceConfInfo2FromCache(String productKey) {
        Map<String, DeviceConfInfo2> deviceConfInfo2Map = getFcConfigureData();
        if (deviceConfInfo2Map == null || deviceConfInfo2Map.isEmpty()) {
            return null;
        }

        if (deviceConfInfo2Map.containsKey(productKey)) {
            DeviceConfInfo2 deviceConf = deviceConfInfo2Map.get(productKey);
            return deviceConf;
        }
        return null;
    }

    public void findDeviceConfInfo2FromCacheOrNet(final String productKey, IDataCallback<DeviceConfInfo2> dataCallback) {
        DeviceConfInfo2 deviceConfInfo2 = findDeviceConfInfo2FromCache(productKey);
        if (deviceConfInfo2 != null) {
            if (dataCallback != null) {
                dataCallback.success(deviceConfInfo2);
            }
            return;
        }

        // On a miss the configuration is fetched again. A null map, or one still without the key,
        // ends in a failure with code -16 and its message from FCConst.
        fetchSdkConfiguration(new MvpModel.Callback2<Map<String, DeviceConfInfo2>>() {
            @Override
            public void success(Map<String, DeviceConfInfo2> deviceConfInfo2Map) {
                onConfigMapLoaded(deviceConfInfo2Map);
            }

            public void onConfigMapLoaded(Map<String, DeviceConfInfo2> configMap) {
                if (configMap != null && configMap.containsKey(productKey)) {
                    DeviceConfInfo2 deviceConf = configMap.get(productKey);
                    if (dataCallback != null) {
                        dataCallback.success(deviceConf);
                    }
                    return;
                }
                if (dataCallback != null) {
                    dataCallback.failure(Error.create(-16, FCConst.ErrorCodeMessages.getErrorMessage(AppHolder.getApplication(), -16)));
                }
            }

            @Override
            public void failure(Error e) {
                if (dataCallback != null) {
                    dataCallback.failure(e);
                }
            }
        });

    }

    /**
     * The file contents are not copied into memory, so while the map is empty each call parses the
     * cache file again. Returns null when neither source has data.
     */
    public Map<String, DeviceConfInfo2> getFcConfigureData() {
        if (mConfigHashMap != null && !mConfigHashMap.isEmpty()) {
            return mConfigHashMap;
        }

        Map<String, DeviceConfInfo2> deviceConfig = getFcConfigureFromLocal();
        return deviceConfig;
    }

    /**
     * Returns null when the file is missing, empty or unreadable, because readCacheFile turns
     * those cases into an empty string.
     */
    private HashMap<String, DeviceConfInfo2> getFcConfigureFromLocal() {
        String cacheDataStr = ConfigCache.readCacheFile(AppHolder.getApplication(), "iot_config_data.json");
        LogPrinter.d("恢复本地配置数据：" + cacheDataStr);
        if (!TextUtils.isEmpty(cacheDataStr)) {
            Type type = new TypeToken<HashMap<String, DeviceConfInfo2>>() {
            }.getType();
            HashMap<String, DeviceConfInfo2> deviceConfig = GsonHelper.getInstance().fromJson(cacheDataStr, type);
            return deviceConfig;
        }
        return null;
    }
}
