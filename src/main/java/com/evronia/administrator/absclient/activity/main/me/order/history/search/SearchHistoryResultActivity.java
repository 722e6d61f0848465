/*
 * Shows the orders that match a search keyword, starting from a first page of JSON handed over in
 * the launching Intent and fetching further pages of 20 from the order-list endpoint as the user
 * scrolls. initView wires the empty, error and refresh views, the list adapter and its row
 * callbacks, then parses the handed-over page. loadData and parseData share the page counter, the
 * order list and the adapter, so each reply either replaces or extends the same list. Row actions
 * open detail, payment, invoice and share screens, and onActivityResult edits or reloads the list
 * when those screens return OK.
 */
package com.evronia.administrator.absclient.activity.main.me.order.history.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsShareActivity;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayModel;
import com.evronia.administrator.absclient.activity.main.me.order.OrderActivity;
import com.evronia.administrator.absclient.activity.main.me.order.OrderAdapter;
import com.evronia.administrator.absclient.activity.main.me.order.OrderModel;
import com.evronia.administrator.absclient.activity.main.me.order.bill.ApplyBillActivity;
import com.evronia.administrator.absclient.activity.main.me.order.bill.PdfActivity;
import com.evronia.administrator.absclient.activity.main.me.order.detail.OrderDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.order.share.PrdShareActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.InfoChangeEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.TextUtil;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshFooter;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
import com.evronia.administrator.absclient.widget.refresh.divider.DividerLine;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistoryResultActivity extends AbsShareActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Search term read from the launching Intent; sent unchanged with every page request in
     * loadData.
     */
    private String keyword = null;
    private EmptyView empty_view = null;
    private RefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;
    private OrderAdapter adapter = null;
    /**
     * Single list instance shared with the adapter: parseData clears or appends to it and
     * onActivityResult removes or edits rows in place, each time followed by adapter.updateView.
     */
    private List<OrderModel> list = null;
    /**
     * Used for both the detail and the payment screen, so onActivityResult tells them apart by the
     * returned "type" extra rather than by request code.
     */
    private final int ORDER_DETAIL_REQUEST_CODE = 1000;
    /**
     * Request code for the invoice application screen; an OK return marks the matching order's
     * invoice flag.
     */
    private final int APPLY_BILL_REQUEST_CODE = 1001;

    @Override
    public int loadLayoutId() {
        return R.layout.me_order_history_list;
    }

    @Override
    public boolean isChangeForCircle() {
        return true;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    private View abs_content_layout = null;// 内容块
    /**
     * Shown in place of the content only when a request fails while no orders are listed.
     */
    private ErrorView errorView = null;

    @Override
    public void initView() {
        setToolbarTitle("搜索结果");
        empty_view = findViewById(R.id.empty_View);
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setEmpty_text("您还没有相关的订单");
        emptyModel.setEmpty_resid(R.drawable.icon_none_order);
        empty_view.setViewData(emptyModel);

        abs_content_layout = findViewById(R.id.abs_content_layout);
        errorView = findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                // Resetting to page 0 makes the reply replace the list instead of being appended
                // to it.
                page = 0;
                loadData();
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        // Pull-to-refresh stays off, and load-more stays off until parseData sees a full page of
        // 20 rows.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                loadData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Uses the page counter as parseData left it, which it advanced after the last
                // full page, so this fetches the next page.
                loadData();
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerLine divider = new DividerLine();
        divider.setColor(getResources().getColor(R.color.activity_bg));
        // Divider thickness is the margin dimension scaled by the resolution factor from
        // MultireSolutionManager.
        divider.setSize((int) (getResources().getDimension(R.dimen.margin) * MultireSolutionManager.getScanl()));
        recyclerView.addItemDecoration(divider);
        list = new ArrayList<>();
        // The adapter holds the same list instance, so later changes to list reach it through
        // updateView.
        adapter = new OrderAdapter(this, list, 4);
        adapter.setOnOrderListsner(new OrderAdapter.OrderListsner() {
            @Override
            public void onDetailClick(OrderModel model) {
                // The detail screen gets the row's model; its result comes back under
                // ORDER_DETAIL_REQUEST_CODE.
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", model);
                bundle.putString("pur_type", "1");
                lancherActivity(OrderDetailActivity.class, bundle, ORDER_DETAIL_REQUEST_CODE);
            }

            @Override
            public void onCancelClick(OrderModel model) {
                new AlertDialog(SearchHistoryResultActivity.this).builder().setMsg("确定要取消该订单吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }

            @Override
            public void onPay(OrderModel model) {
                Bundle bundle = new Bundle();
                // Copies the order's id, code and amount into a PayModel, with the amount turned
                // into a String; the payment screen shares the detail request code, so success
                // arrives in onActivityResult as type 1.
                PayModel pay = new PayModel();
                pay.setPur_id(model.getPUR_ID());
                pay.setCode(model.getPUR_CODE());
                pay.setPur_amount(String.valueOf(model.getPUR_AMOUNT()));
                bundle.putSerializable("data", pay);
                lancherActivity(PayActivity.class, bundle, ORDER_DETAIL_REQUEST_CODE);
            }

            @Override
            public void onClickShare(OrderModel model) {
                doShare(model);
            }

            @Override
            public void onApplyBill(OrderModel model) {
                Bundle bundle = new Bundle();
                bundle.putInt("purId", model.getPUR_ID());
                lancherActivity(ApplyBillActivity.class, bundle, APPLY_BILL_REQUEST_CODE);//申请开具发票
            }

            @Override
            public void onViewBill(OrderModel model) {
                viewBill(model);
            }
        });
        recyclerView.setAdapter(adapter);

        // The launching Intent must carry extras: keyword for later pages, and data, the first
        // page's JSON text, which is parsed here so the screen fills without a request of its own.
        Bundle bundle = getIntent().getExtras();
        keyword = bundle.getString("keyword");

        JSONObject result = null;
        try {
            result = new JSONObject(bundle.getString("data", null));
            parseData(result);

        } catch (JSONException e) {
            // Malformed data text raises JSONException, which is only printed, so the list stays
            // empty.
            e.printStackTrace();
        }
    }

    private void doShare(OrderModel model) {
        // Rebuilds the signed-in user from the JSON cached under the UserData class name to get
        // the PSP code sent with the share request.
        String data = AppCache.getString(UserData.class.getName(), null);
        Gson gson = new Gson();
        UserData userData = gson.fromJson(data, UserData.class);

        Map<String, String> params = new HashMap<>();
        params.put("pspcode", userData.getPSP_CODE());
        params.put("purId", model.getPUR_ID() + "");
        // On success the six share fields of the reply's data object are copied under matching
        // keys into the bundle for PrdShareActivity; on failure the server's msg is toasted.
        HitRequest request = new HitRequest(this, MainUrl.PROD_ADD_SHARE(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    JSONObject object = response.optJSONObject("data");
                    String html = object.optString("orderconfirm_html");
                    String sharetitle = object.optString("sharetitle");
                    String sharephoto = object.optString("sharephoto");
                    String sharedesc = object.optString("sharedesc");
                    String shareurl = object.optString("shareurl");
                    String sharebtntips = object.optString("sharebtntips");

                    Bundle bundle = new Bundle();
                    bundle.putString("sharehtml", html);
                    bundle.putString("sharetitle", sharetitle);
                    bundle.putString("sharephoto", sharephoto);
                    bundle.putString("sharedesc", sharedesc);
                    bundle.putString("shareurl", shareurl);
                    bundle.putString("sharebtntips", sharebtntips);
                    lancherActivity(PrdShareActivity.class, bundle);
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
        // The loading dialog is shown after the request is queued; the success listener hides it.
        showLoadingDialog();
    }

    /**
     * Does nothing; refreshing goes through the RefreshLayout listener set in initView.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Fetches the next page the same way as the RefreshLayout load-more listener.
        loadData();
    }

    /**
     * Requests one page of up to 20 matching orders for the current page counter. The pagesize
     * here must agree with the threshold of 20 in parseData, which decides whether another page
     * may exist. Both listeners finish the refresh and load-more animations so no spinner stays
     * running after either outcome.
     */
    private void loadData() {
        Map<String, String> param = new HashMap<>();
        param.put("pspcode", getPspcode());
        param.put("status", "0");
        param.put("page", page + "");
        param.put("pagesize", "20");
        param.put("type", "1");
        param.put("keyword", keyword);
        HitRequest hitRequest = new HitRequest(this, MainUrl.ORDER_LIST(), param, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();

                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);

                parseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                showDataView();

                // After a failure, the error view replaces the content only if nothing is listed
                // yet; otherwise the rows already loaded stay visible.
                if (null == list || list.size() == 0) {
                    abs_content_layout.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }

                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        });
        hitRequest.setOnTokenListener(this);
        executeRequest(hitRequest);
        // Only a first-page load shows the blocking dialog; later pages show just the footer
        // indicator.
        if (page == 0) {
            showLoadingDialog();
        }
    }


    /**
     * Applies one order-list reply. On success a page-0 reply replaces the list and a later page
     * is appended. Example: at page 0 a reply of 20 rows clears the list, adds 20, moves page to 1
     * and enables load-more; the next reply of 7 rows is appended, giving 27, page stays 1 and
     * load-more turns off. An unsuccessful reply leaves the list untouched and toasts the server's
     * msg.
     */
    private void parseData(JSONObject response) {
        if (response.optBoolean("success")) {
            if (list == null) {
                list = new ArrayList<OrderModel>();
            }
            if (page == 0) {
                list.clear();
            }

            JSONArray array = response.optJSONArray("data");
            // An empty or absent "data" array turns load-more off and adds no rows, so the list
            // keeps whatever earlier pages gave.
            if (array != null && array.length() > 0) {
                Gson gson = new Gson();
                boolean hasMore = false;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Each element is turned back into JSON text and mapped onto OrderModel with
                    // Gson.
                    OrderModel model = gson.fromJson(object.toString(), OrderModel.class);
                    list.add(model);

                }
                // Only a full page advances the page counter and keeps load-more on; a shorter
                // page is taken as the last one.
                if (array.length() >= 20) {
                    hasMore = true;
                    page++;
                }
                refreshLayout.setEnableLoadmore(hasMore);
            } else {
                refreshLayout.setEnableLoadmore(false);
            }
            adapter.updateView(list);
            showDataView();
        } else {
            showDataView();
            showToast(response.optString("msg"));
        }
    }

    /**
     * 显示数据界面
     */
    private void showDataView() {
        // The empty view and the refresh layout are shown as alternatives, so exactly one of them
        // is visible after each call.
        if (list == null || list.size() <= 0) {
            empty_view.setVisibility(View.VISIBLE);
            findViewById(R.id.refreshLayout).setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            findViewById(R.id.refreshLayout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ORDER_DETAIL_REQUEST_CODE && resultCode == RESULT_OK) {
            // The detail screen reports the order id and a type: 0 drops that order from the list
            // by id, 1 reloads the whole list from page 0; other types change no rows.
            int order_id = data.getIntExtra("order_id", 0);
            int type = data.getIntExtra("type", -1);
            if (type == 0) {
//                取消订单后
                for (int i = 0; i < list.size(); i++) {
                    if (order_id == list.get(i).getPUR_ID()) {
                        list.remove(i);
                        adapter.updateView(list);
                        break;
                    }
                }
            } else if (type == 1) {
                //付款成功
                if (getActivity() instanceof OrderActivity) {
                    ((OrderActivity) getActivity()).onPaySuccess();
                }
                page = 0;
                loadData();
            }
            showDataView();
            // Other subscribers are told through EventBus that order data changed, whichever type
            // came back.
            EventBus.getDefault().post(new InfoChangeEvent());
        } else if (requestCode == APPLY_BILL_REQUEST_CODE && resultCode == RESULT_OK) {//跟新申请发票状态
            // The invoice screen returns the order id as purId; the first matching row's invoice
            // flag is set to 2 and the loop stops there.
            int purId = data.getIntExtra("purId", 0);
            if (list == null || list.size() <= 0) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPUR_ID() == purId) {
                    list.get(i).setApplyInvFlag(2);
                    adapter.updateView(list);
                    break;
                }
            }

        }
    }

    private void viewBill(OrderModel model) {//查看发票
        Map<String, String> param = new HashMap<>();
        param.put("pspcode", getPspcode());
        param.put("purId", String.valueOf(model.getPUR_ID()));
        // Asks the server for the order's invoice. A type of 2 carries a link in data: one ending
        // in .pdf opens in PdfActivity with the reply's title, and any other link, empty included,
        // goes to IntentUtil.handleClick. For any other type the data text is toasted, and a
        // failed reply toasts msg.
        HitRequest hitRequest = new HitRequest(this.getActivity(), MainUrl.CHECK_INVOICE, param, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    int type = response.optInt("type");
                    if (2 == type) {
                        //电子发票链接
                        String url = response.optString("data");
                        if (!TextUtil.isEmpty(url) && url.endsWith(".pdf")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            bundle.putString("title", response.optString("title"));
                            lancherActivity(PdfActivity.class, bundle);
                        } else {
                            IntentUtil.handleClick(getActivity(), response.optString("data"));
                        }
                    } else {
                        showToast(response.optString("data"));
                    }
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        hitRequest.setOnTokenListener(this);
        executeRequest(hitRequest);
    }


}
