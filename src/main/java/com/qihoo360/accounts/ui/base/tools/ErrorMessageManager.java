package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

/**
 * The text shown for a failed request: the server's own message when it gave one, else a text for
 * the kind of failure (10001 network, others general) with the code.
 */
public class ErrorMessageManager {

    /** 20100 no network, 20101..20107 the exchange with the server failed. */
    public static boolean isNetErrorCode(int errorCode) {
        return errorCode >= 20100 && errorCode <= 20107;
    }

    public static String getErrorMessage(Context context, int errorType, int errorCode, String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            return errorMessage;
        }
        if (errorType == 10001 || isNetErrorCode(errorCode)) {
            return ResourceReadUtils.getString(context, R.string.qihoo_accounts_error_network) + " (" + errorCode + ")";
        }
        return ResourceReadUtils.getString(context, R.string.qihoo_accounts_error_unknown) + " (" + errorCode + ")";
    }
}
