package com.evronia.administrator.absclient.activity.commom.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * WebView with a two-way bridge to its page. The page calls the @JavascriptInterface methods of the
 * object given to setJavascriptInterface as window.jsbridge.method(data); callHandler calls a global
 * function of the page, passing the arguments as JSON values.
 */
public class JsWebView extends WebView {

    public static final String BRIDGE_NAME = "jsbridge";

    public JsWebView(Context context) {
        super(context);
    }

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void setJavascriptInterface(Object object) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(object, BRIDGE_NAME);
    }

    /**
     * Calls window[method](args...) if the page defines it. For example ("onShareSuccess",
     * {true, "qq"}) runs onShareSuccess(true,"qq"). Null args call it without arguments.
     */
    public void callHandler(String method, Object[] args) {
        String name = JSONObject.quote(method);
        String params = new JSONArray(args == null ? Arrays.asList() : Arrays.asList(args)).toString();
        final String script = "if(typeof window[" + name + "]==='function'){window[" + name + "].apply(window," + params + ");}";
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
