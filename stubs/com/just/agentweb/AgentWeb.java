// Stand-in for AgentWeb (com.just.agentweb), which is not served: a plain android WebView put into
// the given parent, with the builder calls the app makes.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {
    private final WebView webView;

    AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Goes back in the page history; false when there is no earlier page. */
    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    /** Loads pages into the WebView (the library's loader has the WebView's loadUrl calls). */
    public WebView getUrlLoader() {
        return webView;
    }

    public void destroy() {
        if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }

    public static class Builder {
        private final WebView webView;

        Builder(Activity activity) {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            parent.addView(webView, params);
            return this;
        }

        /** The load progress bar is left out; the color is not used. */
        public Builder useDefaultIndicator(int color) {
            return this;
        }

        public Builder setWebChromeClient(android.webkit.WebChromeClient client) {
            webView.setWebChromeClient(client);
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public PreAgentWeb ready() {
            return new PreAgentWeb(webView);
        }
    }
}
