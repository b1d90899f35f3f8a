// Stand-in for the Meishu ad SDK (com.meishu.sdk): ad click callback.
package com.meishu.sdk.core.loader;

public interface InteractionListener {
    void onAdClicked();
}
