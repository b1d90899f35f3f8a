/*
 * Stores the last sign-in way as a plain string through BasicLocalSaveInfo; convert and
 * getSaveContent pass the value through unchanged, and getSaveKey names the entry.
 */
package com.qihoo360.accounts.ui.base.tools.saver;

import android.content.Context;

/**
 * How the user last signed in ("PhonePwd", a third-party platform, ...).
 */
public class LastLoginPlatformSaver extends BasicLocalSaveInfo<String> {

    public LastLoginPlatformSaver(Context context) {
        super(context, "qihoo_accounts_last_login_platform");
    }

    @Override
    public String convert(String content) {
        return content;
    }

    @Override
    public String getSaveContent(String value) {
        return value;
    }

    @Override
    public String getSaveKey() {
        return "last_login_platform";
    }
}
