// Stand-in for the Meishu ad SDK (com.meishu.sdk): banner ad callbacks.
package com.meishu.sdk.core.ad.banner;

import com.meishu.sdk.core.loader.AdPlatformError;

public interface BannerAdListener {
    void onAdLoaded(IBannerAd ad);

    void onAdReady(IBannerAd ad);

    void onAdError();

    void onAdExposure();

    void onAdClosed();

    void onAdPlatformError(AdPlatformError error);

    void onAdRenderFail(String msg, int code);
}
