/*
 * Shows one of two paged lists, chosen by the int extra "data": 0 gives favorites and any other
 * value gives browsing footprints. Both use CollectionAdapter inside a pull-to-refresh layout.
 * initView picks the endpoint, the empty-page content and the toolbar action, wires refresh,
 * load-more and error-reload to loadData, and starts the first load. loadData sends the user's
 * code with page and a page size of 20, and its response handler fills the list, advances page and
 * sets hasMoreData. updateView then switches between the empty view and the list. Footprints mode
 * also offers a confirmed clear-all request, and favorites mode removes a returned product id in
 * onActivityResult.
 */
package com.evronia.administrator.absclient.activity.main.me.collection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.collection.similar.SimilarListActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshFooter;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//====================================================================
//			收藏列表
//====================================================================
public class CollectionListActivity extends AbsActivity implements OnRefreshListener, OnLoadMoreListener {

    //下拉刷新上拉加载控件
    private RefreshLayout refreshLayout = null;
    //recyclerview控件
    private RecyclerView recyclerView = null;
    //列表
    private List<CollectionModel> list = null;
    //列表适配器
    private CollectionAdapter adapter = null;
    //提交按钮
    private TextView toolbar_submit = null;
    //空页面view
    private EmptyView emptyView = null;
    //0 == 我的收藏，其他 == 我的足迹
    private int type = 0;

    //请求的url
    private String url = "";
    //false:没有更多数据
    private boolean hasMoreData = true;
    //activity的主布局
    private View abs_content_layout = null;
    //加载失败时候的view
    private ErrorView errorView = null;

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        this.recyclerView.setAdapter(null);
        if(this.list != null){
            this.list.clear();
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.collection_list_activity;
    }

