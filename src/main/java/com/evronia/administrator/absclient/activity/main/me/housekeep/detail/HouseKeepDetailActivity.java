/*
 * Shows one record's HTML content in a WebView. initView reads the SecondModel passed under the
 * "data" extra, points the error view's reload at loadData, configures the WebView and then calls
 * loadData. loadData sends the record id and the cached user's PSP code, wraps the returned
 * content in a stylesheet link and a width-limited div, and loads the result. On a network error
 * it hides the WebView and shows the error view, and onDestroy destroys the WebView.
 */
package com.evronia.administrator.absclient.activity.main.me.housekeep.detail;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.housekeep.second.SecondModel;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HouseKeepDetailActivity extends AbsActivity{
	private SecondModel secondModel = null;
	private WebView webview = null;
	private ErrorView errorView = null;

	@Override
	public void initView() {
		setToolbarTitle("爱管家记录");
		// The extras must hold a SecondModel under "data". If there are no extras, getExtras()
		// returns null and this line throws; loadData later reads the model's id.
		secondModel = (SecondModel) getIntent().getExtras().getSerializable("data");
		errorView = (ErrorView) findViewById(R.id.errorView);
		errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
			@Override
			public void onReload() {
				loadData();
			}
		});
		webview = (WebView) findViewById(R.id.webview);


		WebSettings settings = webview.getSettings();
		// setSetting checks for API 21 itself, so on API 19 and 20 this call changes nothing.
		if( Build.VERSION.SDK_INT >= 19){
			setSetting(settings);
		}
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				IntentUtil.handleWebViewUrl(getActivity(), view, url);
				return true;
			}
		});
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		// This replaces the NARROW_COLUMNS set above, because only the last setLayoutAlgorithm
		// call takes effect.
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		loadData();
	}
	
	private void loadData() {
		// If no UserData JSON was cached, Gson's fromJson on a null string returns null, and
		// getPSP_CODE below then throws NullPointerException.
		String consultantJsonString = AppCache.getString(UserData.class.getName(), null);
		UserData userData = new Gson().fromJson(consultantJsonString, UserData.class);

		Map<String, String> param = new HashMap<String, String>();
		// Appending "" turns the numeric id into a request string, so 42 becomes "42".
		param.put("detail_id", secondModel.getId()+"");
		param.put("pspcode", userData.getPSP_CODE());
		executeRequest(new HitRequest(HouseKeepDetailActivity.this, MainUrl.STEWARD_DETAIL(), param, new HitRequest.HitResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadingDialog();
				// Any response, successful or not, shows the WebView again and hides the error
				// view, so a reload after an error restores the page area.
				webview.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				if (response.optBoolean("success")) {
					JSONObject jsonObject = response.optJSONObject("data");
					String content = jsonObject.optString("content");
					String title = jsonObject.optString("title");
					String dataHtml = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" /><div class=\"gj\" style=\"width:100%;max-width:480px;display:block;\">" + content + "</div>";
					// loadData reads the string as a data URL, so '%' is escaped before '#'. For
					// example "50% #1" becomes "50%25 %231", while the reverse order would turn
					// the new "%23" into "%2523".
					webview.loadData(dataHtml.replace("%", "%25").replace("#", "%23"), "text/html;charset=UTF-8",null);
				} else {
					// When success is false, only the server's msg is shown and the WebView keeps
					// its earlier content.
					showToast(response.optString("msg"));
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoadingDialog();
				webview.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}
		}));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		int sysVersion = Build.VERSION.SDK_INT;
		if(sysVersion >= 11){
			// The null check covers the case where initView never assigned the WebView.
			if(null != webview) webview.destroy();
		}
		
	}
	
	
	
	/**
	 * Lets a secure page load insecure subresources. Any exception thrown while setting this is
	 * printed and ignored.
	 */
	private void setSetting(WebSettings settings) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	

	@Override
	public int loadLayoutId() {
		return R.layout.me_housekeep_detail;
	}
	protected boolean allowSwipeBack() {
		return true;
	}

}
