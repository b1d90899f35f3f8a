/*
 * Uses the same save and load scheme as the plain saver, but the string is AES-encrypted with a
 * key built from the Context and then stored Base64-encoded. saveData skips writing when the
 * content is empty or encryption fails, which leaves any earlier value in place. getData returns
 * null when nothing is stored or decryption fails, and calls convert only when a decrypted string
 * is available.
 */
package com.qihoo360.accounts.ui.base.tools.saver;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo360.accounts.base.utils.AESCrypt;
import com.qihoo360.accounts.base.utils.Base64;
import com.qihoo360.accounts.base.utils.CommonUtils;
import com.qihoo360.accounts.ui.base.tools.SaverKeyTool;

/**
 * 具备加密功能的save
 */
public abstract class BasicLocalSaveInfoWithEncryption<T> {
    private SharedPreferences mSharedPreferences;

    private String mSaveFileName;

    private String mEncryptionKey;

    public BasicLocalSaveInfoWithEncryption(Context context, String saveFileName) {
        mSaveFileName = saveFileName;
        mSharedPreferences = context.getSharedPreferences(saveFileName, Context.MODE_PRIVATE);
        CommonUtils.buildKey(context);
        // The key is built once here, so every save and load done by this instance uses the same
        // key.
        mEncryptionKey = SaverKeyTool.buildKey(context);
    }

    public void saveData(T lastUserInfo) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        String content = getSaveContent(lastUserInfo);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String enpContent = encrypt(content);
        if (TextUtils.isEmpty(enpContent)) {
            return;
        }
        editor.putString(getSaveKey(), enpContent);
        editor.commit();
    }

    public T getData() {

        String enpContent = mSharedPreferences.getString(getSaveKey(), "");

        if (TextUtils.isEmpty(enpContent)) {
            return null;
        }
        // A stored value that does not decrypt, such as one written under a different key, yields
        // null rather than an exception.
        String content = dencrypt(enpContent);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return convert(content);
    }

    private String encrypt(String content) {
        try {
            byte[] contentValue = AESCrypt.encrypt(mEncryptionKey, content);
            // Any crypto or encoding exception becomes null, which saveData treats as nothing to
            // write.
            return Base64.encodeToString(contentValue, 3);
        } catch (Exception e) {
            return null;
        }

    }

    private String dencrypt(String content) {
        try {
            return AESCrypt.decrypt(mEncryptionKey, Base64.decode(content, 3));
        } catch (Exception e) {
            return null;
        }

    }

    public abstract T convert(String content);

    public abstract String getSaveContent(T lastUserInfo);

    public abstract String getSaveKey();

}
