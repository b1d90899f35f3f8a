package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;

import com.qihoo360.accounts.base.utils.CommonUtils;

public class SaverKeyTool {

    /** The device-bound key of locally saved login data. */
    public static String buildKey(Context context) {
        CommonUtils.buildKey(context);
        return CommonUtils.sKey;
    }
}
