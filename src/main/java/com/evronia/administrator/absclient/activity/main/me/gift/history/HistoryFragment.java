/*
 * Loads a paged list of monthly gift records for one status, taken from the fragment arguments,
 * and shows it through GiftHistoryAdapter. It switches between the list, an empty view and an
 * error view. initView wires the views and the pull-to-refresh layout. onCreated must run after
 * it, because it uses those views, reads the status, attaches the adapter and starts the first
 * load. loadData is the single request path: refresh, reload after an error and load-more all call
 * it, and differ only in whether page is reset to 0 first. The response handler replaces or
 * appends rows, advances page when a full page of 20 arrives, and enables load-more only then.
 */
package com.evronia.administrator.absclient.activity.main.me.gift.history;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.me.gift.GiftModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshFooter;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
import com.evronia.administrator.absclient.widget.refresh.divider.DefaultDivider;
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
 * 类描述：历史月礼列表页
 *
 */

public class HistoryFragment extends BaseLazyLoadFragment
        implements OnRefreshListener,OnLoadMoreListener {

    private EmptyView empty_view = null;
    private View refreshLayoutView = null;
    //刷新控件
    private RefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;

    private List<GiftModel> list = null;//月礼数据
    private GiftHistoryAdapter adapter = null;
    /**
     * Request status, 1 or 2, set from the activity's tab; it is also passed to the adapter as a
     * string to choose the item label.
     */
    private int status = 1;

    private View abs_content_layout = null;
    private ErrorView errorView = null;
    /**
     * 释放资源
     */
    public void releaseMemory(){
        super.releaseMemory();
        // Requires initView to have run, since recyclerView is used without a null check. The list
        // is cleared in place, and the adapter holds the same instance.
        recyclerView.setAdapter(null);
        recyclerView.removeAllViews();
        if(list != null){
            list.clear();
        }
    }

    @Override
    protected int inflateViewResId() {
        return R.layout.me_gift_fragment_history;
    }

    /**
     * 初始化Views
     */
    public void initView(View parent){
        empty_view = (EmptyView) parent.findViewById(R.id.empty_view);
        EmptyModel model = new EmptyModel();
        model.setEmpty_text("您还没有相关月礼哦");
        model.setEmpty_resid(R.drawable.icon_none_gift);
        empty_view.setViewData(model);

        abs_content_layout = parent.findViewById(R.id.abs_content_layout);
        errorView = (ErrorView)parent.findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                // Reloading restarts at page 0, so the response replaces the rows instead of
                // appending to them.
                page = 0;
                loadData();
            }
        });
        refreshLayoutView = parent.findViewById(R.id.refreshLayout);
        refreshLayout = (RefreshLayout)parent.findViewById(R.id.refreshLayout);
        //开启Head
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        refreshLayout.setEnableRefresh(true);
        // Load-more starts off; loadData turns it on only after a full page arrives.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //下拉刷新方法
                page = 0;
                // Resetting page to 0 makes the response handler clear the list before adding the
                // fresh rows.
                loadData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //加载更多方法
                loadData();
            }
        });
        recyclerView = (RecyclerView)parent.findViewById(R.id.recyclerview);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置间距
        int spacingInPixels = (int)(getResources().getDimension(R.dimen.gift_history_divider_height)*MultireSolutionManager.getScanl());
        DefaultDivider divider = new DefaultDivider(getResources().getColor(R.color.activity_bg),spacingInPixels);
        divider.setPaddingTop(true);
        recyclerView.addItemDecoration(divider);
    }

    /**
     * These interface methods are empty; refresh and load-more are handled by the RefreshLayout
     * listeners set up in initView.
     */
    @Override
    public void onRefresh() {}

    @Override
    public void onLoadMore() {}

    /**
     * 创建完成后初始化列表并加载数据
     */
    public void onCreated(){
        super.onCreated();
        // Status defaults to 1 when the argument is missing.
        status = getArguments().getInt("status",1);
        list = new ArrayList<>();
        // The adapter shares this list instance, so the in-place clears and adds made by loadData
        // and releaseMemory reach it directly.
        adapter = new GiftHistoryAdapter(getContext(),list,""+status);
        // The list area starts visible and the empty view hidden, until a response decides between
        // them.
        empty_view.setVisibility(View.GONE);
        refreshLayoutView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    /**
     * 无数据时显示空页面
     */
    private void showDataView(){
        // Runs after each successful parse. A null or empty list swaps the whole refresh layout
        // for the empty view, which hides the pull-to-refresh gesture.
        if(list == null || list.size()== 0){
            empty_view.setVisibility(View.VISIBLE);
            refreshLayoutView.setVisibility(View.GONE);
        }else{
            empty_view.setVisibility(View.GONE);
            refreshLayoutView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLazyLoad() {}
    /**
     * 分页加载月礼数据
     *
     */
    private void loadData(){
        // Sends status, the current page counter and a fixed pageSize of 20. This size must match
        // the full-page check in the response handler.
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", status+"");
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(20));
        HitRequest request = new HitRequest(getActivity(), MainUrl.GET_MONTH_GIFT_BEFORE(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Both finish calls run whichever gesture started the request, so either animation
                // stops.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                hideProgressDialog();
                try {
                    // When success is false, the server message is shown and the list is left
                    // unchanged; a missing data array also leaves it unchanged.
                    if (response.optBoolean("success")) {
                        JSONArray jsonArray = response.optJSONArray("data");
                        if(jsonArray != null){
                            if(list == null){
                                list = new ArrayList<>();
                            }
                            // Page 0 means a fresh load, so old rows are dropped first; any later
                            // page is appended.
                            if(page == 0){
                                list.clear();
                            }
                            Gson gson = new Gson();
                            for(int i = 0 ; i < jsonArray.length(); i++){
                                // Each array element is turned back into a string and parsed by
                                // Gson into a GiftModel.
                                list.add(gson.fromJson(jsonArray.optJSONObject(i).toString(),GiftModel.class));
                            }
                            boolean hasMore = false;
                            // Only a full page counts as possibly having more: 20 rows on page 0
                            // set page to 1 and enable load-more, while 7 rows leave page
                            // unchanged and disable it.
                            if(jsonArray.length() >= 20){
                                page++;
                                hasMore = true;
                            }
                            refreshLayout.setEnableLoadmore(hasMore);
                            adapter.updateView(list);
                            showDataView();
                        }
                    }else{
                        showToast(response.optString("msg"));
                    }
                } catch (Exception e) {
                    // Parse failures are only printed; by this point the refresh indicators and
                    // the progress dialog have already been dismissed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                // The error view replaces the content only when nothing has loaded yet. With rows
                // already shown they stay visible, and page is unchanged, so the same page is
                // requested again.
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
        // The progress dialog appears only for first-page loads, and load-more relies on the
        // footer. Both response paths hide the dialog.
        if(page == 0){
            showProgressDialog();
        }
    }


}
