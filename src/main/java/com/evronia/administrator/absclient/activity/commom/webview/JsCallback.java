/*
 * Bridge object whose public methods are annotated with @JavascriptInterface so page script can
 * call them, each taking a string argument. Most of them parse that argument as JSON and forward
 * the result to a single OnJsCallbackListener, which performs the native action. Several names are
 * aliases for one action: login and doLogin, jump and doHref, close_page and doExist, and
 * share_info and doShare. Invalid JSON is caught inside each method, so the page never sees an
 * exception thrown back from it.
 */
package com.evronia.administrator.absclient.activity.commom.webview;

import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsCallback {
    /**
     * Stays null until setOnJsCallbackListener is called; every bridge method checks for it and
     * does nothing when it is unset, returning null where a value is expected.
     */
    private OnJsCallbackListener listener = null;

    @JavascriptInterface
    public String login(String data) {
        if (listener != null) listener.doLogin();
        return null;
    }

    @JavascriptInterface
    public void jump(String data) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            url = jsonObject.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) listener.onIntent(url);
    }

    @JavascriptInterface
    public void close_page(String data) {
        if (listener != null) listener.onFinish();
    }

    @JavascriptInterface
    public void share_info(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (listener != null) {
                // The page names no platforms here, so the sheet offers every one it knows.
                listener.doShare(jsonObject.optString("title"), jsonObject.optString("desc"), jsonObject.optString("img"),
                        jsonObject.optString("url"), "", new JSONArray().put("qq").put("wx").put("wf"), "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getDeviceInfo(String data) {
        if (listener != null) return listener.getDeviceInfo();
        return null;
    }

    @JavascriptInterface
    public void loadShareState(String data) {
        boolean showShareBtn = false;
        try {
            JSONObject jsonObject = new JSONObject(data);
            showShareBtn = jsonObject.optBoolean("showShareBtn", false);
        } catch (Exception ex) {
        }
        if (listener != null) {
            listener.loadShareState(showShareBtn);
        }
    }

    @JavascriptInterface
    public String doLogin(String data) {
        if (listener != null) listener.doLogin();
        return null;
    }

    @JavascriptInterface
    public void doHref(String data) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            url = jsonObject.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) listener.onIntent(url);
    }

    @JavascriptInterface
    public void doExist(String data) {
        if (listener != null) listener.onFinish();
    }

    @JavascriptInterface
    public void doShare(String shareInfo) {
        try {
            JSONObject jsonObject = new JSONObject(shareInfo);
            JSONObject infoObject = jsonObject.optJSONObject("shareInfo");
            if (listener != null && infoObject != null) {
                listener.doShare(infoObject.optString("title"), infoObject.optString("desc"), infoObject.optString("imgUrl"),
                        infoObject.optString("url"), infoObject.optString("type"), infoObject.optJSONArray("options"),
                        infoObject.optString("param"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOnJsCallbackListener(OnJsCallbackListener listener) {
        this.listener = listener;
    }

    public interface OnJsCallbackListener {
        void onIntent(String url);

        void onFinish();

        void doShare(String share_title, String share_txt, String share_pic, String share_url, String link_url, JSONArray platList, String options);

        String getDeviceInfo();

        void loadShareState(boolean showShareBtn);

        void doLogin();
    }

}
