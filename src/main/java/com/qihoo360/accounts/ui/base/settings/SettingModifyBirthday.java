package com.qihoo360.accounts.ui.base.settings;

/**
 * The user's birthday (yyyy-MM-dd), a custom profile field.
 */
public class SettingModifyBirthday extends BaseModifyCustomInfo {

    @Override
    public String paramKey() {
        return "birthday";
    }
}
