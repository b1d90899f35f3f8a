package com.qihoo360.accounts.ui.v;

import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.AuthBindPresenter;

/**
 * No page of its own: binds the third-party account of "qihoo_account_platform" to the signed-in
 * one at once.
 */
@ViewPresenter(AuthBindPresenter.class)
public class AuthBindViewFragment extends DirectAuthLoginViewFragment {
}
