/*
 * Callbacks for a picture captcha request: the captcha on success, or a failure given by code
 * alone or by type, code and message.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.CaptchaData;

public interface ICaptchaListener {

    void onCaptchaSuccess(CaptchaData captcha);

    /** The request failed with this code. */
    void onCaptchaError(int errorCode);

    void onCaptchaError(int errorType, int errorCode, String errorMessage);
}
