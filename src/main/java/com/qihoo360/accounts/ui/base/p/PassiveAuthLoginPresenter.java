package com.qihoo360.accounts.ui.base.p;

/**
 * The quick-login page: each login way of its list signs in as third-party sign-ins do.
 */
public class PassiveAuthLoginPresenter extends AbsAuthLoginPresenter {
}
