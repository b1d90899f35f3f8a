package com.qihoo360.accounts.ui.base.settings;

/**
 * The user's sex ("1" male, "2" female), a custom profile field.
 */
public class SettingModifySex extends BaseModifyCustomInfo {

    @Override
    public String paramKey() {
        return "sex";
    }
}
