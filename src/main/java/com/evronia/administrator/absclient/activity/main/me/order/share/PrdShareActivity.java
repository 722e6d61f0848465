/*
 * Shows product share content in a WebView. initView reads the HTML and share fields from the
 * launching intent's extras, passes title, description, photo and URL to setShareData, and renders
 * the HTML. Sharing can start from the bottom button or from page elements with class
 * js_share_activity, which call back through a JavaScript bridge into doShare on the UI thread.
 * The toolbar back button and the hardware back key both finish the activity.
 */
package com.evronia.administrator.absclient.activity.main.me.order.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsShareActivity;
import com.evronia.administrator.absclient.activity.main.home.product.activity.JavascriptInterface;
import com.evronia.administrator.absclient.utils.IntentUtil;

public class PrdShareActivity extends AbsShareActivity implements AbsShareActivity.OnShareListener {

    private WebView webview = null;
    private View result_btn = null;
    private TextView btn_text = null;

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.product_activity_detail_share;
    }

    @Override
    public void initView() {
        setToolbarTitle("分享有惊喜");
        // getExtras is used without a null check, so the activity must be started with a bundle;
        // each missing key falls back to an empty string.
        Bundle bundle = getIntent().getExtras();
        String sharehtml = bundle.getString("sharehtml","");
        String sharetitle = bundle.getString("sharetitle","");
        String sharephoto = bundle.getString("sharephoto","");
        String sharedesc = bundle.getString("sharedesc","");
        String shareurl = bundle.getString("shareurl","");
        String sharebtntips = bundle.getString("sharebtntips","");
        this.setShareData(sharetitle,sharedesc,sharephoto,shareurl);

        View backview = findViewById(R.id.btn_toolbar_back);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doExist();
            }
        });

        result_btn = findViewById(R.id.result_btn);
        result_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShare();
            }
        });
        btn_text = (TextView)findViewById(R.id.btn_text);

        // The action button appears only when non-blank tips text was passed, and that text
        // becomes its label.
        if(sharebtntips==null||sharebtntips.trim().equals("")){
            result_btn.setVisibility(View.GONE);
        }else{
            btn_text.setText(sharebtntips);
            result_btn.setVisibility(View.VISIBLE);
        }
        // Registers this activity for the share-success callbacks at the end of the class.
        this.setOnShareListener(this);

        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // Each link the page tries to open is handed to IntentUtil; returning true stops the
        // WebView from loading it itself.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                IntentUtil.handleWebViewUrl(PrdShareActivity.this.getActivity(),view,url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        JavascriptInterface jsinterface = new JavascriptInterface(this);
        // JavaScript bridge calls arrive on a WebView background thread, so doShare is posted to
        // the UI thread.
        jsinterface.setOnInterfaceListener(new JavascriptInterface.InterfaceListener() {
            @Override
            public void share() {
                PrdShareActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doShare();
                    }
                });
            }
        });

        // The injected script calls window.android_js_share_interface.doShare(), so the name
        // returned by getInterface must match it.
        webview.addJavascriptInterface(jsinterface, jsinterface.getInterface());
        // Route in-page links through the app scheme and hook share buttons to the JS interface
        String _sharehtml = sharehtml.replace("href=\"url=", "href=\"abschinapp://url=");
        // The script is appended after the content, so the js_share_activity elements already
        // exist when it runs, and each gets an onclick that calls the bridge.
        _sharehtml = _sharehtml+"<script type=\"text/javascript\" rel=\"stylesheet\">"
                +"var elements = document.getElementsByClassName(\"js_share_activity\");"
                +"for (var i = 0; i < elements.length; i++) {"
                +"elements[i].onclick = function () {"
                +"onShareClick();"
                +"};"
                +"}"
                +"function onShareClick() {"
                +"window.android_js_share_interface.doShare();"
                +"}"
                +"</script>";
        // No base URL is given, so relative links in the HTML have no site to resolve against.
        webview.loadDataWithBaseURL (null,_sharehtml, "text/html", "utf-8", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press (repeat count 0) finishes the activity. Returning false reports the
        // key event as unhandled in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doExist();
        }
        return false;
    }

    private void doExist() {
        this.finish();
    }

    @Override
    public boolean isChangeForCircle() {
        return true;
    }

    /**
     * The share-success callbacks take no action in this activity.
     */
    @Override
    public void wechatSuccess() {

    }

    @Override
    public void friendSuccess() {

    }

    @Override
    public void qqSuccess() {

    }
}
