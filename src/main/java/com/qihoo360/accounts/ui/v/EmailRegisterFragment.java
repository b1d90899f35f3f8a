package com.qihoo360.accounts.ui.v;

/**
 * E-mail registration, second step ("qihoo_account_email_register"): the code sent to the
 * address and the new account's password.
 */
public class EmailRegisterFragment extends SmsVerifyViewFragment {
}
