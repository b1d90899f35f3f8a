package com.qihoo360.accounts.ui.base.settings;

/**
 * The user's personal signature, a custom profile field.
 */
public class SettingModifySignature extends BaseModifyCustomInfo {

    @Override
    public String paramKey() {
        return "signature";
    }
}
