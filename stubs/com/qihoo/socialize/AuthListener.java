// Stand-in for the third-party login SDK (QQ, WeChat, Weibo, carrier one-click) that the account
// UI hands sign-ins to: the callbacks a login reports through.
package com.qihoo.socialize;

import java.util.Map;

public interface AuthListener {

    void onComplete(String platform, int action, Map<String, String> data);

    void onError(String platform, int action, Throwable error);

    void onCancel(String platform, int action);
}
