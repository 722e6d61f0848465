/*
 * Hosts the card payment page in a WebView. initView reads a title and a PayModel from the
 * launching Intent's extras, configures the WebView, clears cookies and POSTs to the payment URL
 * built from the model's code. It then routes page navigations through CMBKeyboardFunc and
 * registers an AndroidJSInterface so the page can report the result back. The PayModel under
 * "data" must be present, since both the URL and the bridge read it.
 */
package com.evronia.administrator.absclient.activity.main.car.order.pay.yiwangtong;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayModel;
import com.evronia.administrator.absclient.application.http.MainUrl;

/**
 * 一网通支付
 */
public class CreditCardActivity extends AbsActivity {

    @Override
    public int loadLayoutId() {
        return R.layout.car_order_detail_pay_credit;
    }

    private WebView webview;

    //支付需要的参数
    private PayModel payModel = null;

    @Override
    public void initView() {

        // getExtras() must be non-null here; the default title is used only when the "title" key
        // is absent.
        setToolbarTitle(getIntent().getExtras().getString("title", "一网通支付"));
        payModel = (PayModel) getIntent().getExtras().getSerializable("data");

        webview = (WebView) findViewById(R.id.webview);
        //获取webview设置
        WebSettings webSettings = webview.getSettings();
        //设置js支持
        webSettings.setJavaScriptEnabled(true);
        //设置是否保存表单数据
        webSettings.setSaveFormData(false);
        //设置是否保存密码
        webSettings.setSavePassword(false);
        //设置是否支持缩放
        webSettings.setSupportZoom(false);

        //载入url
        LoadUrl();

        webview.setWebViewClient(new WebViewClient() {

            //设置跳转时的url拦截
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A new CMBKeyboardFunc is built for each intercepted URL; returning true when it
                // handled the URL stops the WebView from loading it, otherwise default handling
                // applies.
                CMBKeyboardFunc cmbKeyboard = new CMBKeyboardFunc(CreditCardActivity.this);
                if (cmbKeyboard.HandleUrlCall(webview, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        //JS接口
        AndroidJSInterface ajsi = new AndroidJSInterface(this, payModel.isBuyNow());
        webview.addJavascriptInterface(ajsi, ajsi.getInterface());

    }

    private void LoadUrl() {

        try {
            // Removes every stored cookie so the payment page opens without an earlier session;
            // createInstance must run before the getInstance().sync() call, and any exception is
            // swallowed so loading still proceeds.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();

            CookieSyncManager.getInstance().sync();
        } catch (Exception exception) {
        }

        String url = MainUrl.CMB_PAY() + "?purcode=" + payModel.getCode() + "&device=android";

        // The order code travels in the query string, e.g. code P1 gives
        // CMB_PAY()?purcode=P1&device=android.
        webview.postUrl(url, null);
    }

}
