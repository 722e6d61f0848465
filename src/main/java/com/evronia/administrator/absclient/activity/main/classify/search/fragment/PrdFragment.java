/*
 * Shows product search results for one keyword as a two-column grid or a single-column list, with
 * sort controls and paged loading. The keyword and a first JSON reply come in the fragment
 * arguments, and onCreated hands that reply to parseData. parseData appends the products, replaces
 * the recommendations, advances the page counter, and then refreshes the adapter, the item
 * decoration and the empty view. Sort taps and load-more set orderby, orderbyStr and page, then
 * call loadData, whose replies go back through parseData. requestSeq makes sure only the newest
 * reply is parsed.
 */
package com.evronia.administrator.absclient.activity.main.classify.search.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.main.classify.search.SearchProductAdapter;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.decoration.SearchReaultDecoration;
import com.evronia.administrator.absclient.widget.popup.MenuPopwindow;
import com.evronia.administrator.absclient.widget.popup.PopupModel;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshFooter;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * page, executeRequest and lancherActivity are not declared here, so they are inherited. Every
 * network fetch goes through loadData; nothing runs from onLazyLoad.
 */
public class PrdFragment extends BaseLazyLoadFragment {
    /**
     * Products shown so far. The adapter is built with this same instance, and parseData clears
     * and appends to it in place rather than assigning a new list unless it is null.
     */
    private List<ProductModel> list = null;
    /**
     * Recommended products. This stays null until a reply carries recommenddata, and each such
     * reply replaces it rather than appending. The adapter is built while it is still null and
     * receives later values through updateView.
     */
    private List<ProductModel> recommandList = null;


    private SmartRefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;

    private SearchProductAdapter adapter = null;

    private View emptyProductView = null;

    //最新上架
    private MenuPopwindow newProductMenuPopwindow = null;
    //销量
    private MenuPopwindow saleMenuPopwindow = null;
    //价格
    private MenuPopwindow priceMenuPopwindow = null;

    /**
     * Sort button bar, hidden together with the result list whenever updateView finds nothing to
     * show.
     */
    private View menu_layout = null;
    private View btn_product = null;
    private View btn_sale = null;
    private View btn_price = null;
    private ImageView price_order = null;
    private TextView price_text = null;

    /**
     * These defaults are sent if load-more fires before any sort control is tapped: ascending,
     * with an empty orderbyStr.
     */
    private String orderby = "asc";
    private String orderbyStr = "";
    /**
     * Search keyword read from the arguments, sent as the keywords parameter on every request.
     */
    private String title = null;

    private View tab_menu_list = null;
    /**
     * Price icon state: 0 is unsorted, 1 is descending and 2 is ascending. The price button moves
     * 0 to 1 to 2 and back to 1, while the product and sale buttons reset it to 0.
     */
    private int price_order_state = 0;

    private ImageView btn_change_state = null;

    /**
     * Kept so the current decoration can be removed before a replacement is added; otherwise the
     * decorations would stack.
     */
    private SearchReaultDecoration itemDecoration = null;

    // Counts requests sent by loadData, so that only the latest response is shown.
    private int requestSeq = 0;

    @Override
    protected int inflateViewResId() {
        return R.layout.classify_main_search_result_prd;
    }

