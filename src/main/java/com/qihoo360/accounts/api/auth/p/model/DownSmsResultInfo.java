package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONObject;

/**
 * Answer to a send-SMS-code call; vt is the token that goes with the code.
 */
public class DownSmsResultInfo extends RpcResponseInfo {

    public String vt;

    @Override
    public void from(JSONObject json) {
        super.from(json);
        if (getJsonObject() != null) {
            vt = getJsonObject().optString("vt");
        }
    }
}
