/*
 * Shows one category's products as a paged grid or list that the user can sort by product, sales
 * or price. initView wires the views, reads the category arguments and starts the first loadData.
 * loadData sends the current sort fields and page counter, and parseData appends or replaces the
 * shared list, advances the page and switches the load-more footer. A sequence number makes only
 * the newest request's response update the screen. The grid/list toggle swaps the layout manager
 * and the divider decoration over the same adapter and list.
 */
package com.evronia.administrator.absclient.activity.main.classify.third;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.sqlite.ClickEnum;
import com.evronia.administrator.absclient.widget.decoration.DividerItemDecoration;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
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

public class ThirdClassifyFragment extends BaseLazyLoadFragment {

    /**
     * The divider for the current layout mode; it is kept so it can be removed before a new one is
     * added.
     */
    private DividerItemDecoration itemDecoration = null;
    /**
     * Backing data shared with the adapter; the span lookups and dividers read its size.
     */
    private List<ProductModel> list = null;
    private ProductListAdapter adapter = null;
    private RefreshLayout refreshLayout = null;//刷新
    private RecyclerView recyclerView = null;//展示
    private View refreshLayoutView = null;//展示整体布局
    private View emptyProductView = null;//空

    private MenuPopwindow priceMenuPopwindow = null;//价格弹窗

    private View menu_layout = null;
    private View btn_product = null;//商品
    private View btn_sale = null;//销量
    private View btn_price = null;//价格
    private TextView price_text = null;//价格text
    private ImageView price_order = null;//价格排序

    /**
     * Sort direction sent to the server; every tab handler that resets the page also sets this.
     */
    private String orderby = "desc";//排序
    /**
     * Sort field sent with each request: the product tab sends 5, the sales tab 6 and the price
     * tab 4.
     */
    private String orderbyStr = "5";//排序的方式
    private String pcgid = "";
    /**
     * When true, the request uses the parent category id from the arguments instead of pcgid.
     */
    private boolean isAll = false;
    private String type = "1";
    /**
     * Price tab cycle: 0 is not active, 1 is descending, 2 is ascending.
     */
    private int price_order_state = 0;
    private ImageView btn_change_state = null;
    private View abs_content_layout = null;
    private ErrorView errorView = null;
    /**
     * Each loadData increments this, and callbacks whose captured value no longer matches are
     * dropped, so a slow response cannot overwrite a newer sort or page.
     */
    private int requestSeq = 0;//最新请求序号

    @Override
    protected void onLazyLoad() {

    }

    /**
     * Detaches the adapter and empties the list so the fragment's views and data can be freed; any
     * exception here is swallowed.
     */
    @Override
    public void releaseMemory() {
        super.releaseMemory();
        try {
            if (recyclerView != null) {
                recyclerView.setAdapter(null);
                recyclerView.removeAllViews();
            }
            if (list != null)
                list.clear();
        } catch (Exception e) {

        }
    }

