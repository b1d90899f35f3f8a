package com.qihoo360.accounts.ui.v;

/**
 * Completing a third-party sign-in with an e-mail address: the code sent to it (and a password).
 */
public class CompleteUserInfoEmailViewFragment extends CompleteUserInfoViewFragment {
}
