/*
 * Shows one status tab of the user's orders as a paged list and handles each row's actions.
 * onCreated reads the status argument, attaches an adapter over the shared list and, 200 ms later,
 * calls loadData. loadData fetches 20 rows per page and appends them, advancing page only after a
 * full page. Row callbacks open the detail, payment and bill screens, or send cancel, share and
 * invoice-check requests, and onActivityResult then patches the same list from the returned
 * extras. onCreated relies on initView having run, because it sets the adapter on the recyclerView
 * that initView looks up.
 */
package com.evronia.administrator.absclient.activity.main.me.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayModel;
import com.evronia.administrator.absclient.activity.main.me.order.bill.ApplyBillActivity;
import com.evronia.administrator.absclient.activity.main.me.order.bill.PdfActivity;
import com.evronia.administrator.absclient.activity.main.me.order.detail.OrderDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.order.share.PrdShareActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.InfoChangeEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.sqlite.dao.RenderDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderModel;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.RenderUtil;
import com.evronia.administrator.absclient.utils.TextUtil;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshFooter;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
import com.evronia.administrator.absclient.widget.refresh.divider.DefaultDivider;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * type=-1表示从全部订单列表数据；type=0表示从待付款订单取消；type=1表示去付款成功；
 * */
public class OrderFragment extends BaseLazyLoadFragment {

    /**
     * Read from the "status" argument, sent as the list request's "status" and given to the
     * adapter; the value 1 makes a removal restart paging from page 0.
     */
    private int status = 0;
    private EmptyView empty_view = null;
    private View refreshLayoutView = null;
    private RefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;
    private OrderAdapter adapter = null;
    /**
     * The same instance is handed to the adapter and passed back through updateView after every
     * change, so additions and removals made here are what the adapter receives.
     */
    private List<OrderModel> list = null;
    /** Request code shared by the detail screen and by onPay. */
    private final int ORDER_DETAIL_REQUEST_CODE = 1000;
    private final int APPLY_BILL_REQUEST_CODE = 1001;

    @Override
    protected int inflateViewResId() {
        return R.layout.me_order_fragment;
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        // The adapter is detached before the list is cleared; the null check covers a release
        // before onCreated has created the list.
        recyclerView.setAdapter(null);
        recyclerView.removeAllViews();
        if (list != null) list.clear();
    }

    /**
     * Collects load timings for "order/list": time1 when the views are built, time2 each time a
     * list request is sent, and time3 when a first-page response arrives, at which point it is
     * added through RenderDao.
     */
    private RenderModel renderModel = null;
    private View abs_content_layout = null;
    private ErrorView errorView = null;

