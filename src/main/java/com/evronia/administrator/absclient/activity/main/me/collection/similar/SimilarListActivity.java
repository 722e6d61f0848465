/*
 * Shows a pageable, sortable product list for the category id passed in the launch intent, fetched
 * 20 items at a time from the classify product list endpoint. initView wires the sort buttons, the
 * grid/list toggle and the load-more footer, then starts the first load. Each sort change resets
 * page to 0 and calls loadData, whose response goes through parseData to fill the shared list,
 * rebuild the item divider and toggle the empty view. The fields orderby, orderbyStr and page
 * together describe the current query, and stale responses are compared against them.
 */
package com.evronia.administrator.absclient.activity.main.me.collection.similar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.classify.third.ProductListAdapter;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.decoration.DividerItemDecoration;
import com.evronia.administrator.absclient.widget.popup.MenuPopwindow;
import com.evronia.administrator.absclient.widget.popup.PopupModel;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshFooter;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
import com.evronia.administrator.absclient.widget.refresh.divider.DividerGridItemDecoration;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimilarListActivity extends AbsActivity {

    private DividerItemDecoration itemDecoration;   // 分割线
    /**
     * Product rows for the current query. The same list object is given to the adapter in
     * initView, filled in place by parseData, and read by both span lookups and the divider, which
     * uses its size as the item count.
     */
    private List<ProductModel> list = null;
    private RefreshLayout refreshLayout = null;

    private RecyclerView recyclerView = null;
    private ProductListAdapter adapter = null;

    private View emptyProductView = null;

    private MenuPopwindow priceMenuPopwindow = null;

    private View menu_layout = null;

    private View btn_product = null, btn_sale = null, btn_price = null;

    private String orderby = "asc";         // 升序 asc, 降序 desc
    private String orderbyStr = "";         // (4:按价格)/(5:按产品排序)/(6:按销量)
    private String pcgid = "";

    /**
     * Clicks on the price button cycle 0 to 1, 1 to 2 and 2 back to 1; clicking the product or
     * sales button puts it back to 0.
     */
    private int price_order_state = 0;              // 价格排序状态 (0 : 默认)/(1 : 降序)/(2 : 升序)

    private ImageView btn_change_state = null;
    private ImageView price_order = null;
    private TextView price_text = null;

    @Override
    public int loadLayoutId() {
        return R.layout.me_collection_similar_activity;
    }

    @Override
    public void initView() {
        setToolbarTitle("同类商品");
        btn_change_state = (ImageView) findViewById(R.id.btn_change_state);
        // Flipping the selected state is what updaueViewType reads to choose list mode (selected)
        // or grid mode (not selected).
        btn_change_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_change_state.setSelected(!btn_change_state.isSelected());
                updaueViewType();
            }
        });
        btn_change_state.setVisibility(View.VISIBLE);

        price_order = (ImageView) findViewById(R.id.price_order);
        price_text = (TextView) findViewById(R.id.price_text);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        //设置 Header
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        //设置 Footer
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        // Pull-to-refresh stays off for good; load-more starts off and is turned on by parseData
        // only after a full page arrives.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(30));
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Product positions take one of the two columns, while any position at or past
                // list.size() spans both; with 5 products, positions 0 to 4 get span 1 and
                // position 5 gets span 2.
                if (list != null && position < list.size()) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        recyclerView.setLayoutManager(manager);

        menu_layout = findViewById(R.id.menu_layout);
        emptyProductView = findViewById(R.id.emptyProductView);
        btn_product = findViewById(R.id.btn_product);
        btn_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the active sort does nothing, so no duplicate reload is sent.
                if (btn_product.isSelected()) {
                    return;
                }
                price_order_state = 0;
                updatePriceOrderState();
                btn_product.setSelected(true);
                btn_sale.setSelected(false);
                orderby = "desc";
                orderbyStr = "5";
                // Starting again at page 0 makes parseData clear the old rows and makes loadData
                // show the loading dialog.
                page = 0;
                loadData();
            }
        });
        btn_sale = findViewById(R.id.btn_sale);
        btn_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_sale.isSelected()) {
                    return;
                }
                price_order_state = 0;
                updatePriceOrderState();
                btn_product.setSelected(false);
                btn_sale.setSelected(true);
                orderby = "desc";
                orderbyStr = "6";
                page = 0;
                loadData();
            }
        });
        btn_price = findViewById(R.id.btn_price);
        btn_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two buttons, price always reloads, because every tap changes
                // the direction: the first tap gives descending, and later taps alternate
                // ascending and descending.
                if (price_order_state == 0) {
                    price_order_state = 1;
                    updatePriceOrderState();
                    btn_product.setSelected(false);
                    btn_sale.setSelected(false);
                    orderby = "desc";
                    orderbyStr = "4";
                    page = 0;
                    loadData();
                } else if (price_order_state == 1) {
                    price_order_state = 2;
                    updatePriceOrderState();
                    btn_product.setSelected(false);
                    btn_sale.setSelected(false);
                    orderby = "asc";
                    orderbyStr = "4";
                    page = 0;
                    loadData();
                } else if (price_order_state == 2) {
                    price_order_state = 1;
                    updatePriceOrderState();
                    btn_product.setSelected(false);
                    btn_sale.setSelected(false);
                    orderby = "desc";
                    orderbyStr = "4";
                    page = 0;
                    loadData();
                }
            }
        });

        // The launching intent must carry an extras bundle, because getExtras is dereferenced
        // directly; a missing "data" key gives an empty category id.
        pcgid = getIntent().getExtras().getString("data", "");
        list = new ArrayList<ProductModel>();
        // The adapter must exist before updaueViewType runs, because that method calls setViewMode
        // and notifyDataSetChanged on it.
        adapter = new ProductListAdapter(this, list);
        adapter.setOnSearchProductListener(new ProductListAdapter.OnSearchProductListener() {
            @Override
            public void onItemClick(ProductModel model) {
                Bundle bundle = new Bundle();
                // The detail screen receives the product id as an int under the same "data" key
                // used for this screen's own input.
                bundle.putInt("data", model.getPRD_ID());
                lancherActivity(ProductDetailActivity.class, bundle);
            }
        });
        recyclerView.setAdapter(adapter);
        // Installs the layout manager and divider that match the toggle's initial unselected
        // state, which is grid mode, before the first request is sent.
        updaueViewType();
        loadData();
    }

    /**
     * A response without success, or without a data array, leaves the list as it was; in every
     * case the empty view is then refreshed from whatever the list holds.
     */
    private void parseData(JSONObject response) {

        if (response.optBoolean("success")) {
            JSONArray array = response.optJSONArray("data");
            if (array != null) {
                Gson gson = new Gson();
                if (list == null) {
                    list = new ArrayList<ProductModel>();
                }
                // Page 0 means a new query, so earlier rows are dropped; later pages are appended
                // after them.
                if (page == 0) {
                    list.clear();
                }
                for (int i = 0; i < array.length(); i++) {
                    ProductModel productModel = gson.fromJson(array.optJSONObject(i).toString(), ProductModel.class);
                    list.add(productModel);
                }
                // The divider is rebuilt because it holds the item count taken at construction
                // time.
                updateItemDecoration();
                boolean loadmore = false;
                // A full page of 20 suggests more may follow, so the next page is requested on
                // load-more. For example, page 0 returning 20 items moves page to 1 and enables
                // load-more; if page 1 then returns 7, page stays 1 and load-more is turned off.
                if (array.length() >= 20) {
                    page++;
                    loadmore = true;
                }
                refreshLayout.setEnableLoadmore(loadmore);
                adapter.updateView(list, loadmore);
            }
        }
        updateView();
    }

    private void loadData() {
        // Snapshot of the query at send time, compared in onResponse against the fields as they
        // are when the reply arrives.
        final int requestPage = page;
        final String requestOrderby = orderby;
        final String requestOrderbyStr = orderbyStr;
        Map<String, String> param = new HashMap<String, String>();
        // The keyword is always empty, so results are filtered only by pcgid and ordered by
        // orderbyStr and orderby; before any sort button is pressed, orderbyStr is empty and
        // orderby is "asc".
        param.put("keywords", "");
        param.put("orderbyStr", orderbyStr);
        param.put("orderby", orderby);
        param.put("page", page + "");
        // Must stay equal to the 20 threshold in parseData, or load-more would stop early or keep
        // asking for empty pages.
        param.put("pagesize", "20");
        param.put("pcgid", pcgid);
        executeRequest(new HitRequest(this, MainUrl.CLASSIFY_PRODUCT_LIST(), param, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // A response for a page or sort order that is no longer current is dropped.
                if (requestPage != page || !requestOrderby.equals(orderby) || !requestOrderbyStr.equals(orderbyStr)) {
                    return;
                }
                hideLoadingDialog();
                refreshLayout.finishLoadmore();
                parseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list keeps its earlier rows, page is not advanced, and updateView
                // only re-checks whether anything is shown.
                hideLoadingDialog();
                refreshLayout.finishLoadmore();
                updateView();
            }
        }));
        // Only a fresh query shows the blocking dialog; load-more pages rely on the refresh
        // footer, which is closed by finishLoadmore in both callbacks.
        if (page == 0) {
            showLoadingDialog();
        }
    }

    /**
     * With no rows, the sort menu and list are hidden and only the empty placeholder is visible,
     * so the sort buttons cannot be used until a query returns data.
     */
    private void updateView() {
        if (list == null || list.size() == 0) {
            emptyProductView.setVisibility(View.VISIBLE);
            findViewById(R.id.refreshLayout).setVisibility(View.GONE);
            menu_layout.setVisibility(View.GONE);
        } else {
            emptyProductView.setVisibility(View.GONE);
            findViewById(R.id.refreshLayout).setVisibility(View.VISIBLE);
            menu_layout.setVisibility(View.VISIBLE);
        }
    }

    private void showPriceMenu() {
        if (priceMenuPopwindow == null) {
            priceMenuPopwindow = new MenuPopwindow(this);
            priceMenuPopwindow.setOnPopupMenuListener(new MenuPopwindow.OnPopupMenuListener() {
                @Override
                public void onClick(int position) {
                    btn_product.setSelected(false);
                    btn_sale.setSelected(false);
                    if (position == 1) {
                        orderby = "asc";
                    } else {
                        orderby = "desc";
                    }
                    orderbyStr = "4";
                    page = 0;
                    loadData();
                }
            });
            List<PopupModel> list = new ArrayList<PopupModel>();
            list.add(new PopupModel("价格从高到低", false));
            list.add(new PopupModel("价格从低到高", false));
            priceMenuPopwindow.setMenuList(list);
        }

        priceMenuPopwindow.showPopupWindow(menu_layout);
    }

    /**
     * Only the price arrow and label are restyled here; the selected state of the product and
     * sales buttons is set by the click handlers themselves. Any state other than 1 or 2 uses the
     * neutral look.
     */
    private void updatePriceOrderState() {
        if (price_order_state == 0) {
            price_order.setImageResource(R.drawable.price_order_normal);
            price_text.setTextColor(getResources().getColor(R.color.select_color_normal));
        } else if (price_order_state == 1) {
            price_order.setImageResource(R.drawable.price_order_desc);
            price_text.setTextColor(getResources().getColor(R.color.select_color_selected));
        } else if (price_order_state == 2) {
            price_order.setImageResource(R.drawable.price_order_asc);
            price_text.setTextColor(getResources().getColor(R.color.select_color_selected));
        } else {
            price_order.setImageResource(R.drawable.price_order_normal);
            price_text.setTextColor(getResources().getColor(R.color.select_color_normal));
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    /**
     * Switching modes replaces the whole layout manager, because list mode needs a linear layout
     * and grid mode needs two columns with the full-width rule for positions past the list.
     */
    private void updaueViewType() {
        if (btn_change_state.isSelected()) {            // 条形
            btn_change_state.setImageResource(R.drawable.list_mode_2);
            // View mode 1 is paired with the linear layout and mode 0 with the grid, so the
            // adapter can match its rows to the layout.
            adapter.setViewMode(1);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            updateItemDecoration();
            adapter.notifyDataSetChanged();
        } else {                                        // 排列
            btn_change_state.setImageResource(R.drawable.list_mode_1);
            adapter.setViewMode(0);
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            // Same span rule as in initView: products take one column, and any later position
            // spans both.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (list != null && position < list.size()) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            });
            recyclerView.setLayoutManager(manager);
            updateItemDecoration();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The previous divider is removed before the new one is added; without that, every data load
     * or mode switch would stack another decoration. The second argument, 1 in list mode and 2 in
     * grid mode, matches the column count of the layout manager that updaueViewType installs. The
     * fixed spacing decoration added in initView is never removed here.
     */
    private void updateItemDecoration() {
        if (btn_change_state.isSelected()) {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            // A null list is passed as zero items rather than dereferenced.
            itemDecoration = new DividerItemDecoration(this, 1, R.color.activity_bg, list == null ? 0 : list.size(), 0);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            itemDecoration = new DividerItemDecoration(this, 2, R.color.activity_bg, list == null ? 0 : list.size(), 0);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }
}
