package com.qihoo360.accounts.ui.base.tools;

import android.os.Bundle;

/**
 * The arguments of the web page ("qihoo_account_web_view"): its title and address.
 */
public class WebViewPageHelper {

    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";

    public static Bundle generateBundle(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_URL, url);
        return bundle;
    }
}
