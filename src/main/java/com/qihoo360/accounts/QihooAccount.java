/*
 * Account record that can cross component boundaries as a Parcel. Parceling goes through JSON:
 * writeToParcel writes the JSON text and CREATOR rebuilds the account from it. For that reason
 * toJSONObject and the JSON constructor must use the same key names.
 */
package com.qihoo360.accounts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in account as the app keeps it: name, qid, the Q/T login cookies and the profile shown.
 */
public class QihooAccount implements Parcelable {

    public final String mAccount;
    public final String mQID;
    public final String mQ;
    public final String mT;
    private final String mNickname;
    private final String mAvatorUrl;
    private final String mMobile;

    public QihooAccount(String account, String qid, String q, String t, String nickname,
                        String avatorUrl, String mobile) {
        mAccount = account;
        mQID = qid;
        mQ = q;
        mT = t;
        mNickname = nickname;
        mAvatorUrl = avatorUrl;
        mMobile = mobile;
    }

    /**
     * optString turns a missing key into an empty string. So an account built from JSON has no
     * null fields.
     */
    public QihooAccount(JSONObject json) {
        this(json.optString("account"), json.optString("qid"), json.optString("q"),
                json.optString("t"), json.optString("nickname"), json.optString("avatar"),
                json.optString("mobile"));
    }

    public String getAccount() {
        return mAccount;
    }

    public String getNickName() {
        return mNickname;
    }

    public String getAvatorUrl() {
        return mAvatorUrl;
    }

    public String getMobile() {
        return mMobile;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key. A null field is therefore left out
            // and comes back as an empty string after a parcel round trip.
            json.put("account", mAccount).put("qid", mQID).put("q", mQ).put("t", mT)
                    .put("nickname", mNickname).put("avatar", mAvatorUrl).put("mobile", mMobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * One account per qid.
     */
    @Override
    public boolean equals(Object o) {
        // Only the qid decides identity, and TextUtils.equals also counts two null qids as equal.
        return o instanceof QihooAccount && TextUtils.equals(mQID, ((QihooAccount) o).mQID);
    }

    @Override
    public int hashCode() {
        // Hashes the qid alone to stay consistent with equals; a null qid hashes to 0.
        return mQID == null ? 0 : mQID.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel holds a single string, which createFromParcel reads back in the same order.
        dest.writeString(toJSONObject().toString());
    }

    public static final Creator<QihooAccount> CREATOR = new Creator<QihooAccount>() {
        @Override
        public QihooAccount createFromParcel(Parcel source) {
            try {
                return new QihooAccount(new JSONObject(source.readString()));
            } catch (JSONException e) {
                // Unparseable text yields null instead of an account, so code reading accounts
                // from a Parcel must allow for null.
                return null;
            }
        }

        @Override
        public QihooAccount[] newArray(int size) {
            return new QihooAccount[size];
        }
    };
}