    @Override
    public void initView() {
        this.emptyView = (EmptyView) findViewById(R.id.emptyView);
        EmptyModel model = new EmptyModel();

        this.toolbar_submit = (TextView) findViewById(R.id.toolbar_submit);
        // Reads the mode from the extras' "data" int, defaulting to 0. Any nonzero value selects
        // footprints.
        this.type = getIntent().getExtras().getInt("data", 0);

        // Favorites mode hides the toolbar button and clears its text and listener. Footprints
        // mode turns the button into a clear-all action behind a confirmation dialog.
        if(this.type == 0){
            setToolbarTitle("我的收藏");//我的收藏
            this.url = MainUrl.GET_WAPP_FAVORITES();
            model.setEmpty_resid(R.drawable.icon_none_collection);
            model.setEmpty_text("您目前还没有收藏记录哦");
            this.toolbar_submit.setVisibility(View.GONE);
            this.toolbar_submit.setText("");
            this.toolbar_submit.setOnClickListener(null);
        }else{
            setToolbarTitle("我的足迹");//我的足迹
            this.url = MainUrl.GET_WAPP_VISTOR_LIST();
            model.setEmpty_resid(R.drawable.icon_none_trip);
            model.setEmpty_text("您目前还没有足迹记录哦");

            this.toolbar_submit.setVisibility(View.VISIBLE);
            this.toolbar_submit.setText("清空");//清空
            this.toolbar_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog = new AlertDialog(getActivity()).builder();
                    dialog.setMsg("确定全部清空吗？");
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the list is already empty, only a toast is shown and no clear
                            // request is sent.
                            if (list == null || list.size() == 0) {
                                showToast("数据已清空");
                                return;
                            }
                            clearAllTrip();
                        }
                    });
                    dialog.show();
                }
            });
        }
        this.emptyView.setViewData(model);
        this.abs_content_layout = findViewById(R.id.abs_content_layout);
        this.errorView = (ErrorView) findViewById(R.id.errorView);
        this.errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                // Reload restarts from the first page, so the next response replaces the list
                // instead of appending to it.
                page = 0;
                loadData();
            }
        });

        this.refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        this.refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        this.refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        this.refreshLayout.setEnableRefresh(true);
        // Load-more stays off until a response shows that a full page arrived.
        this.refreshLayout.setEnableLoadmore(false);
        this.refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh resets both the page and hasMoreData before loading, so the
                // first page replaces the rows.
                page = 0;
                hasMoreData = true;
                loadData();
            }
        });
        this.refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadData();
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.list = new ArrayList<CollectionModel>();
        this.adapter = new CollectionAdapter(this, this.list);
        this.adapter.setOnAdpaterListener(new CollectionAdapter.OnAdpaterListener() {
                    @Override
                    public void onItemClick(int position) {
                        itemclick(position);
                    }

                    @Override
                    public void onPrdItemClick(int position) {
                        Bundle bundle = new Bundle();
                        // The product id goes to ProductDetailActivity under the key "data".
                        bundle.putInt("data", list.get(position).getPRD_ID());
                        lancherActivity(ProductDetailActivity.class, bundle);
                    }
                });

        this.recyclerView.setAdapter(this.adapter);
        loadData();
    }

    @Override
    public void onRefresh() {
        // Unlike the refresh listener set in initView, this callback resets only the page and
        // leaves hasMoreData as it is.
        this.page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    private void loadData(){
        // The user is rebuilt from the JSON cached under the UserData class name, and its PSP_CODE
        // is sent as pspcode.
        String userjson = AppCache.getString(UserData.class.getName(), null);
        Gson gson = new Gson();
        UserData user = gson.fromJson(userjson , UserData.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pspcode", user.getPSP_CODE());
        // The page size of 20 here must match the threshold in the response handler that decides
        // whether another page exists.
        params.put("pageSize", String.valueOf(20));
        params.put("page", String.valueOf(this.page));

        HitRequest request = new HitRequest(
                this,
                this.url,
                params,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both refresh animations are finished whatever the response says, so the
                        // layout never stays stuck in a loading state.
                        hideLoadingDialog();
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();

                        abs_content_layout.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        try {
                            // If success is false or data is missing, the list and page are left
                            // alone, but updateView still runs.
                            if (response.optBoolean("success")) {//是否成功标识
                                JSONArray array = response.optJSONArray("data");
                                if (array != null) {
                                    if (list == null) {
                                        list = new ArrayList<CollectionModel>();
                                    }
                                    // The first page replaces existing rows, and later pages
                                    // append to them.
                                    if (page == 0) {
                                        list.clear();
                                    }
                                    CollectionModel model = null;
                                    Gson gson = new Gson();
                                    for (int i = 0; i < array.length(); i++) {
                                        model = gson.fromJson(array.optJSONObject(i).toString(), CollectionModel.class);
                                        list.add(model);
                                    }

                                    // A full page of 20 or more rows advances page and keeps
                                    // load-more on. A shorter page ends paging. For example, 20
                                    // rows move page from 0 to 1; a next page of 7 rows sets
                                    // hasMoreData to false, and the adapter adds its footer.
                                    if (array.length() >= 20) {
                                        page++;
                                        hasMoreData = true;
                                    } else {
                                        hasMoreData = false;
                                    }
                                    refreshLayout.setEnableLoadmore(hasMoreData);
                                    adapter.updateView(list, hasMoreData);
                                }
                            }
                            updateView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                hideLoadingDialog();
                updateView();
                // A failed load shows the error page only when nothing is on screen yet. Already
                // loaded rows stay visible.
                if(list == null || list.size() == 0){
                    abs_content_layout.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }else{
                    abs_content_layout.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
            }
        });
        request.setOnTokenListener(this);
        // The second argument is true only for the first page.
        executeRequest(request, this.page == 0);
    }

    /**
     * 更新view
     **/
    private void updateView(){
        // A null or empty list shows the empty view and hides the refresh layout; otherwise the
        // reverse.
        if(this.list== null || this.list.size() == 0){
            this.emptyView.setVisibility(View.VISIBLE);
            findViewById(R.id.refreshLayout).setVisibility(View.GONE);
        }else{
            this.emptyView.setVisibility(View.GONE);
            findViewById(R.id.refreshLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     *  找相似点击事件
     **/
    private void itemclick(int position){
        Bundle bundle = new Bundle();
        // The category id is sent to SimilarListActivity as a string under "data".
        bundle.putString("data", "" + list.get(position).getPCG_ID());
        lancherActivity(SimilarListActivity.class, bundle);
    }

    /**
     *  清空足迹
     **/
    private void clearAllTrip(){
        HitRequest request = new HitRequest(
                this,
                MainUrl.CLEAR_APP_VISTOR(),
                null,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingDialog();
                        // On success, the local list is emptied and page resets, so updateView
                        // switches to the empty view. On failure, the server's msg is shown in a
                        // centered toast.
                        if(response.optBoolean("success")){
                            if(list != null){
                                list.clear();
                            }
                            page = 0;
                            updateView();
                        }else{
                            showCenterToast(response.optString("msg"));
                        }
                    }
                },
                getErrorListener());
        request.setOnTokenListener(this);
        // This call passes no first-page flag, unlike executeRequest in loadData.
        executeRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only favorites mode reacts, and only to RESULT_OK. The result must carry an "ID" int,
        // and -1 means no id was sent.
        if(type == 0 && resultCode == RESULT_OK){
            int i = data.getIntExtra("ID", -1);
            if(i == -1){
                return ;
            }

            // Removes only the first row whose PRD_ID matches, refreshes the adapter and the empty
            // state, then stops.
            for(int j = 0; j < list.size(); j++){
                if(i == list.get(j).getPRD_ID()){
                    list.remove(j);
                    adapter.updateView(list, hasMoreData);
                    updateView();
                    break;
                }
            }
        }
    }
}
