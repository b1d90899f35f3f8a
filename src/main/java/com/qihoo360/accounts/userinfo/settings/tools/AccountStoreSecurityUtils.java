/*
 * Turns account models and QihooAccount objects into storable strings and back: JSON text is
 * AES-encrypted with the key held in CommonUtils.sKey, then Base64-encoded, and decoding runs the
 * same steps in reverse. A null input or an encryption failure gives an empty string, and an empty
 * input or a decryption or parse failure gives null, so callers only need to test for those
 * values.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.base.utils.AESCrypt;
import com.qihoo360.accounts.base.utils.Base64;
import com.qihoo360.accounts.base.utils.CommonUtils;
import com.qihoo360.accounts.userinfo.settings.model.AccountModel;

import java.security.GeneralSecurityException;

import org.json.JSONObject;

public class AccountStoreSecurityUtils {
    private static final String TAG = "AccountStoreSecurityUtils";

    /**
     * A null model gives an empty string, which AccountManageHelper stores to blank a slot.
     */
    public static String encrypt(Context context, AccountModel model){
        if(model == null){
            return "";
        }

        return encryptInternal(context, model.toJsonObject());
    }

    public static String encrypt(Context context, QihooAccount account){
        if(account == null){
            return "";
        }
        return encryptInternal(context, account.toJSONObject());
    }

    /**
     * buildKey runs before each use so that sKey is set; a decryption error is printed and then
     * handled like an empty result.
     */
    public static AccountModel decryptAccountModel(Context context, String safeAccount){
        AccountModel model = null;
        if(!TextUtils.isEmpty(safeAccount)) {
            String cryptCode;
            CommonUtils.buildKey(context);
            try {
                // 3 = 不补齐且不换行
                cryptCode = AESCrypt.decrypt(CommonUtils.sKey, Base64.decode(safeAccount, 3));
            } catch (GeneralSecurityException e) {
                cryptCode = "";
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(cryptCode)) {
                try {
                    JSONObject json = new JSONObject(cryptCode);
                    // Errors from JSON parsing or model construction are caught and leave the
                    // result null.
                    model = new AccountModel(json);
                } catch (Throwable e) {
                }
            }
            if(TextUtils.isEmpty(cryptCode)){
            }
        }
        return model;
    }

    /**
     * Follows the same path as decryptAccountModel but builds a QihooAccount from the decrypted
     * JSON.
     */
    public static QihooAccount decryptQihooAccount(Context context, String safeAccount){
        QihooAccount account = null;
        if(!TextUtils.isEmpty(safeAccount)) {
            String cryptCode;
            CommonUtils.buildKey(context);
            try {
                cryptCode = AESCrypt.decrypt(CommonUtils.sKey, Base64.decode(safeAccount, 3));
            } catch (GeneralSecurityException e) {
                cryptCode = "";
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(cryptCode)) {
                try {
                    JSONObject json = new JSONObject(cryptCode);
                    account = new QihooAccount(json);
                } catch (Throwable e) {
                }
            }
            if(TextUtils.isEmpty(cryptCode)){
            }
        }
        return account;
    }

    /**
     * Returns an empty string for a null JSON object or empty JSON text, or when encryption
     * throws.
     */
    private static String encryptInternal(Context context, JSONObject json){
        String safeString = "";
        if(json != null) {
            String plainString = json.toString();
            if(!TextUtils.isEmpty(plainString)) {
                CommonUtils.buildKey(context);
                try {
                    byte[] e = AESCrypt.encrypt(CommonUtils.sKey, plainString);
                    safeString = Base64.encodeToString(e, 3);
                } catch (GeneralSecurityException ex) {
                }
                if(TextUtils.isEmpty(safeString)){
                }
            }
        }
        return safeString;
    }
}
