/*
 * Shows the outcome of a payment, taken from the PayResultModel passed under "data", with a
 * toolbar button that opens the order detail and closes this screen. On success it asks the share
 * endpoint with payflag "1" for a result page and share data, stores the share data, and then
 * renders the returned HTML in the WebView. A script is added to that HTML which wires elements of
 * class js_share_activity to a JavaScript interface that calls doShare. If the HTML is empty, the
 * status icon and text stay visible instead. On failure a retry button rebuilds a PayModel and
 * reopens PayActivity.
 */
package com.evronia.administrator.absclient.activity.main.car.order.pay;

import android.graphics.Bitmap;
import android.os.Build;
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
import com.evronia.administrator.absclient.activity.main.me.order.OrderModel;
import com.evronia.administrator.absclient.activity.main.me.order.detail.OrderDetailActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.widget.IconTextView;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayResultActivity extends AbsShareActivity {
	
	private TextView toolbar_submit = null;
    private TextView result_type_text = null;
    private TextView btn_text = null;
    private View result_btn = null;
	/**
	 * Read once in initView from the intent extras and then used by every click handler and
	 * request for the order id.
	 */
	private PayResultModel payResultModel = null;
	private IconTextView result_type = null;
    private WebView webview = null;
	
	@Override
	public int loadLayoutId() {
		return R.layout.car_order_detail_pay_result;
	}

	@Override
	public void initView() {
		setToolbarTitle("支付结果");
        webview = (WebView) findViewById(R.id.webview);
        // Each link the page opens goes to IntentUtil.handleWebViewUrl, and returning true keeps
        // the WebView from navigating by itself; setWebviewData later replaces this client with
        // one that handles URLs the same way.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                IntentUtil.handleWebViewUrl(getActivity(), view, url);
                return true;
            }
            
        });

        WebSettings settings = webview.getSettings();
        // setSetting checks for API 21 itself, so this outer API 19 gate only changes behaviour
        // between 19 and 20, where nothing is applied.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            setSetting(settings);
        }

		// The back button is emptied and hidden, so the toolbar offers only "查看订单" to leave the
		// screen.
		btn_toolbar_back.setOnClickListener(null);
		btn_toolbar_back.setVisibility(View.GONE);
		Bundle data = getIntent().getExtras();
		// The caller must put a PayResultModel under "data"; if the extras or that entry are
		// missing, the later calls on payResultModel throw.
		payResultModel = (PayResultModel) data.getSerializable("data");
		toolbar_submit = (TextView) findViewById(R.id.toolbar_submit);
		toolbar_submit.setText("查看订单");
		toolbar_submit.setVisibility(View.VISIBLE);
		toolbar_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail screen is given an OrderModel with only PUR_ID set, which is enough
				// for it to look up the order.
				OrderModel orderModel = new OrderModel();
				orderModel.setPUR_ID(payResultModel.getPur_id()); 
                Bundle data = new Bundle();
                data.putSerializable("data", orderModel);
                lancherActivity(OrderDetailActivity.class, data);
                finish();
			}
		});
		
		result_type = (IconTextView) findViewById(R.id.result_type);
		result_type_text = (TextView) findViewById(R.id.result_type_text);
        btn_text = (TextView) findViewById(R.id.btn_text);
        result_btn = findViewById(R.id.result_btn);
		// isSuccess alone picks the branch: success loads the server's result page, failure offers
		// a new payment for the same order.
		if(payResultModel.isSuccess()){
			result_type.setIconText(R.string.icon_pay_ok, R.color.icon_pay_ok);
			result_type_text.setText("支付成功");
            btn_text.setText("分享好友");
            result_btn.setVisibility(View.GONE);
            result_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSharePrd();
                }
            });
            // The int id becomes a string for the request parameters, for example 42 becomes "42".
            doShareRequest(payResultModel.getPur_id() + ""); 
		}else{
			result_type.setIconText(R.string.icon_pay_fail, R.color.icon_pay_fail);
			result_type_text.setText("支付失败");
            btn_text.setText("重新支付");
            result_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry copies the id, code and buy-now flag; pur_amount is left at its
                    // default null.
                    PayModel payModel = new PayModel();
                    payModel.setPur_id(payResultModel.getPur_id());
                    payModel.setCode(payResultModel.getCode());
                    payModel.setBuyNow(payResultModel.isBuyNow());
                    Bundle data = new Bundle();
                    data.putSerializable("data", payModel);
                    lancherActivity(PayActivity.class, data);
                    finish();
                }
            });
            result_btn.setVisibility(View.VISIBLE);
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false without calling the superclass, so the base activity's key
        // handling is skipped.
        return false;
    }

    private void setSetting(WebSettings settings) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // If the call throws, the stack trace is printed and the WebView keeps its default
                // mixed-content mode.
                settings.setMixedContentMode(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns on JavaScript and the wide viewport, installs the share bridge, rewrites and escapes
     * the HTML, loads it, and then chooses whether the WebView or the status icon and text are
     * shown.
     */
    private void setWebviewData(String html, String shareBtnTips) {

        WebSettings settings = webview.getSettings();

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // This client replaces the one from initView; the page callbacks only delegate to the
        // superclass.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                IntentUtil.handleWebViewUrl(getActivity(), view, url);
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

        JavascriptInterface jsInterface = new JavascriptInterface(this);
        // The share callback is posted to the UI thread with runOnUiThread before doShare runs, so
        // the share UI is not started from whatever thread invokes the callback.
        jsInterface.setOnInterfaceListener(new JavascriptInterface.InterfaceListener() {

            @Override
            public void share() {

                PayResultActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        doShare();
                    }
                });
            }
        });
        // The appended script calls window.android_js_share_interface.doShare(), so the page can
        // reach this bridge only if getInterface() returns that name.
        webview.addJavascriptInterface(jsInterface, jsInterface.getInterface());

        //url=开头的链接需要app来处理，故替换为app的scheme
        boolean isEmptyHtml = html == null || html.trim().equals("") || html.trim().equals("null");
        html = html.replace("href=\"url=", "href=\"abschinapp://url=");
        // The script sits at the end of the document, so the js_share_activity elements in the
        // body already exist when it attaches their onclick handlers.
        html += "<script type=\"text/javascript\" rel=\"stylesheet\">" +
                "var elements = document.getElementsByClassName(\"js_share_activity\");" +
                "for (var i = 0; i < elements.length; i++) {" +
                "elements[i].onclick = function () {" +
                "onShareClick();" +
                "};" +
                "}" +
                "function onShareClick() {" +
                "window.android_js_share_interface.doShare();" +
                "}" +
                "</script>";
        // "%" is escaped before "#" so the new "%23" is not escaped again; for example "50% #1"
        // becomes "50%25 %231", whereas the reverse order would give "%2523".
        webview.loadData(html.replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);// 这种写法可以正确解码

        // A null or blank result, or the literal text "null", keeps the success icon and text and
        // hides the WebView.
        if(isEmptyHtml){
            result_type.setVisibility(View.VISIBLE);
            result_type_text.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
        } else {
            result_type.setVisibility(View.GONE);
            result_type_text.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
        }
    }

    private void doSharePrd() {
        // The user's PSP code comes from the UserData JSON cached under the class name; if nothing
        // is cached, userData is null and getPSP_CODE throws.
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String, String> params = new HashMap<>();
        params.put("pspcode", userData.getPSP_CODE());
        params.put("purId", payResultModel.getPur_id() + "");
        HitRequest request = new HitRequest(this, MainUrl.PROD_ADD_SHARE(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject result) {
                hideLoadingDialog();
                // On success the share data is stored and the share opens immediately; otherwise
                // the server's msg is shown as a toast.
                if (result.optBoolean("success")) {
                    JSONObject data = result.optJSONObject("data");
                    String sharetitle = data.optString("sharetitle");
                    String sharephoto = data.optString("sharephoto");
                    String sharedesc = data.optString("sharedesc");
                    String shareurl = data.optString("shareurl");
                    setShareData(sharetitle, sharedesc, sharephoto, shareurl);
                    doShare();
                } else {
                    showToast(result.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    /**
     * Calls the same endpoint as doSharePrd but with payflag "1" and no pspcode; the reply also
     * carries payresult_html and sharebtntips for the page.
     */
    private void doShareRequest(String purId){
        Map<String, String> params = new HashMap<>();
        params.put("purId", purId + "");
        params.put("payflag", "1");
        HitRequest request = new HitRequest(this, MainUrl.PROD_ADD_SHARE(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject result) {
                hideLoadingDialog();
                if (result.optBoolean("success")) {
                    // The WebView is made visible first, but setWebviewData hides it again when
                    // payresult_html is empty.
                    webview.setVisibility(View.VISIBLE);
                    JSONObject data = result.optJSONObject("data");
                    String payresult_html = data.optString("payresult_html");
                    String sharebtntips = data.optString("sharebtntips");

                    String sharetitle = data.optString("sharetitle");
                    String sharephoto = data.optString("sharephoto");
                    String sharedesc = data.optString("sharedesc");
                    String shareurl = data.optString("shareurl");
                    // Share data is stored before the page loads, so a share tapped in the page
                    // uses these values.
                    setShareData(sharetitle, sharedesc, sharephoto, shareurl);
                    setWebviewData(payresult_html, sharebtntips);
                }
                else{
                    // When the request fails, the WebView is hidden and the success icon and text
                    // remain.
                    webview.setVisibility(View.GONE);
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    @Override
    public boolean isChangeForCircle() {
        return true;
    }
	
}
