package com.qihoo360.accounts.ui.v;

/**
 * Phone registration, second step ("qihoo_account_mobile_register"): the code sent to the phone
 * and the new account's password.
 */
public class MobileRegisterFragment extends SmsVerifyViewFragment {
}
