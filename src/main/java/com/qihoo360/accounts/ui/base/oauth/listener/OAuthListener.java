package com.qihoo360.accounts.ui.base.oauth.listener;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;

import java.util.Map;

/**
 * Passes a third-party SDK's answer on to the page: a failure as error 10003, a cancel as cancel.
 * A completed authorisation is reported with its parameters; signing in to the account server
 * with them (CommonAccount.oauthLoginNew) is the completion pages' part.
 */
public class OAuthListener implements AuthListener {

    protected final Context mContext;
    protected final Bundle mBundle;
    protected final AuthLoginListener mListener;

    public OAuthListener(Context context, Bundle bundle, AuthLoginListener listener) {
        mContext = context;
        mBundle = bundle;
        mListener = listener;
    }

    @Override
    public void onComplete(String platform, int action, Map<String, String> data) {
        mListener.onAuthComplete(platform, action, data);
    }

    @Override
    public void onError(String platform, int action, Throwable error) {
        mListener.onLoginError(10003, action, error == null ? null : error.getMessage());
    }

    @Override
    public void onCancel(String platform, int action) {
        mListener.onCancel(platform);
    }
}
