/*
 * Shows an HTML message identified by an edmid taken from a WebViewData extra. initView sets the
 * toolbar title and configures a plain WebView, then loadData posts the edmid to
 * MainUrl.WEBVIEW_URL. On success, the returned edm_html is rewritten and loaded into the view.
 * Links go to IntentUtil instead of navigating, and onPause, onResume and onDestroy pass the
 * lifecycle on to the WebView.
 */
package com.evronia.administrator.absclient.activity.commom.webview;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.android.volley.toolbox.HitRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewActivity extends AbsActivity {

    private WebView webview = null;
    private WebViewData webViewData = null;

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {

        // The extras must hold a WebViewData under "data"; the title is shown right away, and the
        // edmid is used later by loadData.
        webViewData = (WebViewData) getIntent().getExtras().getSerializable("data");
        setToolbarTitle(webViewData.getTitle());

        webview = (WebView) this.findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                IntentUtil.handleWebViewUrl(getActivity(), view, url);
                return true;
            }
        });
        webview.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 加载需要显示的网页
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= 11) {
            webview.destroy();

        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("edmid", "" + webViewData.getEdmid());
        executeRequest(new HitRequest(this, MainUrl.WEBVIEW_URL(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading dialog is hidden on any response, even when success is false and
                // nothing is loaded.
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    JSONObject info = response.optJSONObject("data");
                    String edm_html = info.optString("edm_html").replace("href=\"url=", "href=\"abschinapp://url=");
                    // loadData reads its text as URL-encoded, so "%" is escaped before "#": "50%#"
                    // becomes "50%25%23", whereas the other order would turn the "%23" into
                    // "%2523".
                    webview.loadData(edm_html.replace("%", "%25").replace("#", "%23"), "text/html;charset=UTF-8", null);
                }
            }
        }, getErrorListener()));
    }
}
