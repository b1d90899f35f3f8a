/*
 * Listener that receives the selected Date when a time is chosen.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date);
}
