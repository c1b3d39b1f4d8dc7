/*
 * Every chain method returns this same object; only the parent, client, getter, key and lifecycle
 * calls touch the one WebView it creates.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

/** Stand-in for AgentWeb, one class for its call chain: a real WebView in the given parent. */
public class AgentWeb {

    private final WebView webView;

    private AgentWeb(Activity activity) {
        webView = new WebView(activity);
    }

    public static AgentWeb with(Activity activity) {
        return new AgentWeb(activity);
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        parent.addView(webView, layoutParams);
        return this;
    }

    public AgentWeb useDefaultIndicator() {
        return this;
    }

    public AgentWeb setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
        return this;
    }

    public AgentWeb setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
        return this;
    }

    public AgentWeb createAgentWeb() {
        return this;
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb get() {
        return this;
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        webView.destroy();
    }
}
