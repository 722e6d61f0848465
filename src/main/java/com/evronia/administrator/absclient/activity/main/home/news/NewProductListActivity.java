/*
 * Shows a paged, sortable list of products from the new-product endpoint, as a two-column grid or
 * a single-column list. initView wires the views and sort controls, then calls loadData, which
 * posts the current sort and page number. The response goes to parseData, which fills the shared
 * list, advances the page counter and drives the adapter, the item decoration and the empty-state
 * view. The sort fields, page and requestSeq are shared by every click handler and callback, and
 * each sort change resets page to 0 before loading so the next response replaces the list rather
 * than appending to it. Timing marks are kept in renderModel and saved after each successful
 * response.
 */
package com.evronia.administrator.absclient.activity.main.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.sqlite.dao.RenderDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderModel;
import com.evronia.administrator.absclient.utils.RenderUtil;
import com.evronia.administrator.absclient.widget.decoration.DividerItemDecoration;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.popup.MenuPopwindow;
import com.evronia.administrator.absclient.widget.popup.PopupModel;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshFooter;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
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

public class NewProductListActivity extends AbsActivity {

    /**
     * Backing data for the adapter. parseData clears it on page 0 and appends otherwise, and the
     * span lookup, decoration and empty-state checks all read its size.
     */
    private List<ProductModel> list = null;

    private RefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;
    private NewProductAdapter adapter = null;
    private View btn_back_top = null;
    private View emptyProductView = null;

    private MenuPopwindow newProductMenuPopwindow = null;
    private MenuPopwindow saleMenuPopwindow = null;
    private MenuPopwindow priceMenuPopwindow = null;
    private View menu_layout = null;


    private View btn_product = null, btn_sale = null, btn_price = null;

    /**
     * Sort direction and sort key, sent as the "orderby" and "orderbyStr" parameters. The product,
     * sale and price controls overwrite both before reloading; they start as "asc" with an empty
     * key.
     */
    private String orderby = "asc";
    private String orderbyStr = "";

    private View tab_menu_list = null;


    /**
     * Price control state: 0 means not sorting by price, 1 descending, 2 ascending.
     * updatePriceOrderState maps each state to an icon and a text color.
     */
    private int price_order_state = 0;


    private ImageView price_order = null;

    private TextView price_text = null;

    private ImageView btn_change_state = null;

    /**
     * Running sum of vertical scroll deltas, used to decide when the back-to-top button shows.
     */
    private int distance = 0;
    private View abs_content_layout = null;
    private ErrorView errorView = null;


    /**
     * Collects timing marks for this screen: time1 at setup, time2 before each request, and time3
     * and time4 after a response is parsed, then stored through RenderDao.
     */
    private RenderModel renderModel = null;

