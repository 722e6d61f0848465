/*
 * Shows a shareable promotion page in a WebView and grants a cash voucher after a successful
 * share. loadData fetches the promotion by id into shareActivityModel and sets the title. It
 * reveals the toolbar share button, with its share data, only when the share URL is non-blank,
 * then loads the content wrapped in a stylesheet link and a click-wiring script. A share can start
 * from the toolbar button or from the page through the JavaScript interface. The QQ, WeChat and
 * friend success callbacks and a WxShareEvent from EventBus all lead to shareRequest. EventBus is
 * registered in initView and unregistered in onDestroy.
 */
package com.evronia.administrator.absclient.activity.main.home.product.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsShareActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.WxShareEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.widget.IconTextView;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ActivityDetailActivity_Share extends AbsShareActivity implements AbsShareActivity.OnShareListener {

    private int ID = 0;
    private IconTextView btn_toolbar_search = null;
    private WebView webview = null;
    /**
     * Null until a successful response. shareRequest checks for this before doing anything.
     */
    private ShareActivityModel shareActivityModel = null;

    @Override
    public int loadLayoutId() {
        return R.layout.product_activity_detail_share;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public void initView() {
        setToolbarTitle("活动详细");

        ID = getIntent().getExtras().getInt("data", 0);

        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExist();
            }
        });

        btn_toolbar_search = (IconTextView)findViewById(R.id.btn_toolbar_search);
        btn_toolbar_search.setIconText(R.string.icon_special_share);
        btn_toolbar_search.setTextColor(getResources().getColor(R.color.icon_toolbar_share));
        btn_toolbar_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
            }
        });
        // Hidden until loadData finds a non-blank share URL.
        btn_toolbar_search.setVisibility(View.GONE);

        // Makes qqSuccess, wechatSuccess and friendSuccess below the receivers of share results.
        setOnShareListener(this);

        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        setSetting(settings);

        settings.setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                IntentUtil.handleWebViewUrl(getActivity(), view, url);
                // Returning true stops the WebView from loading the URL itself. IntentUtil decides
                // what the link does.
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
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 页面中的分享按钮通过 JS 接口回调分享
        JavascriptInterface javascriptInterface = new JavascriptInterface(this);
        javascriptInterface.setOnInterfaceListener(new JavascriptInterface.InterfaceListener() {

            @Override
            public void share() {
                // doShare is run on the UI thread through runOnUiThread rather than on the thread
                // that delivers the callback.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        doShare();
                    }
                });
            }
        });
        webview.addJavascriptInterface(javascriptInterface, javascriptInterface.getInterface());

        // Needed for handleWxShareEvent to receive events. It is balanced by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        loadData();
    }

    /**
     * setMixedContentMode only exists from API 21 (Lollipop), so older devices skip it. Any
     * failure is printed and ignored.
     */
    private void setSetting(WebSettings settings) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            try{
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        // Destroys the WebView during memory release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (webview != null) webview.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doExist();
        }
        return false;
    }

    private void doExist(){
        finish();
    }


    private void loadData1(){
    }

    private void loadData(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "" + ID);
        HitRequest request = new HitRequest(ActivityDetailActivity_Share.this, MainUrl.APP_SHARE_ACTIVITY(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    JSONObject jsonObject = response.optJSONObject("data");
                    Gson gson =  new Gson();
                    shareActivityModel = gson.fromJson(jsonObject.toString(), ShareActivityModel.class);

                    setToolbarTitle(shareActivityModel.getSCA_TITLE());

                    // A null, empty or whitespace-only URL keeps the button hidden. For example, "
                    // " trims to "" and hides it. Only a real URL hands the title, description,
                    // picture and URL to setShareData.
                    if (shareActivityModel.getSCA_SHARE_URL() == null || shareActivityModel.getSCA_SHARE_URL().trim().equals("")) {
                        btn_toolbar_search.setVisibility(View.GONE);
                    } else {
                        btn_toolbar_search.setVisibility(View.VISIBLE);
                        setShareData(shareActivityModel.getSCA_SHARE_TITLE(), shareActivityModel.getSCA_SHARE_DESC(), shareActivityModel.getSCA_SHARE_PIC(), shareActivityModel.getSCA_SHARE_URL());
                    }

                    // The relative stylesheet href resolves against the null base URL given to
                    // loadDataWithBaseURL.
                    String html = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />";
                    html += shareActivityModel.getSCA_CONTNET().replace("href=\"url=", "href=\"abschinapp://url=");
                    // Makes every element with class js_share_activity call
                    // window.android_js_share_interface.doShare() when clicked.
                    html += "<script type=\"text/javascript\" rel=\"stylesheet\">var elements = document.getElementsByClassName(\"js_share_activity\");" +
                            "for (var i = 0; i < elements.length; i++) {elements[i].onclick = function () {onShareClick();};}" +
                            "function onShareClick() {window.android_js_share_interface.doShare();}</script>";
                    webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(request);
    }

    @Override
    public void qqSuccess() {
        shareRequest();
    }

    @Override
    public void wechatSuccess() {
        shareRequest();
    }

    @Override
    public void friendSuccess() {
        shareRequest();
    }

    /**
     * Runs only when the model is loaded, its SCA_VCA_ID is positive and the user is logged in.
     * The user's PSP_CODE is read from the UserData JSON cached in AppCache. That code is posted
     * with vca_id to the add-cash-voucher endpoint.
     */
    private void shareRequest() {
        if (shareActivityModel != null && shareActivityModel.getSCA_VCA_ID() > 0) {
            if (!isLogin()) {
                return;
            }
            UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
            Map<String, String> params = new HashMap<String, String>();
            params.put("vca_id", shareActivityModel.getSCA_VCA_ID() + "");
            params.put("pspcode", userData.getPSP_CODE());
            HitRequest request = new HitRequest(ActivityDetailActivity_Share.this, MainUrl.ADD_CASH_VOUCHER(), params, new HitRequest.HitResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    hideLoadingDialog();
                    if (response.optBoolean("success")) {

                    }
                    // The server's message is shown whether the grant succeeded or not.
                    showToast(response.optString("msg"));
                }
            }, getErrorListener());
            executeRequest(request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void handleWxShareEvent(WxShareEvent wxShareEvent) {
        shareRequest();
    }
}
