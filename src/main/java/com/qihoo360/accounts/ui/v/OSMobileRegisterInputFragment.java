package com.qihoo360.accounts.ui.v;

/**
 * The overseas phone registration page.
 */
public class OSMobileRegisterInputFragment extends MobileRegisterInputFragment {
}
