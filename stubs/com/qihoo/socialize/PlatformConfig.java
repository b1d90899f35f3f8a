// Stand-in for the third-party login SDK: where the app's platform keys are kept. None are kept.
package com.qihoo.socialize;

public class PlatformConfig {

    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
