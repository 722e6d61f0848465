/*
 * Lazily loads the hot-product list and shows it in a four-column grid of banner, title and
 * product cells. onLazyLoad and the error view's reload both call loadData, which sends the
 * request and shows a progress dialog; on success it hands the JSON to parseData. parseData
 * replaces the banner and product lists, builds a new HotListAdapter and item decoration, and
 * attaches them. The span lookup reads the same piclist field, so its full-width rows line up with
 * the adapter's banner and title positions because piclist is assigned before the adapter is set.
 */
package com.evronia.administrator.absclient.activity.main.home;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.decoration.HotListItemDecoration;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotListFragment extends BaseLazyLoadFragment {
    private RecyclerView recyclerView=null;
    private List<AdsModel> piclist = null;
    private List<ProductModel> list=null;
    private HotListAdapter adapter=null;
    private HotListItemDecoration hotListItemDecoration=null;
    /**
     * Running sum of vertical scroll deltas since the scroll listener was added. It is passed to
     * MainActivity on every scroll.
     */
    private int distance=0;
    private ErrorView errorView=null;

    @Override
    public void initView(View view) {
        errorView=(ErrorView)view.findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                distance=distance+dy;
                // Only a MainActivity host is told; any other host gets no scroll updates.
                if(getActivity()!=null&&getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).scrollDistance(distance);
                }
            }
        });
        //使用4列的GridLayoutManager作为布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            //返回该位置item所占的列数（共4列）：轮播和标题占满一行（4），商品各占半行（2）
            @Override
            public int getSpanSize(int position) {
                // Example with banners: positions 0 and 1 take all 4 spans and products take 2, so
                // products sit two per row. Before data arrives piclist is null, and only position
                // 0 spans the full row.
                if(piclist!=null&&piclist.size()>0){
                    return position == 0  ? 4 : (position==1 ? 4 : 2);
                }else{
                    return position == 0  ? 4 : 2;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onLazyLoad() {
        loadData();
    }

    @Override
    protected int inflateViewResId() {
        return R.layout.home_content_fragment;
    }

    private void loadData(){
        HashMap<String,String> map=new HashMap<>();
        // The request is sent with an empty parameter map.
        HitRequest request=new HitRequest(getActivity(), MainUrl.HOT_PROD_LIST(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideProgressDialog();
                // Any response hides the error view, even one with success false; only
                // onErrorResponse shows it.
                updateViewState(false);
                // optBoolean yields false when the key is missing. Such a reply goes to the toast
                // with msg, or with an empty string when msg is absent.
                if(jsonObject.optBoolean("success")){
                    parseData(jsonObject);
                }else{
                    showToast(jsonObject.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                updateViewState(true);
            }
        });
        executeRequest(request);
        showProgressDialog();
    }
    private void parseData(JSONObject jsonObject){
        Gson gson=new Gson();
        // Both lists are rebuilt from scratch on each load, so a reload never adds to the old
        // data.
        piclist=new ArrayList<>();
        JSONArray picarray=jsonObject.optJSONArray("banner_data");
        if(picarray!=null&&picarray.length()>0){
            for (int i = 0; i < picarray.length(); i++) {
                piclist.add(gson.fromJson(picarray.optJSONObject(i).toString(), AdsModel.class));
            }
        }
        JSONArray array=jsonObject.optJSONArray("prod_data");
        list=new ArrayList<>();
        if(array!=null){
            for (int i=0;i<array.length();i++){
                list.add(gson.fromJson(array.optJSONObject(i).toString(),ProductModel.class));
            }
        }
        // optString returns an empty string for a missing title or subtitle, and the adapter then
        // collapses the title row.
        adapter=new HotListAdapter(getContext(),piclist,list,jsonObject.optString("title"),jsonObject.optString("subtitle"));
        adapter.setOnHotListAdapterListener(new HotListAdapter.OnHotListAdapterListener() {
            @Override
            public void onItemClick(ProductModel model) {
                Bundle bundle=new Bundle();
                // The product id is passed to ProductDetailActivity under the key data.
                bundle.putInt("data",model.getPRD_ID());
                lancherActivity(ProductDetailActivity.class,bundle);
            }
        });
        // RecyclerView keeps every decoration that is added, so the previous one is removed first.
        // Otherwise the offsets would stack up on each reload.
        if(hotListItemDecoration!=null){
            recyclerView.removeItemDecoration(hotListItemDecoration);
        }
        hotListItemDecoration=new HotListItemDecoration(getContext(),
                piclist==null?0:piclist.size(),
                 list==null?0:list.size());
        recyclerView.addItemDecoration(hotListItemDecoration);
        recyclerView.setAdapter(adapter);
    }
    private void updateViewState(boolean isError){
        if(isError){
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * recyclerView is assigned only in initView, so this needs initView to have run.
     */
    public void scroolToTop(){
        recyclerView.smoothScrollToPosition(0);
    }
}
