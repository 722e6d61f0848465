/*
 * Exposes doShare and getInterface, both marked @android.webkit.JavascriptInterface, to page
 * scripts in a WebView. doShare forwards to the InterfaceListener registered through
 * setOnInterfaceListener and does nothing while none is set, and getInterface returns a fixed name
 * string.
 */
package com.evronia.administrator.absclient.activity.main.home.product.activity;

import android.app.Activity;

public class JavascriptInterface {
    private Activity mContext = null;

    public JavascriptInterface(Activity c) {
        mContext = c;
    }

    @android.webkit.JavascriptInterface
    public void doShare() {
        if(listener != null)
            listener.share();
    }
    private InterfaceListener listener = null;
    public interface InterfaceListener {
        public void share();
    }
    public void setOnInterfaceListener(InterfaceListener listener) {
        this.listener = listener;
    }
    @android.webkit.JavascriptInterface
    public String getInterface() {
        return "android_js_share_interface";
    }
}
