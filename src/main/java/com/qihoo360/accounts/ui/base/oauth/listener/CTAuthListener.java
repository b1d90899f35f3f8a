package com.qihoo360.accounts.ui.base.oauth.listener;

import android.content.Context;
import android.os.Bundle;

/**
 * One-click sign-in with the China Telecom number of the SIM.
 */
public class CTAuthListener extends OAuthListener {

    public CTAuthListener(Context context, Bundle bundle, AuthLoginListener listener) {
        super(context, bundle, listener);
    }
}
