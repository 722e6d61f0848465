/*
 * Shows the prize draw offered after a review: it sizes a header and a content area from the
 * screen width and loads the rules HTML into a WebView. Tapping any of six images runs the draw
 * request. ID holds the review id from the "data" extra and is sent as wpeId. Both result dialogs
 * finish the activity when closed, and the win dialog can open the coupons list first.
 */
package com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate.draw;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.coupons.CouponsActivity;
import com.evronia.administrator.absclient.activity.main.me.coupons.CouponsModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.widget.coupons.DrawCouponDialog;
import com.evronia.administrator.absclient.widget.coupons.DrawCouponNoneDialog;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawActivity extends AbsActivity {
	private int deviceWidth = 0;
	private int leftMargin = 0;
	private ImageView draw_header = null;
	private View draw_content = null;
	private WebView webview = null;
	/**
	 * Review id string from the "data" extra, defaulting to empty; sent as wpeId.
	 */
	private String ID = "";

	@Override
	protected boolean allowSwipeBack() {
		return true;
	}

	@Override
	public int loadLayoutId() {
		return R.layout.draw_activity_layout;
	}

	@Override
	public void initView() {
		setToolbarTitle("评价有礼");
		deviceWidth = getResources().getDisplayMetrics().widthPixels;
		// Margin scaled by the resolution factor; for example, scale 1.5 and a 20px dimen give 30.
		leftMargin = (int) (MultireSolutionManager.getScanl() * getResources().getDimension(R.dimen.left_margin));
		draw_header = (ImageView) findViewById(R.id.draw_header);
		ViewGroup.LayoutParams lp1 = draw_header.getLayoutParams();
		lp1.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Header height is 40% of the screen width; for example, 1080 gives 432.
		lp1.height = (int) (0.4 * deviceWidth);
		draw_header.setLayoutParams(lp1);

		draw_content = findViewById(R.id.draw_content);
		ViewGroup.LayoutParams lp2 = draw_content.getLayoutParams();
		lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Content height is the width minus both side margins; for example, 1080 and 30 give 1020.
		lp2.height = deviceWidth - 2 * leftMargin;
		draw_content.setLayoutParams(lp2);

		webview = (WebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		// Mixed content is allowed only from API 21, and a failure there is just logged.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				try {
					settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Text autosizing needs API 19; older devices use NORMAL.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				IntentUtil.handleWebViewUrl(getActivity(), view, url);
				return true;
			}
		});
		
		MultireSolutionManager.scale(findViewById(R.id.container));
		// All six images run the same request, so which image is tapped does not affect the draw.
		findViewById(R.id.img_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequest();
			}
		});
		findViewById(R.id.img_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequest();
			}
		});
		findViewById(R.id.img_3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequest();
			}
		});
		findViewById(R.id.img_4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequest();
			}
		});
		findViewById(R.id.img_5).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequest();
			}
		});
		findViewById(R.id.img_6).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequest();
			}
		});
		// Assumes the extras are present; a missing key leaves ID empty.
		Bundle bundle = getIntent().getExtras();
		ID = bundle.getString("data", "");
		loadRuleData();
	}

	private void doRequest() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("wpeId", ("" + ID));
		executeRequest(new HitRequest(DrawActivity.this, MainUrl.GET_LUCKY_DRAW(), params,
				new HitRequest.HitResponseListener() {
					@Override
					public void onResponse(JSONObject response) {
						hideLoadingDialog();
						boolean success = response.optBoolean("success");
						if (success) {
							// A code of 1 counts as a win; any other code on success shows the
							// no-prize dialog, and success false only shows a toast.
							int code = response.optInt("code", 0);
							if(code == 1){
								List<CouponsModel> list = new ArrayList<CouponsModel>();
								Gson gson = new Gson();
								JSONArray array = response.optJSONArray("data");
						    	if(array!=null&&array.length()>0){
									// Only the first prize is shown
									for(int i=0;i<1;i++){
									    CouponsModel model = gson.fromJson(array.optJSONObject(i).toString(), CouponsModel.class);
									    list.add(model);
									}
						    	}
						    	// A missing or empty array still opens the win dialog, with an
						    	// empty coupon list.
						    	showResult(list, response.optString("msg", ""));
							}else{
								showNone(response.optString("msg", ""));
							}
						} else {
							showToast(response.optString("msg"));
						}
					}
				}, getErrorListener()));
	}

	private void showResult(List<CouponsModel> list, String title) {
		// Exceptions while building or showing the dialog are swallowed, leaving the activity
		// open.
		try{
			DrawCouponDialog dialog = new DrawCouponDialog(getActivity(), list, title);
			dialog.setOnDrawCouponDialogListener(new DrawCouponDialog.OnDrawCouponDialogListener() {
				@Override
				public void onViewClick() {
					// Opens the coupons list and finishes, so going back skips the draw page.
					lancherActivity(CouponsActivity.class);
					finish();
				}
				
				@Override
				public void onCloseClick() {
					finish();
				}
			});
			dialog.show();
		}catch(Exception e){
		}
	}

	private void showNone(String title) {
		DrawCouponNoneDialog dialog = new DrawCouponNoneDialog(this, title);
		dialog.setOnDrawCouponNoneDialogListener(new DrawCouponNoneDialog.OnDrawCouponNoneDialogListener() {
			@Override
			public void onCloseClick() {
				finish();
			}
		});
		dialog.show();
	}

	private void loadRuleData() {
		Map<String, String> params = new HashMap<String, String>();
		// The rules request sends no parameters and passes false as the extra argument to
		// executeRequest.
		executeRequest(new HitRequest(DrawActivity.this, MainUrl.RAFFLEACT_RULE(), params,
				new HitRequest.HitResponseListener() {
					@Override
					public void onResponse(JSONObject response) {
						hideLoadingDialog();
						boolean success = response.optBoolean("success");
						if (success) {
							JSONObject obj = response.optJSONObject("data");
							String html = obj.optString("edm_html");
							// Route rule links through the app's own URL scheme
							final String url = "href=\"url=";
							final String replaceStr = "href=\"abschinapp://url=";
							html = html.replace(url, replaceStr);
							// The HTML is loaded as UTF-8 text with a null base URL and null
							// history URL.
							webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
						}
					}
				}, getErrorListener()), false);
	}
}
