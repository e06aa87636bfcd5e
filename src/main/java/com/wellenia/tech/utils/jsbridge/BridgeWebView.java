/*
 * The constructor sets up the bridge: it enables JavaScript, exposes a JsMessageReceiver, and
 * installs a BridgeWebViewClient that injects BRIDGE_SCRIPT after each load. A message travels
 * from the receiver through mainHandler to dispatchMessage, which picks a named handler from the
 * map or falls back to the default listener. Answers go back through runScript, which hops to the
 * main thread when called from another thread.
 */
package com.wellenia.tech.utils.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.lorrovik.uis.common.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Web view with a JavaScript bridge. When a page finishes loading, the bridge script is injected:
 * it defines window.WebViewJavascriptBridge with callHandler(name, data, callback) and
 * send(data, callback). A call is posted as JSON {handlerName, data, callbackId} to the Java
 * object named {@link #JS_INTERFACE}; on the main thread it reaches the handler registered under
 * that name (or the default handler when the name is empty or unknown), and the handler's answer
 * goes back to the page's callback through WebViewJavascriptBridge._handleResponse.
 */
public class BridgeWebView extends WebView {

    /** Name under which the page's script reaches {@link JsMessageReceiver}. */
    public static final String JS_INTERFACE = "TechBridgeNative";

    /**
     * The guard makes reinjection harmless when it repeats within one page. Callback ids join a
     * counter with the time, and handleResponse deletes each callback after its single answer. The
     * script ends by firing a WebViewJavascriptBridgeReady event with the bridge attached.
     */
    static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},uid=0;"
            + "function callHandler(handlerName,data,responseCallback){"
            + "if(typeof data==='function'){responseCallback=data;data=null;}"
            + "var msg={handlerName:handlerName||'',"
            + "data:data==null?'':(typeof data==='string'?data:JSON.stringify(data))};"
            + "if(responseCallback){msg.callbackId='cb_'+(++uid)+'_'+new Date().getTime();"
            + "callbacks[msg.callbackId]=responseCallback;}"
            + "window." + JS_INTERFACE + ".send(JSON.stringify(msg));}"
            + "function send(data,responseCallback){callHandler('',data,responseCallback);}"
            + "function handleResponse(callbackId,responseData){var cb=callbacks[callbackId];"
            + "if(cb){delete callbacks[callbackId];cb(responseData);}}"
            + "window.WebViewJavascriptBridge={callHandler:callHandler,send:send,_handleResponse:handleResponse};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "})();";

    /**
     * Registering again under the same name replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private JsBridgeListener defaultHandler;
    /**
     * Package-visible so BridgeWebViewClient can forward loading events to it; null means nobody
     * listens.
     */
    WebViewListener pageListener;
    /** The page's calls arrive on WebView's thread; handlers and answers run on this one. */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Added in the constructor so the object is in place before the first page loads, which is
        // when WebView exposes it to the page.
        addJavascriptInterface(new JsMessageReceiver(this), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Registers the handler the page reaches with callHandler(name, ...). */
    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Sets the handler of messages that name no registered handler. */
    public void setDefaultHandler(JsBridgeListener handler) {
        defaultHandler = handler;
    }

    public void setPageListener(WebViewListener listener) {
        pageListener = listener;
    }

    /** Runs the given script in the page, on the main thread. */
    void runScript(String script) {
        // evaluateJavascript has to run on the UI thread, so calls from other threads are posted
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new JsScriptTask(this, script));
        }
    }

    /** Runs on the main thread: hands one message of the page to its handler. */
    void dispatchMessage(String handlerName, String data, String callbackId) {
        // An empty or missing id means the page wants no answer, so the handler gets a null
        // callback and must check for it.
        BridgeResponseCallback callback = callbackId == null || callbackId.length() == 0
                ? null : new JsResponder(this, callbackId);
        // A null name skips the map. An empty name, as send() uses, is looked up and falls through
        // to the default handler unless a handler is registered under "".
        BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler != null) {
            handler.handle(data, callback);
        } else if (defaultHandler != null) {
            defaultHandler.onJsMessage(data, callback);
        } else {
            // When there is neither a named nor a default handler, the message is dropped and the
            // page's callback, if any, is never called.
            Logger.debug("bridge", "no handler for " + handlerName);
        }
    }

    /** Listener of the page's loading. */
    public interface WebViewListener {

        void onPageStarted();

        void onPageFinished();

        void onReceivedError(int errorCode, String description);
    }
}
