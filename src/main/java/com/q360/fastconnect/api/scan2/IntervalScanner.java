/*
 * ScanTaskRunner that repeats a task with an RxJava interval. post runs the task at once and then
 * every intervalMillis on the Android main thread, until stopScan disposes the subscription.
 */
package com.q360.fastconnect.api.scan2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.q360.common.module.LogPrinter;

import java.util.concurrent.TimeUnit;

/**
 * 使用interval任务模拟定时器 轮询扫描
 */

public class IntervalScanner implements ScanTaskRunner {

    private long intervalMillis;
    /**
     * Holds the subscription from the latest post only. AutoScanManager calls stopScan before each
     * post.
     */
    private Disposable disposable ;

    public IntervalScanner(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void post(Runnable task) {

        // The initial delay of 0 runs the first tick immediately. For example, 5000 ms gives runs
        // at 0, 5000 and 10000 ms. observeOn moves each run to the main thread.
        Observable.interval(0L, intervalMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogPrinter.d("ScanDeviceTag", "onSubscribe");
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        if (task!=null){task.run();}
                    }

                    // Errors are ignored, and after an error no further ticks arrive.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    @Override
    public void stopScan() {
        // Calling this before any post, or a second time, does nothing.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
        }
    }
}
