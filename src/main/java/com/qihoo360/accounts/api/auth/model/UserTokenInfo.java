package com.qihoo360.accounts.api.auth.model;

import com.qihoo360.accounts.QihooAccount;

/**
 * The signed-in user as the account server returns it: u is the name to show, mQ/mT the login
 * cookies.
 */
public class UserTokenInfo {

    public String u;
    public String qid;
    public String mQ;
    public String mT;
    public String mUsername;
    public String mNickname;
    public String mAvatorUrl;
    public String mLoginEmail;
    public String mSecMobile;
    public String mPlatformName;

    public QihooAccount toQihooAccount() {
        return new QihooAccount(u, qid, mQ, mT, mNickname, mAvatorUrl, mSecMobile);
    }

    @Override
    public String toString() {
        return "UserTokenInfo{u=" + u + ", qid=" + qid + ", nickname=" + mNickname + "}";
    }
}
