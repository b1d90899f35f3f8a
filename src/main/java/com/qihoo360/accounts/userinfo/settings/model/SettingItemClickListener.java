package com.qihoo360.accounts.userinfo.settings.model;

/**
 * A row of the settings list was tapped.
 */
public interface SettingItemClickListener {

    void onItemClicked(int position);
}
