/*
 * What the account-and-password login page offers its presenter beyond IPasswordLoginView: filling
 * the fields, moving focus, the saved-account list and a success callback.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.QihooAccount;

public interface IAccountLoginView extends IPasswordLoginView {

    void setAccount(String account);

    void setPassword(String password);

    void setAccount(String account, String password);

    void showLastLoggedAccount(boolean show);

    void focusPasswordView();

    void updateSavedAccounts(QihooAccount[] accounts);

    void onLoginSuccess();
}
