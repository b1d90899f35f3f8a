package com.qihoo360.accounts.ui.base.v;

public interface IAccountLoginView extends IPasswordLoginView {

    void setAccount(String account);

    void setPassword(String password);
}
