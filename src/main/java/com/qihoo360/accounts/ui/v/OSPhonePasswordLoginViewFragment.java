package com.qihoo360.accounts.ui.v;

/**
 * The overseas phone + password login page.
 */
public class OSPhonePasswordLoginViewFragment extends PhonePasswordLoginViewFragment {
}
