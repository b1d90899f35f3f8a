/*
 * Holds one stored account: its key, the account object and the index of its group. It round-trips
 * through JSON: toJsonObject writes the three values under fixed keys and the JSONObject
 * constructor reads them back through parseJsonObject.
 */
package com.qihoo360.accounts.userinfo.settings.model;

import com.qihoo360.accounts.QihooAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountModel {

    private static final String KEY_SPKEY = "spkey";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_GROUP_INDEX = "groupindex";

    // 账号spkey
    public String mAccountKey = "";

    // 账号对象
    public QihooAccount mAccount;

    // 所在的组索引
    public int mGroupIndex = -1;


    /**
     * The group index defaults to -1 on the field, but this constructor always overwrites it.
     */
    public AccountModel(QihooAccount account, int groupIndex, String spkey) {
        super();
        mGroupIndex = groupIndex;
        mAccount = account;
        mAccountKey = spkey;
    }

    public AccountModel(JSONObject jsonObject) {
        parseJsonObject(jsonObject);
    }

    /**
     * 导出成json对象
     * @return
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_SPKEY, mAccountKey);
            object.put(KEY_ACCOUNT, mAccount.toJSONObject());
            object.put(KEY_GROUP_INDEX, mGroupIndex);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the method returns null instead of a partial object, so callers must
            // check for null.
            object = null;
        }
        return object;
    }

    /**
     * 从json初始化
     * @param jsonObject
     */
    private void parseJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            throw new IllegalArgumentException("invalid argument: jsonObject is null");
        }
        // Missing keys yield defaults: optString gives an empty string, and optInt gives 0 for the
        // group index, not the field's -1.
        mAccountKey = jsonObject.optString(KEY_SPKEY);

        JSONObject accountJson = jsonObject.optJSONObject(KEY_ACCOUNT);
        mAccount = new QihooAccount(accountJson);

        // 组信息
        mGroupIndex = jsonObject.optInt(KEY_GROUP_INDEX);
    }
}
