/*
 * Reads the cached Wi-Fi scan list off the calling thread and hands it to a callback.
 * loadScanResults returns at once when either argument is null. Otherwise it runs
 * WifiManager.getScanResults on AsyncTask's background executor. If that call throws or returns
 * null, the callback gets neither success nor failure.
 */
package com.q360.fastconnect.scan.wifi.model;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.q360.common.module.LogPrinter;
import com.q360.voice.base.mvp.model.DefaultModel;
import com.q360.voice.base.mvp.model.MvpModel;

import java.util.List;

/**
 * wifi搜索model 请求wifi列表信息
 */

public class WifiScanModel extends DefaultModel {
    /**
     * 加载wifi列表
     */
    public void loadScanResults(final WifiManager wifiManager, final MvpModel.Callback2<List<ScanResult>> callback) {
        if (wifiManager == null || callback == null)
            return;

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<ScanResult> scanResults = null;

                try {
                    scanResults = wifiManager.getScanResults();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogPrinter.e("ScanDeviceTag", "AP getScanResults err:" + e.getMessage());
                }

                if(scanResults==null){
                    return;
                }
                LogPrinter.i("ScanDeviceTag", "AP \u626b\u63cfWifi\u5217\u8868 size\uff1a"+scanResults.size());
                // Runs on the background thread, so callers must move to another thread themselves
                // if they need one.
                callback.success(scanResults);
            }
        });
    }
}
