package com.qihoo360.accounts.ui.base.v;

public interface IAuthLoginView {

    /**
     * A login way of the "other ways" list was picked.
     */
    interface IAuthClickListener {
        void call(String platform, IAuthListenerProcessor processor);
    }

    void setAuthClickListener(IAuthClickListener authClick);
}
