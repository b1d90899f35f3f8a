/*
 * Holds the product's from value and sign key, which UserCenterRpc puts in and signs every request
 * with, plus an optional params extension. A static instance and a static language setting are
 * shared process-wide. getInstance returns null until initialize has run.
 */
package com.qihoo360.accounts.api.auth.p;

import android.content.Context;
import android.util.Log;

/**
 * The product's key pair for the account server: "from" names the product and the sign key signs
 * each request. initialize must run before getInstance.
 */
public class ClientAuthKey {

    private static ClientAuthKey sInstance;
    private static String sQucLanguage;

    private final Context mContext;
    private final String mFrom;
    private final String mSignKey;
    private IParamsExtension mParamsExtension;

    public ClientAuthKey(Context context, String from, String signKey) {
        mContext = context;
        mFrom = from;
        mSignKey = signKey;
    }

    public static void initialize(Context context, String from, String signKey) {
        // Keeps the application context, so the shared instance does not hold on to the caller's
        // context.
        sInstance = new ClientAuthKey(context.getApplicationContext(), from, signKey);
    }

    public static ClientAuthKey getInstance() {
        return sInstance;
    }

    /**
     * Read whenever a UserCenterRpc is built, so a change reaches only later requests; null leaves
     * out the lang parameter.
     */
    public static void setQucLanguage(String lang) {
        sQucLanguage = lang;
    }

    public static String getQucLanguage() {
        return sQucLanguage;
    }

    public static void reportException(int errno, String errmsg, Exception e) {
        Log.w("ClientAuthKey", "errno=" + errno + " " + errmsg, e);
    }

    public IParamsExtension getParamsExtension() {
        return mParamsExtension;
    }

    public void setParamsExtension(IParamsExtension extension) {
        mParamsExtension = extension;
    }

    public Context getContext() {
        return mContext;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getSignKey() {
        return mSignKey;
    }
}
