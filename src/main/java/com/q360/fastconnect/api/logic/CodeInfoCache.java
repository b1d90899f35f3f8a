/*
 * Caches one device code result in static fields for three minutes and requests a new one through
 * SdkFetchModelImpl2 when it is missing or stale. forceRefresh and fetchCodeInfo check and clear
 * the cache under the class lock, and the request callback stores the result under that same lock.
 * requestCodeInfo and fetchTmpCodeInfo always go to the network and never touch the cache.
 */
package com.q360.fastconnect.api.logic;

import com.q360.common.module.LogPrinter;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.model.SdkFetchModelImpl2;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;

public class CodeInfoCache {

    /**
     * Set while a cached fetch is in flight, so forceRefresh does not start a second one. It is
     * volatile because the callbacks clear it outside the class lock.
     */
    private static volatile boolean fetching;
    private static FCResDeviceCodeInfo codeInfo;
    /**
     * Wall-clock milliseconds when codeInfo was stored. Zero together with a null codeInfo means
     * nothing is cached.
     */
    private static long cacheTime;

    public static FCResDeviceCodeInfo setCodeInfo(FCResDeviceCodeInfo codeInfo1) {
        codeInfo = codeInfo1;
        return codeInfo1;
    }

    public static long setCacheTime(long cacheTime1) {
        cacheTime = cacheTime1;
        return cacheTime1;
    }

    public static boolean setFetching(boolean fetching1) {
        fetching = fetching1;
        return fetching1;
    }


    /**
     * 可选强制刷新；未在获取中且缓存无效时重新获取code信息
     */
    public static synchronized void forceRefresh(boolean forceRefresh){
        LogPrinter.i("APConnectTag","forceRefresh:"+forceRefresh);
        if(forceRefresh){
            LogPrinter.i("APConnectTag","强制刷新，销毁内存code");
            CodeInfoCache.clearCache();
        }
        // After a forced clear this is always true, so only the fetching flag can stop a new
        // request.
        boolean dataInvalid = CodeInfoCache.isCacheExpired();
        LogPrinter.i("APConnectTag","isFetchCodeIng:"+fetching+" dataInvalid:"+dataInvalid);
        if(!fetching&& dataInvalid){
            // A null callback means the refreshed result is only stored in the cache.
            fetchCodeInfo(null);
        }
    }


    public static synchronized void clearCache() {
        codeInfo = null;
        cacheTime = 0;
    }


    //3分钟有效期
    public static synchronized boolean isCacheExpired(){
        if(codeInfo!=null){
            // Example: cacheTime 1,000,000 and now 1,150,000 give 150,000 ms, which is under the
            // 180,000 ms limit, so the cache is reused. A null codeInfo always counts as expired.
            long cacheDur = System.currentTimeMillis() - cacheTime;
            if(cacheDur < 3*60*1000){
                LogPrinter.i("APConnectTag","codeInfo缓存时间未到3分钟继续使用："+cacheDur);
                return false;
            }
        }
        return true;//带刷新标識
    }

    /**
     * 获取code信息，3分钟有效期，没有或过期重新获取
     */
    public static synchronized boolean fetchCodeInfo(MvpModel.Callback2<FCResDeviceCodeInfo> callback){
        fetching = true;
        // Returns false when the cached value is delivered and true when a request is started. On
        // a hit the flag is dropped again and the callback runs synchronously while the class lock
        // is held.
        if (!isCacheExpired()) {
            setFetching(false);
            MvpModel.Callback2<FCResDeviceCodeInfo> finalCallback = callback;
            if(finalCallback!=null){
                finalCallback.success(codeInfo);
            }
            return false;
        } else {
            // Clearing first means that while the request is in flight, codeInfo is null and the
            // cache reads as expired.
            clearCache();
            LogPrinter.i("APConnectTag","codeInfo缓存时间超过了3分钟需要重新获取");
            LogPrinter.i("APConnectTag","fetchCodeInfo 需要重新获取");
            SdkFetchModelImpl2.create().sdkGetFSCode(new MvpModel.Callback2<FCResDeviceCodeInfo>() {
                @Override
                public void success(FCResDeviceCodeInfo res) {
                    // Value and timestamp are written together under the lock, so isCacheExpired
                    // never sees one without the other.
                    synchronized (CodeInfoCache.class) {
                        setCodeInfo(res);
                        setCacheTime(System.currentTimeMillis());
                    }
                    setFetching(false);
                    if (callback != null) {
                        callback.success(res);
                    }
                }

                @Override
                public void failure(Error error) {
                    setFetching(false);
                    if (callback != null) {
                        callback.failure(error);
                    }
                }
            });
            return true;
        }
    }


    /**
     * Always requests a fresh code and returns true. Neither the cache nor the fetching flag is
     * read or written.
     */
    public static synchronized boolean requestCodeInfo(MvpModel.Callback2<FCResDeviceCodeInfo> callback) {
        LogPrinter.i("APConnectTag","fetchCodeInfo 需要重新获取");
        SdkFetchModelImpl2.create().sdkGetFSCode(new MvpModel.Callback2<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo res) {
                if (callback != null) {
                    callback.success(res);
                }
            }
            @Override
            public void failure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
        return true;
    }


    /**
     * Requests a temporary code for the given role id and forwards the result without caching it.
     */
    public static synchronized void fetchTmpCodeInfo(String role_id,MvpModel.Callback2<FCResDeviceCodeInfo> callback) {
        SdkFetchModelImpl2.create().sdkGetFSTmpCode(role_id, new MvpModel.Callback2<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo res) {
                if (callback != null) {
                    callback.success(res);
                }
            }

            @Override
            public void failure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }
}
