/*
 * Opens the payment page URL passed as "data" in a WebView for the order whose id is passed as
 * "id". Links with the mbspay: scheme are handed to an external app with startActivityForResult,
 * but only when the package com.chinamworld.main is installed. When that app returns, this
 * activity reports RESULT_OK and finishes. The toolbar close button instead posts
 * WxPayEvent(false), opens the order detail with a refresh flag, and finishes.
 */
package com.evronia.administrator.absclient.activity.main.car.order.pay.jianhang;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.order.OrderModel;
import com.evronia.administrator.absclient.activity.main.me.order.detail.OrderDetailActivity;
import com.evronia.administrator.absclient.eventbus.WxPayEvent;

import org.greenrobot.eventbus.EventBus;

public class JianHangPayActivity extends AbsActivity {

    /**
     * Identifies the external bank app's result in onActivityResult.
     */
    private final int REQUEST_CODE = 1001;
    private WebView webview = null;
    private int pur_id = 0;

    @Override
    public void initView() {
        setToolbarTitle("建行支付");

        Bundle data = getIntent().getExtras();
        // Defaults to 0 when "id" is missing; close passes this id to the order detail screen.
        pur_id = data.getInt("id", 0);

        btn_toolbar_back.setText("关闭");
        btn_toolbar_back.setTextSize(14);
        btn_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        webview = (WebView) findViewById(R.id.webview);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // mbspay: links always return true, so the WebView never tries to load them
                // itself, even when no app can take them; any other URL returns false and loads
                // inside the WebView.
                if (url.startsWith("mbspay:")) {

                    //Intent响应代码(安装了建行APP后可响应)
                    if (getPackageManager().getLaunchIntentForPackage("com.chinamworld.main") != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        JianHangPayActivity.this.startActivityForResult(intent, REQUEST_CODE);
                    }

                    return true;
                }
                return false;
            }
        });
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Cached pages are used only while still valid; otherwise the network is used.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        setSetting(settings);

        webview.loadUrl(data.getString("data"));
    }

    private void setSetting(WebSettings settings) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // From API 21 the page may not load http content inside https; on a failure only
                // the stack trace is printed.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The check has no body, and every key returns false without calling the superclass, so
        // the base key handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        }
        return false;
    }

    private void close(){
        // The event is posted before the order detail is opened with "refresh" set, and this
        // screen then finishes.
        EventBus.getDefault().post(new WxPayEvent(false));
        OrderModel orderModel = new OrderModel();
        orderModel.setPUR_ID(pur_id);
        Bundle data = new Bundle();
        data.putSerializable("data", orderModel);
        data.putBoolean("refresh", true);
        lancherActivity(OrderDetailActivity.class, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // resultCode and data are ignored: any return from the bank app is reported to the
            // caller as RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_webview;
    }
}
