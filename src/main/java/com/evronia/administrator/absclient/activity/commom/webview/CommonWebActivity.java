/*
 * Hosts a web page that talks to the app through a JavaScript bridge: initView configures a
 * JsWebView, loads the URL passed in the "data" extra, and wires a JsCallback whose listener turns
 * page requests into native actions such as login, navigation, closing and sharing. The page also
 * receives calls back from the app through callHandler, covering the share button, login results
 * and share success. shareParams carries the param from the page's last share request through to
 * the success callbacks. EventBus registration in initView is paired with unregistration in
 * onDestroy, so handleWxShareEvent only fires while the activity is alive.
 */
package com.evronia.administrator.absclient.activity.commom.webview;

import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsShareActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.eventbus.WxShareEvent;
import com.evronia.administrator.absclient.utils.DeviceUtil;
import com.evronia.administrator.absclient.utils.IntentUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebActivity extends AbsShareActivity implements AbsShareActivity.OnShareListener {

    /**
     * Matched in onActivityResult to recognise the return from LoginActivity started by the
     * bridge's doLogin.
     */
    private final int REQUEST_CODE_LOGIN = 1000;

    private JsWebView webview = null;
    private TextView btn_toolbar_search = null;

    /**
     * Param string from the last page share request that named at least one platform; it is echoed
     * back as the fourth argument of every onShareSuccess call.
     */
    private String shareParams=null;

    @Override
    public int loadLayoutId() {
        return R.layout.common_web_detail;
    }

    @Override
    public void initView() {
        setToolbarTitle("");
        btn_toolbar_search = (TextView) this.findViewById(R.id.btn_toolbar_search);
        btn_toolbar_search.setText(getResources().getString(R.string.icon_toolbar_share));
        btn_toolbar_search.setTextColor(getResources().getColor(R.color.black));
        btn_toolbar_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not share by itself: it asks the page through onShareBtnClick,
                // and the page answers by calling the bridge's doShare, which reaches the
                // listener's doShare below.
                webview.callHandler("onShareBtnClick", null);
            }
        });
        webview = (JsWebView) this.findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        // 设置混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setSetting makes its own LOLLIPOP check, because setMixedContentMode only exists
            // from API 21, so on KITKAT this call changes nothing.
            setSetting(webSettings);
        }
        webview.getSettings().setDomStorageEnabled(true);
        String appCacheDir=getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCacheDir);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The toolbar starts with an empty title and then follows the title of each loaded
                // document.
                setToolbarTitle(title);
            }
        });
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView never navigates by itself; every link is handed
                // to IntentUtil together with the view.
                IntentUtil.handleWebViewUrl(getActivity(), view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reapplies the same storage and cache settings made in initView, after every page
                // finishes loading.
                webview.getSettings().setDomStorageEnabled(true);
                String appCacheDir=getApplicationContext().getCacheDir().getAbsolutePath();
                webview.getSettings().setAppCachePath(appCacheDir);
                webview.getSettings().setAllowFileAccess(true);
                webview.getSettings().setAppCacheEnabled(true);
            }
        });
        JsCallback jsCallback = new JsCallback();
        jsCallback.setOnJsCallbackListener(new JsCallback.OnJsCallbackListener() {
            @Override
            public String getDeviceInfo() {
                JSONObject deviceJson = new JSONObject();
                try {
                    deviceJson.put("appversion", DeviceUtil.getVersionName1(getApplicationContext()));
                    deviceJson.put("imei", DeviceUtil.getDeviceId(getApplicationContext()));
                    deviceJson.put("deviceversion",DeviceUtil.getSystemModel());
                    deviceJson.put("pspcode",getPspcode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return deviceJson.toString();
            }

            @Override
            public void loadShareState(final boolean showShareBtn) {
                // Bridge calls arrive off the main thread, so view changes, activity launches and
                // finish are posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showShareBtn) {
                            btn_toolbar_search.setVisibility(View.VISIBLE);
                        } else {
                            btn_toolbar_search.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void doLogin() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lancherActivity(LoginActivity.class, REQUEST_CODE_LOGIN);
                    }
                });
            }

            @Override
            public void onIntent(final String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IntentUtil.handleClick(getActivity(), url);
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void doShare(String shareTitle, String shareTxt, String sharePic, String share_url, String link_url, JSONArray platList, String param) {
                // With no platforms the method returns before storing param, so shareParams keeps
                // the value from the previous request.
                if(platList==null || platList.length()==0) return;
                shareParams=param;
                CommonWebActivity.this.setShareData(shareTitle,shareTxt,sharePic,share_url);
                h5DoShare(platList);
            }
        });
        webview.setJavascriptInterface(jsCallback);
        webview.clearCache(true);
        String data="";
        try{
            // When logged in, pspcode is appended with the right separator: "page?id=7" becomes
            // "page?id=7&pspcode=P", while "page" becomes "page?pspcode=P".
            data=getIntent().getExtras().getString("data","");
            if(isLogin()){
                if(data.contains("?")){
                    data+="&pspcode="+getPspcode();
                }else{
                    data+="?pspcode="+getPspcode();
                }
            }
        }catch (Exception e) {
            // If the extras are missing, data stays "" and that empty string is still passed to
            // loadUrl below.
            e.printStackTrace();
        }
        webview.loadUrl(data);
        setOnShareListener(this);
        EventBus.getDefault().register(this);
    }

    private void setSetting(WebSettings webSettings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page is only told about the login when the request code matches, the result is OK
        // and isLogin confirms a session.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode==RESULT_OK && isLogin()) {
            // Each callHandler sits in its own try, so a failure in loginSuccess still lets
            // h5_set_psp_code run.
            try {
                webview.callHandler("loginSuccess", new Object[]{getPspcode()});
            } catch (Exception ex) {
            }
            try {
                webview.callHandler("h5_set_psp_code", new Object[]{getPspcode()});
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits handling to the first event of a held back key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if(webview.canGoBack()){
                webview.goBack();
            }else{
                return super.onKeyDown(keyCode, event);
            }
            // After stepping back in the page history it returns false, and the activity stays
            // open.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void qqSuccess() {
        // Arguments are passed in this order: success flag, platform code ("qq", "wx" or "wf"), an
        // empty string and shareParams.
        webview.callHandler("onShareSuccess",new Object[]{true,"qq","",shareParams});
    }

    @Override
    public void wechatSuccess() {
        webview.callHandler("onShareSuccess",new Object[]{true,"wx","",shareParams});
    }

    @Subscribe
    public void handleWxShareEvent(WxShareEvent wxShareEvent) {
        // wxScene comes from the superclass; 0 reports "wx", and any other value reports "wf", the
        // same code friendSuccess uses.
        webview.callHandler("onShareSuccess",new Object[]{true,wxScene==0?"wx":"wf","",shareParams});
    }

    @Override
    public void friendSuccess() {
        webview.callHandler("onShareSuccess",new Object[]{true,"wf","",shareParams});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