    @Override
    public void initView(View rootView) {

        btn_change_state = (ImageView) rootView.findViewById(R.id.btn_change_state);
        btn_change_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is the display mode: selected means list, unselected means
                // grid.
                btn_change_state.setSelected(!btn_change_state.isSelected());
                updaueViewType();
            }
        });


        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        // Pull-to-refresh is off and its listener is empty, so load-more is the only gesture that
        // fetches.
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
                // Requests the page parseData left in page, which it advanced only after a full
                // page came back.
                loadData();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // Temporary manager; the updaueViewType call at the end of initView replaces it with one
        // that sets span sizes for title rows.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);

        menu_layout = rootView.findViewById(R.id.menu_layout);
        emptyProductView = rootView.findViewById(R.id.emptyProductView);

        btn_product = rootView.findViewById(R.id.btn_product);
        btn_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active sort again does nothing, so the same query is not reloaded.
                if (btn_product.isSelected()) {
                    return;
                }
                // Clears the price sort so its icon and text no longer show as active.
                price_order_state = 0;
                updatePriceOrderState();

                btn_product.setSelected(true);
                btn_sale.setSelected(false);
                orderby = "desc";
                orderbyStr = "5";
                // Resetting page to 0 makes parseData clear the list on the reply instead of
                // appending to old results.
                page = 0;
                loadData();
            }
        });

        btn_sale = rootView.findViewById(R.id.btn_sale);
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

        price_order = (ImageView) rootView.findViewById(R.id.price_order);
        price_text = (TextView) rootView.findViewById(R.id.price_text);
        btn_price = rootView.findViewById(R.id.btn_price);
        btn_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: from the unsorted state 0, the first tap sends desc with code 4 and
                // sets state 1. A second tap sends asc and sets state 2, and a third returns to
                // desc and state 1. State 0 is reached again only through the product or sale
                // button.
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

        tab_menu_list = rootView.findViewById(R.id.tab_menu_list);
        // Checked for null because the layout may not contain this view; when it does, it is
        // hidden.
        if (tab_menu_list != null) {
            tab_menu_list.setVisibility(View.GONE);
        }

        list = new ArrayList<>();
        // recommandList is still null here; parseData supplies it later through
        // adapter.updateView.
        adapter = new SearchProductAdapter(getContext(), list, recommandList);
        adapter.setOnSearchProductListener(new SearchProductAdapter.OnSearchProductListener() {
            @Override
            public void onItemClick(ProductModel model) {
                Bundle bundle = new Bundle();
                // Passes the product id under the key data to the detail screen.
                bundle.putInt("data", model.getPRD_ID());
                lancherActivity(ProductDetailActivity.class, bundle);
            }
        });
        recyclerView.setAdapter(adapter);

        // Must run after recyclerView and adapter are set, because it calls adapter.setViewMode
        // and swaps the layout manager.
        updaueViewType();
    }

    @Override
    public void onCreated() {
        super.onCreated();

        // parseData touches refreshLayout, adapter and the empty view, so the views bound in
        // initView must exist before this runs. Only JSON parse failures are caught here.
        try {
            Bundle bundle = getArguments();
            title = bundle.getString("title");

            JSONObject json = new JSONObject(bundle.getString("data"));
            parseData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void parseData(JSONObject json) {
        try {
            // When success is false, both lists are left as they were and only updateView runs.
            if (json.optBoolean("success")) {

                boolean hasMore = true;
                JSONArray array = json.optJSONArray("data");
                // If the data array is missing, page and the load-more flag stay unchanged, and
                // hasMore stays true when passed to the adapter.
                if (array != null) {
                    Gson gson = new Gson();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // page 0 means a new sort or the first reply, so old products are dropped
                    // before the new ones are added.
                    if (page == 0) {
                        list.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        list.add(
                                gson.fromJson(
                                        array.optJSONObject(i).toString(),
                                        ProductModel.class
                                )
                        );
                    }

                    // a full page means more may follow
                    if (array.length() >= 20) {
                        // Example with pagesize 20: a reply of 20 items moves page from 0 to 1 and
                        // keeps load-more on. A following reply of 7 items leaves page at 1 and
                        // switches load-more off.
                        page++;
                    } else {
                        hasMore = false;
                    }
                    refreshLayout.setEnableLoadmore(hasMore);
                }

                JSONArray recommendArray = json.optJSONArray("recommenddata");
                // An absent recommenddata array keeps the previous recommendations; a present but
                // empty one clears them.
                if (recommendArray != null) {
                    Gson gson = new Gson();
                    recommandList = new ArrayList<>();
                    for (int i = 0; i < recommendArray.length(); i++) {
                        recommandList.add(
                                gson.fromJson(recommendArray.optJSONObject(i).toString(),
                                        ProductModel.class)
                        );
                    }
                }

                // The decoration is built from both list sizes, so it is rebuilt after every
                // change to the lists.
                updateItemDecoration();

                adapter.updateView(list, recommandList, hasMore);
            }

            // Runs on success and failure alike, so the empty view always matches the current
            // lists.
            updateView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the state to an icon and text colour. Any value outside 1 and 2 looks the same as the
     * unsorted state 0.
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

    private void loadData() {

        // Captures this request's number. Any later loadData call increments requestSeq, so this
        // reply will then fail the check in onResponse and be ignored.
        final int seq = ++requestSeq;
        Map<String, String> map = new HashMap<>();
        map.put("keywords", title);
        map.put("orderbyStr", orderbyStr);
        map.put("orderby", orderby);
        map.put("page", "" + page);
        // Must stay equal to the 20 that parseData compares against; otherwise load-more would
        // stop early or never stop.
        map.put("pagesize", "" + 20);
        map.put("pcgid", "");

        executeRequest(new HitRequest(
                getContext(),
                MainUrl.CLASSIFY_PRODUCT_LIST(),
                map,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Called before the sequence check so the loading footer stops even when
                        // the reply is out of date.
                        refreshLayout.finishLoadmore();
                        if (seq != requestSeq) {
                            return;
                        }
                        parseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // There is no sequence check on errors; the lists are kept, and updateView
                        // shows the empty view only if both are empty.
                        refreshLayout.finishLoadmore();
                        updateView();
                    }
                }
        ));
    }

    private void updateView() {
        // The empty view appears only when products and recommendations are both empty;
        // recommendations alone keep the results visible.
        if (
                (list == null || list.size() == 0) &&
                        (recommandList == null || recommandList.size() == 0)
        ) {

            emptyProductView.setVisibility(View.VISIBLE);

            refreshLayout.setVisibility(View.GONE);
            menu_layout.setVisibility(View.GONE);
        } else {
            emptyProductView.setVisibility(View.GONE);

            refreshLayout.setVisibility(View.VISIBLE);
            menu_layout.setVisibility(View.VISIBLE);
        }
    }

    private void showNewProductMenu() {
        // Each popup is built and given its listener once, then reused on later calls.
        if (newProductMenuPopwindow == null) {
            newProductMenuPopwindow = new MenuPopwindow(getContext());
            newProductMenuPopwindow.setOnPopupMenuListener(new MenuPopwindow.OnPopupMenuListener() {
                @Override
                public void onClick(int position) {
                    // Position 1 sorts ascending and any other position descending, with the same
                    // code 5 as the product button. This menu does not change which sort button is
                    // selected.
                    if (position == 1) {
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
            saleMenuPopwindow = new MenuPopwindow(getContext());
            saleMenuPopwindow.setOnPopupMenuListener(new MenuPopwindow.OnPopupMenuListener() {
                @Override
                public void onClick(int position) {
                    if (position == 1) {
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
            priceMenuPopwindow = new MenuPopwindow(getContext());
            priceMenuPopwindow.setOnPopupMenuListener(new MenuPopwindow.OnPopupMenuListener() {
                @Override
                public void onClick(int position) {
                    // Clears the product and sale selection but leaves price_order_state and the
                    // price icon as they were.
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
            List<PopupModel> list = new ArrayList<>();
            list.add(new PopupModel("价格从高到低", false));
            list.add(new PopupModel("价格从低到高", false));
            priceMenuPopwindow.setMenuList(list);
        }
        priceMenuPopwindow.showPopupWindow(menu_layout);
    }

    private void updaueViewType() {
        if (btn_change_state.isSelected()) {//列表
            btn_change_state.setImageResource(R.drawable.list_mode_2);
            adapter.setViewMode(1);

            // A new layout manager is created on each toggle, and the decoration is rebuilt with a
            // span count of 1 to match.
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(manager);
            updateItemDecoration();

            // Rebinds every item so the adapter's new view mode is applied to rows already on
            // screen.
            adapter.notifyDataSetChanged();
        } else {
            btn_change_state.setImageResource(R.drawable.list_mode_1);
            adapter.setViewMode(0);
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Title rows returned by the adapter take both columns, so headers run the
                    // full width while each product takes one cell.
                    if (adapter.isTitle(position)) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(manager);
            updateItemDecoration();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Left empty: the first page arrives through the arguments, and later pages come from
     * load-more.
     */
    @Override
    protected void onLazyLoad() {
    }

    private void updateItemDecoration() {

        // The span count passed to the decoration (1 for list, 2 for grid) must match the current
        // layout manager. The old decoration is removed first so exactly one stays attached.
        if (btn_change_state.isSelected()) {//列表
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            itemDecoration = new SearchReaultDecoration(
                    getContext(),
                    1,
                    R.color.activity_bg,
                    list == null ? 0 : list.size(),
                    recommandList == null ? 0 : recommandList.size()
            );
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            itemDecoration = new SearchReaultDecoration(
                    getContext(),
                    2,
                    R.color.activity_bg,
                    list == null ? 0 : list.size(),
                    recommandList == null ? 0 : recommandList.size()
            );
            recyclerView.addItemDecoration(itemDecoration);
        }
    }
}
