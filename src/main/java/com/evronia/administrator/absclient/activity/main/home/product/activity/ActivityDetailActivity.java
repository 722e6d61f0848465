/*
 * Shows one promotion's details, fetched by the ID passed in the launching intent. loadData posts
 * that ID as edmId. On success it sets the toolbar title and then, depending on the response's
 * type, either stacks one WebView per HTML fragment in webContainer or fills a two-column grid
 * with ads and products. The ads and list fields are read by the span lookup, the item decoration
 * and the adapter. That is why the decoration is rebuilt after both are filled and before the
 * adapter is set.
 */
package com.evronia.administrator.absclient.activity.main.home.product.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.widget.decoration.ActPrdDecoration;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityDetailActivity extends AbsActivity {

    /**
     * Read from the "data" extra (default 0) and sent to the server as edmId.
     */
    private int ID = 0;

    private LinearLayout webContainer = null;
    private View listContainer = null;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * Stays null until a response carries data_prd. Later responses append to it instead of
     * replacing it.
     */
    private List<ProductModel> list = null;
    /**
     * Stays null until a response carries data_img. The span lookup and updateItemDecoration treat
     * null and empty the same way.
     */
    private List<ActAdsModel> ads = null;
    private ActivityPrdAdapter adapter = null;
    private ActPrdDecoration itemDecoration;

    @Override
    public int loadLayoutId() {
        return R.layout.product_activity_detail;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public void initView() {
        setToolbarTitle("活动详细");

        // The launching intent must carry an extras bundle. A bundle without "data" yields ID 0.
        ID = getIntent().getExtras().getInt("data", 0);

        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExist();
            }
        });

        webContainer = (LinearLayout)findViewById(R.id.webContainer);
        listContainer = (View)findViewById(R.id.listContainer);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            // Position 0 takes both of the grid's two spans only while ads is non-empty. For
            // example, with 1 ad and 4 products, position 0 returns 2 and positions 1 to 4 return
            // 1. With no ads, every position returns 1.
            @Override
            public int getSpanSize(int i) {
                // 有广告时第一项占满整行
                if (ads != null && ads.size() > 0 && i == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Fires on every scroll-state change. Only the idle state is acted on.
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // 加载更多功能的代码
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });

        // Both pull gestures are off, so the content comes only from the single loadData call
        // below.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);

        // The first decoration is built before any data arrives, with a product count of 0 and no
        // ads. It is replaced once the response is parsed.
        updateItemDecoration();

        loadData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press finishes the activity; auto-repeats are ignored.
        // The method returns false either way, so the event is not marked as consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doExist();
        }
        return false;
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        // Detaches the adapter before clearing the shared list, so the grid no longer binds from
        // it. Any exception is printed rather than propagated.
        try{
            recyclerView.setAdapter(null);
            adapter = null;
            recyclerView.removeAllViews();
            if (list != null) {
                list.clear();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes the previous decoration first so repeated calls do not stack offsets. It then passes
     * span count 2, the background colour, the current product count and a 1/0 ads flag. For
     * example, 5 products and 2 ads give (this, 2, activity_bg, 5, 1).
     */
    private void updateItemDecoration() {
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        int hasAds = (ads != null && ads.size() != 0) ? 1 : 0;
        itemDecoration = new ActPrdDecoration(this, 2, R.color.activity_bg, list == null ? 0 : list.size(), hasAds);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void doExist(){
        finish();
    }

    private void loadData(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("edmId", "" + ID);
        // The handler hides the loading dialog before inspecting the result. A false "success"
        // shows the server's "msg" as a toast. Any exception while parsing or building views is
        // printed, and the views keep whatever state they had reached.
        HitRequest request = new HitRequest(ActivityDetailActivity.this, MainUrl.HOME_GET_EDM_DETAILS(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                try {
                    if (response.optBoolean("success")) {
                        JSONObject jsonObject = response.optJSONObject("data");
                        setToolbarTitle(jsonObject.optString("title"));

                        // Type 1 means HTML content. Every other type, including a missing one
                        // (optInt gives 0), takes the product-grid branch.
                        if (jsonObject.optInt("type") == 1) {
                            JSONArray array = jsonObject.optJSONArray("data_html");
                            if (array != null) {
                                // Each array element's "content" gets its own WebView, appended in
                                // array order.
                                for (int i = 0; i < array.length(); i++) {
                                    View itemView = createWebItemView(array.optJSONObject(i).optString("content"));
                                    webContainer.addView(itemView);
                                }
                            }

                            webContainer.setVisibility(View.VISIBLE);
                            listContainer.setVisibility(View.GONE);
                        } else {
                            webContainer.setVisibility(View.GONE);

                            Gson gson =  new Gson();
                            // Ads are only parsed when the key is present. Each element is
                            // converted back to a string and mapped by Gson into ActAdsModel.
                            if (jsonObject.has("data_img")) {
                                if (ads == null) {
                                    ads = new ArrayList<ActAdsModel>();
                                }
                                JSONArray data_Img = jsonObject.optJSONArray("data_img");
                                for (int i = 0; i <data_Img.length(); i ++) {
                                    ActAdsModel adsModel = gson.fromJson(data_Img.optJSONObject(i).toString(), ActAdsModel.class);
                                    ads.add(adsModel);
                                }
                            }

                            if (jsonObject.has("data_prd")) {
                                if (list == null) {
                                    list = new ArrayList<ProductModel>();
                                }
                                JSONArray data_prd = jsonObject.optJSONArray("data_prd");
                                for (int i = 0; i < data_prd.length(); i++) {
                                    ProductModel productModel = gson.fromJson(data_prd.optJSONObject(i).toString(), ProductModel.class);
                                    list.add(productModel);
                                }
                            }

                            // The list container is shown even when neither data_img nor data_prd
                            // was present. In that case the adapter receives null lists.
                            listContainer.setVisibility(View.VISIBLE);

                            // Must run after ads and list are filled, so the decoration sees the
                            // final counts and ads flag.
                            updateItemDecoration();
                            adapter = new ActivityPrdAdapter(ActivityDetailActivity.this, list, ads);
                            adapter.setOnActivityPrdAdapterListener(new ActivityPrdAdapter.OnActivityPrdAdapterListener() {
                                @Override
                                public void onItemClick(ProductModel model) {
                                    Bundle bundle = new Bundle();
                                    // The product's PRD_ID is passed under the same "data" key
                                    // that initView reads here.
                                    bundle.putInt("data", model.getPRD_ID());
                                    lancherActivity(ProductDetailActivity.class, bundle);
                                }
                            });
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        showToast(response.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, getErrorListener());
        executeRequest(request);
    }

    /**
     * Builds a standalone WebView for one HTML fragment, with JavaScript enabled. Every link click
     * is handed to IntentUtil.handleWebViewUrl, and returning true keeps the WebView from
     * navigating itself. The fragment is loaded with a null base URL as UTF-8 HTML.
     */
    private View createWebItemView(String data) {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                IntentUtil.handleWebViewUrl(getActivity(), view, url);
                return true;
            }
        });
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        return webView;
    }
}
