// Stand-in for the Meishu ad SDK (com.meishu.sdk), which can't be had: it serves no ads.
package com.meishu.sdk.core;

import android.content.Context;

public class AdSdk {
    public static void init(Context context, MSAdConfig adConfig) {
    }
}
