package com.just.agentweb;

/** Stand-in for AgentWeb's WebViewClient: the android.webkit one. */
public class WebViewClient extends android.webkit.WebViewClient {
}
