package com.qihoo360.accounts.ui.base.p;

/**
 * A user action (a click) that a page hands back to its presenter.
 */
public interface UserActionCallback {

    void call();
}
