/*
 * Pages through the cached user's orders (type 1, status 0) in blocks of 20. Each row can open its
 * detail screen, start a payment, share, apply for an invoice or view one. initView wires the
 * views and adapter and schedules the first loadData after 200 ms. Pull-down refresh and the error
 * view's reload reset page to 0, while load-more reuses the page value that the last full response
 * advanced. loadData's response and error callbacks stop the refresh animations and call
 * showDataView, which picks between the list and the empty view. onActivityResult either reloads
 * from page 0 or sets one row's ApplyInvFlag to 2.
 */
package com.evronia.administrator.absclient.activity.main.me.order.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsShareActivity;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayModel;
import com.evronia.administrator.absclient.activity.main.me.order.OrderAdapter;
import com.evronia.administrator.absclient.activity.main.me.order.OrderModel;
import com.evronia.administrator.absclient.activity.main.me.order.bill.ApplyBillActivity;
import com.evronia.administrator.absclient.activity.main.me.order.bill.PdfActivity;
import com.evronia.administrator.absclient.activity.main.me.order.detail.OrderDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.order.history.search.SearchOrderActivity;
import com.evronia.administrator.absclient.activity.main.me.order.share.PrdShareActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史订单
 */
public class OrderHistoryActivity extends AbsShareActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Shown in place of the refresh layout by showDataView whenever list holds no rows.
     */
    private EmptyView empty_view = null;
    /**
     * Its pull-down resets page to 0. Its load-more requests the current page, and load-more is
     * enabled only after a response carries a full page.
     */
    private RefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;
    private OrderAdapter adapter = null;
    /**
     * Shared with the adapter. It is cleared when a page-0 response succeeds, appended to on later
     * pages, and searched by PUR_ID after an invoice application returns.
     */
    private List<OrderModel> list = null;
    /**
     * The detail and pay screens both use 1000; a paid result (type 1) reloads the list, and an
     * APPLY_BILL_REQUEST_CODE result updates its row.
     */
    private final int ORDER_DETAIL_REQUEST_CODE=1000;
    private final int APPLY_BILL_REQUEST_CODE = 1001;
    /**
     * Swapped with errorView. It is hidden only when a network error arrives while list is empty;
     * every successful response makes it visible again.
     */
    private View abs_content_layout = null;
    private ErrorView errorView = null;
    private TextView btn_toolbar_search=null;
    @Override
    public void initView() {
        setToolbarTitle("历史订单");
        btn_toolbar_search = (TextView)findViewById(R.id.btn_toolbar_search);
        btn_toolbar_search.setVisibility(View.VISIBLE);
        btn_toolbar_search.setText(getResources().getString(R.string.icon_home_search));
        btn_toolbar_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lancherActivity(SearchOrderActivity.class);
            }
        });
        empty_view=(EmptyView)findViewById(R.id.empty_View);
        EmptyModel emptyModel=new EmptyModel();
        // The empty view text and image are set once here; showDataView only toggles its
        // visibility.
        emptyModel.setEmpty_text("您还没有相关的订单");
        emptyModel.setEmpty_resid(R.drawable.icon_none_order);
        empty_view.setViewData(emptyModel);

        abs_content_layout = findViewById(R.id.abs_content_layout);
        errorView = (ErrorView)findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                // Reloading from the error view starts again from the first page, so a successful
                // response clears list before adding rows.
                page = 0;
                loadData();
            }
        });




        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        refreshLayout.setEnableRefresh(true);
        // Load-more starts off and is switched on by loadData only after it receives 20 rows.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page to 0 makes the response replace the rows instead of appending to
                // them. The old rows stay on screen until the new page arrives.
                page = 0;
                loadData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Does not touch page: loadData already advanced it after the last full page, so
                // this asks for the next unseen block.
                loadData();
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerLine dividerLine=new DividerLine();
        dividerLine.setColor(getResources().getColor(R.color.activity_bg));
        // Divider height is the margin dimension multiplied by getScanl() and truncated by the int
        // cast; for example, 10 px times 1.5 gives 15 px, and 10 px times 1.25 gives 12 px.
        dividerLine.setSize((int)(getResources().getDimension(R.dimen.margin)* MultireSolutionManager.getScanl()));
        recyclerView.addItemDecoration(dividerLine);
        list=new ArrayList<>();
        // The adapter holds the same list instance that loadData fills, and updateView is called
        // after every change to it.
        adapter = new OrderAdapter(this, list,4);
        adapter.setOnOrderListsner(new OrderAdapter.OrderListsner() {
            @Override
            public void onDetailClick(OrderModel orderModel) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("data",orderModel);
                // The detail screen gets the order plus pur_type "1". Its result returns under
                // ORDER_DETAIL_REQUEST_CODE, so a result with type 1 reloads this list.
                bundle.putString("pur_type", "1");
                lancherActivity(OrderDetailActivity.class,bundle,ORDER_DETAIL_REQUEST_CODE);
            }

            @Override
            public void onCancelClick(OrderModel orderModel) {
                new AlertDialog(OrderHistoryActivity.this).builder()
                        .setMsg("确定要取消该订单吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }

            @Override
            public void onPay(OrderModel orderModel) {
                Bundle bundle=new Bundle();
                PayModel payModel=new PayModel();
                payModel.setPur_id(orderModel.getPUR_ID());
                payModel.setCode(orderModel.getPUR_CODE());
                // PayModel takes the amount as text, so String.valueOf converts whatever
                // PUR_AMOUNT returns; for example, 12.5 becomes "12.5".
                payModel.setPur_amount(String.valueOf(orderModel.getPUR_AMOUNT()));
                bundle.putSerializable("data",payModel);
                lancherActivity(PayActivity.class,bundle,ORDER_DETAIL_REQUEST_CODE);
            }
            @Override
            public void onClickShare(OrderModel orderModel){
                doShare(orderModel);
            }
            @Override
            public void onApplyBill(OrderModel model){
                Bundle bundle = new Bundle();
                bundle.putInt("purId", model.getPUR_ID());
                // onActivityResult reads purId back from the result Intent to find the row to
                // mark, defaulting to 0 when the extra is absent.
                lancherActivity(ApplyBillActivity.class, bundle, APPLY_BILL_REQUEST_CODE);
            }
            @Override
            public void onViewBill(OrderModel model){
                viewBill(model);
            }
        });
        recyclerView.setAdapter(adapter);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadData();
            }
        }, 200);
    }
    /**
     * Requests share content for one order from the share endpoint. The pspcode comes from parsing
     * the UserData JSON cached in AppCache. On success, six strings from the response's data
     * object are forwarded to PrdShareActivity; otherwise msg is shown as a toast.
     */
    private void doShare(OrderModel model){
        String userJson = AppCache.getString(UserData.class.getName(), null);
        UserData userData = new Gson().fromJson(userJson, UserData.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("pspcode", userData.getPSP_CODE());
        map.put("purId", model.getPUR_ID()+"");
        HitRequest request = new HitRequest(this,
                MainUrl.PROD_ADD_SHARE(), map,
                new HitRequest.HitResponseListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingDialog();
                        if (response.optBoolean("success")) {
                            JSONObject data=response.optJSONObject("data");
                            // The orderconfirm_html value is passed on under the key sharehtml,
                            // and optString yields an empty string for any absent key.
                            String sharehtml = data.optString("orderconfirm_html");
                            String sharetitle = data.optString("sharetitle");
                            String sharephoto = data.optString("sharephoto");
                            String sharedesc = data.optString("sharedesc");
                            String shareurl = data.optString("shareurl");
                            String sharebtntips = data.optString("sharebtntips");
                            Bundle bundle=new Bundle();
                            bundle.putString("sharehtml", sharehtml);
                            bundle.putString("sharetitle", sharetitle);
                            bundle.putString("sharephoto", sharephoto);
                            bundle.putString("sharedesc", sharedesc);
                            bundle.putString("shareurl", shareurl);
                            bundle.putString("sharebtntips", sharebtntips);
                            lancherActivity(PrdShareActivity.class,bundle);
                        }else{
                            showToast(response.optString("msg"));
                        }
                    }
                }, getErrorListener());
        request.setOnTokenListener(this);

        executeRequest(request);
        // The dialog is shown right after the request is queued, and the response listener hides
        // it again.
        showLoadingDialog();
    }
    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public boolean isChangeForCircle() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.me_order_history_list;
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    /**
     * Builds the order-list request for the current page and sends it. On a successful response,
     * rows are merged into list, and page and load-more are updated by whether 20 rows came back.
     * On an error, the rows already shown are kept, or the error view appears if there are none.
     */
    private void loadData() {
        String userJson = AppCache.getString(UserData.class.getName(), null);
        UserData userData = new Gson().fromJson(userJson, UserData.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("pspcode", userData.getPSP_CODE());
        map.put("type", "1");
        map.put("status", "0");
        // This page size of 20 pairs with the >= 20 test below that decides whether another page
        // may exist; changing one without the other breaks paging.
        map.put("pageSize", String.valueOf(20));
        map.put("page", String.valueOf(page));
        HitRequest request = new HitRequest(this,
                MainUrl.ORDER_LIST(), map,
                new HitRequest.HitResponseListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingDialog();
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                        abs_content_layout.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);

                        if (response.optBoolean("success")) {
                            // Recreates list if it is null, so the clear and add calls below
                            // always have a list.
                            if (list==null){
                                list=new ArrayList<>();
                            }
                            // On a page-0 load, the old rows are dropped only after a successful
                            // response arrives; a failed or error response leaves them in place.
                            if (page==0){
                                list.clear();
                            }
                            JSONArray jsonArray = response.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                Gson gson=new Gson();
                                for (int i=0;i<jsonArray.length();i++){
                                    OrderModel model=gson.fromJson(jsonArray.optJSONObject(i).toString(),OrderModel.class);
                                    list.add(model);
                                }
                                // A full page means more rows may follow. If 20 arrive while page
                                // is 2, page becomes 3 and load-more stays on. If 7 arrive, page
                                // stays 2 and load-more turns off.
                                boolean more = jsonArray.length() >= 20;
                                if (more) {
                                    page++;
                                }
                                // A missing or empty data array turns load-more off and leaves
                                // page unchanged.
                                refreshLayout.setEnableLoadmore(more);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                            // Runs even when nothing was added, so a page-0 response with no rows
                            // empties the adapter.
                            adapter.updateView(list);
                            showDataView();
                        }else{
                            // When success is false, the existing rows stay; the screen only
                            // switches between list and empty view, and msg appears as a toast.
                            showDataView();
                            showToast(response.optString("msg"));
                        }
                    }
                }, new Response.ErrorListener() {
            // On a network error, the error view replaces the content only when list is empty;
            // rows that were already loaded stay visible.
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                showDataView();

                if (list == null || list.size() == 0){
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
        // Only first-page loads show the blocking dialog; later pages rely on the refresh footer,
        // which the callbacks finish.
        if (page==0){
            showLoadingDialog();
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Picks the empty view or the refresh layout from list's size. Both response paths and the
     * error path call it after list has its final contents for that round.
     */
    private void showDataView() {
        if (list != null && list.size() > 0) {
            empty_view.setVisibility(View.GONE);
            findViewById(R.id.refreshLayout).setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.VISIBLE);
            findViewById(R.id.refreshLayout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //付款成功
        if (requestCode == ORDER_DETAIL_REQUEST_CODE && resultCode == Activity.RESULT_OK && data.getIntExtra("type", -1) == 1) {
            page = 0;
            loadData();
        }
        // Only a successful bill application updates a row.
        if (requestCode == APPLY_BILL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // purId defaults to 0. The loop stops at the first row whose PUR_ID matches, sets its
            // ApplyInvFlag to 2 and refreshes the adapter; if nothing matches, list is left
            // untouched.
            int purId = data.getIntExtra("purId", 0);

            if (list != null && list.size() > 0){
                for (int i = 0; i < list.size(); i++){
                    if (list.get(i).getPUR_ID() == purId){
                        list.get(i).setApplyInvFlag(2);
                        adapter.updateView(list);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 查看发票
     */
    private void viewBill(OrderModel model){
        Map<String, String> map = new HashMap<String, String>();
        map.put("pspcode", getPspcode());
        map.put("purId", String.valueOf(model.getPUR_ID()));
        HitRequest request = new HitRequest(getActivity(), MainUrl.CHECK_INVOICE, map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if(response.optBoolean("success")){
                    if(2==response.optInt("type")){
                        String data = response.optString("data");
                        // endsWith is case-sensitive, so a link ending in ".PDF" goes to
                        // IntentUtil.handleClick instead of PdfActivity, and so does an empty data
                        // value.
                        if (!TextUtil.isEmpty(data) && data.endsWith(".pdf")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", data);
                            bundle.putString("title", response.optString("title"));
                            lancherActivity(PdfActivity.class, bundle);
                        } else {
                            IntentUtil.handleClick(getActivity(), response.optString("data"));
                        }
                    }else{
                        showToast(response.optString("data"));
                    }
                }else{
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }
}
