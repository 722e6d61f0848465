/*
 * Shows one category's paged list of special topics with pull-to-refresh and load-more, rendered
 * by SpecialAdapter. loadData sends the sort order, page, a page size of 20, the pspcode and
 * typeId, and its callbacks merge rows into list, advance page and toggle load-more. A sequence
 * counter lets only the latest request's callbacks take effect, so a refresh or sort change
 * started mid-load wins over the earlier request. Row taps open one of three detail activities,
 * whose RESULT_OK replies update the like and read counters of the matching item.
 */
package com.evronia.administrator.absclient.activity.main.special;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.classify.search.fragment.article.ArticleDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.detail.OptimizationDetailActivity;
import com.evronia.administrator.absclient.activity.main.special.detail.SpecialDetailActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.IntentModel;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshFooter;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
import com.evronia.administrator.absclient.widget.refresh.divider.DividerLine;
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
import org.json.JSONObject;

public class SpecialListFragment extends BaseLazyLoadFragment {

    @Override
    protected int inflateViewResId() {
        return R.layout.special_list;
    }

    private SmartRefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;
    private SpecialAdapter adapter = null;
    /**
     * The same instance is handed to the adapter and changed in place; row clicks and
     * onActivityResult index into it.
     */
    private List<SpecialModel> list = null;
    private final int REQUEST_CODE_DETAIL = 1000;
    private ErrorView errorView = null;
    private EmptyView empty_view = null;
    private int typeId = 0;//0全部分类
    private String orderbyStr = "1";//1：最新发布。2：最热推荐
    /**
     * Incremented by each loadData; a callback whose captured value no longer equals it returns at
     * once. If a refresh (seq 3) is followed by a sort change (seq 4), a late seq 3 response is
     * dropped and the seq 4 rows stay.
     */
    private int loadSeq = 0;

