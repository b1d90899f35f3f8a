/*
 * Listener that receives the newly selected Date whenever the selection changes.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
