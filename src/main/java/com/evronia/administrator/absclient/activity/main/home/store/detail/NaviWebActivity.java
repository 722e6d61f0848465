package com.evronia.administrator.absclient.activity.main.home.store.detail;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;

/**
 * Web navigation to a store, used when neither map app is installed: the Gaode web map marks
 * the point given by the extras "lat" and "lng" (Gaode coordinates) with the name "storename".
 */
public class NaviWebActivity extends AbsActivity {

    @Override
    public int loadLayoutId() {
        return R.layout.navi_web;
    }

    @Override
    public void initView() {
        String lat = getIntent().getExtras().getString("lat");
        String lng = getIntent().getExtras().getString("lng");
        String storename = getIntent().getExtras().getString("storename");
        setToolbarTitle(storename);

        WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl("https://uri.amap.com/marker?position=" + lng + "," + lat
                + "&name=" + Uri.encode(storename) + "&coordinate=gaode&callnative=0");
    }
}
