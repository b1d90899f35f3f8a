// Stand-in for the Meishu ad SDK (com.meishu.sdk): a loaded splash ad.
package com.meishu.sdk.core.ad.splash;

import com.meishu.sdk.core.loader.InteractionListener;

public interface ISplashAd {
    AdData getData();

    void setSplashFinishingTouchListener(ISplashFinishingTouchListener listener);

    void setInteractionListener(InteractionListener listener);

    interface AdData {
        String getSdkName();
    }
}