    /**
     * Incremented by every loadData. Callbacks compare their captured value against it so that
     * only the newest request's response touches the UI.
     */
    private int requestSeq = 0;//最新请求序号

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        if (recyclerView != null){
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
        }
        if (list != null){
            list.clear();
        }
    }

    @Override
    public void initView() {
        // The page key and start time are set once here; loadData and its response add the later
        // marks to this same instance.
        renderModel = new RenderModel();
        renderModel.setPage("home/list/new");
        renderModel.setTime1(RenderUtil.getTime());
        renderModel.setGroup(RenderUtil.getGroupId());

        Intent intent = getIntent();
        // Uses the caller's "title" extra when it is present and non-null, otherwise the default
        // title.
        if (intent != null && intent.hasExtra("title") && intent.getStringExtra("title") != null) {
            setToolbarTitle(intent.getStringExtra("title"));
        } else {
            setToolbarTitle("新品");
        }

        abs_content_layout = findViewById(R.id.abs_content_layout);
        errorView = findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                // Reloading restarts from the first page so that parseData replaces any existing
                // items instead of appending.
                page = 0;

                loadData();
            }
        });

        btn_change_state = findViewById(R.id.btn_change_state);
        btn_change_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the selection switches between list mode (selected) and grid mode
                // (unselected).
                btn_change_state.setSelected(!btn_change_state.isSelected());

                updaueViewType();
            }
        });

        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doExist();
            }
        });

        price_order = findViewById(R.id.price_order);
        price_text = findViewById(R.id.price_text);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        // Pull-to-refresh is off, so only load-more at the bottom triggers further requests, each
        // fetching the page number that parseData left behind.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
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

        recyclerView = findViewById(R.id.recyclerview);

        GridLayoutManager gridManager = new GridLayoutManager(this, 2);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (list != null && list.size() > position){
                    return 1;
                }

                return 2;
            }
        });
        recyclerView.setLayoutManager(gridManager);


        menu_layout = findViewById(R.id.menu_layout);

        emptyProductView = findViewById(R.id.emptyProductView);

        //商品
        btn_product = findViewById(R.id.btn_product);
        btn_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the already active control does nothing, so the same sort is not
                // requested twice.
                if (btn_product.isSelected()) {
                    return;
                }
                // Clears the price indicator before switching the key so that only one sort
                // control looks active.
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
        //销量
        btn_sale = findViewById(R.id.btn_sale);
        btn_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //价格
        btn_price = findViewById(R.id.btn_price);

        btn_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles the price sort. The first tap (state 0) sorts descending, and each later
                // tap alternates between ascending (2) and descending (1). Only the product or
                // sale controls bring the state back to 0.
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


        tab_menu_list = findViewById(R.id.tab_menu_list);
        if (tab_menu_list != null) {
            tab_menu_list.setVisibility(View.GONE);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // Example: three downward scrolls of 400 px give 1200, which shows the button.
                // Scrolling back up subtracts, and once the sum is below 1000 the button hides
                // again.
                distance += dy;
                if (distance >= 1000) {
                    btn_back_top.setVisibility(View.VISIBLE);
                } else {
                    btn_back_top.setVisibility(View.GONE);
                }
            }
        });

        btn_back_top = findViewById(R.id.btn_back_top);
        btn_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        list = new ArrayList<>();
        adapter = new NewProductAdapter(this, list);
        adapter.setOnSearchProductListener(new NewProductAdapter.OnSearchProductListener() {
            @Override
            public void onItemClick(ProductModel model) {
                Bundle bundle = new Bundle();
                // The detail screen receives the product id under the "data" key.
                bundle.putInt("data", model.getPRD_ID());
                lancherActivity(ProductDetailActivity.class, bundle);
            }
        });
        recyclerView.setAdapter(adapter);

        // Applies the current toggle state. This replaces the grid manager set above with a fresh
        // one and attaches the first decoration.
        updaueViewType();


        loadData();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.new_prd_layout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled; repeats from holding the key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doExist();
        }

        return false;
    }

    private void doExist() {
        finish();
    }


    private void parseData(JSONObject object) {

        try {

            boolean success = object.optBoolean("success");

            // A response without success true, or without a "data" array, leaves the list and page
            // untouched; updateView still runs below.
            if (success) {

                JSONArray arrays = object.optJSONArray("data");

                if (arrays != null) {
                    Gson gson = new Gson();

                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    // A page of 0 means this is the first page of a new sort or a reload, so the
                    // old items are dropped.
                    if (page == 0) {
                        list.clear();
                    }

                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject jsonObject = arrays.optJSONObject(i);
                        ProductModel productModel = gson.fromJson(jsonObject.toString(), ProductModel.class);

                        list.add(productModel);
                    }

                    // The decoration is rebuilt here because it is created with the current list
                    // size.
                    updateItemDecoration();

                    boolean haveNext = false;

                    // A full page of 20 items (the pagesize loadData sends) means more may follow,
                    // so page moves to the next index and load-more stays on. Example: 20 items on
                    // page 0 set page to 1, while 7 items leave page unchanged and turn load-more
                    // off.
                    if (arrays.length() >= 20) {
                        page++;
                        haveNext = true;
                    }

                    refreshLayout.setEnableLoadmore(haveNext);

                    adapter.updateView(list, haveNext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateView();

    }

    private void loadData() {

        // Each call restamps time2 and the url on the shared renderModel.
        renderModel.setTime2(RenderUtil.getTime());
        renderModel.setUrl(MainUrl.NEW_PRODUCT_LIST());

        Map<String, String> map = new HashMap<>();
        map.put("orderbyStr", orderbyStr);
        map.put("orderby", orderby);

        map.put("page", "" + page);
        map.put("pagesize", "" + 20);
        // seq captures this request's number. Example: a price tap gets seq 3 and a sale tap then
        // gets seq 4; if the price response arrives last, it fails the seq check and is dropped.
        final int seq = ++requestSeq;

        executeRequest(new HitRequest(this, MainUrl.NEW_PRODUCT_LIST(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (seq != requestSeq) return;

                hideLoadingDialog();
                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);

                // Load-more is finished before parsing so the footer stops even if parsing throws.
                refreshLayout.finishLoadmore();
                try {
                    parseData(response);

                    renderModel.setTime3(RenderUtil.getTime());

                    renderModel.setTime4(RenderUtil.getTime());

                    // Each successful response creates a new RenderDao to store the timing row.
                    RenderDao renderDao = new RenderDao(NewProductListActivity.this);
                    renderDao.add(renderModel);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (seq != requestSeq) return;
                hideLoadingDialog();

                refreshLayout.finishLoadmore();

                updateView();

                // With no items, the full-screen error view is shown, and its reload restarts at
                // page 0. With items already on screen, the content stays and only the load-more
                // footer stops.
                if (list == null || list.size() == 0) {
                    abs_content_layout.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    abs_content_layout.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
            }
        }));
    }


    /**
     * 根据数据的更新视图的显示或者隐藏
     */
    private void updateView() {
        // An empty list shows emptyProductView and hides the refresh layout, which takes the
        // load-more footer with it.
        if (list == null || list.size() == 0) {
            emptyProductView.setVisibility(View.VISIBLE);
            findViewById(R.id.refreshLayout).setVisibility(View.GONE);
        } else {
            emptyProductView.setVisibility(View.GONE);
            findViewById(R.id.refreshLayout).setVisibility(View.VISIBLE);
        }
    }

    private void showNewProductMenu() {
        // Each popup menu is built on first show and reused afterwards. Index 1 picks ascending
        // and any other index picks descending, and page resets so the list reloads from the
        // start.
        if (newProductMenuPopwindow == null) {
            newProductMenuPopwindow = new MenuPopwindow(this);
            newProductMenuPopwindow.setOnPopupMenuListener(new MenuPopwindow.OnPopupMenuListener() {
                @Override
                public void onClick(int index) {

                    if (index == 1) {
                        orderby = "asc";
                    } else {
                        orderby = "desc";
                    }

                    orderbyStr = "5";
                    page = 0;
                    loadData();

                }
            });
            List<PopupModel> list = new ArrayList<>();
            list.add(new PopupModel("最新上架", false));
            list.add(new PopupModel("最晚上架", false));

            newProductMenuPopwindow.setMenuList(list);
        }

        newProductMenuPopwindow.showPopupWindow(menu_layout);
    }


    private void showSaleMenu() {
        if (saleMenuPopwindow == null) {
            saleMenuPopwindow = new MenuPopwindow(this);
            saleMenuPopwindow.setOnPopupMenuListener(new MenuPopwindow.OnPopupMenuListener() {
                @Override
                public void onClick(int index) {

                    if (index == 1) {
                        orderby = "asc";
                    } else {
                        orderby = "desc";
                    }

                    orderbyStr = "6";
                    page = 0;
                    loadData();

                }
            });
            List<PopupModel> list = new ArrayList<>();
            list.add(new PopupModel("销量从高到低", false));
            list.add(new PopupModel("销量从低到高", false));

            saleMenuPopwindow.setMenuList(list);
        }

        saleMenuPopwindow.showPopupWindow(menu_layout);
    }

    private void showPriceMenu() {
        if (priceMenuPopwindow == null) {
            priceMenuPopwindow = new MenuPopwindow(this);
            priceMenuPopwindow.setOnPopupMenuListener(new MenuPopwindow.OnPopupMenuListener() {
                @Override
                public void onClick(int index) {
                    // Unlike the other two menus, this one also clears the product and sale
                    // selection.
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


    /**
     * Any state outside 0 to 2 falls back to the normal icon and color.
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


    private void updaueViewType() {
        // Selected gives view type 1 with a linear manager, and unselected gives view type 0 with
        // a two-column grid whose span lookup matches the one in initView. notifyDataSetChanged
        // rebinds the items for the new view type.
        if (btn_change_state.isSelected()) {
            btn_change_state.setImageResource(R.drawable.list_mode_2);

            adapter.setViewType(1);

            LinearLayoutManager linearManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearManager);

            updateItemDecoration();


            adapter.notifyDataSetChanged();
        } else {
            btn_change_state.setImageResource(R.drawable.list_mode_1);

            adapter.setViewType(0);
            GridLayoutManager gridManager = new GridLayoutManager(this, 2);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    if (list != null && list.size() > position){
                        return 1;
                    }

                    return 2;

                }
            });

            updateItemDecoration();

            recyclerView.setLayoutManager(gridManager);

            adapter.notifyDataSetChanged();
        }


    }


    /**
     * 列表线
     */
    private DividerItemDecoration itemDecoration;

    /**
     * Removes the previous decoration before adding the new one so that dividers do not pile up
     * across parses and mode switches. The column argument is 1 for list mode and 2 for grid mode,
     * and the current list size (0 when the list is null) is passed in.
     */
    private void updateItemDecoration() {

        if (btn_change_state.isSelected()) {

            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }

            itemDecoration = new DividerItemDecoration(this,
                    1, R.color.activity_bg, list == null ? 0:list.size(), 0);

            recyclerView.addItemDecoration(itemDecoration);
        }else{

            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }

            itemDecoration = new DividerItemDecoration(this,
                    2, R.color.activity_bg, list == null ? 0:list.size(), 0);

            recyclerView.addItemDecoration(itemDecoration);
        }

    }
}
