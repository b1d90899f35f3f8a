package com.qihoo360.accounts.ui;

/**
 * Sees each button of an error dialog as it is made (e.g. to count down on it).
 */
public interface OnErrorDialogBtnInterceptor {

    void update(int index, ErrorDialogBtnView button);
}