    @Override
    public void initView(View view) {
        errorView = view.findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                // Reloads from the first page.
                page = 0;
                loadData();
            }
        });
        empty_view = view.findViewById(R.id.empty_view);
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setEmpty_text("暂时没有内容哦~");
        emptyModel.setEmpty_resid(R.drawable.icon_none_prd);
        empty_view.setViewData(emptyModel);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        refreshLayout.setEnableRefresh(true);
        // Load-more starts off; onResponse enables it only after a full page.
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
                // Uses page as advanced by the last full response, so the next page is fetched.
                loadData();
            }
        });
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerLine dividerLine = new DividerLine();
        dividerLine.setSize(2);
        // The divider's left margin uses the same padding dimension as the adapter's image width.
        dividerLine.setVerticalMarginLeft((int) getResources().getDimension(R.dimen.special_item_padding_left));
        dividerLine.setColor(getResources().getColor(R.color.activity_bg));
        recyclerView.addItemDecoration(dividerLine);
        list = new ArrayList<>();
        adapter = new SpecialAdapter(getContext(), list);
        adapter.setOnSpecialAdapterListener(new SpecialAdapter.OnSpecialAdapterListener() {
            @Override
            public void onItemClick(int position) {
                // BAA_URL is parsed into a target code and id. The codes special_1, special_2 and
                // special_3 open OptimizationDetailActivity, SpecialDetailActivity and
                // ArticleDetailActivity with the id as int "data" and the title; any other code or
                // a null result does nothing.
                IntentModel intentModel = IntentUtil.parseData(list.get(position).getBAA_URL());
                if (intentModel != null && intentModel.url != null && intentModel.url.equals("special_1")) {
                    try {
                        Bundle bundle = new Bundle();
                        // A non-numeric id throws NumberFormatException; the catch prints it and
                        // no activity starts.
                        bundle.putInt("data", Integer.parseInt(intentModel.id));
                        bundle.putString("title", list.get(position).getBAA_TITLE());
                        // All three targets use REQUEST_CODE_DETAIL, so onActivityResult handles
                        // their replies.
                        lancherActivity(OptimizationDetailActivity.class, bundle, REQUEST_CODE_DETAIL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (intentModel != null && intentModel.url != null && intentModel.url.equals("special_2")) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putInt("data", Integer.parseInt(intentModel.id));
                        bundle.putString("title", list.get(position).getBAA_TITLE());
                        lancherActivity(SpecialDetailActivity.class, bundle, REQUEST_CODE_DETAIL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (intentModel != null && intentModel.url != null && intentModel.url.equals("special_3")) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putInt("data", Integer.parseInt(intentModel.id));
                        bundle.putString("title", list.get(position).getBAA_TITLE());
                        lancherActivity(ArticleDetailActivity.class, bundle, REQUEST_CODE_DETAIL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called from SpecialFragment's sort popup; restarting at page 0 makes the next response
     * replace the list.
     */
    public void resetOrderbyStr(String orderbyStr) {
        this.orderbyStr = orderbyStr;
        this.page = 0;
        loadData();
    }

    public String getOrderbyStr() {
        return this.orderbyStr;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onCreated() {
        super.onCreated();
        typeId = getArguments().getInt("typeId", 0);
        loadData();
    }

    private void loadData() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("orderbyStr", orderbyStr);
        stringMap.put("page", "" + page);
        stringMap.put("pagesize", "" + 20);
        stringMap.put("pspcode", getPspcode());
        stringMap.put("typeId", "" + typeId);
        // page and the sequence number are captured now because both fields can change before the
        // response arrives.
        final int requestPage = page;
        final int seq = ++loadSeq;
        executeRequest(new HitRequest(getContext(), MainUrl.SUBJECT_ACT_LIST(), stringMap, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Stale response from an older request; it leaves the refresh state and the list
                // untouched.
                if (seq != loadSeq) return;
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                refreshLayout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                // An unsuccessful response keeps the current rows but still hides the error view;
                // updateView then chooses between the list and the empty view.
                if (response.optBoolean("success")) {
                    JSONArray data = response.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        if (list == null) list = new ArrayList<>();
                        // Page 0 replaces the rows, but only when the response has rows; an empty
                        // first page leaves the previous rows displayed.
                        if (requestPage == 0) list.clear();
                        Gson gson = new Gson();
                        for (int i = 0; i < data.length(); i++) {
                            list.add(gson.fromJson(data.optJSONObject(i).toString(), SpecialModel.class));
                        }
                        boolean loadMore = false;
                        // A full page of 20 means more may exist: page 0 returning 20 rows sets
                        // page to 1 and enables load-more, while 7 rows leave page unchanged and
                        // disable it. An empty data array changes neither.
                        if (data.length() >= 20) {
                            page = requestPage + 1;
                            loadMore = true;
                        }
                        refreshLayout.setEnableLoadmore(loadMore);

                    }
                    adapter.updateView(list);
                }
                updateView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (seq != loadSeq) return;
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                // With rows already shown, an error keeps them visible instead of the error view.
                if (list == null || list.size() == 0) {//没有缓存
                    refreshLayout.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
                // With an empty list, updateView also shows the empty view while the error view
                // stays visible.
                updateView();
            }
        }));
    }

    private void updateView() {
        if (list == null || list.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finds the item by BAA_ID, copies the like count and like flag from the result, adds one
        // read, and stops at the first match; an ID not in the list changes nothing.
        if (requestCode == REQUEST_CODE_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                int ID = data.getIntExtra("ID", 0);
                int like = data.getIntExtra("like", 0);
                boolean flag = data.getBooleanExtra("flag", false);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getBAA_ID() == ID) {
                        list.get(i).setBAA_LIKE_QTY(like);
                        list.get(i).setBAA_LIKE_FLAG(flag);
                        list.get(i).setBAA_READ_QTY(list.get(i).getBAA_READ_QTY() + 1);
                        adapter.updateView(list);
                        break;
                    }
                }
            }
        }
    }
}
