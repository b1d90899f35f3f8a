/*
 * User profile parsed from a settings response. The constructor keeps the raw JSON text and then
 * parse reads three parts: the "info" object into the profile fields, the edit_uname and is_shadow
 * flags, and the "bind" object into one list of BindAuthModel for each of three platforms. clear
 * resets the parsed fields to empty values.
 */
package com.qihoo360.accounts.userinfo.settings.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息实体类
 */
public class QihooAccountSettingUserInfo {

    public String mQid;
    public String mAvatarUrl;
    public String mUsername;
    public String mNickname;
    /**
     * 0 unless the "sex" value is present; parsing an "info" object with no "sex" key also gives
     * 0.
     */
    public int mSex = 0;
    public String mBirthday;
    public String mSignature;
    public int mProvince;
    public int mCity;
    public String mNation;
    public String mLoginEmail;
    public String mMobile;
    public String mAreacd;
    public boolean mEditUsername = false;
    public boolean mIsShadow = false;
    /**
     * The full response text as received; clear does not reset it.
     */
    public String mOriginalJsonStr;

    /**
     * Each bind list stays null unless its JSON array exists and is not empty, so callers must
     * check for null rather than for an empty list.
     */
    public ArrayList<BindAuthModel> mQQList;

    public ArrayList<BindAuthModel> mSinaList;

    public ArrayList<BindAuthModel> mWeChatList;

    public QihooAccountSettingUserInfo(JSONObject jsonObj) {
        mOriginalJsonStr = jsonObj.toString();
        parse(jsonObj);
    }

    private void parse(JSONObject jsonObj) {
        if (jsonObj == null) {
            // With no JSON object every field keeps its default.
            return;
        }

        JSONObject infoObj = jsonObj.optJSONObject("info");
        parseInfo(infoObj);

        // Only a value of exactly 1 sets the flag; 0, a missing key or any other number leave it
        // false.
        int editUname = jsonObj.optInt("edit_uname");
        if (editUname == 1) {
            mEditUsername = true;
        }

        int isShadow = jsonObj.optInt("is_shadow");
        if (isShadow == 1) {
            mIsShadow = true;
        }

        JSONObject bindObj = jsonObj.optJSONObject("bind");
        parseAuthList(bindObj);
    }

    private void parseInfo(JSONObject infoObj) {
        if (infoObj == null) {
            return;
        }

        // Missing keys give an empty string for text fields and 0 for province, city and sex.
        mQid = infoObj.optString("qid");
        mAvatarUrl = infoObj.optString("head_pic");
        mUsername = infoObj.optString("username");
        mNickname = infoObj.optString("nickname");
        mSex = infoObj.optInt("sex");
        mBirthday = infoObj.optString("birthday");
        mProvince = infoObj.optInt("province");
        mCity = infoObj.optInt("city");
        mAreacd = infoObj.optString("areacd");
        mSignature = infoObj.optString("sign");
        mNation = infoObj.optString("nation");
        mLoginEmail = infoObj.optString("loginemail");
        mMobile = infoObj.optString("mobile");
    }

    private void parseAuthList(JSONObject bindObj) {
        if (bindObj == null) {
            return;
        }

        JSONArray qqList = bindObj.optJSONArray("qq");
        if (qqList != null && qqList.length() != 0) {
            mQQList = new ArrayList<BindAuthModel>();
            parseAuthListInternal(qqList, mQQList);
        }

        // JSON keys are case-sensitive, so this must match the response's "Sina" exactly.
        JSONArray sinaList = bindObj.optJSONArray("Sina");
        if (sinaList != null && sinaList.length() != 0) {
            mSinaList = new ArrayList<BindAuthModel>();
            parseAuthListInternal(sinaList, mSinaList);
        }

        JSONArray weChatList = bindObj.optJSONArray("weixin");
        if (weChatList != null && weChatList.length() != 0) {
            mWeChatList = new ArrayList<BindAuthModel>();
            parseAuthListInternal(weChatList, mWeChatList);
        }
    }

    private void parseAuthListInternal(JSONArray list, ArrayList<BindAuthModel> authModels) {
        if (list == null || list.length() == 0) {
            return;
        }

        // Entries are appended in array order, so the list keeps the response's order.
        for (int i = 0; i < list.length(); i++) {
            try {
                JSONObject object = list.getJSONObject(i);

                BindAuthModel bindAuthModel = new BindAuthModel();
                bindAuthModel.mAppName = object.optString("bind_app");
                bindAuthModel.mBindUid = object.optString("bind_uid");
                bindAuthModel.mBindUsername = object.optString("bind_uname");
                bindAuthModel.mBindTime = object.optString("bind_time");
                bindAuthModel.mBindAvatarUrl = object.optString("bind_head");

                authModels.add(bindAuthModel);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
        }
    }

    public void clear() {
        mQid = "";
        mUsername = "";
        mNickname = "";
        mLoginEmail = "";
        mSex = 0;
        mBirthday = "";
        mAvatarUrl = "";
        mSignature = "";
        // clear sets province and city to -1, while parsing an "info" object with those keys
        // absent gives 0, so the two states differ.
        mProvince = -1;
        mCity = -1;
        mAreacd = "";
        mMobile = "";
        mNation = "";
        mEditUsername = false;
        mIsShadow = false;

        // The lists go back to null, the same state as when a response has no binding for that
        // platform.
        mSinaList = null;
        mQQList = null;
        mWeChatList = null;
    }
}
