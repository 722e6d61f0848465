package com.evronia.administrator.absclient.activity.main.me.msg;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.me.msg.detail.MsgDetailActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshFooter;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心列表目录
 */

public class MsgListActivity extends AbsActivity implements OnRefreshListener, OnLoadMoreListener {

    private RefreshLayout refreshLayout = null;
    private ListView swipe_target = null;
    private MsgAdapter adapter = null;
    private View headerView = null;
    private View headerDivider = null;
    private View msgDotTip = null;
    private EmptyView emptyView = null;
    private LinearLayout msgRootView = null;
    /**
     * Messages from every loaded page. Row position p in the ListView maps to index p - 1, because
     * the header sits at position 0. Stays null when the user is not logged in.
     */
    private List<MsgModel> list;
    private UnreadCountChangeListener unreadCountChangeListener = null;

    @Override
    public int loadLayoutId() {
        return R.layout.me_msg_list;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public void initView() {
        setToolbarTitle("消息中心");
        msgRootView = (LinearLayout) findViewById(R.id.msgRootView);
        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExist();
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until a full page of 20 comes back.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh starts again from the first page. The response clears the list before
                // adding to it.
                page = 0;
                loadListData();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadListData();
            }
        });

        swipe_target = (ListView) findViewById(R.id.swipe_target);
        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header added with addHeaderView, so list entries are read at
                // position - 1.
                if (position == 0) {
                    //第一列
                    ConsultSource source = new ConsultSource(null, "自定义入口", null);
                    SessionLifeCycleOptions sessionLifeCycleOption = new SessionLifeCycleOptions();
                    sessionLifeCycleOption.setCanCloseSession(true).setCanQuitQueue(true);
                    source.sessionLifeCycleOptions = sessionLifeCycleOption;
                    Unicorn.openServiceActivity(getActivity(), "ABS在线客服", source);
                } else {
                    // A message with a URL opens that URL and reports the read to the server. Any
                    // other message opens the detail screen and is only marked read locally.
                    if (!ValidateUtil.isEmpty(list.get(position - 1).getMSG_URL())) {
                        IntentUtil.handleClick(getActivity(), list.get(position - 1).getMSG_URL());
                        // Marked read before the recount below, so the badge already leaves it
                        // out.
                        list.get(position - 1).setLPM_STATUS(true);
                        adapter.updateView(list);
                        reloadMsgNumber();//重新加载角标

                        updateRead(list.get(position - 1).getMSG_ID());//更新已读
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", list.get(position - 1));
                        lancherActivity(MsgDetailActivity.class, bundle);

                        list.get(position - 1).setLPM_STATUS(true);
                        adapter.updateView(list);
                        reloadMsgNumber();//重新加载角标
                    }
                }
            }
        });

        swipe_target.setDivider(new ColorDrawable(getResources().getColor(R.color.activity_bg)));
        swipe_target.setDividerHeight(1);
        swipe_target.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.left_margin));

        //加载头布局
        headerView = LayoutInflater.from(MsgListActivity.this).inflate(R.layout.me_msg_list_item_header, null, false);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsultSource source = new ConsultSource(null, "自定义入口", null);
                SessionLifeCycleOptions sessionLifeCycleOption = new SessionLifeCycleOptions();
                sessionLifeCycleOption.setCanCloseSession(true).setCanQuitQueue(true);
                source.sessionLifeCycleOptions = sessionLifeCycleOption;
                Unicorn.openServiceActivity(getActivity(), "ABS在线客服", source);
            }
        });
        MultireSolutionManager.scale(headerView);//解决适配问题
        headerDivider = (View) headerView.findViewById(R.id.headerDivider);
        msgDotTip = (View) headerView.findViewById(R.id.msgDotTip);
        // Added before any setAdapter call, because older platform versions reject a header added
        // after the adapter is set.
        swipe_target.addHeaderView(headerView);

        emptyView = (EmptyView) findViewById(R.id.emptyView);
        emptyView.setBackgroundColor(getResources().getColor(R.color.activity_bg));
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setEmpty_resid(R.drawable.icon_none_msg);
        emptyModel.setEmpty_text("您目前还没有消息");
        emptyView.setViewData(emptyModel);

        unreadCountChangeListener = new UnreadCountChangeListener() {
            @Override
            public void onUnreadCountChange(int count) {
                AppCache.putInt("QiyuMsgCount", count);
                updateMsgDotTip();
            }
        };
        // Registered with true here and unregistered with false in onDestroy, using the same
        // instance. The cached count is read right after, so the dot starts in the right state.
        Unicorn.addUnreadCountChangeListener(unreadCountChangeListener, true);
        updateMsgDotTip();

        loginService();
        // When logged out, nothing is loaded. The header moves above the empty view so the
        // customer service entry can still be reached.
        if (isLogin()) {
            list = new ArrayList<MsgModel>();
            loadListData();
        } else {
            msgRootView.addView(headerView, 0);
            emptyView.setVisibility(View.VISIBLE);
            findViewById(R.id.refreshLayout).setVisibility(View.GONE);
        }
    }

    private void updateMsgDotTip() {
        // Shows the count saved by the unread listener. The default of 0 hides the dot until a
        // callback arrives.
        if (AppCache.getInt("QiyuMsgCount", 0) > 0) {
            msgDotTip.setVisibility(View.VISIBLE);
        } else {
            msgDotTip.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event of a press finishes the screen. Repeats from holding the key
        // are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            doExist();
        }
        return false;
    }

    /**
     * 退出
     */
    private void doExist() {
        finish();
    }

    //加载消息列表数据
    private void loadListData() {
        Map<String, String> maps = new HashMap<String, String>();
        // page is zero-based. pageSize 20 must match the >= 20 check in the response handler.
        maps.put("page", page + "");
        maps.put("pageSize", "20");
        HitRequest request = new HitRequest(this, MainUrl.GET_MSG(), maps, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                if (response.optBoolean("success")) {
                    // Clearing only on page 0 makes refresh replace the list while load-more
                    // appends to it.
                    if (page == 0) {
                        list.clear();
                    }

                    JSONArray array = response.optJSONArray("data");
                    if (array != null) {
                        Gson gson = new Gson();
                        boolean showMore = false;
                        for (int i = 0; i < array.length(); i++) {
                            // Gson maps JSON keys straight onto MsgModel field names, so the keys
                            // must match exactly.
                            MsgModel entity = gson.fromJson(array.optJSONObject(i).toString(), MsgModel.class);
                            list.add(entity);
                        }
                        // A full page may mean more to come. For example, 20 items move page from
                        // 0 to 1 and turn load-more on, while 7 items leave page as is and turn it
                        // off. A missing data array leaves load-more unchanged.
                        if (array.length() >= 20) {
                            page += 1;
                            showMore = true;
                        }
                        refreshLayout.setEnableLoadmore(showMore);
                    }
                    updateView();//更新界面
                    reloadMsgNumber();//重新加载角标
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoadingDialog();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                showToast("网络异常");
            }
        });
        request.setOnTokenListener(this);
        // Only the first-page request passes true.
        if (page == 0) {
            executeRequest(request, true);
        } else {
            executeRequest(request, false);
        }

    }

    @Override
    public void onRefresh() {
        page = 0;
        loadListData();
    }

    @Override
    public void onLoadMore() {
        loadListData();
    }

    private void updateView() {
        // With no messages, the header moves above the empty view and the refresh layout is
        // hidden, so pull-to-refresh is gone from this screen afterwards.
        if (list == null || list.size() == 0) {
            if (headerView.getParent() != null) {
                swipe_target.removeHeaderView(headerView);
                swipe_target.setAdapter(null);
            }
            msgRootView.addView(headerView, 0);
            emptyView.setVisibility(View.VISIBLE);
            findViewById(R.id.refreshLayout).setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            headerDivider.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new MsgAdapter(this, list);
                swipe_target.setAdapter(adapter);
            } else {
                adapter.updateView(list);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Removes the listener registered in initView.
        Unicorn.addUnreadCountChangeListener(unreadCountChangeListener, false);
        super.onDestroy();
    }

    /**
     * 到达详情页，需要更改缓存中的未读状态，重新计数
     */
    private void reloadMsgNumber() {
        // Counts unread messages (LPM_STATUS false) across the loaded pages only and caches the
        // result as "MsgCount". For example, 3 unread out of 20 loaded gives 3.
        int count = 0;
        if (list != null && list.size() > 0) {
            for (MsgModel entity : list) {
                if (!entity.isLPM_STATUS()) {
                    count++;
                }
            }
        }
        AppCache.putInt("MsgCount", count);
    }

    /**
     * 更新消息为已读
     *
     * @param msgId
     */
    private void updateRead(int msgId) {
        Map<String, String> maps = new HashMap<String, String>();
        // The id is sent as a decimal string.
        maps.put("msgId", "" + msgId);
        maps.put("pspcode", getPspcode());
        executeRequest(new HitRequest(this, MainUrl.UPDATE_MSG_STATUS(), maps, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
            }
        }, getErrorListener()), false);
    }


}
