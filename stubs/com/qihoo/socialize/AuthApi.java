// Stand-in for the third-party login SDK (QQ, WeChat, Weibo, carrier one-click). None of those
// apps or services can be reached here, so every login reports at once that it is not available.
package com.qihoo.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.socialize.handler.SocializeAuthHandler;

public class AuthApi {

    private static AuthApi sInstance;

    public static synchronized AuthApi get(Context context) {
        if (sInstance == null) {
            sInstance = new AuthApi();
        }
        return sInstance;
    }

    public void oauthVerify(Activity activity, String platform, AuthListener listener) {
        listener.onError(platform, 0, new UnsupportedOperationException(platform + " login is not available"));
    }

    public SocializeAuthHandler getHandler(String platform) {
        return new SocializeAuthHandler(platform);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void finish() {
    }
}
