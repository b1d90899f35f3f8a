package com.qihoo360.accounts.ui.base.p;

/**
 * Third-party sign-in from a login page's "other ways" list.
 */
public class AuthLoginByAutoCompleteInfoPresenter extends AbsAuthLoginPresenter {
}
