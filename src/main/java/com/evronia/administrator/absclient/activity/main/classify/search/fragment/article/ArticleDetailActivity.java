/*
 * initView wires the toolbar share button, a WebView and the like button, then calls loadData. The
 * load response fills detailModel, and sharing, liking and the back result all check or read that
 * model. Before the page data arrives, the only thing that happens is the login prompt.
 */
package com.evronia.administrator.absclient.activity.main.classify.search.fragment.article;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.toolbox.HitRequest;
import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsShareActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.detail.OptimizationDetailModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.widget.IconTextView;
import com.google.gson.Gson;
import com.sackcentury.shinebuttonlib.ShineButton;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An article topic (route special_3): the page of GET_ADACT_PAGE for the id in "data", its read
 * and like counts, a like button (ADD_ACT_LIKES) and sharing. Going back returns the id, the like
 * count and the like flag, as the other topic details do.
 */
public class ArticleDetailActivity extends AbsShareActivity {

    private int baaId = 0;
    /**
     * Null until GET_ADACT_PAGE succeeds. After that it is kept and changed in place by later like
     * toggles.
     */
    private OptimizationDetailModel detailModel = null;
    private WebView webview = null;
    private TextView number_view = null;
    private TextView number_like = null;
    private ShineButton shineButton = null;

    @Override
    public int loadLayoutId() {
        return R.layout.article_detail;
    }

    @Override
    public void initView() {
        // A missing "data" extra leaves the id at 0, and that 0 is still sent to the server.
        baaId = getIntent().getExtras().getInt("data", 0);
        String title = getIntent().getExtras().getString("title");
        setToolbarTitle(title == null ? "文章详情" : title);

        IconTextView btn_toolbar_search = (IconTextView) findViewById(R.id.btn_toolbar_search);
        btn_toolbar_search.setIconText(R.string.icon_toolbar_share, R.color.icon_toolbar_share);
        btn_toolbar_search.setVisibility(View.VISIBLE);
        btn_toolbar_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share data is only set in the load response, so the button does nothing before
                // then.
                if (detailModel != null) {
                    doShare();
                }
            }
        });

        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from opening any link itself, and IntentUtil
                // decides where each one goes.
                IntentUtil.handleWebViewUrl(getActivity(), view, url);
                return true;
            }
        });
        number_view = (TextView) findViewById(R.id.number_view);
        number_like = (TextView) findViewById(R.id.number_like);
        shineButton = (ShineButton) findViewById(R.id.shineButton);
        shineButton.init(this);
        shineButton.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                likeClick();
            }

            @Override
            public boolean isLoginState() {
                // When the user is not logged in, the login screen opens and false goes back to
                // the button.
                boolean isLogin = isLogin();
                if (!isLogin) {
                    lancherActivity(LoginActivity.class);
                }
                return isLogin;
            }
        });
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("baaId", "" + baaId);
        executeRequest(new HitRequest(this, MainUrl.GET_ADACT_PAGE(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    // The read count, like count, like flag and share fields all come from this
                    // one parsed model.
                    detailModel = new Gson().fromJson(response.optJSONObject("data").toString(), OptimizationDetailModel.class);
                    webview.loadUrl(detailModel.getContenturl());
                    number_view.setText("" + detailModel.getReadqty());
                    setLikeStatus();
                    setShareData(detailModel.getSharetitle(), detailModel.getSharedesc(),
                            detailModel.getSharephoto(), detailModel.getShareurl());
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener()));
    }

    /**
     * The server toggles the like; on success the local flag and count follow.
     */
    private void likeClick() {
        // A toggle sends nothing until the page data has loaded.
        if (detailModel == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("baaId", "" + baaId);
        executeRequest(new HitRequest(this, MainUrl.ADD_ACT_LIKES(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    // The flag flips first so the count follows its new value. Unliked with 5
                    // likes becomes liked with 6, and a second success returns it to unliked with
                    // 5.
                    detailModel.setLikeflag(!detailModel.isLikeflag());
                    detailModel.setLikeqty(detailModel.getLikeqty() + (detailModel.isLikeflag() ? 1 : -1));
                } else {
                    showToast(response.optString("msg"));
                }
                // This also runs on failure and sets the button back to the stored flag and count,
                // so a rejected toggle does not stay shown.
                setLikeStatus();
            }
        }, getErrorListener()));
    }

    /**
     * Needs a loaded detailModel, and both callers reach it only after one exists.
     */
    private void setLikeStatus() {
        number_like.setText("" + detailModel.getLikeqty());
        shineButton.setChecked(detailModel.isLikeflag());
    }

    @Override
    public void onBackPressed() {
        // If the page never loaded, no result is set, so the caller gets the default cancelled
        // result with no extras.
        if (detailModel != null) {
            Intent intent = new Intent();
            intent.putExtra("ID", baaId);
            intent.putExtra("like", detailModel.getLikeqty());
            intent.putExtra("flag", detailModel.isLikeflag());
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }
}
