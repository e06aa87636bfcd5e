/*
 * A Runnable that evaluates one fixed script in the given view and passes no result callback, so
 * whatever the script returns is dropped.
 */
package com.wellenia.tech.utils.jsbridge;

/**
 * Runs a script in the page on the main thread.
 */
class JsScriptTask implements Runnable {

    private final BridgeWebView webView;
    private final String script;

    JsScriptTask(BridgeWebView webView, String script) {
        this.webView = webView;
        this.script = script;
    }

    @Override
    public void run() {
        webView.evaluateJavascript(script, null);
    }
}
