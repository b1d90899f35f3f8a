/*
 * Runs a repeated Wi-Fi access-point scan on the main looper and passes scan results to a
 * ScanListener. startScan wraps the caller's listener and starts a ScanTask. Each run of that task
 * requests a system scan (throttled on Pie and later) and then reads the cached list through
 * WifiScanModel. A receiver registered under event type 6 also fetches the list when a broadcast
 * arrives. The static scanning flag and lastScanTime are shared by all instances, and stopScan
 * clears the flag, cancels the repeater and unregisters the receiver.
 */
package com.q360.fastconnect.scan;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Looper;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.event.PriorityListener;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.wifi.WifiConnectManager;
import com.q360.common.module.wifi.WifiHelper;
import com.q360.fastconnect.api.scan2.RepeatHandler;
import com.q360.fastconnect.api.scan2.RetryTask;
import com.q360.fastconnect.scan.wifi.listener.ScanListener;
import com.q360.fastconnect.scan.wifi.model.WifiScanModel;
import com.q360.voice.base.common.utils.AndroidVersion;
import com.q360.voice.base.mvp.model.MvpModel;
import com.qihoo.local.utils.FastTimeUtils;

import java.util.List;

public class WifiApScanner {
    /**
     * Static, so every instance and isScanning share one flag; beginScan sets it, stopScan clears
     * it, and the receiver and ResultCallback read it to drop late results.
     */
    private static volatile boolean scanning;

    /**
     * Time of the last system scan requested on Pie and later; being static, the throttle spans
     * instances, and a reset to 0 lets the next 30-second check pass at once.
     */
    private static volatile long lastScanTime;

    private WifiConnectManager wifiHelper;

    private RepeatHandler scanController = new RepeatHandler(Looper.getMainLooper());

    public static long getLastScanTime() {
        return lastScanTime;
    }

    public static void resetLastScanTime() {
        WifiApScanner.lastScanTime = 0;
    }

    private WifiScanModel wifiScanModel;

    private ScanTask scanTask;


    public static boolean isScanning() {
        return WifiApScanner.scanning;
    }

    public boolean isScanningNow() {
        return WifiApScanner.scanning;
    }

    public WifiApScanner() {
        initComponents();
    }

    private void initComponents() {
        this.wifiScanModel = new WifiScanModel();
        this.wifiHelper = WifiConnectManager.getInstance();
    }


    public void startScan(ScanListener<ScanResult> listener) {
        // Eight runs over 40000 ms; beginScan turns these into a time value of 5000 for the
        // repeater.
        scheduleScan(40000, 8, listener);
    }


    private void scheduleScan(long period, int scanTimes, final ScanListener<ScanResult> listener) {
        // Wraps the caller's listener so that, when scanning ends, one last cached list is
        // requested before the caller hears onScanFinished; that list is delivered later on the
        // main looper, so onResults can follow onScanFinished.
        beginScan(period, scanTimes, new ScanListener<ScanResult>() {
            @Override
            public void onScanFinished() {
                LogPrinter.i("ScanDeviceTag", "AP\u626b\u63cf\u7ed3\u675f\u4e86\u6700\u540e\u4e00\u6b21\u518d\u83b7\u53d6\u7cfb\u7edf\u7f13\u5b58");
                fetchFinalScanResults(listener);
                if (listener != null) {
                    listener.onScanFinished();
                }
            }

            @Override
            public void onResults(List<ScanResult> results) {
                if (listener != null) {
                    listener.onResults(results);
                }
            }
        });
    }

    private void fetchScanResults(ScanListener<ScanResult> listener) {
        if (wifiScanModel != null && wifiHelper != null) {
            // The manager is read from the static WifiHelper.wifiManager; the wifiHelper instance
            // is only checked for null here.
            wifiScanModel.loadScanResults(WifiHelper.wifiManager, new ResultCallback(listener));
        }
    }

