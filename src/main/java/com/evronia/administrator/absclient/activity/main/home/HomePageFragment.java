/*
 * Builds the home screen by fetching one combined home payload, splitting its numbered sections
 * (data1 to data9) into model lists or raw JSON blocks held in fields, and handing them all to a
 * single HomeAdapter in a vertical RecyclerView. On the first lazy load, a cached payload is drawn
 * at once if one exists, while a fresh request runs without a progress dialog. A successful
 * response stores a few values in AppCache, saves a timing record, sets the category badges and
 * then fires three follow-up requests whose results patch the adapter in place. Pull-to-refresh
 * and the error view's reload both rerun the same load, and the running scroll offset goes to
 * MainActivity.
 */
package com.evronia.administrator.absclient.activity.main.home;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.home.main.HomeAdapter;
import com.evronia.administrator.absclient.activity.main.home.main.model.OptimizationModel;
import com.evronia.administrator.absclient.activity.main.home.main.model.WeekRecommand;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.sqlite.ClickEnum;
import com.evronia.administrator.absclient.sqlite.dao.RenderDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderModel;
import com.evronia.administrator.absclient.utils.RenderUtil;
import com.evronia.administrator.absclient.widget.decoration.HomePageItemDecoration;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.home.product_type.TypeModel;
import com.evronia.administrator.absclient.widget.home.recommend.topic.SpecialTopicModel;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshFooter;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends BaseLazyLoadFragment {

    /**
     * Holds the same view as refreshLayout, typed as a plain View so updateViewState can toggle
     * its visibility.
     */
    private View refreshLayoutView = null;
    private RefreshLayout refreshLayout = null;
    private RecyclerView recyclerview = null;
    private HomeAdapter adapter = null;
    private HomePageItemDecoration homePageItemDecoration;

    /**
     * Timing record for one home load: time1 to time4 mark the load start, the request send, the
     * response arrival and the end of parsing, and it is stored only after a successful response.
     */
    private RenderModel renderModel = null;
    private String groupId = null;
    private List<AdsModel> adsModelList = null;
    private List<TypeModel> typeModelList = null;
    private List<AdsModel> adsModelList_1 = null;
    private JSONObject purchaseData = null;
    private JSONObject groupData = null;
    private List<WeekRecommand> weekRecommandList = null;
    private String weekRecommandTitle = null;
    private String optimizationTitle = null;
    private List<OptimizationModel> optimizationModelList = null;
    private JSONObject saleTopicData = null;
    private List<SpecialTopicModel> hotList = null;
    private List<SpecialTopicModel> data9List = null;
    private List<ProductModel> recommandPrdList = null;
    /**
     * Running sum of every vertical scroll delta since the listener was attached, so it tracks the
     * list's offset from the top; scrolling down 120 then up 40 leaves 80.
     */
    private int distance = 0;
    private ErrorView errorView = null;
    private boolean hasRequestCouponTips = false;


    @Override
    public void initView(View view) {
        // These initial time1 and group values are overwritten by loadData before any record is
        // saved.
        groupId = RenderUtil.getGroupId();
        renderModel = new RenderModel();
        renderModel.setPage("main/home");
        renderModel.setTime1(RenderUtil.getTime());
        renderModel.setGroup(groupId);
        errorView = view.findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                // Reload comes from the full-screen error state, so a progress dialog is shown
                // while the list is hidden.
                loadData(true);
            }
        });
        refreshLayoutView = view.findViewById(R.id.refreshLayout);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getContext()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getContext()));
        // Only pull-down refresh is used, since the home list is a single payload with no paging.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                String result = AppCache.getString("HomeCache", null);
                if (result == null || result.trim().equals("")) {
                    // The pull-down header already shows progress, so no dialog is requested here.
                    loadData(false);
                } else {
                    loadData(false);
                }
            }
        });
        recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Moving up gives a negative dy, so distance falls back toward zero, including
                // during scroolToTop.
                distance = distance + dy;
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).scrollDistance(distance);
                }
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // The cached payload has the same shape as a live response: a top-level data object plus
        // currenttime.
        String result = AppCache.getString("HomeCache", null);
        if (result == null || result.trim().equals("")) {
            loadData(true);
        } else {
            // The fresh request is started before the cache is parsed; its result comes back
            // through the response callback, so the cached content is on screen until the live
            // data replaces it.
            loadData(false);
            try {
                JSONObject jo = new JSONObject(result);
                JSONObject data = jo.optJSONObject("data");
                // The data1 check skips a cached payload that lacks the first section rather than
                // drawing an empty page from it.
                if (data != null && data.has("data1")) {
                    parseData(data, jo.optLong("currenttime"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int inflateViewResId() {
        return R.layout.home_page_fragment;
    }

    @Override
    public void onCreated() {
        super.onCreated();
    }

    /**
     * Exactly one of the error view and the refresh layout is visible at a time.
     */
    private void updateViewState(boolean isError) {
        if (isError) {
            errorView.setVisibility(View.VISIBLE);
            refreshLayoutView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            refreshLayoutView.setVisibility(View.VISIBLE);
        }
    }


    public void loadData(boolean showLoading) {
        //打点
        renderModel.setTime1(RenderUtil.getTime());
        // The group is read again on each load, so a saved timing record carries the group that
        // was current when that load started.
        groupId = RenderUtil.getGroupId();
        renderModel.setGroup(groupId);
        renderModel.setTime2(RenderUtil.getTime());
        renderModel.setUrl(MainUrl.getHome());

        Map<String, String> getParams = new HashMap<>();
        getParams.put("pspcode", getPspcode());
        // last_dt sends back the timestamp that loadMenuTip stored the first time badge counts
        // arrived, or an empty string before that.
        getParams.put("last_dt", AppCache.getString("home_menu_tag", ""));
        executeRequest(new HitRequest(getActivity(), MainUrl.getHome(), getParams, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Both callbacks hide the dialog, so a dialog opened with showLoading true is
                // always closed whatever the outcome.
                hideProgressDialog();
                // A response of any kind, even one with success false, brings back the list view.
                updateViewState(false);
                refreshLayout.finishRefresh(0);
                //打点
                renderModel.setTime3(RenderUtil.getTime());
                if ((jsonObject.optBoolean("success"))) {//请求成功
                    // currenttime is saved as a decimal string; for example 1700000000000 is
                    // stored as "1700000000000".
                    AppCache.putString("load_home_data_time", "" + jsonObject.optLong("currenttime"));
                    AppCache.putString("placeholder1", jsonObject.optString("placeholder1"));
                    AppCache.putString("placeholder2", jsonObject.optString("placeholder2"));
                    AppCache.putString("placeholder3", jsonObject.optString("placeholder3"));
                    JSONObject data = jsonObject.optJSONObject("data");
                    // parseData runs before loadMenuTip because the badges are set on the
                    // typeModelList that parseData has just rebuilt.
                    parseData(data, jsonObject.optLong("currenttime"));
                    loadMenuTip(jsonObject);
                    //打点
                    renderModel.setTime4(RenderUtil.getTime());
                    // The timing record is written only on this success path; failures and
                    // success-false responses save nothing.
                    new RenderDao(getContext()).add(renderModel);
                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).refreshHomePlaceHolder();
                    }
                    // The follow-up requests start only after parseData has created the adapter,
                    // which their callbacks update; type "1" fills popular products and "2" fills
                    // new products.
                    loadHotOrNewprodList("1");
                    loadHotOrNewprodList("2");
                    loadRecommandData();
                } else {
                    showToast(jsonObject.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                refreshLayout.finishRefresh();
                // If a cached payload exists, its content stays on screen instead of the error
                // view.
                String result = AppCache.getString("HomeCache", null);
                if (result == null || result.trim().equals("")) {
                    updateViewState(true);
                }
                if (volleyError instanceof TimeoutError || volleyError instanceof NetworkError || volleyError instanceof NoConnectionError) {
                    reloadJsonData();
                }
            }
        }));

        // The dialog is shown after the request has been handed to executeRequest.
        if (showLoading) {
            showProgressDialog();
        }

    }


    /**
     * Rebuilds every section field from one payload and then draws it. List sections that are
     * missing or empty become null, except adsModelList_1 and hotList, which are always fresh
     * lists and may be empty. JSON-block sections are kept whole only when their rule holds, and
     * are otherwise null.
     */
    private void parseData(JSONObject data, long currentTime) {
        Gson gson = new Gson();
        JSONArray data1 = data.optJSONArray("data1");
        if (data1 != null && data1.length() > 0) {
            adsModelList = new ArrayList<>();
            for (int i = 0; i < data1.length(); i++) {
                adsModelList.add(gson.fromJson(data1.optJSONObject(i).toString(), AdsModel.class));
            }
        } else {
            adsModelList = null;
        }

        JSONArray data2 = data.optJSONArray("data2");
        if (data2 != null && data2.length() > 0) {
            typeModelList = new ArrayList<>();
            for (int i = 0; i < data2.length(); i++) {
                typeModelList.add(gson.fromJson(data2.optJSONObject(i).toString(), TypeModel.class));
            }
        } else {
            typeModelList = null;
        }
        // Unlike data1 and data2, this list is never null, so the adapter gets an empty list when
        // data3 or its array is missing.
        adsModelList_1 = new ArrayList<>();
        JSONObject data3 = data.optJSONObject("data3");
        if (data3 != null && data3.has("data")) {
            JSONArray data3_json = data3.optJSONArray("data");
            if (data3_json != null && data3_json.length() > 0) {
                for (int i = 0; i < data3_json.length(); i++) {
                    adsModelList_1.add(gson.fromJson(data3_json.optJSONObject(i).toString(), AdsModel.class));
                }
            }
        }
        JSONObject data4 = data.optJSONObject("data4");
        if (data4 != null && data4.has("data") && data4.optJSONArray("data") != null && data4.optJSONArray("data").length() > 0) {
            // The whole data4 object is kept, not only its array, so the adapter can read the
            // other fields in it.
            purchaseData = data4;

        } else {
            purchaseData = null;
        }
        JSONObject data5 = data.optJSONObject("data5");
        // data5 counts as present only when it has the V_PRODUCT1 key; otherwise the group section
        // is dropped.
        if (data5 != null && data5.has("V_PRODUCT1")) {
            groupData = data5;
        } else {
            groupData = null;
        }
        JSONObject data6 = data.optJSONObject("data6");//本周推荐
        // The list is cleared before parsing, but weekRecommandTitle is set only when data6
        // exists, so an absent data6 leaves the previous title in place.
        weekRecommandList = null;
        if (data6 != null) {
            weekRecommandTitle = data6.optString("title");
            JSONArray data6_json = data6.optJSONArray("data");
            if (data6_json != null && data6_json.length() > 0) {
                weekRecommandList = new ArrayList<>();
                for (int i = 0; i < data6_json.length(); i++) {
                    weekRecommandList.add(gson.fromJson(data6_json.optJSONObject(i).toString(), WeekRecommand.class));
                }
            }
        }
        optimizationModelList = null;
        JSONObject data7 = data.optJSONObject("data7");
        if (data7 != null) {
            optimizationTitle = data7.optString("title");
            JSONArray data7_json = data7.optJSONArray("data");
            if (data7_json != null && data7_json.length() > 0) {
                optimizationModelList = new ArrayList<>();
                for (int i = 0; i < data7_json.length(); i++) {
                    optimizationModelList.add(gson.fromJson(data7_json.optJSONObject(i).toString(), OptimizationModel.class));
                }
            }
        }

        JSONObject data8 = data.optJSONObject("data8");
        // The sale topic block needs at least three entries; with two it is dropped entirely.
        if (data8 != null && data8.optJSONArray("data") != null && data8.optJSONArray("data").length() >= 3) {
            saleTopicData = data8;

        } else {
            saleTopicData = null;
        }
        /**首页热销数据*/
        JSONArray data9 = data.optJSONArray("data9");
        hotList = new ArrayList<>();
        if (data9 != null && data9.length() > 0) {
            for (int i = 0; i < data9.length(); i++) {
                SpecialTopicModel topicModel = gson.fromJson(data9.optJSONObject(i).toString(), SpecialTopicModel.class);
                if (topicModel != null) {
                    // A topic is kept only if either its list or its data collection has at least
                    // one item; a topic with both empty is skipped.
                    if ((topicModel.getList() != null && topicModel.getList().size() > 0) || (topicModel.getData() != null && topicModel.getData().size() > 0))
                        hotList.add(topicModel);
                }
            }
        }


        // The old decoration is removed before a new one is added; otherwise every parse would
        // stack another decoration and add its offsets again.
        if (homePageItemDecoration != null) {
            recyclerview.removeItemDecoration(homePageItemDecoration);
        }

        // The decoration is sized by section counts. For example, with hotList of 2 and
        // recommandPrdList still null it receives (2, 0). The recommend list is filled only by
        // loadRecommandData, which runs after this parse, so the count here is always the one from
        // the previous load.
        homePageItemDecoration = new HomePageItemDecoration(getContext(),
                hotList == null ? 0 : hotList.size(), recommandPrdList == null ? 0 : recommandPrdList.size());
        recyclerview.addItemDecoration(homePageItemDecoration);


        // The first parse creates the adapter, attaches the click listener and sets up the layout
        // manager; later parses reuse the same adapter and pass it the new section data.
        if (adapter == null) {
            adapter = new HomeAdapter(getContext(),
                    adsModelList, typeModelList, adsModelList_1, purchaseData,groupData, weekRecommandTitle, weekRecommandList, optimizationTitle, optimizationModelList, saleTopicData, hotList, recommandPrdList, currentTime);
            adapter.setOnHomeAdapterListener(new HomeAdapter.OnHomeAdapterListener() {
                @Override
                public void saveClickRecorders(ClickEnum rv, View position, String number) {
                    // Adapter click events go to the fragment's saveClickRecorders, so clicks are
                    // stored by the fragment, not by the adapter.
                    HomePageFragment.this.saveClickRecorders(rv, position, number);
                }
            });

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerview.setLayoutManager(linearLayoutManager);
            recyclerview.setAdapter(adapter);

        } else {
            adapter.updateView(adsModelList, typeModelList, adsModelList_1, purchaseData,groupData, weekRecommandTitle, weekRecommandList, optimizationTitle, optimizationModelList, saleTopicData, hotList, recommandPrdList, currentTime);
        }


    }

    private void loadMenuTip(JSONObject jsonObject) {

        // tagnums holds one count per category, in the same order as typeModelList.
        JSONArray tagnums = jsonObject.optJSONArray("tagnums");
        if (tagnums != null && tagnums.length() > 0) {//分类标签
            // The timestamp is written only once, when no value is stored yet; later loads send
            // that same value as last_dt.
            if (AppCache.getString("home_menu_tag", "") == null || AppCache.getString("home_menu_tag", "").trim().equals("")) {
                AppCache.putString("home_menu_tag", System.currentTimeMillis() + "");
            }
            if (typeModelList != null && typeModelList.size() != 0) {
                try {
                    // Counts are matched to categories by index, and any extra counts are ignored.
                    // For example, tagnums [0, 3] with four categories clears the badge on item 0,
                    // sets it on item 1 and leaves items 2 and 3 unchanged.
                    for (int i = 0; i < tagnums.length(); i++) {
                        if (typeModelList != null && typeModelList.size() > i) {
                            typeModelList.get(i).setHasNew(tagnums.optInt(i) > 0);
                        }
                    }
                    if (adapter != null) {
                        adapter.updateMenuView(typeModelList);//更新应用菜单
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 加载首页推荐数据
     */
    public void loadRecommandData() {
        // The cached user JSON is stored under the UserData class name; when there is no cached
        // user, pspcode is sent as an empty string.
        String user = AppCache.getString(UserData.class.getName(), null);
        String pspCode = "";
        if (user != null && !user.trim().equals("")) {
            UserData userData = new Gson().fromJson(user, UserData.class);
            if (userData != null) {
                pspCode = userData.getPSP_CODE();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("pspcode", pspCode);
        executeRequest(new HitRequest(getActivity(), MainUrl.GET_RECOMMEND_PRDS(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject.optBoolean("success")) {// 请求成功
                    JSONObject data = jsonObject.optJSONObject("data");
                    // Only a non-empty product array replaces recommandPrdList; otherwise the
                    // previous list, and the adapter's recommend section, stay as they were.
                    if (data != null && data.has("data") && data.optJSONArray("data") != null && data.optJSONArray("data").length() > 0) {
                        Gson gson = new Gson();
                        recommandPrdList = new ArrayList<>();
                        JSONArray json_prods = data.optJSONArray("data");
                        for (int i = 0; i < json_prods.length(); i++) {
                            recommandPrdList.add(gson.fromJson(json_prods.optJSONObject(i).toString(), ProductModel.class));
                        }
                        if (adapter != null) {
                            // This two-argument updateView patches only the recommend section and
                            // its title, without rebuilding the other sections.
                            adapter.updateView(recommandPrdList, data.optString("title"));
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    /**
     * 加载首页热卖或新品数据
     */
    private void loadHotOrNewprodList(final String type) {
        Map<String, String> params = new HashMap<>();
        // isTop is sent as the string "true".
        params.put("isTop", String.valueOf(true));
        params.put("type", type);
        executeRequest(new HitRequest(getActivity(), MainUrl.HOT_OR_NEWPROD_LIST(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject.optBoolean("success")) {//请求成功
                    Gson gson = new Gson();
                    JSONArray productmodels = jsonObject.optJSONArray("prod_data");
                    List<ProductModel> productModelList = new ArrayList<>();
                    // When prod_data is missing, an empty list is still passed to the adapter.
                    if (productmodels != null) {
                        for (int i = 0; i < productmodels.length(); i++) {
                            productModelList.add(gson.fromJson(productmodels.optJSONObject(i).toString(), ProductModel.class));
                        }
                    }
                    // Only "2" selects the new-products section; any other type goes to the
                    // popular section.
                    if ("2".equals(type)) {
                        adapter.updateNewprdView(productModelList);
                    } else {
                        adapter.updatePopularprdView(productModelList);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    /**
     * 滑动到顶部
     */
    public void scroolToTop() {
        // The list scrolls back with animation, so onScrolled keeps firing and distance falls as
        // it moves.
        recyclerview.smoothScrollToPosition(0);
    }


}
