/*
 * Callback with a plain completion, a string result and progress updates.
 */
package com.evronia.administrator.absclient.activity.commom.webview;

public interface CompletionHandler {
    void complete();

    void complete(String retValue);

    void setProgressData(String value);
}
