// Stand-in for the Meishu ad SDK (com.meishu.sdk): the shake-to-open helper's index.
package com.meishu.sdk.platform.ms.splash;

public class ShakeUtil {
    private static final ShakeUtil INSTANCE = new ShakeUtil();
    public int indexLocal;

    public static ShakeUtil getInstance() {
        return INSTANCE;
    }
}
