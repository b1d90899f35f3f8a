package com.qihoo360.accounts.ui.v;

/**
 * The overseas e-mail / account login page.
 */
public class OSQihooAccountLoginViewFragment extends QihooAccountLoginViewFragment {
}
