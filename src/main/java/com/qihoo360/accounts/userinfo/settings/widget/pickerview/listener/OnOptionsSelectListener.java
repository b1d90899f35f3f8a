/*
 * Listener that receives the three chosen option indices once selected.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3);
}
