/*
 * Reads one user object from data under the key given at construction, and builds a UserTokenInfo
 * from it with the Q/T supplied through updateUserCookie.
 */
package com.qihoo360.accounts.api.auth.p.model;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * The user object that an answer carries under data.&lt;key&gt;, with the Q/T cookies of the
 * answer.
 */
public class UserJsonInfo extends RpcResponseInfo {

    private final String mKey;
    private JSONObject mUser;
    private String mQ;
    private String mT;

    public UserJsonInfo(String key) {
        mKey = key;
    }

    @Override
    public void from(JSONObject json) {
        super.from(json);
        // Null when data is missing, not an object or lacks the key.
        mUser = getJsonObject() == null ? null : getJsonObject().optJSONObject(mKey);
    }

    public void updateUserCookie(Map<String, String> cookies) {
        // A map without Q is ignored; with Q, T is taken alongside it even when absent.
        if (cookies != null && cookies.get("Q") != null) {
            mQ = cookies.get("Q");
            mT = cookies.get("T");
        }
    }

    public UserTokenInfo toUserTokenInfo(String username) {
        UserTokenInfo info = new UserTokenInfo();
        if (mUser != null) {
            info.qid = mUser.optString("qid");
            info.mUsername = mUser.optString("username");
            info.mNickname = mUser.optString("nickname");
            info.mAvatorUrl = mUser.optString("head_pic");
            info.mLoginEmail = mUser.optString("loginemail");
            info.mSecMobile = mUser.optString("mobile");
        }
        // u comes from the caller, not the answer. Profile fields stay null when no user object
        // was found, and are empty strings when the object lacks them.
        info.u = username;
        info.mQ = mQ;
        info.mT = mT;
        return info;
    }
}
