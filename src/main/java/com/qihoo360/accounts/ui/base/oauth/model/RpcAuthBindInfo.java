/*
 * Holds the details of an existing third-party account binding that a bind request returned as an
 * error. The base class parses the response, and the nickname, mobile, bound uid and bound qid are
 * then read from its errDetail object. If errDetail is null, all four fields stay null.
 */
package com.qihoo360.accounts.ui.base.oauth.model;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONObject;

/**
 * 第三方账号绑定信息
 */
public class RpcAuthBindInfo extends RpcResponseInfo {

    private String mNickname;

    private String mMobile;

    private String mBindUid;

    private String mBindPid;

    /**
     * 从错误 detail 中解析绑定信息
     *
     * @param json 接口返回的数据
     */
    @Override
    public void from(JSONObject json) {
        super.from(json);
        if (errDetail == null) {
            return;
        }
        mNickname = errDetail.optString("nickname");
        mMobile = errDetail.optString("mobile");
        mBindUid = errDetail.optString("binduid");
        // The bound qid comes from the "bindqid" key. Each optString call gives an empty string
        // rather than null when its key is absent.
        mBindPid = errDetail.optString("bindqid");
    }

    public String getNickname() {
        return mNickname;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getBindUid() {
        return mBindUid;
    }

    public String getBindPid() {
        return mBindPid;
    }
}
