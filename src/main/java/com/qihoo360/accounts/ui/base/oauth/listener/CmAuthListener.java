package com.qihoo360.accounts.ui.base.oauth.listener;

import android.content.Context;
import android.os.Bundle;

/**
 * One-click sign-in with the China Mobile number of the SIM.
 */
public class CmAuthListener extends OAuthListener {

    public CmAuthListener(Context context, Bundle bundle, AuthLoginListener listener) {
        super(context, bundle, listener);
    }
}
