/*
 * Checks that a captcha, SMS or email code entered by the user is not blank, showing a toast from
 * string resources and returning false when it is. Each check trims first, so "  " counts as
 * blank.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

public class CaptchaCheckUtil {

    /**
     * 图形验证码有效检测
     *
     * @param context     context
     * @param captchaCode 图形验证码
     */
    public static boolean isCaptchaValid(Context context, String captchaCode) {
        if (!TextUtils.isEmpty(captchaCode.trim())) {
            return true;
        }
        String toastInfo = ResourceReadUtils.getString(context, R.string.qihoo_accounts_image_captcha_null);
        ToastManager.getInstance().showToast(context, toastInfo);
        return false;
    }


    public static boolean isSmsCodeValidate(Context context, String smsCode, boolean isVoice) {
        if (!TextUtils.isEmpty(smsCode.trim())) {
            return true;
        }

        String toastInfo = ResourceReadUtils.getString(context, R.string.qihoo_accounts_sms_code_null);
        // A voice code uses its own empty-code message in place of the SMS one, e.g. isVoice true
        // shows the _v string.
        if (isVoice) {
            toastInfo = ResourceReadUtils.getString(context, R.string.qihoo_accounts_sms_code_null_v);
        }
        ToastManager.getInstance().showToast(context, toastInfo);
        return false;
    }

    public static boolean isEmailCodeValidate(Context context, String emailCode) {
        if (!TextUtils.isEmpty(emailCode.trim())) {
            return true;
        }

        String toastInfo = ResourceReadUtils.getString(context, R.string.qihoo_accounts_email_code_null);
        ToastManager.getInstance().showToast(context, toastInfo);
        return false;
    }
}
