package com.qihoo360.accounts.ui.v;

/**
 * E-mail registration opened as its own page ("qihoo_account_email_register").
 */
public class EmailRegisterFragment extends OSEmailRegisterInputFragment {
}
