package com.qihoo360.accounts.ui;

/**
 * One button of an error dialog, for an OnErrorDialogBtnInterceptor to change.
 */
public interface ErrorDialogBtnView {

    void setText(String text);

    void setEnable(boolean enable);

    String getText();
}
