/*
 * Fetches the OAID from a service bound by action within the app's own package. getOAIDSync binds,
 * and on connection a new thread asks whether the service is ready. That thread reads the id into
 * a one-slot array and releases a latch the caller waits on with a timeout. getOAIDAsync runs that
 * wait on a single-thread executor and posts the result to the main thread.
 */
package com.qihoo360.accounts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class OAIDHelper {

    private final Context mContext;

    private Handler mInternalHandler;
    private ExecutorService mSingleThreadExecutor;

    public OAIDHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns "" when binding fails or throws. Returns null when the service is not ready, a
     * remote call fails or the wait times out. Connection callbacks arrive on the main thread, so
     * calling this there blocks until the timeout.
     */
    public String getOAIDSync(int timeout, TimeUnit timeUnit) throws InterruptedException {
        final String[] SO_ID = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                final IQOSService finalService = IQOSService.Stub.asInterface(iBinder);
                try {
                    // The remote calls run off the callback thread; the finally block unbinds as
                    // soon as this thread is started, not after the query ends.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String oaid = null;
                            try {
                                if (finalService.isServiceReady()) {
                                    try {
                                        oaid = finalService.getOAID();
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            SO_ID[0] = oaid;
                            latch.countDown();
                        }
                    }).start();
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    try {
                        mContext.unbindService(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        Intent intent = new Intent("com.qihoo360.qos.QosService");
        intent.setPackage(mContext.getPackageName());
        try {
            boolean ret = mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!ret) {
                Log.e("app", "unable bind qos service");
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // On timeout the connection is unbound here. If the callback already unbound it, the
        // exception is caught. The slot is returned as it is, possibly null.
        if (!latch.await(timeout, timeUnit)) {
            try {
                mContext.unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return SO_ID[0];
    }

    public void getOAIDAsync(final OAIdCallback callback) {

        // The class-wide lock covers both the recreation here and the shutdown in the callback, so
        // an executor shut down after an earlier result is replaced before use.
        synchronized (OAIDHelper.class) {
            // 上一次回调后执行器已被关闭，需要重新创建
            if (mSingleThreadExecutor == null || mSingleThreadExecutor.isShutdown()) {
                mSingleThreadExecutor = Executors.newSingleThreadExecutor();
            }

            if (mInternalHandler == null) {
                mInternalHandler = new Handler(Looper.getMainLooper());
            }
        final String[] oaid = new String[1];
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fixed 3-second wait. If the thread is interrupted, oaid[0] stays null and
                    // the callback still runs.
                    oaid[0] = getOAIDSync(3, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mInternalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onValue(oaid[0]);

                        synchronized (OAIDHelper.class) {
                            // shutdown still lets tasks already queued on this executor finish;
                            // the next call creates a fresh executor.
                            mSingleThreadExecutor.shutdown();
                        }
                    }
                });
            }
        });
        }
    }

    public interface OAIdCallback {
        void onValue(String oaid);
    }
}
