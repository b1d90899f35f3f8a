// Stand-in for the Meishu ad SDK (com.meishu.sdk): no ad server here, so every load reports
// "no ad" on the main thread and the splash screen goes on.
package com.meishu.sdk.core.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAdLoader {
    private final SplashAdListener listener;

    public SplashAdLoader(Activity activity, ViewGroup container, String posId, SplashAdListener listener,
                          int timeoutMillis) {
        this.listener = listener;
    }

    public void hideSkipBtn(boolean hide) {
    }

    public void setAdSize(int width, int height) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(listener::onAdError);
    }
}