    /**
     * The adapter must exist before updaueViewType runs, because it calls setViewMode and
     * notifyDataSetChanged, so the toggle setup comes after the adapter is built.
     */
    @Override
    public void initView(View view) {


        abs_content_layout = view.findViewById(R.id.abs_content_layout);
        errorView = view.findViewById(R.id.errorView);
        // Retry starts again from the first page, so parseData clears the list instead of
        // appending.
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                page = 0;
                loadData();
            }
        });
        btn_change_state = view.findViewById(R.id.btn_change_state);
        btn_change_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of the toggle is the single flag for list (selected) versus
                // grid mode, and updaueViewType and updateItemDecoration both read it.
                btn_change_state.setSelected(!btn_change_state.isSelected());
                updaueViewType();
            }
        });
        refreshLayoutView = view.findViewById(R.id.refreshLayout);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));//设置头
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));

        // Both gestures start disabled; parseData enables load-more only after a full page
        // arrives.
        refreshLayout.setEnableRefresh(false);//禁用下拉
        refreshLayout.setEnableLoadmore(false);//禁用加载


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

            }
        });
        // No page reset here: parseData has already moved page past the last full page, so this
        // fetches the next one.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                loadData();
            }
        });


        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        //分割线
        recyclerView.addItemDecoration(new DividerGridItemDecoration(30));

        // Real items take one of two columns, and any position past the list (such as a footer
        // row) takes the full width; with 20 items, position 20 spans both columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (list != null && position < list.size()) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);//设置格式


        menu_layout = view.findViewById(R.id.menu_layout);
        emptyProductView = view.findViewById(R.id.emptyProductView);
        btn_product = view.findViewById(R.id.btn_product);
        btn_product.setSelected(true);
        btn_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the active tab returns early so it does not reload the same order.
                if (btn_product.isSelected()) return;
                price_order_state = 0;
                updatePriceOrderState();
                btn_product.setSelected(true);
                btn_sale.setSelected(false);
                orderby = "desc";
                orderbyStr = "5";
                page = 0;
                loadData();
            }
        });
        btn_sale = view.findViewById(R.id.btn_sale);
        btn_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn_sale.isSelected()) return;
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
        btn_price = view.findViewById(R.id.btn_price);
        btn_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap moves the state 0 to 1 (descending), then 1 to 2 (ascending), then 2
                // back to 1; every branch resets to page 0 and reloads.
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
        price_order = (ImageView) view.findViewById(R.id.price_order);
        price_text = (TextView) view.findViewById(R.id.price_text);
        // The arguments must be set by the caller; getArguments() is dereferenced with no null
        // check.
        pcgid = getArguments().getString("pcgid", "");
        // Replaces the field's initial value of 1 with the argument, or 0 when it is absent.
        type = getArguments().getString("type", "0");
        isAll = getArguments().getBoolean("isAll", false);
        if (isAll)
            pcgid = getArguments().getString("parent_pcg_id", "");

        // The adapter gets this same list object, and parseData mutates it in place so the adapter
        // sees the changes.
        list = new ArrayList<>();
        adapter = new ProductListAdapter(getContext(), list);
        adapter.setOnSearchProductListener(new ProductListAdapter.OnSearchProductListener() {
            @Override
            public void onItemClick(ProductModel model) {
                Bundle bundle = new Bundle();
                bundle.putInt("data", model.getPRD_ID());
                lancherActivity(ProductDetailActivity.class, bundle);
                saveClickRecorders(ClickEnum.CLASSIFY_PRD_ITEM, null, model.getPRD_ID());
            }
        });
        recyclerView.setAdapter(adapter);

        // Applies the default grid mode, which replaces the grid manager set above with an
        // equivalent one.
        updaueViewType();

        // Starts the first request with page 0.
        loadData();


    }

    /**
     * Maps price_order_state to the arrow icon and label colour; any value other than 1 or 2 shows
     * the unselected look.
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
    public void onCreated() {
        super.onCreated();
    }


    /**
     * Nothing changes unless success is true and data is an array, but updateView still runs, so a
     * failed payload on an empty list shows the empty view.
     */
    private void parseData(JSONObject object) {
        try {
            if (object.optBoolean("success")) {
                JSONArray data = object.optJSONArray("data");
                if (data != null) {
                    Gson gson = new Gson();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // The first page replaces old rows and later pages append; this relies on
                    // every sort change setting page to 0 before loadData.
                    if (page == 0) {
                        list.clear();
                    }
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        ProductModel enty = gson.fromJson(item.toString(), ProductModel.class);
                        list.add(enty);
                    }
                    // Rebuilt here because the divider is created with the current list size.
                    updateItemDecoration();
                    //判断是否允许加载更多
                    boolean enableLoad = data.length() >= 20;
                    if (enableLoad) page++;

                    refreshLayout.setEnableLoadmore(enableLoad);
                    adapter.updateView(list, enableLoad);

                }
            }
            updateView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The sort fields, page counter, category id and type are read when this is called, so callers
     * set them first; the page size of 20 here must match the test in parseData.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("keywords", "");
        map.put("orderbyStr", orderbyStr);
        map.put("orderby", orderby);
        map.put("page", page + "");
        map.put("pagesize", "20");
        map.put("pcgid", pcgid);
        map.put("type", type);
        // Captured in the callbacks so only the most recent request is applied.
        final int seq = ++requestSeq;

        executeRequest(new HitRequest(getActivity(), MainUrl.CLASSIFY_PRODUCT_LIST(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // A response from an older request is ignored entirely, including hiding the
                // dialog, which the newer request will do.
                if (seq != requestSeq) return;
                hideProgressDialog();
                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                refreshLayout.finishLoadmore();
                parseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (seq != requestSeq) return;
                hideProgressDialog();
                refreshLayout.finishLoadmore();
                updateView();
                // On failure, rows already loaded stay visible; the full error view with retry is
                // shown only when there is nothing to show.
                if (list != null && list.size() != 0) {
                    abs_content_layout.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                } else {
                    abs_content_layout.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }));
        // The blocking dialog appears only for a first-page load; load-more relies on the footer's
        // own indicator.
        if (page == 0) showProgressDialog();
    }


    /**
     * Hides the product area and sort menu when the list is empty or null, and shows them
     * otherwise.
     */
    private void updateView() {

        if (list == null || list.size() == 0) {
            emptyProductView.setVisibility(View.VISIBLE);
            refreshLayoutView.setVisibility(View.GONE);
            menu_layout.setVisibility(View.GONE);
        } else {
            emptyProductView.setVisibility(View.GONE);
            refreshLayoutView.setVisibility(View.VISIBLE);
            menu_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The popup is built once and reused. Choosing index 1 sorts by price ascending and any other
     * index descending, both from page 0.
     */
    private void showPriceMenu() {
        if (priceMenuPopwindow == null) {
            priceMenuPopwindow = new MenuPopwindow(getActivity());
            priceMenuPopwindow.setOnPopupMenuListener(new MenuPopwindow.OnPopupMenuListener() {
                @Override
                public void onClick(int index) {
                    btn_product.setSelected(false);
                    btn_sale.setSelected(false);
                    if (index == 1) {
                        orderby = "asc";
                    } else {
                        orderby = "desc";
                    }
                    orderbyStr = "4";
                    page = 0;
                    loadData();
                }
            });
            List<PopupModel> list = new ArrayList<>();
            list.add(new PopupModel("价格从高到低", false));
            list.add(new PopupModel("价格从低到高", false));
            priceMenuPopwindow.setMenuList(list);
        }
        priceMenuPopwindow.showPopupWindow(menu_layout);
    }

    @Override
    protected int inflateViewResId() {
        return R.layout.classify_main_search_fragment;
    }

    /**
     * Jumps to the first row in either layout mode.
     */
    public void scrollToTop() {
        recyclerView.getLayoutManager().scrollToPosition(0);
    }

    /**
     * Shows the host's scroll-to-top button once the first visible position is 7 or more, in
     * either layout mode; it does nothing when the host is not a ThirdClassifyActivity.
     */
    private void scrollListener() {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int position = gridLayoutManager.findFirstVisibleItemPosition();
            if (getActivity() != null)
                if (getActivity() instanceof ThirdClassifyActivity) {
                    if (position >= 7) {
                        ((ThirdClassifyActivity) getActivity()).showScrollBtn(true);
                    } else {
                        ((ThirdClassifyActivity) getActivity()).showScrollBtn(false);
                    }
                }
        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = linearLayoutManager.findFirstVisibleItemPosition();
            position = linearLayoutManager.findFirstVisibleItemPosition();

            if (getActivity() != null)
                if (getActivity() instanceof ThirdClassifyActivity) {
                    if (position >= 7) {
                        ((ThirdClassifyActivity) getActivity()).showScrollBtn(true);
                    } else {
                        ((ThirdClassifyActivity) getActivity()).showScrollBtn(false);
                    }
                }
        }

    }


    /**
     * Switches the adapter mode and installs a new layout manager, then rebuilds the divider for
     * that mode and redraws every row.
     */
    private void updaueViewType() {
        if (btn_change_state.isSelected()) {
            btn_change_state.setImageResource(R.drawable.list_mode_2);
            adapter.setViewMode(1);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            updateItemDecoration();
            adapter.notifyDataSetChanged();
        } else {
            btn_change_state.setImageResource(R.drawable.list_mode_1);
            adapter.setViewMode(0);

            // Same span rule as in initView: item cells take one column and anything past the list
            // takes both.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (list != null && position < list.size()) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);

            updateItemDecoration();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the old divider before adding the new one so dividers do not pile up. The second
     * argument is 1 in list mode and 2 in grid mode, and the current list size is passed as well.
     */
    private void updateItemDecoration() {
        if (btn_change_state.isSelected()) {
            if (itemDecoration != null)
                recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration = new DividerItemDecoration(getContext(), 1, R.color.activity_bg, list == null ? 0 : list.size(), 0);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            if (itemDecoration != null)
                recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration = new DividerItemDecoration(getContext(), 2, R.color.activity_bg, list == null ? 0 : list.size(), 0);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }


}
