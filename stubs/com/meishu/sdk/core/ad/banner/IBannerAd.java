// Stand-in for the Meishu ad SDK (com.meishu.sdk): a loaded banner ad.
package com.meishu.sdk.core.ad.banner;

import android.view.ViewGroup;

public interface IBannerAd {
    void setCloseButtonVisible(boolean visible);

    void setWidthAndHeight(int width, int height);

    void showAd(ViewGroup container);
}
