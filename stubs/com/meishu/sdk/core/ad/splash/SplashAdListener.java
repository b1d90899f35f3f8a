// Stand-in for the Meishu ad SDK (com.meishu.sdk): splash ad callbacks.
package com.meishu.sdk.core.ad.splash;

import com.meishu.sdk.core.loader.AdPlatformError;

public interface SplashAdListener {
    void onAdLoaded(ISplashAd ad);

    void onAdReady(ISplashAd ad);

    void onAdPresent(ISplashAd ad);

    void onAdSkip(ISplashAd ad);

    void onAdTimeOver(ISplashAd ad);

    void onAdTick(long millisUntilFinished);

    void onAdClosed();

    /**
     * The stub loader fires only this callback, posted to the main thread; none of the other
     * callbacks are ever called here.
     */
    void onAdError();

    void onAdExposure();

    void onAdPlatformError(AdPlatformError error);

    void onAdRenderFail(String msg, int code);
}
