/*
 * Callback that receives a single string return value.
 */
package com.evronia.administrator.absclient.activity.commom.webview;

public interface OnReturnValue {
    void onValue(String retValue);
}
