// Stand-in for the third-party login SDK: the handler of one platform's login.
package com.qihoo.socialize.handler;

public class SocializeAuthHandler {

    private final String mPlatform;

    public SocializeAuthHandler(String platform) {
        mPlatform = platform;
    }

    public String getPlatform() {
        return mPlatform;
    }
}
