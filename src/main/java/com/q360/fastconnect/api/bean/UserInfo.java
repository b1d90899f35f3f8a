/*
 * Plain holder for two strings, mUserQ and mUserT; CustomUserInfoProvider returns it, and
 * FCParameter carries it.
 */
package com.q360.fastconnect.api.bean;

public class UserInfo {

    private String mUserQ;
    private String mUserT;

    public String getUserQ() {
        return this.mUserQ;
    }

    public void setUserQ(String userQ) {
        this.mUserQ = userQ;
    }

    public String getUserT() {
        return this.mUserT;
    }

    public void setUserT(String userT) {
        this.mUserT = userT;
    }

}
