package com.just.agentweb;

/** Stand-in for AgentWeb's WebChromeClient: the android.webkit one. */
public class WebChromeClient extends android.webkit.WebChromeClient {
}
