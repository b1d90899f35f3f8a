/*
 * Callback with one no-argument hook fired when a time selection changes.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener;

public interface ISelectTimeCallback {

    /** 时间选择改变时触发 */
    void onTimeSelectChanged();
}
