package com.q360.fastconnect.api.scan2;

import O00000Oo.O000000o.O0000O0o_2;

import com.q360.common.module.LogPrinter;

import java.util.concurrent.TimeUnit;

/**
 * 使用interval任务模拟定时器 轮询扫描
 */

public class IntervalScanner implements ScanTaskRunner {

    private long intervalMillis;
    private O00000Oo.O000000o.O00000Oo.O00000Oo_2 disposable ;

    public IntervalScanner(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void post(Runnable task) {

        // Each emission runs the task. The subscription handle is kept in disposable so stopScan
        // can end it.
        O00000Oo.O000000o.O00000Oo_2.O000000o(0L, intervalMillis, TimeUnit.MILLISECONDS)
                .O000000o(O00000Oo.O000000o.O000000o.O00000Oo.O000000o_2.OOo0o00())
                .O000000o(new O0000O0o_2() {
                    @Override
                    public void O000000o(O00000Oo.O000000o.O00000Oo.O00000Oo_2 d) {
                        LogPrinter.d("ScanDeviceTag", "onSubscribe");
                        // disposable holds only the handle from the latest post.
                        disposable = d;
                    }

                    @Override
                    public void O0000Ooo(Object o) {
                        if (task!=null){task.run();}
                    }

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
        // Does nothing if no handle has been received yet.
        if(disposable!=null&&!disposable.OOo0OoO()){
            disposable.OOo0Oo0();
        }
    }
}
