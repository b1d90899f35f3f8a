package com.qihoo360.accounts.ui.base.oauth.model;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;

import org.json.JSONObject;

/**
 * Answer to a third-party sign-in (CommonAccount.oauthLoginNew): the signed-in user, or an access
 * token when the new account must first be completed.
 */
public class RpcAuthInfo extends UserJsonInfo {

    private String mAccessToken;

    public RpcAuthInfo() {
        super("user");
    }

    @Override
    public void from(JSONObject json) {
        super.from(json);
        mAccessToken = getJsonObject() == null ? null : getJsonObject().optString("access_token");
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public UserTokenInfo getUserInfo() {
        updateUserCookie(getCookies());
        return toUserTokenInfo(null);
    }
}
