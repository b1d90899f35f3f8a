/*
 * Stores one value of type T as a single string in a private SharedPreferences file. Subclasses
 * supply the key and the string conversion in both directions: saveData passes the value through
 * getSaveContent, and getData passes the stored string through convert.
 */
package com.qihoo360.accounts.ui.base.tools.saver;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class BasicLocalSaveInfo<T> {
    private SharedPreferences mSharedPreferences;

    private String mSaveFileName;

    public BasicLocalSaveInfo(Context context, String saveFileName) {
        mSaveFileName = saveFileName;
        mSharedPreferences = context.getSharedPreferences(saveFileName, Context.MODE_PRIVATE);
    }

    public void saveData(T lastUserInfo) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        String content = getSaveContent(lastUserInfo);
        editor.putString(getSaveKey(), content);
        editor.commit();
    }

    public void clearData() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Clears every key in the file, not only getSaveKey(), so subclasses that share a file
        // name lose each other's data.
        editor.clear();
        editor.commit();
    }

    public T getData() {

        String content = mSharedPreferences.getString(getSaveKey(), "");

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        return convert(content);
    }

    public abstract T convert(String content);

    public abstract String getSaveContent(T lastUserInfo);

    public abstract String getSaveKey();

}
