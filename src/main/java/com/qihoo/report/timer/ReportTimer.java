/*
 * Schedules periodic data uploads on a single scheduled thread and runs each upload on a separate
 * executor. start sets the interval, and setUploadInterval computes the first delay from the last
 * upload time kept in memory or in the "tick" preference. It refuses to schedule when that delay
 * exceeds initialDelayLimit. Each ReportTask tick re-reads the interval, reschedules if it
 * changed, then calls upload. upload skips overlapping runs, takes the "report" lock, stamps and
 * persists lastTickTime, and retries over WiFi. start works only after stop, because both are
 * gated on the stopped flag.
 */
package com.qihoo.report.timer;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.report.core.ReportConfig;
import com.qihoo.report.core.ReportSettings;
import com.qihoo.report.core.util.Logger;
import com.qihoo.report.core.util.NetState;
import com.qihoo.report.core.util.NetworkMonitor;
import com.qihoo.report.core.util.PrefsStore;
import com.qihoo.report.core.util.PrefsUtil;
import com.qihoo.report.core.util.ReportLock;
import com.qihoo.report.core.stats.StatsCollector;
import com.qihoo.report.core.upload.Uploader;
import com.qihoo.report.core.thread.ExecutorUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 定时器 定时上报数据
 */
public final class ReportTimer {
    /** 上下文 **/
    public final Context appContext;

    /** 上报间隔 单位秒 **/
    public long uploadInterval;

    /** 任务定时器线程池 **/
    private ScheduledExecutorService timerExecutor;

    /** 上次触发时间 **/
    public long lastTickTime;

    /** 上传次数 **/
    private long uploadCount;

    /** 为 true 时不检查 WiFi 即上传，首次上传后清除 **/
    public boolean needRetry;

    /** 重试次数 **/
    public int retryCount;

    /**
     * Process-wide single instance, created lazily by the synchronized getInstance.
     */
    private static ReportTimer instance;
    private ExecutorService uploadExecutor;
    private final int maxRetries = 3;

    /**
     * Longest first delay, in seconds, that setUploadInterval accepts; the 30 set in the
     * constructor is replaced by the stored preference at its end.
     */
    private long initialDelayLimit; //秒
    /**
     * start returns early unless this is true; the constructor and stop set it.
     */
    private boolean stopped;
    private long initialDelay;
    private Future<?> uploadFuture;
    private ScheduledFuture timerFuture;
    
    public synchronized static ReportTimer getInstance(Context context) {
        if (instance == null) {
            instance = new ReportTimer(context);
        }
        return instance;
    }
    
    private ReportTimer(Context context) {
    	uploadCount = 0;
    	initialDelayLimit = 30;
    	initialDelay = 0;
    	stopped = true;
    	needRetry = true;
    	retryCount = 0;
        appContext = context.getApplicationContext();
        // When the network becomes available while ReportConfig.isOnline() is false, the timer is
        // stopped one second later on a fresh thread, so the listener callback itself never
        // sleeps.
        NetworkMonitor.register(appContext,new NetworkMonitor.SimpleNetworkListener(){
			@Override
			public void onAvailable() {
				if (ReportConfig.isOnline()) return;
				new Thread(new Runnable() {
					@Override
					public void run() {
					 try {
						Thread.sleep(1000L);
						stop();
					 }catch(Exception ignored){
						 
					 }
					}
				}).start();
			}

			@Override
			public void onNetworkChanged(boolean available, int type) {
			}

			@Override
			public void onNetworkLost(boolean available, int type) {
			}
		});
        initialDelayLimit = PrefsUtil.getDelayLimit(context);
    }
    
    /**
     * 设置新的上报间隔
     */
    public final void setUploadInterval(long n) {
        Logger.info("Timer", "上报间隔已由" + uploadInterval + "变更为：" + n + "秒");
        uploadInterval = n;
        // cancel(false) lets a tick that is already running finish, which matters because
        // ReportTask itself calls this method.
        if (timerFuture!=null && !timerFuture.isCancelled()){timerFuture.cancel(false);}
        if (n > 0) {
            long now = System.currentTimeMillis();
            long last = loadLastTickTime(n);
            // span is the number of seconds since the last tick and first is what remains of the
            // interval. For example, n=600 with the last tick 590 s ago gives first=10. A
            // never-set lastTickTime of 0 gives a huge span and first=0.
            long first,span = Math.abs(now-last)/1000L;
            first = n > span ? (n - span) : 0;
            Logger.info("Timer", "ConnectionTimer interval:" + n + ",FirstTime:" + first + ",span:" + span + ",last:" + last);
            // With n=600 and the last tick 450 s ago, first=150; under the default limit of 30 the
            // timer stops instead of waiting.
            if (first > this.initialDelayLimit){
            	stop();
            	return;	
            }
            //启动定时器
            timerFuture = timerExecutor.scheduleAtFixedRate(new ReportTask(this), first, n, TimeUnit.SECONDS);
        } else {
        	// A non-positive interval shuts down both executors instead of scheduling.
        	if (timerExecutor!=null) timerExecutor.shutdown();
        	if (uploadExecutor!=null) uploadExecutor.shutdown();
        }
    }

      
    /**
     * 启动定时器
     */
    public final synchronized void start(long time) {
        Logger.info("Timer","start 定时器 times: " + time);
        if (!stopped) return;
        stopped = false;
        uploadCount = 0;
        initialDelay = ReportConfig.isForeground()?1:time;
        // A shut-down executor cannot accept tasks, so a new one is created after any stop.
        if (timerExecutor==null || timerExecutor.isShutdown()) {
            ExecutorUtil.init(appContext);
            timerExecutor = ExecutorUtil.wrap(Executors.newSingleThreadScheduledExecutor());
        }
        setUploadInterval(Logger.getUploadInterval(appContext, ReportSettings.Key.L5));
    }
 
