/*
 * Shows one "life" article: initView reads the article id and calls loadDetail, which fetches the
 * article and, on success, stores it in lifeModel and builds the screen in setView. It then
 * records a view through loadData and asks for the like state through loadLikeState. The counter
 * widget lifeDetailViews is moved between two containers as the page scrolls. Tapping like needs a
 * login, done through request code 1000. Leaving by the toolbar back button or the back key
 * returns ID, views, likes and like_flag to the caller with RESULT_OK.
 */
package com.evronia.administrator.absclient.activity.main.life.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsShareActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.life.LifeModel;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.IconTextView;
import com.evronia.administrator.absclient.widget.ObservableScrollView;
import com.evronia.administrator.absclient.widget.life.menu.LifeDetailViews;
import com.evronia.administrator.absclient.widget.product.other_list.OtherProductListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LifeDetailActivity extends AbsShareActivity implements ObservableScrollView.ScrollViewListener {

    /**
     * Stays null until loadDetail succeeds; setView, loadData, likeClick and loadLikeState all
     * dereference it, so they are only reached after that.
     */
    private LifeModel lifeModel = null;                        //数据模型

    private ObservableScrollView scrollview = null;
    private IconTextView btn_toolbar_search = null;
    /**
     * Assigned in setView, so it is null if the user leaves before the detail response arrives.
     */
    private LifeDetailViews lifeDetailViews = null;            //悬浮的点击按钮
    private View list_data_layout = null;
    private OtherProductListView otherProductListView = null;  //相关产品展示
    private WebView webview = null;                            //内容
    /**
     * Floating container; together with like_layout it is one of the two parents updateView moves
     * lifeDetailViews between.
     */
    private LinearLayout bottom_caontainer = null;
    /**
     * Inline slot at the end of the content; setView sizes it to the counter widget's measured
     * height.
     */
    private LinearLayout like_layout = null;

    private int detailLayoutHeight = 0;

    /**
     * Counts returned to the caller by doExist; all three stay 0 if the detail never loads.
     */
    private int ID = 0;
    private int views = 0;
    private int likes = 0;

    @Override
    public int loadLayoutId() {
        return R.layout.life_main_detail;
    }

    @Override
    public void initView() {

        //返回关闭
        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doExist();
            }
        });

        // Same key that the related-product click uses when it opens ProductDetailActivity; 0 when
        // the key is absent.
        ID = getIntent().getExtras().getInt("data",0);

        setToolbarTitle("会生活详细");

        btn_toolbar_search = (IconTextView)findViewById(R.id.btn_toolbar_search);
        btn_toolbar_search.setVisibility(View.VISIBLE);
        btn_toolbar_search.setIconText(R.string.icon_toolbar_share,R.color.icon_toolbar_share);
        btn_toolbar_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShare();
            }
        });

        list_data_layout = findViewById(R.id.list_data_layout);

        loadDetail();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first event of a held key (repeat count 0), so the screen finishes
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doExist();
        }
        return false;
    }

    /**
     * Builds the result for the caller: like_flag comes from the widget's current state, or false
     * when the widget was never set up.
     */
    private void doExist(){
        //返回
        Intent intent = new Intent();
        intent.putExtra("ID",ID);
        intent.putExtra("views",views);
        intent.putExtra("likes",likes);

        if(lifeDetailViews != null){
            intent.putExtra("like_flag",lifeDetailViews.isLike());
        }else{
            intent.putExtra("like_flag",false);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Needs lifeModel to be non-null, and runs once per successful detail load.
     */
    private void setView(){

        //设置分享数据
        setShareData(lifeModel.getSharetitle(), lifeModel.getSharedesc(), lifeModel.getSharephoto(), lifeModel.getShareurl());

        //显示产品列表
        if(lifeModel.getProd_List() != null && lifeModel.getProd_List().size() != 0){
            list_data_layout.setVisibility(View.VISIBLE);

            otherProductListView = (OtherProductListView)findViewById(R.id.otherProductListView);
            otherProductListView.setMenuDataList(lifeModel.getProd_List());
            otherProductListView.setOnOtherPrdListener(new OtherProductListView.OnOtherPrdListener() {
                @Override
                public void onItemClick(ProductModel model) {
                    //进入产品详细页面
                    Bundle b = new Bundle();
                    // Key "data" matches the key this activity reads its own id from.
                    b.putInt("data", model.getPRD_ID());

                    lancherActivity(ProductDetailActivity.class,b);
                }
            });
        }else{
            list_data_layout.setVisibility(View.GONE);
        }

        lifeDetailViews = (LifeDetailViews)findViewById(R.id.lifeDetailViews);
        lifeDetailViews.setOnLifeLikeClickListener(new LifeDetailViews.OnLifeLikeClickListener() {
            @Override
            public void onClick() {
                likeClick();
            }
        });
        // Argument order is likes first, then views; loadData calls it with the same order.
        lifeDetailViews.initNumberData(lifeModel.getDCV_LIKE_QTY(),lifeModel.getDCV_VIEW_QTY());
        lifeDetailViews.initState(lifeModel.isLike_Flag());

        webview = (WebView) findViewById(R.id.webview);

        WebSettings settings = webview.getSettings();
        // The mixed-content call inside setSetting is itself limited to API 21 and above, so below
        // that nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            setSetting(settings);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Links in the content written as href="url=..." are rewritten below to the abschinapp
        // scheme, so they reach shouldOverrideUrlLoading.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //处理WebView访问路由
                IntentUtil.handleWebViewUrl(getActivity(), view, url);
                // Returning true stops the WebView from loading the URL itself; every navigation
                // goes through IntentUtil.handleWebViewUrl.
                return true;
            }
            // 页面加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            // 加载资源
            @Override
            public void onLoadResource(WebView paramWebView, String paramString)
            {
                super.onLoadResource(paramWebView, paramString);
            }
            // 页面开始加载
            @Override
            public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
            {
                super.onPageStarted(paramWebView, paramString, paramBitmap);
            }
        });

        //处理页面中的html 自定义路由
        String html = lifeModel.getDCV_CONTENT().replace("href=\"url=","href=\"abschinapp://url=");
        // The content is passed as-is, with UTF-8 given as the encoding argument.
        webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        webview.clearFocus();

        // The widget is measured explicitly so its height is known before layout. For example, a
        // measured height of 120 px makes like_layout full width and 120 px tall. The slot then
        // keeps its size while the widget sits in the floating container.
        ViewUtil.measureView(lifeDetailViews);

        detailLayoutHeight = lifeDetailViews.getMeasuredHeight();
        bottom_caontainer = (LinearLayout)findViewById(R.id.bottom_caontainer);
        like_layout = (LinearLayout)findViewById(R.id.like_layout);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)like_layout.getLayoutParams();
        params1.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params1.height = detailLayoutHeight;
        like_layout.setLayoutParams(params1);

        // The listener is registered last, so updateView only runs once like_layout,
        // bottom_caontainer and lifeDetailViews are all assigned.
        scrollview = (ObservableScrollView)findViewById(R.id.scrollview);
        scrollview.setScrollViewListener(this);
    }

    private void setSetting(WebSettings settings){
        if(Build.VERSION.SDK_INT >= 21){
            try{
                // Any exception from this call is printed and ignored, and the rest of the WebView
                // setup continues.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both views are null when setView never ran, hence the checks; the WebView is destroyed
        // after super.onDestroy.
        if(otherProductListView != null) {
            otherProductListView.removeAllViews();
        }
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if(webview != null){
                webview.destroy();
            }
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        updateView();
    }

    /**
     * rect is first filled with the scroll view's hit rectangle, but getLocalVisibleRect
     * overwrites it. Only its boolean result is used: whether any part of like_layout is on
     * screen. When it is, the widget docks inline; otherwise it floats in bottom_caontainer. The
     * child-count checks make repeated scroll events do nothing until the visibility changes.
     */
    private void updateView(){
        Rect rect = new Rect();
        scrollview.getHitRect(rect);
        if(like_layout.getLocalVisibleRect(rect)){
            //底部
            if(bottom_caontainer.getChildCount() > 0){
                bottom_caontainer.removeAllViews();
            }
            if(like_layout.getChildCount() == 0){
                // A view that still has a parent cannot be added to another, so its current
                // container is emptied first; that container is always like_layout or
                // bottom_caontainer.
                ViewGroup vg = (ViewGroup)lifeDetailViews.getParent();
                if(vg != null){
                    vg.removeAllViewsInLayout();
                }
                like_layout.addView(lifeDetailViews);
            }
        }else{
            //顶部
            if(like_layout.getChildCount() > 0){
                like_layout.removeAllViews();
            }
            if(bottom_caontainer.getChildCount() == 0){
                ViewGroup vg = (ViewGroup)lifeDetailViews.getParent();
                if(vg != null){
                    vg.removeAllViewsInLayout();
                }
                bottom_caontainer.addView(lifeDetailViews);
            }
        }
    }

    /**
     * Reports a view for this article. On any success response the count shown is the model's
     * count plus one rather than a server value; for example, a DCV_VIEW_QTY of 41 shows 42. On
     * error, views keeps the value set in loadDetail.
     */
    private void loadData(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("dcvid",""+lifeModel.getDCV_ID());

        HitRequest req = new HitRequest(this, MainUrl.GET_DCV_VIEWS(), params,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingDialog();
                        views = lifeModel.getDCV_VIEW_QTY() + 1;
                        lifeDetailViews.initNumberData(likes,views);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
            }
        });
        executeRequest(req, false);
    }

    /**
     * Logged-in users send their pspcode and the article id. Otherwise LoginActivity is opened
     * with request code 1000, and onActivityResult then reloads the like state.
     */
    private void likeClick(){
        if(isLogin()) {
            Gson gson = new Gson();
            // The cached user is stored as JSON under the UserData class name, the same key
            // loadDetail reads.
            UserData userData = gson.fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

            Map<String, String> params = new HashMap<String, String>();
            params.put("pspcode", userData.getPSP_CODE());
            params.put("dcvid", "" + lifeModel.getDCV_ID());

            HitRequest req = new HitRequest(this, MainUrl.GET_DCV_LIKES(), params,
                    new HitRequest.HitResponseListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            hideLoadingDialog();
                            // If success is false, both the count and the like state are left
                            // unchanged.
                            if(response.optBoolean("success")){
                                likes = response.optInt("likeqty");
                                //切换状态
                                lifeDetailViews.changeState(!lifeDetailViews.isLike());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoadingDialog();
                }
            });
            executeRequest(req, false);
        }else{
            lancherActivity(LoginActivity.class,1000);
        }
    }

    /**
     * Does nothing when not logged in. The response's success flag is used directly as whether
     * this user has liked the article.
     */
    private void loadLikeState(boolean showDialog){
        if(isLogin()) {
            Gson gson = new Gson();
            UserData userData = gson.fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

            Map<String, String> params = new HashMap<String, String>();
            params.put("dcvid",""+lifeModel.getDCV_ID());
            params.put("pspcode",userData.getPSP_CODE());

            HitRequest req = new HitRequest(this, MainUrl.GET_HAS_DCV_LIKES(), params,
                    new HitRequest.HitResponseListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            hideLoadingDialog();
                            lifeDetailViews.initState(response.optBoolean("success"));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoadingDialog();
                }
            });

            executeRequest(req, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code likeClick uses to open LoginActivity; a cancelled login leaves
        // the state as it was.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            loadLikeState(false);
        }
    }

    /**
     * Fetches the article for ID. When no user is cached, or the cached string is blank, pspcode
     * is sent as an empty string.
     */
    private void loadDetail(){
        String pspCode = "";
        if(AppCache.getString(UserData.class.getName(), null) != null && !AppCache.getString(UserData.class.getName(), null).trim().equals("")){
            Gson gson = new Gson();
            UserData userData = gson.fromJson(AppCache.getString(UserData.class.getName(),null), UserData.class);

            if(userData != null) {
                pspCode = userData.getPSP_CODE();
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("pspcode", pspCode);
        params.put("id", ""+ID);

        HitRequest req = new HitRequest(this, MainUrl.DISCOVER(), params,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingDialog();
                        // On success the counts are set first, then the order matters: setView
                        // must build lifeDetailViews before loadData and loadLikeState write into
                        // it. On failure only the server's msg is shown as a toast, and the screen
                        // stays unbuilt.
                        if (response.optBoolean("success")) {
                            lifeModel = new Gson().fromJson(response.optJSONObject("data").toString(), LifeModel.class);

                            views = lifeModel.getDCV_VIEW_QTY();
                            likes = lifeModel.getDCV_LIKE_QTY();
                            setToolbarTitle(lifeModel.getDCV_TITLE());

                            setView();
                            loadData();
                            loadLikeState(true);
                        }else{
                            showToast(response.optString("msg"));
                        }
                    }
                }, getErrorListener());

        executeRequest(req);
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }
}
