/*
 * Listener that receives three option indices whenever the selection changes.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
