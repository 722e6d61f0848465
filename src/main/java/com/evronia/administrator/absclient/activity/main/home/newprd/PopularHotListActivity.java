/*
 * Shows either the new-products list or the popular list, chosen by the pageType intent extra, in
 * a two-column grid whose first row spans both columns for the banner. initView wires up
 * pull-to-refresh, the grid and the adapter, then reads pageType and starts the first load.
 * loadData sends a type code to the list endpoint, parses banner_data and prod_data with Gson, and
 * hands both new lists to the adapter. Load-more is turned off, so each refresh replaces the whole
 * content.
 */
package com.evronia.administrator.absclient.activity.main.home.newprd;

import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.home.AdsModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshFooter;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
import com.evronia.administrator.absclient.widget.refresh.divider.PopularHotListDivider;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopularHotListActivity extends AbsActivity {
    private SmartRefreshLayout swipeToLoadLayout = null;
    private RecyclerView recyclerview = null;
    private PopularHotAdapter adapter = null;
    private List<ProductModel> list = null;
    private List<AdsModel> piclist = null;
    /**
     * 0 selects the first title and type "2"; any other value selects the second title and type
     * "1".
     */
    private int pageType = 0;

    @Override
    public void initView() {
        swipeToLoadLayout = findViewById(R.id.refreshLayout);
        swipeToLoadLayout.setBackgroundColor(Color.WHITE);
        swipeToLoadLayout.setRefreshHeader(new AbsRefreshHead(this));
        swipeToLoadLayout.setRefreshFooter(new AbsRefreshFooter(this));
        // Only pull-down refresh is offered, because loadData fetches the whole list in one
        // request.
        swipeToLoadLayout.setEnableLoadmore(false);
        swipeToLoadLayout.setEnableRefresh(true);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh passes false for showLoading, so the loading-dialog flag is off while
                // the refresh header shows progress.
                loadData(false);
            }
        });

        recyclerview = findViewById(R.id.recyclerview);
        // The gap is 40 base units times the resolution factor; for example, a factor of 0.5 gives
        // 20.
        int spacing = (int) (MultireSolutionManager.getScanl() * 40f);
        recyclerview.addItemDecoration(new PopularHotListDivider(this, spacing));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Matches the adapter's layout, in which position 0 is the banner and must fill
                // both columns.
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerview.setLayoutManager(gridLayoutManager);
        // list and piclist are still null here; the adapter receives real data only after the
        // first response.
        adapter = new PopularHotAdapter(this, list, piclist);
        recyclerview.setAdapter(adapter);

        // This must run before loadData, which reads pageType. The launching intent must carry
        // extras, since getExtras() is dereferenced directly.
        pageType = getIntent().getExtras().getInt("pageType", 0);
        if (pageType == 0) {
            setToolbarTitle("新品上市");
        } else {
            setToolbarTitle("人气热卖");
        }
        // The first load passes true for showLoading, unlike the refresh listener.
        loadData(true);
    }

    /**
     * 加载数据
     */
    private void loadData(boolean showLoading) {
        Map<String, String> map = new HashMap<>();
        // isTop is always sent as false; only the type code changes with pageType.
        map.put("isTop", String.valueOf(false));
        if (pageType == 0) {
            map.put("type", "2");
        } else {
            map.put("type", "1");
        }
        executeRequest(new HitRequest(getActivity(), MainUrl.HOT_OR_NEWPROD_LIST(), map, new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both indicators are stopped on every response, so whichever one this
                        // load started ends.
                        swipeToLoadLayout.finishRefresh();
                        hideLoadingDialog();
                        if (response.optBoolean("success")) {
                            Gson gson = new Gson();

                            // A new list is built on each successful response instead of
                            // appending, so a refresh replaces the old banners.
                            piclist = new ArrayList<>();
                            JSONArray piclistarray = response.optJSONArray("banner_data");
                            // A missing or empty banner_data leaves piclist empty, and the adapter
                            // then collapses the banner row.
                            if (piclistarray != null && piclistarray.length() > 0) {
                                for (int i = 0; i < piclistarray.length(); i++) {
                                    piclist.add(gson.fromJson(piclistarray.optJSONObject(i).toString(), AdsModel.class));
                                }
                            }

                            JSONArray jsonArray = response.optJSONArray("prod_data");
                            // A missing prod_data yields an empty list, so only the banner slot
                            // remains.
                            list = new ArrayList<>();
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), ProductModel.class));
                                }
                            }
                            adapter.updateView(list, piclist);
                        } else {
                            // On a non-success reply the server message is shown and the current
                            // lists stay as they are.
                            showToast(response.optString("msg"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the indicators are stopped and the data already shown
                        // is kept.
                        hideLoadingDialog();
                        swipeToLoadLayout.finishRefresh();
                    }
                }),
                showLoading
        );
    }


    @Override
    public int loadLayoutId() {
        // The shared refresh layout supplies the refreshLayout and recyclerview views that
        // initView looks up.
        return R.layout.view_abs_refresh;
    }

    @Override
    protected boolean addSwipeBackLayout() {
        // Returning false disables the swipe-back layout for this screen.
        return false;
    }
}
