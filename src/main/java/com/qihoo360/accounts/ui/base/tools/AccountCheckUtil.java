/*
 * Validates login, phone and email input and shows a toast describing the problem found. The phone
 * and email checks get an integer code from InputChecker and translate it through a
 * code-to-message table in checkValid. In that table 0 means valid, and an unmapped code falls
 * back to a default message. checkDomain passes a host list straight to CheckDomainUtil.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.base.utils.InputChecker;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

import java.util.List;

public class AccountCheckUtil {
    /**
     * This value goes in the message column of a row whose code means valid, and checkValid treats
     * it as success rather than as a resource id.
     */
    private static final int VALUE_VALID = 0;

    // 校验结果 -> 错误提示资源，0 表示合法
    private static final int[][] PHONE_ERRORS_MAP = {
            {0, VALUE_VALID},
            {1, R.string.qihoo_accounts_valid_phone_error_null},
            {2, R.string.qihoo_accounts_valid_phone_error_blankspace},
            {3, R.string.qihoo_accounts_valid_phone_error_no_number}
    };
    /**
     * This table has the same layout as the phone table: column 0 is the InputChecker code and
     * column 1 is the message resource.
     */
    private static final int[][] EMAIL_ERRORS_MAP = {
            {0, VALUE_VALID},
            {1, R.string.qihoo_accounts_valid_email_error_null},
            {2, R.string.qihoo_accounts_valid_email_error_blankspace},
            {3, R.string.qihoo_accounts_valid_email_error_no_email}
    };

    /**
     * 验证登录输入框合法性
     *
     * @param account 登录账号
     */
    public static boolean isLoginAccountValid(Context context, String account) {
        boolean result = true;
        // account.trim() throws on null, so callers must pass a non-null string. Whitespace-only
        // input such as "  " counts as empty.
        if (TextUtils.isEmpty(account.trim())) {
            result = false;
            String errMsg = ResourceReadUtils.getString(context, R.string.qihoo_accounts_valid_login_error_empty_username);
            ToastManager.getInstance().showToast(context, errMsg);
        }
        return result;
    }

    /**
     * 验证手机号的合法性
     */
    public static boolean isPhoneNumberValid(Context context, String phone, String country, String regex) {
        // For +86 the caller's regex is replaced by one requiring 11 digits starting with 1. For
        // example, 13912345678 passes, while 23912345678 fails.
        if ("+86".equals(country)){
            regex = "^1\\d{10}$";
        }
        return checkValid(context, InputChecker.isPhoneNumberValid(phone, regex), PHONE_ERRORS_MAP, R.string.qihoo_accounts_valid_phone_error_null);
    }

    /**
     * 验证手机号的合法性，不提示
     */
    public static boolean isPhoneNumberValidNoToast(Context context, String phone, String regex) {
        // The regex is used as given, with no +86 override and no toast, and only code 0 counts as
        // valid.
        return InputChecker.isPhoneNumberValid(phone, regex) == VALUE_VALID;
    }

    /**
     * 验证邮箱合法性
     */
    public static boolean isEmailValid(Context context, String email) {
        int result = InputChecker.isEmailValid(email);
        return checkValid(context, result, EMAIL_ERRORS_MAP, R.string.qihoo_accounts_valid_email_error_null);

    }

    /**
     * checkValid scans for the row whose code equals result. For example, result 2 with
     * PHONE_ERRORS_MAP toasts the blank-space message and returns false. A code with no matching
     * row toasts defaultErrId and also returns false.
     */
    private static boolean checkValid(Context context, int result, int[][] errors, int defaultErrId) {
        for (int i = 0; i < errors.length; i++) {
            if (result == errors[i][0]) {
                if (errors[i][1] == VALUE_VALID) {
                    return true;
                } else {
                    ToastManager.getInstance().showToast(context, ResourceReadUtils.getString(context, errors[i][1]));
                    return false;
                }
            }
        }
        ToastManager.getInstance().showToast(context, ResourceReadUtils.getString(context, defaultErrId));
        return false;
    }

    /**
     * 获取最佳链接
     */
    public static void checkDomain(List<String> hosts, CheckDomainUtil.BestHostCallback callback) {
        // The best host is delivered only through callback; this method returns nothing itself.
        CheckDomainUtil.getBestHost(hosts, callback);
    }

}
