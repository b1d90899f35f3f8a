/*
 * View contract offering two e-mail routes, a login address and a security address.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ISecWaysView {

    void showLoginEmailView(String email, UserActionCallback callback);

    void showSecEmailView(String email, UserActionCallback callback);
}
