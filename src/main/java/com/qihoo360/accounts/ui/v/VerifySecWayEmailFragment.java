package com.qihoo360.accounts.ui.v;

/**
 * Verifies a security e-mail of the account with a code and sets a new password.
 */
public class VerifySecWayEmailFragment extends ModifyPwdEmailViewFragment {
}