    public final synchronized void stop() {
        // Unlike setUploadInterval, cancel(true) also interrupts a tick in progress.
        if (timerFuture!=null&&!timerFuture.isCancelled()) timerFuture.cancel(true);
        if (timerExecutor!=null&&!timerExecutor.isShutdown()) timerExecutor.shutdown();
        if (uploadExecutor!=null&&!uploadExecutor.isShutdown()) uploadExecutor.shutdown();
        stopped = true;
        Logger.info("Timer", "stoped 定时器");
    }

    /**
     * 上次上报时间
     */
    private long loadLastTickTime(long interval) {
		// In the background the in-memory time is used as is. In the foreground the stored "tick"
		// value is read only when the in-memory time already yields a first delay within the
		// limit. A parse failure is logged and the in-memory value is kept.
		if (!ReportConfig.isForeground()){
			 return lastTickTime;
	    }
		long current = System.currentTimeMillis();
		long  span = Math.abs(current-lastTickTime)/1000;
		long first = interval > span ? (interval - span) : 0;
		if (first<=this.initialDelayLimit) {
			try {
	            String last = PrefsStore.readString(PrefsUtil.getPrefs(appContext,"tick"));
	            Logger.info("Timer","get lastTickTime:"+last);
	            if(!TextUtils.isEmpty(last)){lastTickTime = Long.parseLong(last);}
	        } catch (Exception e) {
	        	Logger.error("Timer", "" , e);
	        }
		}
		return lastTickTime;
    }

    /**
     * 执行上传数据
     */
    public final synchronized void upload() {
        Logger.info("Timer", "call method upload()");
        // Counted even when the call is skipped below.
        uploadCount++;
        // Only one upload runs at a time; ticks arriving mid-upload are dropped, not queued.
        if (uploadFuture!=null && !uploadFuture.isDone()) {
            Logger.info("Timer", "now is uploading data");
            return;
        }
        if (uploadExecutor==null||uploadExecutor.isShutdown()){
            ExecutorUtil.init(appContext);
            uploadExecutor = ExecutorUtil.wrap(Logger.newUploadExecutor());
        }
        uploadFuture = uploadExecutor.submit(new Runnable() {
			@Override
			public void run() {
				// A busy Uploader stops the whole timer, not just this run, so start must be
				// called again to resume.
				if (Uploader.isBusy(appContext)){
			        stop();
					return;
				}
				ReportLock lock = null;
	            try {
	                Logger.info("Timer", "try upload data");
	                lock = ReportLock.acquire(appContext,"report");
	                // If another holder has the "report" lock, this run gives up without stamping
	                // the time or clearing needRetry.
	                if (!lock.tryLock()) {
	                    Logger.info("Timer", "locked");
	                    return;
	                }
	                Logger.info("Timer", "upload");
	                // The time is stamped and persisted before uploading, so the next first-delay
	                // computation measures from when this upload began, even if it fails.
	                lastTickTime = System.currentTimeMillis();
	                Logger.info("Timer","update lastTickTime:"+lastTickTime);
	                PrefsStore.writeString(PrefsUtil.getPrefs(appContext,"tick"), String.valueOf(lastTickTime));
	                try {
	                    if (Logger.isWifiConnected(appContext) || needRetry) {
	                       // 网络可用且为 WiFi 时继续上传，最多重试 maxRetries 次
		                   retryCount = 0;
		                   while (true) {
		                	 NetState.recordAttempt(appContext);
		                	 if (Uploader.instance == null) {
		                		 Uploader.init(appContext);
		                	 }
		                	 Uploader.instance.upload();
		                	 StatsCollector.flush();
		                	 // retryCount is reset at the start of each round, so every round
		                	 // retries at most maxRetries times.
		                	 if (retryCount >= maxRetries || !NetState.isAvailable(appContext) || !Logger.isWifiConnected(appContext)) {
		                		 break;
		                	 }
		                	 // With maxRetries 3 the loop calls upload at most four times:
		                	 // retryCount goes 0, 1, 2, 3, and the check after the fourth call
		                	 // breaks.
		                	 retryCount++;
		                  }
	                    }
	                } catch (Throwable t) {
	                	Logger.error("Timer", "", t);
	                } finally {
	                	// Cleared after the first run that got the lock, even if it threw or
	                	// skipped uploading, so later runs need WiFi.
	                	needRetry = false;
	                }
	            } catch (Throwable t) {
	            	Logger.error("Timer", "",t);
	            } finally {
	                if (lock!=null) {
	                    try {lock.release();lock.close();} catch (Exception ignored) {}
	                }
	            }
			}
		});
    }
    
    /**
     * 定时触发的上报任务
     */
    public final class ReportTask implements Runnable {
        public final ReportTimer timer;
        public ReportTask(ReportTimer timer) {
            this.timer = timer;
        }
        
        @Override
        public final void run() {
        	ReportTimer bcr = timer;
            try {
                // Each tick re-reads the configured interval so a change takes effect by
                // rescheduling. The current tick still uploads, because the cancel inside
                // setUploadInterval does not interrupt it.
                long current = Logger.getUploadInterval(bcr.appContext, ReportSettings.Key.L5);
                Logger.info("Timer", "当前网络上报间隔为:" + bcr.uploadInterval + ",应为:" + current);
                if (current != bcr.uploadInterval) {
                	bcr.setUploadInterval(current);
                }
            } catch (Exception e) {
            	Logger.error("Timer", "", e);
            }
            Logger.info("Timer", "tick 触发上报");
            bcr.upload();
        }
    }
    
    
}
