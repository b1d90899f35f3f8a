/*
 * Contract for the entry page of completing a profile: it offers e-mail and phone routes and an
 * optional skip button.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ICompleteUserInfoEnterView {

    void setCompleteEmailListener(UserActionCallback callback);

    void setCompletePhoneListener(UserActionCallback callback);

    void setJumpBtnVisibility(int visibility);

    void setJumpClickListener(UserActionCallback callback);
}
