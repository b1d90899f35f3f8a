// Stand-in for the Meishu ad SDK (com.meishu.sdk): no ad server here, so every load reports
// "no ad" on the main thread and the page goes on without a banner.
package com.meishu.sdk.core.ad.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BannerAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;

    public BannerAdLoader(Activity activity, String posId, BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener != null) listener.onAdError();
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
