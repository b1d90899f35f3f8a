package com.qihoo360.accounts.ui.base.tools.saver;

import android.content.Context;

/**
 * The dialling code of the last country signed in with (or the zone the server gave).
 */
public class LastLoginCountrySaver extends BasicLocalSaveInfo<String> {

    public LastLoginCountrySaver(Context context) {
        super(context, "qihoo_accounts_last_login_country");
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
        return "last_login_country";
    }
}
