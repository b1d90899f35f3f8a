// Stand-in for AgentWeb's WebChromeClient (com.just.agentweb): the android one.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
