package com.qihoo360.accounts.ui.v;

/**
 * E-mail registration.
 */
public class EmailRegisterInputFragment extends OSEmailRegisterInputFragment {
}
