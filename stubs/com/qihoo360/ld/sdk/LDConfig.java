// Stand-in for the device-identity SDK's configuration (com.qihoo360.ld.sdk, not served).
package com.qihoo360.ld.sdk;

public class LDConfig {
    String appkey;

    public LDConfig setAppkey(String appkey) {
        this.appkey = appkey;
        return this;
    }
}
