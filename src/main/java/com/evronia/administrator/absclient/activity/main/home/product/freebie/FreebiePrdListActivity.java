/*
 * Shows the products of one freebie package, identified by the int extra "data", and opens a
 * product's detail screen when a row is tapped. initView wires the views, turns off
 * pull-to-refresh and load-more, and calls loadData, which the error view's reload action also
 * calls. A successful response refills the shared list and builds a fresh FreebieAdapter with the
 * response's acttitle and actsubtitle. updateView then chooses between the list and the empty
 * view. On a network error the error view replaces the list only when no products were loaded
 * before.
 */
package com.evronia.administrator.absclient.activity.main.home.product.freebie;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.decoration.DividerItemDecoration;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshFooter;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreebiePrdListActivity extends AbsActivity {

    private ErrorView errorView = null;
    private SmartRefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;
    private EmptyView emptyView = null;

    private List<ProductModel> list = null;
    private FreebieAdapter adapter = null;

    /**
     * Package id sent as rwgId; it stays 0 when the extra is absent.
     */
    private int rwgId = 0;

    @Override
    public void initView() {
        setToolbarTitle("赠品");
        rwgId = getIntent().getExtras().getInt("data", 0);
        errorView = (ErrorView) findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener(){
            @Override
            public void onReload() {
                loadData();
            }
        });
        emptyView = (EmptyView) findViewById(R.id.emptyView);
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setEmpty_text("没有任何赠品");
        emptyModel.setEmpty_resid(R.drawable.icon_none_order);
        emptyView.setViewData(emptyModel);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        // Both gestures are off, so the list changes only through loadData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        loadData();
    }

    private void loadData(){
        /*
            参数 rwgId	int	赠品包id
        */
        Map<String,String> postPrms = new HashMap<>();
        // Posted as a string, so id 12 is sent as "12".
        postPrms.put("rwgId", "" + rwgId);
        HitRequest request = new HitRequest(this, MainUrl.GET_SALES_GIFT_PRD_LIST(), postPrms, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                // Shown before the success check, so a response without success still hides the
                // error view and leaves the list area visible.
                refreshLayout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                try {
                    if(response.optBoolean("success")){
                        if(list == null){
                            list = new ArrayList<>();
                        }
                        // The same list object is reused and cleared, so a reload replaces the
                        // products instead of appending to them.
                        list.clear();
                        JSONArray ary = response.optJSONArray("data");
                        // A missing or empty data array leaves the list empty, and updateView then
                        // shows the empty view.
                        if(ary != null && ary.length() > 0){
                            Gson gson = new Gson();
                            for(int i = 0; i < ary.length(); i++){
                                // Each array element is turned back into JSON text and parsed by
                                // Gson into a ProductModel.
                                list.add(gson.fromJson(ary.optJSONObject(i).toString(), ProductModel.class));
                            }
                        }
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        // A new adapter is built on every successful load. The header texts come
                        // from top-level response keys, not from the data array.
                        adapter = new FreebieAdapter(getActivity(), list, response.optString("acttitle"), response.optString("actsubtitle"));
                        adapter.setOnFreebieAdapterListener(new FreebieAdapter.OnFreebieAdapterListener() {
                            @Override
                            public void onItemClick(ProductModel model) {
                                Bundle bundle = new Bundle();
                                // The detail screen gets the product id under the key "data", the
                                // same key this screen reads its own id from.
                                bundle.putInt("data", model.getPRD_ID());
                                lancherActivity(ProductDetailActivity.class, bundle);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        // 加载更多开关
                        refreshLayout.setEnableLoadmore(false);
                        //添加分割线
                        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(),
                                1, R.color.activity_bg, list == null ? 0 : list.size(), 0);
                        recyclerView.addItemDecoration(decoration);
                        updateView();
                    }
                }catch (Exception e){
                    // A parsing failure is only printed, and the views keep whatever visibility
                    // was already set.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                // updateView chooses between list and empty view first, and the branch below then
                // overrides it. With products already loaded, the previous list stays visible.
                // Otherwise the list and empty view are hidden and the error view, with its reload
                // action, is shown.
                updateView();
                if(list != null && list.size() != 0){
                    refreshLayout.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }else{
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
        executeRequest(request);
    }

    private void updateView(){
        // A null list means no successful load has happened yet; both null and empty show the
        // empty view.
        if(list == null || list.size() == 0){
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            refreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public int loadLayoutId() {
        // Layout holding the refresh layout, recycler view, empty view and error view that
        // initView looks up.
        return R.layout.activity_prd_freebie_list;
    }
}
