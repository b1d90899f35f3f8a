package com.qihoo360.accounts.ui.base.settings;

/**
 * The user's area (province and city), a custom profile field.
 */
public class SettingModifyArea extends BaseModifyCustomInfo {

    @Override
    public String paramKey() {
        return "area";
    }
}
