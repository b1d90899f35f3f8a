/*
 * View contract showing the registered address and taking the activate callback.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IRegisterEmailActiveView {

    void setEmail(String email);

    void setActiveAction(UserActionCallback callback);
}
