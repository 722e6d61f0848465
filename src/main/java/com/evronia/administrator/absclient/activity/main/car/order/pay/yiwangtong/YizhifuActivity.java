/*
 * Shows the 壹钱包 pay page for an order. initView reads the toolbar title and the PayModel from the
 * intent extras and sets up the WebView. It then posts the order code to MERCHANT_PAY and exposes
 * a JSInterface, built on the same PayModel, to the page's script.
 */
package com.evronia.administrator.absclient.activity.main.car.order.pay.yiwangtong;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayModel;
import com.evronia.administrator.absclient.application.http.MainUrl;

/**
 * 壹钱包支付: the pay page of MERCHANT_PAY in a WebView; the page reports the result through
 * JSInterface.
 */
public class YizhifuActivity extends AbsActivity {

    @Override
    public int loadLayoutId() {
        return R.layout.car_order_detail_pay_credit;
    }

    private WebView webview;

    //支付需要的参数
    private PayModel payModel = null;

    @Override
    public void initView() {

        setToolbarTitle(getIntent().getExtras().getString("title", "壹钱包"));
        // The extras must carry a PayModel under "data", since LoadUrl reads its code.
        payModel = (PayModel) getIntent().getExtras().getSerializable("data");

        webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        // Script stays on so the page can call the JSInterface, and form and password saving are
        // off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);

        LoadUrl();

        webview.setWebViewClient(new WebViewClient());

        //JS接口
        JSInterface jsi = new JSInterface(this, payModel);
        webview.addJavascriptInterface(jsi, jsi.getInterface());
    }

    private void LoadUrl() {

        try {
            // Cookies from earlier sessions are cleared first. Any failure here is ignored so the
            // page still loads.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();

            CookieSyncManager.getInstance().sync();
        } catch (Exception exception) {
        }

        // For a code P1 the address ends in "?purcode=P1&device=android", with the code appended
        // as it is.
        String url = MainUrl.MERCHANT_PAY() + "?purcode=" + payModel.getCode() + "&device=android";

        webview.postUrl(url, null);
    }

}
