package com.qihoo360.accounts.ui.base.settings;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONObject;

/**
 * Answer to a send-e-mail-code call; vt is the token that goes with the code.
 */
public class EmsResultInfo extends RpcResponseInfo {

    public String vt;

    @Override
    public void from(JSONObject json) {
        super.from(json);
        if (getJsonObject() != null) {
            vt = getJsonObject().optString("vt");
        }
    }
}
