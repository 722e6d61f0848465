/*
 * Shows the user's group records as a paged list with pull-to-refresh, load-more, an empty view
 * and an error view. loadData posts the user's pspcode with the page counter and a page size of
 * 20. Its response fills the list the adapter shares, advances the page when a full page arrives
 * and sets hasMoreData, which in turn enables load-more and the adapter's footer. Deleting asks
 * for confirmation, posts the delete, removes the row locally and may reload from the first page.
 * After each change, updateView chooses between the empty view and the list.
 */
package com.evronia.administrator.absclient.activity.main.me.group;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.FightGroupsActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.detail.GroupOrderDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.group.detail.GroupDetailActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.decoration.DividerItemDecoration;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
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

/**
 * 我的拼团
 */
public class GroupListActivity extends AbsActivity {
    private RefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;
    private DividerItemDecoration itemDecoration = null;
    private GroupAdapter adapter = null;
    /**
     * The same instance is handed to the adapter, so rows added or removed here appear on the next
     * adapter update.
     */
    private List<GroupModel> list = null;
    private EmptyView emptyView = null;
    /**
     * Records whether the last page came back full; it is passed to the adapter and used to enable
     * load-more.
     */
    private boolean hasMoreData = true;
    private View abs_content_layout = null;
    private ErrorView errorView = null;

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        // The adapter is detached before the shared list is emptied.
        recyclerView.setAdapter(null);
        if (list != null)
            list.clear();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.group_list_activity;
    }

    @Override
    public void initView() {
        setToolbarTitle("我的拼团");
        abs_content_layout = findViewById(R.id.abs_content_layout);
        errorView = findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                // Reload restarts at page 0, so the response replaces rows rather than appending
                // them. hasMoreData is left as is until the next response sets it.
                page = 0;
                loadData();
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until a response returns a full page of 20 and turns it back on.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down starts over: page 0 makes the response clear the list first.
                page = 0;
                hasMoreData = true;
                loadData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Uses the page counter as the last response left it, already advanced past the
                // last full page.
                loadData();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = (EmptyView) findViewById(R.id.emptyView);
        emptyView.setOnEmptyViewListener(new EmptyView.OnEmptyViewListener() {
            @Override
            public void onBtnClick() {
                // From the empty state, the button opens FightGroupsActivity.
                lancherActivity(FightGroupsActivity.class);
            }
        });
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setEmpty_resid(R.drawable.icon_none_group);
        emptyModel.setEmpty_text("您目前还没有拼团记录哦");
        emptyView.setViewData(emptyModel);
        emptyView.setBtnGoText("来拼团吧");

        // This list is shared with the adapter, and responses fill it in place.
        list = new ArrayList<>();
        adapter = new GroupAdapter(this, list);
        adapter.setOnGroupAdapterListener(new GroupAdapter.OnGroupAdapterListener() {

            @Override
            public void onDelete(GroupModel groupModel) {
                // Only the positive button deletes; the negative handler does nothing itself.
                AlertDialog dialog = new AlertDialog(GroupListActivity.this).builder();
                dialog.setMsg("确定要删除该订单吗？");
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(groupModel);
                    }
                });
                dialog.show();
            }

            @Override
            public void onView(GroupModel groupModel) {
                Bundle bundle = new Bundle();
                // The detail screen gets the row id as text under ID and the whole row as a
                // Serializable under data.
                bundle.putString("ID", groupModel.getGUR_ID() + "");
                bundle.putSerializable("data", groupModel);
                lancherActivity(GroupDetailActivity.class, bundle);
            }

            @Override
            public void onViewOrderDetailShare(GroupModel groupModel) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", groupModel);
                lancherActivity(GroupOrderDetailActivity.class, bundle);
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load runs once the adapter and listeners are in place, so the response has a
        // list and an adapter to fill.
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The user record is read from AppCache as JSON stored under the UserData class name; its
        // PSP_CODE is sent as pspcode.
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String, String> params = new HashMap<>();
        params.put("pspcode", userData.getPSP_CODE());
        params.put("page", page + "");
        // This 20 must match the full-page test below; changing one without the other breaks
        // paging.
        params.put("pageSize", 20 + "");//默认获取20条
        HitRequest httpRequest = new HitRequest(GroupListActivity.this, MainUrl.GUR_LIST(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Both finish calls run whichever gesture started the load, so neither indicator
                // is left running.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                try {
                    if (response.optBoolean("success")) {
                        // If the list is recreated here, the adapter only receives the new
                        // instance through updateView below.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // Page 0 means a fresh load, so old rows are dropped before the new ones
                        // are added.
                        if (page == 0) {
                            list.clear();
                        }

                        JSONArray dataArr = response.optJSONArray("data");
                        if (dataArr != null) {
                            if (dataArr.length() > 0) {
                                Gson gson = new Gson();
                                for (int i = 0; i < dataArr.length(); i++) {
                                    // Each element is turned back into a JSON string and mapped to
                                    // GroupModel by Gson; rows are appended in server order.
                                    GroupModel addressModel = gson.fromJson(dataArr.optJSONObject(i).toString(), GroupModel.class);
                                    list.add(addressModel);
                                }
                            }
                        }
                        // A full page means there may be more. For example, 20 rows move page from
                        // 0 to 1 and keep load-more on. Seven rows, or no data array, set
                        // hasMoreData false, which turns load-more off and makes the adapter add
                        // its footer row.
                        if (dataArr != null && dataArr.length() >= 20) {
                            page++;
                            hasMoreData = true;
                        } else {
                            hasMoreData = false;
                        }
                        // The divider decoration is built with the current row count, so each
                        // success removes the old one and adds a new one; without the removal,
                        // decorations would pile up.
                        if (itemDecoration != null)
                            recyclerView.removeItemDecoration(itemDecoration);
                        itemDecoration = new DividerItemDecoration(getActivity(), 1, R.color.activity_bg, list == null ? 0 : list.size(), 0);
                        recyclerView.addItemDecoration(itemDecoration);
                        refreshLayout.setEnableLoadmore(hasMoreData);
                        adapter.updateView(list, hasMoreData);
                    }
                    // This also runs when success is false, so the empty view matches whatever the
                    // list holds.
                    updateView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                // After a network failure, an empty list swaps the content for the error view,
                // whose reload starts again at page 0. If rows are already shown, the content
                // stays and the error view is hidden.
                updateView();
                if (list == null || list.size() == 0) {
                    abs_content_layout.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }
                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        });
        executeRequest(httpRequest, false);
    }

    private void delete(final GroupModel groupModel) {
        // Sends the same pspcode as loadData plus the row's GUR_ID.
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String, String> params = new HashMap<>();
        params.put("pspcode", userData.getPSP_CODE());
        params.put("gurId", groupModel.getGUR_ID() + "");
        HitRequest httpRequest = new HitRequest(this, MainUrl.DELETE_GUR_PUR(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("success")) {
                    // Removes only the first row whose GUR_ID matches, then redraws.
                    for (int i = 0; i < list.size(); i++) {
                        if (groupModel.getGUR_ID() == list.get(i).getGUR_ID()) {
                            list.remove(i);
                            break;
                        }
                    }
                    adapter.updateView(list, hasMoreData);
                    updateView();
                    // With page still 0, the whole list came in one short page, so a local removal
                    // is enough unless it emptied the list, which triggers a fresh load.
                    if (list.size() == 0 && page == 0) {
                        loadData();
                    } else if (page > 0) {
                        // Rows after the removed one have moved back on the server, so paging
                        // restarts from the first page.
                        page = 0;
                        loadData();
                    }
                } else {
                    // When the server refuses, its msg text is shown and the list is left
                    // unchanged.
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(httpRequest, false);
    }


    /**
     * Visibility depends only on the row count: no rows shows the empty view and hides the refresh
     * layout, and any rows do the opposite.
     */
    private void updateView() {
        if (list == null || list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            findViewById(R.id.refreshLayout).setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            findViewById(R.id.refreshLayout).setVisibility(View.VISIBLE);
        }
    }
}
