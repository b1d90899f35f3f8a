// Stand-in for the Meishu ad SDK (com.meishu.sdk): splash close-animation callbacks.
package com.meishu.sdk.core.ad.splash;

public interface ISplashFinishingTouchListener {
    void onSplashAnimationStart();

    void onSplashAnimationFinish();

    void isSupportSplashClickEye(boolean isSupport);
}
