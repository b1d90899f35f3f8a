package com.qihoo360.accounts.ui.v;

/**
 * Phone registration opened as its own page ("qihoo_account_mobile_register").
 */
public class MobileRegisterFragment extends MobileRegisterInputFragment {
}