    @Override
    public void initView(View view) {
        renderModel = new RenderModel();
        renderModel.setPage("order/list");
        renderModel.setTime1(RenderUtil.getTime());
        renderModel.setGroup(RenderUtil.getGroupId());

        abs_content_layout = view.findViewById(R.id.abs_content_layout);
        errorView = view.findViewById(R.id.errorView);
        // Retrying from the error view starts again from the first page, so the reloaded rows
        // replace the old list instead of being appended.
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                page = 0;
                loadData();
            }
        });

        empty_view = (EmptyView) view.findViewById(R.id.empty_view);
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setEmpty_text("您还没有相关的订单");
        emptyModel.setEmpty_resid(R.drawable.icon_none_order);
        empty_view.setViewData(emptyModel);

        refreshLayoutView = view.findViewById(R.id.refreshLayout);
        // The same view is looked up twice: as a plain View so showDataView can toggle its
        // visibility, and cast to RefreshLayout for the refresh API.
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        refreshLayout.setEnableRefresh(true);
        // Load-more starts off; loadData turns it on only after a page of 20 rows comes back.
        refreshLayout.setEnableLoadmore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                loadData();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is not reset here, so this call requests the page number that the last full
                // response already advanced to.
                loadData();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DefaultDivider divider = new DefaultDivider(getResources().getColor(R.color.activity_bg)
                , (int) (getResources().getDimension(R.dimen.margin) * MultireSolutionManager.getScanl()));
        recyclerView.addItemDecoration(divider);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // Falls back to 0 when the argument has no "status" key; getArguments() itself must not be
        // null.
        status = getArguments().getInt("status", 0);
        list = new ArrayList<>();
        adapter = new OrderAdapter(getActivity(), list, status);
        adapter.setOnOrderListsner(new OrderAdapter.OrderListsner() {
            @Override
            public void onDetailClick(OrderModel model) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", model);
                bundle.putBoolean("isFromOrderList", true);
                // Opened for a result, which onActivityResult reads back as "order_id" and "type".
                lancherActivity(OrderDetailActivity.class, bundle, ORDER_DETAIL_REQUEST_CODE);
            }

            @Override
            public void onCancelClick(final OrderModel orderModel) {
                // The cancel request is sent only from the confirm button; the negative button has
                // no listener and only closes the dialog.
                new AlertDialog(getActivity()).builder().setMsg("确定要取消该订单吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelOrder(orderModel.getPUR_CODE());
                            }
                        }).show();
            }

            @Override
            public void onPay(OrderModel model) {
                Bundle bundle = new Bundle();
                PayModel payModel = new PayModel();
                payModel.setPur_id(model.getPUR_ID());
                payModel.setCode(model.getPUR_CODE());
                payModel.setPur_amount(String.valueOf(model.getPUR_AMOUNT()));
                bundle.putSerializable("data", payModel);
                bundle.putInt("fromType", -1);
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
                // ApplyBillActivity is expected to return the same id as the "purId" extra, which
                // onActivityResult uses to find the row.
                lancherActivity(ApplyBillActivity.class, bundle, APPLY_BILL_REQUEST_CODE);
            }

            @Override
            public void onViewBill(OrderModel model) {
                viewBill(model);
            }
        });
        recyclerView.setAdapter(adapter);

        // Runs 200 ms after onCreated, by which time the adapter is already attached, so the first
        // response has a view to fill.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 200);
    }

    /**
     * Shows the empty view when there are no rows and the list when there is at least one; a null
     * list counts as empty.
     */
    private void showDataView() {
        if (list != null && list.size() > 0) {
            empty_view.setVisibility(View.GONE);
            refreshLayoutView.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.VISIBLE);
            refreshLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry for a full reload, for example from the hosting screen; resetting page makes
     * loadData replace the list.
     */
    public void reload() {
        page = 0;
        loadData();
    }

    /**
     * Sends the list request for the current page; the response handler appends rows and decides
     * whether another page exists.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("pspcode", getPspcode());
        map.put("status", status + "");
        map.put("pageSize", String.valueOf(20));
        map.put("page", String.valueOf(page));

        renderModel.setTime2(RenderUtil.getTime());
        renderModel.setUrl(MainUrl.ORDER_LIST());

        HitRequest request = new HitRequest(getActivity(), MainUrl.ORDER_LIST(), map,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        hideProgressDialog();
                        // Both finish calls run on every response, so whichever gesture,
                        // pull-to-refresh or load-more, started the request is stopped.
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                        abs_content_layout.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        try {
                            boolean success = object.optBoolean("success");
                            // Only first-page responses are timed, so load-more pages add no
                            // render records.
                            if (page == 0) {
                                renderModel.setTime3(RenderUtil.getTime());
                                new RenderDao(getContext()).add(renderModel);
                            }
                            if (success) {
                                if (list == null) list = new ArrayList<>();
                                // A first-page response replaces the list, while later pages
                                // append to it.
                                if (page == 0) list.clear();
                                JSONArray array = object.optJSONArray("data");

                                if (array != null && array.length() > 0) {
                                    Gson gson = new Gson();
                                    for (int i = 0; i < array.length(); i++) {
                                        OrderModel orderModel = gson.fromJson(array.optJSONObject(i).toString(), OrderModel.class);
                                        list.add(orderModel);
                                    }

                                    boolean hasMore = false;

                                    // With pageSize 20, a response of 20 rows on page 0 sets page
                                    // to 1 and enables load-more; a response of 13 rows leaves
                                    // page at 0 and disables it.
                                    if (array.length() >= 20) {
                                        page++;
                                        hasMore = true;
                                    }

                                    // An empty or missing "data" array turns load-more off and
                                    // leaves page as it was.
                                    refreshLayout.setEnableLoadmore(hasMore);
                                } else {
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                adapter.updateView(list);

                                showDataView();

                            } else {
                                // On an unsuccessful response the existing rows stay and only the
                                // server's "msg" is shown.
                                showDataView();
                                showToast(object.optString("msg"));
                            }
                        } catch (Exception e) {
                            // A parse error is only logged; the spinner and refresh indicators
                            // were already closed above.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                showDataView();

                // The full-screen error view replaces the content only when there is nothing to
                // show; otherwise the rows already loaded stay visible.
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
        executeRequest(request);
        // The blocking progress dialog is shown only for first-page loads; load-more relies on the
        // refresh footer instead.
        if (page == 0)
            showProgressDialog();
    }

    @Override
    protected void onLazyLoad() {

    }

    private void cancelOrder(String purCode) {
        // The user's code is parsed from the UserData JSON cached in AppCache; if nothing is
        // cached, data is null and getPSP_CODE() throws.
        UserData data = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String, String> map = new HashMap<>();
        map.put("pspcode", data.getPSP_CODE());
        map.put("purcode", purCode);

        HitRequest request = new HitRequest(getActivity(), MainUrl.CANCEL_ORDER(), map,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        hideProgressDialog();
                        boolean success = object.optBoolean("success");
                        if (success) {
                            // Posted after every successful cancel so other screens listening for
                            // InfoChangeEvent can refresh.
                            EventBus.getDefault().post(new InfoChangeEvent());
                            // The server returns the cancelled order's PUR_ID in "data". Only the
                            // first matching row is removed locally; if no row matches, the list
                            // is unchanged.
                            int id = object.optInt("data");
                            for (int i = 0; i < list.size(); i++) {
                                if (id == list.get(i).getPUR_ID()) {
                                    list.remove(i);
                                    adapter.updateView(list);
                                    break;
                                }
                            }
                            if (status == 1 && page > 0) {
                                // On 待付款 the cancelled order leaves the server's list and later
                                // rows move back, so paging restarts from the first page.
                                page = 0;
                                loadData();
                            }
                            showDataView();
                        } else {
                            showToast(object.optString("msg"));
                        }
                    }
                }, getErrorListener());

        request.setOnTokenListener(this);
        executeRequest(request);

        // The dialog is hidden again in the success handler above.
        showProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ORDER_DETAIL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Missing extras fall back to an id of 0 and a type of -1, which matches neither
            // branch below.
            int orderId = data.getIntExtra("order_id", 0);
            int type = data.getIntExtra("type", -1);
            if (type == 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (orderId == list.get(i).getPUR_ID()) {
                        list.remove(i);
                        adapter.updateView(list);
                        break;
                    }
                }
                if (status == 1 && page > 0) {
                    // On 待付款 later rows move back on the server, so paging restarts.
                    page = 0;
                    loadData();
                }
            } else if (type == 1) {
                // Only a host that is an OrderActivity is told about a successful payment; any
                // other host gets no call.
                if (getActivity() instanceof OrderActivity)
                    ((OrderActivity) getActivity()).onPaySuccess();
            }

            // Runs for every RESULT_OK detail result, including types other than 0 and 1, so an
            // InfoChangeEvent is posted even when the list was not changed.
            showDataView();
            EventBus.getDefault().post(new InfoChangeEvent());
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            int purId = data.getIntExtra("purId", 0);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getPUR_ID() == purId) {
                        // The matching row is updated in place to flag 2 without refetching the
                        // list; if no row has that purId, nothing changes.
                        list.get(i).setApplyInvFlag(2);
                        adapter.updateView(list);
                        break;
                    }
                }
            }
        }
    }

    private void doShare(OrderModel model){
        UserData data = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String, String> map = new HashMap<>();
        map.put("pspcode", data.getPSP_CODE());
        map.put("purId", model.getPUR_ID()+"");

        HitRequest request = new HitRequest(getActivity(), MainUrl.PROD_ADD_SHARE(), map,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        hideProgressDialog();
                        boolean success = object.optBoolean("success");
                        if (success) {
                            JSONObject obj = object.optJSONObject("data");

                            // The server key "orderconfirm_html" is passed on under the bundle key
                            // "sharehtml"; the other five keys keep their names.
                            String sharehtml = obj.optString("orderconfirm_html");
                            String sharetitle = obj.optString("sharetitle");
                            String sharephoto = obj.optString("sharephoto");
                            String sharedesc = obj.optString("sharedesc");
                            String shareurl = obj.optString("shareurl");
                            String sharebtntips = obj.optString("sharebtntips");

                            Bundle bundle = new Bundle();
                            bundle.putString("sharehtml", sharehtml);
                            bundle.putString("sharetitle", sharetitle);
                            bundle.putString("sharephoto", sharephoto);
                            bundle.putString("sharedesc", sharedesc);
                            bundle.putString("shareurl", shareurl);
                            bundle.putString("sharebtntips", sharebtntips);
                            lancherActivity(PrdShareActivity.class, bundle);

                        } else {
                            showToast(object.optString("msg"));
                        }
                    }
                }, getErrorListener());

        request.setOnTokenListener(this);
        executeRequest(request);

        showProgressDialog();
    }

    /**
     * 是否订单开过发票
     */
    private void viewBill(OrderModel model) {
        Map<String, String> map = new HashMap<>();

        map.put("pspcode", getPspcode());
        map.put("purId", String.valueOf(model.getPUR_ID()));

        HitRequest request = new HitRequest(getActivity(), MainUrl.CHECK_INVOICE, map,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        hideProgressDialog();
                        boolean success = object.optBoolean("success");
                        if (success) {
                            int type = object.optInt("type");
                            // Any type other than 2 is treated as not yet invoiced, and the "data"
                            // text is shown as a toast.
                            if (2 == type) {
                                // 已开票
                                String url = object.optString("data");

                                // An address ending in ".pdf" opens in PdfActivity with the
                                // server's "title"; any other value, including an empty one, goes
                                // to IntentUtil.handleClick.
                                if (!TextUtil.isEmpty(url) && url.endsWith(".pdf")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", url);
                                    bundle.putString("title", object.optString("title"));
                                    lancherActivity(PdfActivity.class, bundle);
                                } else {
                                    IntentUtil.handleClick(getActivity(), object.optString("data"));
                                }
                            } else {
                                //未开票
                                showToast(object.optString("data"));
                            }
                        } else {
                            showToast(object.optString("msg"));
                        }
                    }
                }, getErrorListener());

        request.setOnTokenListener(this);
        executeRequest(request);

        showProgressDialog();
    }

}
