// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.auth.sso.SsoHandler), a sign-in service not reachable here (no
// Weibo app): authorize answers "cancelled" through the listener on the main thread; no activity result belongs to it.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::cancel);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
