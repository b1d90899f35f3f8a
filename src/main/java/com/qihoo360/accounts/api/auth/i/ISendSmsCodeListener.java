/*
 * Outcome of sending an SMS code: the answer with its vt, a failure, or a signal that a captcha is
 * needed or was wrong.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;

public interface ISendSmsCodeListener {

    void onSmsCodeSuccess(DownSmsResultInfo info);

    void onSmsCodeError(int errorType, int errorCode, String errorMessage);

    void onSmsCodeNeedCaptcha();

    void onSmsCodeWrongCaptcha();
}
