package com.qihoo360.accounts.ui.base.adapter.sms;

/**
 * What an SMS code is for.
 */
public enum SmsVerifyTag {
    LOGIN, REGISTER, FINDPWD, COMPLETE_INFO
}
