/*
 * View contract for binding several accounts: agreement state, continue callback, prompt text.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IMultiBindView {

    boolean isProtocolChecked();

    void onContinueButtonClick(UserActionCallback callback);

    void showPrompt(String prompt);
}
