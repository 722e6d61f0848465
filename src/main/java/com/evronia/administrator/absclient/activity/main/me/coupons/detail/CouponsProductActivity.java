/*
 * Lists the products a coupon applies to and opens a product's detail screen when a row is tapped.
 * initView sets up the error and empty views, turns off refresh and load-more on the swipe layout,
 * attaches a ProductAdapter and calls loadData. loadData posts the user's PSP code and the
 * coupon's CSV_VCA_ID. A response with products builds the list field and hands it to the adapter;
 * a response without products shows the empty view. The error listener shows the error view only
 * when no products are on screen, and the error view's reload calls loadData again. The list field
 * is shared by the adapter update, the row click handler and releaseMemory.
 */
package com.evronia.administrator.absclient.activity.main.me.coupons.detail;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.me.coupons.CouponsModel;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指定商品列表
 */
public class CouponsProductActivity extends AbsActivity {
    /**
     * Used only as a container; initView turns off both its refresh and its load-more gestures.
     */
    private SwipeToLoadLayout swipeToLoadLayout=null;
    private ListView swipe_target = null;
    /**
     * Null until a response with a non-empty array arrives, and replaced by a new list on each
     * such response.
     */
    private List<ProductModel> list = null;
    private ProductAdapter adapter = null;
    private EmptyView emptyView = null;
    private CouponsModel couponsModel=null;
    private View abs_content_layout = null;
    private ErrorView errorView = null;
    @Override
    public int loadLayoutId() {
        return R.layout.coupons_prd_list_activity;
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        // The adapter is detached before the list it was last given is emptied.
        swipe_target.setAdapter(null);
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public void initView() {
        setToolbarTitle("指定商品");

        abs_content_layout = findViewById(R.id.abs_content_layout);
        errorView = (ErrorView) findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                // Reload sends the same request again for the same coupon.
                loadData();
            }
        });

        emptyView = (EmptyView) findViewById(R.id.emptyView);
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setEmpty_resid(R.drawable.icon_none_order);
        emptyModel.setEmpty_text("没有任何结果");
        // Initial empty-state content; a response with no products replaces it with different text
        // and icon.
        emptyView.setViewData(emptyModel);

        swipeToLoadLayout=(SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        // With listeners removed and both gestures off, the rows only change when loadData's
        // response fills them.
        swipeToLoadLayout.setOnRefreshListener(null);
        swipeToLoadLayout.setOnLoadMoreListener(null);
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);

        swipe_target = (ListView) findViewById(R.id.swipe_target);
        swipe_target.setDivider(null);
        swipe_target.setDividerHeight(1);
        // 15dp of bottom padding keeps the last row clear of the bottom edge; at density 3.0 this
        // is 45 px.
        swipe_target.setPadding(0,0,0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                // position indexes the activity's list, which is the same list last given to the
                // adapter, so the tapped row and the product match. The detail screen receives
                // PRD_ID as an int under "data".
                bundle.putInt("data", list.get(position).getPRD_ID());
                lancherActivity(ProductDetailActivity.class, bundle);

            }
        });
        couponsModel=(CouponsModel) getIntent().getExtras().getSerializable("data");
        // list is still null here; the adapter counts a null list as zero rows, so the screen
        // starts empty.
        adapter = new ProductAdapter(this, list);
        swipe_target.setAdapter(adapter);

        loadData();

    }

    private void loadData() {
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String,String> map=new HashMap<>();
        map.put("pspcode",userData.getPSP_CODE());
        // Products are looked up by the coupon's CSV_VCA_ID, not by the CSV_ID used on the detail
        // screen.
        map.put("vcaId",""+couponsModel.getCSV_VCA_ID());
        executeRequest(new HitRequest(this, MainUrl.GET_APPOINT_PRD_COUPON(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                // Any response, successful or not, swaps the error view for the content layout
                // before the body is parsed.
                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                try {
                    if (response.optBoolean("success")){
                        JSONArray jsonArray =response.optJSONArray("data");
                        // A missing or empty array leaves list unchanged, so after a reload a list
                        // loaded earlier is still the one checked below.
                        if (jsonArray!=null&&jsonArray.length()>0){
                            list=new ArrayList<ProductModel>();
                            Gson gson=new Gson();
                            for (int i=0;i<jsonArray.length();i++){
                                list.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), ProductModel.class));
                            }
                        }

                        // The check is on the list field rather than the new array. A previously
                        // filled list is therefore shown again when a later response has no
                        // products.
                        if (list!=null&&list.size()>0){
                            emptyView.setVisibility(View.GONE);
                            swipeToLoadLayout.setVisibility(View.VISIBLE);
                            adapter.updateView(list);
                        }else {
                            swipeToLoadLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            EmptyModel emptyModel=new EmptyModel();
                            emptyModel.setEmpty_text("没有找到任何商品");
                            emptyModel.setEmpty_resid(R.drawable.icon_none_prd);
                            emptyView.setViewData(emptyModel);
                        }
                    }

                } catch (Exception e) {
                    // Any exception while parsing is only logged; the screen keeps the visibility
                    // set above.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                // A failed reload keeps products that are already shown visible; only when nothing
                // is loaded does the error view replace the content.
                if (list!=null&&list.size()!=0){
                    abs_content_layout.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }else {
                    abs_content_layout.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }));
    }
    @Override
    protected boolean allowSwipeBack() {
        return true;
    }
}
