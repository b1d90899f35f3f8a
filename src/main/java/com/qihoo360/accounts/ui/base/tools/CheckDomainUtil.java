/*
 * Probes a list of hosts in parallel and reports through the callback the first one whose health
 * file answers HTTP 200 in under TIMEOUT milliseconds. A timer racing the probes reports null if
 * none wins within TIMEOUT. Both sides check and set the shared hostTime slot under its lock, so
 * the callback runs only once for a non-empty list.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CheckDomainUtil {
    public static final int TIMEOUT = 5000;
    private static String TAG = "CheckDomainUtil";

    public static void getBestHost(List<String> hostList, BestHostCallback callback) {
        // An empty list returns without calling the callback at all.
        if (hostList.size() < 1) {
            return;
        }

        // -1 means undecided; a winning probe stores its time and the timer stores Long.MAX_VALUE,
        // and any value >= 0 shuts out everyone else. The array also serves as the lock.
        final long[] hostTime = {-1};

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (hostTime) {
                    timer.cancel();
                    if (hostTime[0] >= 0) {
                        return;
                    }
                    hostTime[0] = Long.MAX_VALUE;
                    callback.call(null);
                }
            }
        }, TIMEOUT);

        ExecutorService threadPool = Executors.newCachedThreadPool();

        for (String domain : hostList) {
            if (domain.startsWith("https://")) {
                domain = domain.substring(8);
            }
            if (domain.startsWith("http://")) {
                domain = domain.substring(7);
            }
            if (domain.endsWith("/")) {
                domain = domain.substring(0, domain.length() - 1);
            }
            final String hostUrl = domain;

            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The current time in the query makes each probe URL different.
                    long time = getConnectTime("https://" + hostUrl + "/health.txt?q=" + System.currentTimeMillis());
                    synchronized (hostTime) {
                        // A failed probe returns Long.MAX_VALUE and so never passes time <
                        // TIMEOUT; later successful probes find hostTime already set and only log.
                        if (callback != null && hostTime[0] < 0 && time < TIMEOUT) {
                            hostTime[0] = time;
                            timer.cancel();
                            callback.call(hostUrl);
                        }
                    }
                    Log.d(TAG, "host = " + hostUrl + ", time = " + time + "ms");
                }
            });
        }
    }

    /**
     * Elapsed wall-clock time covers the connect and the full response wait; any failure yields
     * Long.MAX_VALUE instead.
     */
    public static long getConnectTime(String url) {
        long connectTime = System.currentTimeMillis();
        if (!connectState(url)) {
            return Long.MAX_VALUE;
        }
        return (System.currentTimeMillis() - connectTime);
    }

    public static boolean connectState(String networkUrl) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(networkUrl);

            urlConnection = (HttpURLConnection)url.openConnection();
            // Connect and read timeouts are each TIMEOUT, so a probe can run past the timer, but
            // by then the timer has already decided.
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            int responseCode = urlConnection.getResponseCode();
            // Only 200 counts; redirects and other codes return false just as an IOException does.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return false;
    }

    public interface BestHostCallback {
        void call(String host);
    }
}
