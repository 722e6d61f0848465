/*
 * Shows the cached user's membership details along with an HTML page. initView parses the
 * UserInfoModel from AppCache and fills the name-and-category line, the amount and the
 * description. It hides text_layout when the description is blank, then configures the WebView and
 * calls loadData. loadData requests the page by a fixed edmid and loads it with a stylesheet link
 * placed in front; request failures go to the inherited error listener.
 */
package com.evronia.administrator.absclient.activity.main.me.member_rights;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberRightsActivity extends AbsActivity{
    private TextView ctg_name = null;
    private TextView ctg_info = null;
    private TextView ctg_info_desc = null;
    private WebView webview = null;
    private View text_layout = null;

    @Override
    public void initView() {
        setToolbarTitle("会员权益");
        // If no UserInfoModel was cached, fromJson returns null and the getters below throw
        // NullPointerException.
        String string = AppCache.getString(UserInfoModel.class.getName(), null);
        UserInfoModel model = new Gson().fromJson(string, UserInfoModel.class);
        text_layout = findViewById(R.id.text_layout);

        ctg_name = (TextView) findViewById(R.id.ctg_name);
        // Two spaces separate the name from the category, and a null part prints as "null".
        ctg_name.setText(model.getUserName()+"  "+model.getCTG_NAME());
        ctg_info = (TextView) findViewById(R.id.ctg_info);

        ctg_info.setText(model.getAmount());
        ctg_info_desc = (TextView) findViewById(R.id.ctg_info_desc);
        ctg_info_desc.setText(model.getCTG_NAME_DESC());
        // Blank means null, empty or only whitespace. For example, "  " hides the layout.
        if(model.getCTG_NAME_DESC() == null || model.getCTG_NAME_DESC().trim().equals("")) text_layout.setVisibility(View.GONE);
        else text_layout.setVisibility(View.VISIBLE);

        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				IntentUtil.handleWebViewUrl(getActivity(), view, url);
                return true;
            }
        });
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        // The page comes from this fixed edmid value and does not depend on the user.
        params.put("edmid", "201");
        this.executeRequest(new HitRequest(this, MainUrl.WEBVIEW_URL(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                // When success is false, nothing is shown or announced and the WebView keeps its
                // earlier content.
                if (response.optBoolean("success")) {
                    JSONObject data = response.optJSONObject("data");
                    String cssStyle = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />";
                    String dataHtml = data.optString("edm_html");
                    // '%' is escaped before '#' so that the '%' inside the new "%23" is not
                    // escaped a second time.
                    webview.loadData((cssStyle+dataHtml).replace("%", "%25").replace("#", "%23"), "text/html;charset=UTF-8",null);
                }
            }
        },this.getErrorListener()));
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_me_merber_rights;
    }
    protected boolean allowSwipeBack() {
        return true;
    }


}