    private void fetchFinalScanResults(ScanListener<ScanResult> listener) {
        if (wifiScanModel != null && wifiHelper != null) {
            ResultCallback callback = new ResultCallback(listener);
            // Lets deliverResults pass this list even though stopScan has already cleared scanning
            // by the time the wrapper's onScanFinished runs.
            callback.finalFetch = true;
            wifiScanModel.loadScanResults(WifiHelper.wifiManager, callback);
        }
    }


    private void beginScan(long period, int scanTimes, ScanListener<ScanResult> listener) {
        LogPrinter.e("ScanDeviceTag", "Ap\u5f00\u59cb\u626b\u63cf\u8bbe\u5907--------------");
        scanning = true;

        this.scanTask = new ScanTask();
        this.scanTask.setListener(listener);
        this.scanTask.setMaxCount(scanTimes);

        // Integer division: 40000 / 8 gives 5000, and a scanTimes of 0 would throw
        // ArithmeticException.
        int time = (int) (period / scanTimes);
        scanController.setTime(time);
        scanController.startRepeating(scanTask);

    }


    public void stopScan() {
        LogPrinter.e("ScanDeviceTag", "Ap\u505c\u6b62\u626b\u63cf\u8bbe\u5907--------------");
        scanning = false;

        if (scanTask != null) {
            scanTask.setFinished(true);
        }
        scanController.cancelAll();

        //注销接收者
        ServiceHub.moduleHost.remove(6, scanResultReceiver);
    }

    /**
     * Unit run repeatedly by scanController; each resume requests a scan where allowed and reads
     * the cached list, while pause ends the scan and tells the listener once.
     */
    public class ScanTask extends RetryTask {

        private ScanListener<ScanResult> listener;

        /**
         * Set on the first resume and never updated, so it marks when this task began running.
         */
        private long lastTickTime;

        public void setListener(ScanListener<ScanResult> listener) {
            this.listener = listener;
        }

        public ScanTask() {
            // Removing before adding keeps a single registration of the receiver when a new task
            // replaces an old one.
            ServiceHub.moduleHost.remove(6, scanResultReceiver);
            ServiceHub.moduleHost.add(6, scanResultReceiver);
        }


        @Override
        public void pause() {
            stopScan();

            if (listener != null) {
                listener.onScanFinished();
                // Clearing the listener means a second pause still calls stopScan but does not
                // repeat onScanFinished.
                listener = null;
            }
        }

        @Override
        public void resume() {
            long currentTimeMillis = System.currentTimeMillis();

            // On the first run the gap from lastTickTime is 0, so Pie and R skip the system scan
            // and only fetch the cache.
            if (lastTickTime == 0) {
                lastTickTime = System.currentTimeMillis();
            }

            if (AndroidVersion.hasR()) {
                // On R and later a scan is requested only when 10 s have passed since the first
                // run and 30 s since lastScanTime; with a first run at t=0 and lastScanTime 0, the
                // first run at t ≥ 10000 requests one.
                if (isIntervalElapsed(currentTimeMillis, 10000, 30000)) {
                    // Recorded before startScan, so the 30-second gap counts from the request even
                    // when startScan returns false.
                    setLastScanTime(currentTimeMillis);
                    boolean scan = wifiHelper.startScan();
                    LogPrinter.i("ScanDeviceTag", "\u95f4\u9694\u65f6\u95f4\u8d85\u8fc7\u4e86\u9884\u8bbe\u503c 11\uff0c\u53d1\u9001\u626b\u63cf\u5e7f\u64ad scan:" + scan);
                }
                fetchScanResults(listener);
            } else if (AndroidVersion.hasPie()) {
                // Pie needs only 5 s since the first run, with the same 30 s since the last
                // request.
                if (isIntervalElapsed(currentTimeMillis, 5000, 30000)) {
                    setLastScanTime(currentTimeMillis);

                    boolean scan = wifiHelper.startScan();
                    LogPrinter.i("ScanDeviceTag", "\u95f4\u9694\u65f6\u95f4\u8d85\u8fc7\u4e86\u9884\u8bbe\u503c 9-10\uff0c\u53d1\u9001\u626b\u63cf\u5e7f\u64ad scan:" + scan);
                }

                fetchScanResults(listener);
            } else {
                // Below Pie every run requests a scan, with no throttling.
                LogPrinter.i("ScanDeviceTag", "\u5c0f\u5468\u671f\u95f4\u9694AP\u626b\u63cf 8\u4ee5\u4e0b scan:" + wifiHelper.startScan());
                fetchScanResults(listener);
            }
        }


