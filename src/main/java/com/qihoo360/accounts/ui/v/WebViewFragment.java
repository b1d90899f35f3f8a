/*
 * Shows a web page named by the launch arguments. On first creation it inflates the layout, puts
 * the KEY_TITLE string in the title bar and loads the KEY_URL address in the WebView. Later calls
 * return the same view after detaching it from any old parent.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import com.qihoo360.accounts.ui.widget.TitleBar;

/**
 * A web page of the account service (help, agreements, account settings) under a title bar.
 */
public class WebViewFragment extends ViewFragment {

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_webview, container, false);
            TitleBar titleBar = new TitleBar(this, mRootView, args);
            String title = args.getString(WebViewPageHelper.KEY_TITLE);
            // A missing or empty title gives an empty title bar rather than the text "null".
            titleBar.updateTitle(TextUtils.isEmpty(title) ? "" : title);
            WebView webView = (WebView) mRootView.findViewById(R.id.qihoo_accounts_webview);
            // With a plain WebViewClient set, links the page follows load inside this WebView
            // instead of being handed to another app.
            webView.setWebViewClient(new WebViewClient());
            String url = args.getString(WebViewPageHelper.KEY_URL);
            // With no address nothing is loaded and the WebView stays blank.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }
}
