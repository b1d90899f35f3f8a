/*
 * Parses an account-server answer: errno, errmsg and errdetail, with data kept either as a JSON
 * object or as text, per the type fixed at construction. Subclasses override from(JSONObject) and
 * read their own fields after calling super. QucRpc attaches the answer's cookies afterwards with
 * setCookies.
 */
package com.qihoo360.accounts.api.auth.p.model;

import com.qihoo360.accounts.api.CoreConstant;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An account server answer: {"errno":..,"errmsg":..,"errdetail":{..},"data":..}. The data is kept
 * as a JSON object or as a string, as the type given says.
 */
public class RpcResponseInfo {

    /**
     * Stays -1 when the answer has no errno, so only an explicit 0 counts as success in QucRpc.
     */
    public int errno = -1;
    public String errmsg;
    public JSONObject errDetail;

    private final CoreConstant.ResponseDataType mType;
    private String mOriginalData;
    private JSONObject mJsonObject;
    private String mString;
    private Map<String, String> mCookies = new HashMap<>();

    public RpcResponseInfo() {
        this(CoreConstant.ResponseDataType.RESPONSE_JSONOBJECT);
    }

    public RpcResponseInfo(CoreConstant.ResponseDataType type) {
        mType = type;
    }

    /**
     * False when the text is not a JSON object.
     */
    public boolean from(String data) {
        // Kept even when parsing fails; any parse exception gives false and leaves the other
        // fields unset.
        mOriginalData = data;
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            return false;
        }
        from(json);
        return true;
    }

    public void from(JSONObject json) {
        errno = json.optInt("errno", -1);
        errmsg = json.optString("errmsg");
        errDetail = json.optJSONObject("errdetail");
        if (mType == CoreConstant.ResponseDataType.RESPONSE_STRING) {
            // Any data value is stored as its text, an object as its JSON. With the object type,
            // data that is not an object leaves getJsonObject null.
            mString = json.has("data") ? json.opt("data").toString() : null;
        } else {
            mJsonObject = json.optJSONObject("data");
        }
    }

    public String getOriginalData() {
        return mOriginalData;
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    public String getString() {
        return mString;
    }

    public Map<String, String> getCookies() {
        return mCookies;
    }

    public void setCookies(Map<String, String> cookies) {
        mCookies = cookies;
    }
}
