// Stands in for JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge). The page gets
// window.WebViewJavascriptBridge with callHandler(name, data, callback), registerHandler(name,
// function(data, responseCallback)) and init(function(data, responseCallback)), and a
// "WebViewJavascriptBridgeReady" event on document once it is there. Page calls reach the native
// handlers through a JavascriptInterface ("AndroidJsBridge"); replies and native calls go back
// through evaluateJavascript.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    /**
     * The bridge script is built in here instead of being loaded from an asset through BridgeUtil,
     * as JsBridge does, and its opening guard makes any later injection into the same page do
     * nothing.
     */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},hs={},seq=0,def=null;"
            + "function reply(id){return function(d){AndroidJsBridge.reply(id,d==null?null:String(d));};}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='js_'+(++seq);cbs[id]=cb;}"
            + "AndroidJsBridge.send(n,d==null?null:(typeof d==='string'?d:JSON.stringify(d)),id);},"
            + "registerHandler:function(n,h){hs[n]=h;},"
            + "init:function(h){def=h;},"
            + "_reply:function(id,d){var cb=cbs[id];if(cb){delete cbs[id];cb(d);}},"
            + "_call:function(n,d,id){var h=hs[n]||def;if(h)h(d,reply(id));else AndroidJsBridge.reply(id,null);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long seq;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), "AndroidJsBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) handlers.put(handlerName, handler);
    }

    public void unregisterHandler(String handlerName) {
        handlers.remove(handlerName);
    }

    /** Calls the page's handler registered under handlerName; its reply goes to callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String id = "java_" + (++seq);
        if (callBack != null) callbacks.put(id, callBack);
        // A call made before the bridge script is in the page is dropped by this guard, and its
        // callback stays in the map; JsBridge instead holds such startup calls and sends them once
        // the page has loaded.
        evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._call("
                + JSONObject.quote(handlerName) + "," + quote(data) + "," + JSONObject.quote(id) + ");", null);
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    private static String quote(String s) {
        return s == null ? "null" : JSONObject.quote(s);
    }

    /** The page calls these on the WebView's JavaBridge thread; the work goes to the main thread. */
    public class JsInterface {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    CallBackFunction reply = new CallBackFunction() {
                        @Override
                        public void onCallBack(String result) {
                            if (callbackId == null || callbackId.isEmpty()) return;
                            evaluateJavascript("WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId)
                                    + "," + quote(result) + ");", null);
                        }
                    };
                    if (handler != null) handler.handler(data, reply);
                }
            });
        }

        @JavascriptInterface
        public void reply(final String callbackId, final String data) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction cb = callbacks.remove(callbackId);
                    if (cb != null) cb.onCallBack(data);
                }
            });
        }
    }
}