        // intervalTime1：距首次执行的最短时间，intervalTime2：距上次发起扫描的最短时间
        private boolean isIntervalElapsed(long currentTimeMillis, long intervalTime1, long intervalTime2) {
            return currentTimeMillis - getLastScanTime() >= intervalTime2 &&
                    currentTimeMillis - lastTickTime >= intervalTime1;
        }
    }

    /**
     * Built with priority argument 2 and added under event type 6 by each new ScanTask; it fetches
     * the list when a broadcast arrives during an active scan.
     */
    public PriorityListener scanResultReceiver = new PriorityListener(2) {
        @Override
        public boolean consumeEvent(int eventType, Object eventMessage) {
            try {
                //判断WiFi扫描结果是否已更新
                boolean updated = ((Intent) eventMessage).getBooleanExtra("resultsUpdated", false);

                // With no task this is false; only a task that reports itself paused blocks the
                // fetch.
                boolean taskCancel = scanTask != null && scanTask.isPaused();
                boolean scanningNow = isScanningNow();

                LogPrinter.i("ScanDeviceTag", "\u95f4\u9694\u65f6\u95f4\u8d85\u8fc7\u4e86\u9884\u8bbe\u503c result Updated success:" + updated + " taskCancel:" + taskCancel + " scanning:" + scanningNow);
                //扫描中 && 未中断 && (结果已更新 || 距上次超过200ms)
                if (scanningNow && !taskCancel && (updated || !FastTimeUtils.isFastTime(200))) {

                    LogPrinter.i("ScanDeviceTag", "\u95f4\u9694\u65f6\u95f4\u8d85\u8fc7\u4e86\u9884\u8bbe\u503c \u7cfb\u7edf\u5e7f\u64ad\u8fd4\u56de\u7ed3\u679c\u4e86\uff0c\u83b7\u53d6WiFi list \u626b\u63cf\u8bbe\u5907");
                    fetchScanResults(scanTask.listener);
                }
            } catch (Exception e) {
                // Any failure, such as an eventMessage that is not an Intent, is swallowed, and
                // the event still returns false.
                ;
            }
            return false;
        }
    };


    //把WiFi列表转交给扫描监听，扫描结束后的结果被忽略（最后一次缓存获取除外）
    public class ResultCallback implements MvpModel.Callback2 {

        private ScanListener<ScanResult> listener;

        /**
         * Set only by fetchFinalScanResults.
         */
        private boolean finalFetch;

        public ResultCallback(ScanListener<ScanResult> listener) {
            this.listener = listener;
        }

        @Override
        public void success(Object o) {
            // Unchecked cast: WifiScanModel passes the list returned by
            // WifiManager.getScanResults.
            deliverResults((List) o);
        }

        /**
         * Failures are ignored; WifiScanModel only ever calls success.
         */
        @Override
        public void failure(com.q360.voice.base.retrofit.api.Error e) {

        }

        public void deliverResults(final List<ScanResult> results) {
            if (!finalFetch && !isScanning()) {
                LogPrinter.i("ScanDeviceTag", "AP\u626b\u63cf\u5df2\u7ecf\u7ed3\u675f\uff0c\u5ffd\u7565\u8fd9\u6b21WiFi\u7ed3\u679c");
                return;
            }

            // Posted to the main-looper handler because WifiScanModel calls success on a
            // background thread, so listener callbacks run on the main thread.
            scanController.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null)
                        listener.onResults(results);
                }
            });
        }
    }

    /**
     * ScanTask also calls this just before each throttled scan request.
     */
    public static void setLastScanTime(long lastScanTime) {
        WifiApScanner.lastScanTime = lastScanTime;
    }


}
