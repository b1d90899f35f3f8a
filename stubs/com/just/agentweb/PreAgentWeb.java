// Stand-in for AgentWeb's PreAgentWeb (com.just.agentweb), which is not served: the built page,
// which loads an address or is handed over to load one itself.
package com.just.agentweb;

import android.webkit.WebView;

public class PreAgentWeb {
    private final WebView webView;

    PreAgentWeb(WebView webView) {
        this.webView = webView;
    }

    public AgentWeb get() {
        return new AgentWeb(webView);
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return get();
    }
}
