/*
 * Shows the article list with a category bar, a sort menu, pull-to-refresh and paged load-more.
 * initView finds the views, wires the listeners and starts a timing record. onCreated then
 * attaches the adapter and fetches the categories. Picking a category, picking a sort order or
 * refreshing resets page to 0 and calls loadListData. That request sends the filter fields and
 * page number, then replaces or appends rows in the list shared with the adapter. Returning from
 * the detail screen with request code 1000 writes the updated counts and like state back into the
 * matching rows.
 */
package com.evronia.administrator.absclient.activity.main.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.main.life.detail.LifeDetailActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.sqlite.dao.RenderDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderModel;
import com.evronia.administrator.absclient.utils.RenderUtil;
import com.evronia.administrator.absclient.widget.IconTextView;
import com.evronia.administrator.absclient.widget.life.LifeNavigationBar;
import com.evronia.administrator.absclient.widget.life.LifeTypeModel;
import com.evronia.administrator.absclient.widget.popup.MenuPopwindow;
import com.evronia.administrator.absclient.widget.popup.PopupModel;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Description: 生活列表Fragment</p>
 */

public class LifeFragment extends BaseLazyLoadFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * 生活腰带
     */
    private LifeNavigationBar lifeNavigationBar = null;

    /**
     * 排序按钮
     */
    private IconTextView btn_toolbar_search = null;

    /**
     * 布局分割线
     */
    private View line = null;

    /**
     * 菜单
     */
    private MenuPopwindow menuPopwindow = null;

    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Positions in this ListView are one higher than in list, because of the empty header added in
     * onCreated.
     */
    private ListView swipe_target = null;

    /**
     * Shares the same list object as this fragment, so edits to list show after updateView.
     */
    private LifeAdapter adapter = null;

    //    数据集合
    private List<LifeModel> list = null;

    /**
     * 文章类型id
     */
    private String dctid = "";

    /**
     * 排序字段：POST时间，VIEW人气
     */
    private String order = "";

    /**
     * 升降序
     */
    private String orderby = "";

    /**
     * 按关键字搜索
     */
    private String wd = "";

    /**
     * 外部传递ID
     */
    private int DCT_ID = 0;

    /**
     * Timing record for one cycle: time1 when views are set up or a refresh starts, time2 when a
     * load is sent, time3 on each response, and time4 on the first response, when the record is
     * stored.
     */
    private RenderModel renderModel = null;

    /**
     * 分组ID
     */
    private String groupId = null;

    @Override
    public void onCreated() {
        // Relies on initView having run first, since swipe_target and renderModel are created
        // there and used here.
        super.onCreated();

        // The empty header shifts every row down one position; the item click handler subtracts
        // that one.
        View view_header = new View(getActivity());
        swipe_target.addHeaderView(view_header);
        list = new ArrayList<>();
        adapter = new LifeAdapter(getActivity(), list);
        swipe_target.setAdapter(adapter);
        renderModel.setTime2(RenderUtil.getTime());
        loadMenuData();
    }

    @Override
    public void initView(View view) {
        groupId = RenderUtil.getGroupId();
        renderModel = new RenderModel();
        renderModel.setPage("main/life");
        renderModel.setTime1(RenderUtil.getTime());
        renderModel.setGroup(groupId);

        line = view.findViewById(R.id.line);

        btn_toolbar_search = (IconTextView) view.findViewById(R.id.btn_toolbar_search);
        btn_toolbar_search.setIconText(R.string.icon_life_select);
        btn_toolbar_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
            }
        });
        lifeNavigationBar = (LifeNavigationBar) view.findViewById(R.id.lifeNavigationBar);
        lifeNavigationBar.setOnLifeMenuListener(new LifeNavigationBar.OnLifeMenuListener() {
            @Override
            public void onItemClick(LifeTypeModel model) {
                // Switching category restarts at the first page, so loadListData's page 0 branch
                // clears the old rows.
                dctid = model.getDCT_ID() + "";
                page = 0;
                loadListData();
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Load-more stays off until a full page arrives in loadListData.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setBackgroundColor(Color.parseColor("#ECECEC"));
        swipe_target = (ListView) view.findViewById(R.id.swipe_target);
        swipe_target.setDivider(null);
        // No divider drawable is drawn, only a gap of half of 15dp between rows: at density 2 that
        // is 30 / 2 = 15 px. The bottom padding keeps a full 15dp under the last row.
        swipe_target.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()) / 2);
        swipe_target.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
        swipe_target.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // When scrolling stops with the last item visible and the list cannot scroll
                // further down, the layout is put into its loading-more state; getCount here
                // includes the header.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!ViewCompat.canScrollVertically(view, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int i, int i1, int i2) {

            }
        });

        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the empty header, so it has no article behind it.
                if (position == 0)
                    return;

                Bundle bundle = new Bundle();
                bundle.putInt("data", list.get(position - 1).getDCV_ID());
                // Request code 1000 is what onActivityResult checks to read back the changed
                // counts.
                lancherActivity(LifeDetailActivity.class, bundle, 1000);
            }
        });
    }

    @Override
    protected int inflateViewResId() {
        return R.layout.life_main;
    }

    @Override
    public void onRefresh() {
        // A refresh starts a new timing record, so its first response stores another entry.
        page = 0;
        groupId = RenderUtil.getGroupId();
        renderModel = new RenderModel();
        renderModel.setPage("main/life");
        renderModel.setTime1(RenderUtil.getTime());
        renderModel.setGroup(groupId);
        loadListData();
    }

    @Override
    public void onLoadMore() {
        // Uses the current page, which loadListData advanced after the last full page.
        loadListData();
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * 设置外部传入的菜单ID
     */
    public void setMenuId(int dct_id) {
        // Only stored here; it takes effect when the categories arrive and showMenu runs with it.
        DCT_ID = dct_id;
    }

    /**
     * 根据外部传入的菜单ID高亮并加载数据
     */
    public void showMenu(int dct_id) {
        // Selects the bar entry whose id matches and stores that id. With no menu data or no
        // match, entry 0 is selected instead; once loadMenuData has run, that entry is the 'all'
        // item with id 0.
        if (lifeNavigationBar.getList() != null) {
            for (int index = 0; index < lifeNavigationBar.getList().size(); index++) {
                LifeTypeModel model = (LifeTypeModel) lifeNavigationBar.getList().get(index);
                if (model.getDCT_ID() == dct_id) {
                    DCT_ID = model.getDCT_ID();
                    lifeNavigationBar.click(index);
                    return;
                }
            }
        }
        lifeNavigationBar.click(0);
    }

    private void loadMenuData() {
        Map<String, String> map = new HashMap<>();
        executeRequest(new HitRequest(getActivity(), MainUrl.DISCOVER_TYPE(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                // On success the categories are parsed with Gson, an 'all' entry with id 0 is put
                // first, and DCT_ID is selected; DCT_ID is 0 unless setMenuId set it. A failed
                // response shows the server's message.
                if (response.optBoolean("success")) {
                    List<LifeTypeModel> list = new ArrayList<LifeTypeModel>();
                    JSONArray data = response.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < data.length(); i++) {
                            list.add(gson.fromJson(data.optJSONObject(i).toString(), LifeTypeModel.class));
                        }
                    }
                    LifeTypeModel model = new LifeTypeModel();
                    model.setDCT_ID(0);
                    model.setDCT_DESC("全部");
                    list.add(0, model);
                    lifeNavigationBar.setMenuData(list);
                    showMenu(DCT_ID);
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener()));
        showProgressDialog();
    }

    private void loadListData() {
        renderModel.setTime2(RenderUtil.getTime());
        String psp_code = "";
        // pspcode comes from user data cached as JSON; when nothing is cached or it parses to
        // null, an empty string is sent.
        String userInfo = AppCache.getString(UserData.class.getName(), null);
        if (userInfo != null && !userInfo.trim().equals("")) {
            UserData ud = new Gson().fromJson(userInfo, UserData.class);
            if (ud != null)
                psp_code = ud.getPSP_CODE();
        }
        Map<String, String> map = new HashMap<>();
        // The page size of 20 sent here must match the 20 used below to decide whether more pages
        // exist.
        map.put("currentpage", page + "");
        map.put("pagesize", "20");
        map.put("dctid", dctid);
        map.put("pspcode", psp_code);
        map.put("order", order);
        map.put("orderby", orderby);
        map.put("wd", wd);
        executeRequest(new HitRequest(getActivity(), MainUrl.DISCOVER_LIST(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                // Both indicators are stopped on every response, whichever one started the load.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
                boolean success = response.optBoolean("success");
                renderModel.setTime3(RenderUtil.getTime());
                if (success) {
                    // A page 0 load replaces the rows; later pages are appended.
                    if (page == 0) {
                        list.clear();
                    }
                    JSONArray data = response.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < data.length(); i++) {
                            list.add(gson.fromJson(data.optJSONObject(i).toString(), LifeModel.class));
                        }
                    }
                    adapter.updateView(list);

                    // A full page of 20 means more may follow, so page advances and load-more is
                    // enabled. For example, 20 rows at page 0 make the next request ask for
                    // currentpage 1, while 7 rows disable load-more and leave page unchanged.
                    if (data != null && data.length() >= 20) {
                        page++;
                        swipeToLoadLayout.setLoadMoreEnabled(true);
                    } else {
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    }
                }
                // time4 is still 0 only on the first response for this record, so it is stored
                // once per record; later loads only move time2 and time3.
                if (renderModel.getTime4() == 0) {
                    renderModel.setTime4(RenderUtil.getTime());
                    renderModel.setUrl(MainUrl.DISCOVER_LIST());
                    RenderDao dao = new RenderDao(getContext());
                    dao.add(renderModel);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path records no timing and leaves page and rows unchanged.
                hideProgressDialog();
                showToast("网络异常");
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        }));
        // Only first-page loads show the dialog; load-more uses the layout's own indicator.
        if (page == 0)
            showProgressDialog();
    }

    private void showPopupWindow() {
        // The popup and its two entries are built on first use and reused afterwards.
        if (menuPopwindow == null) {
            menuPopwindow = new MenuPopwindow(getActivity());
            menuPopwindow.setOnPopupMenuListener(new MenuPopwindow.OnPopupMenuListener() {
                @Override
                public void onClick(int position) {
                    // Entry 0 sorts by post time and any other entry sorts by views; either way
                    // the list restarts at page 0.
                    if (position == 0) {
                        order = "POST";
                    } else {
                        order = "VIEW";
                    }
                    page = 0;
                    loadListData();
                }
            });
            List<PopupModel> list = new ArrayList<>();
            list.add(new PopupModel("最新发布", false));
            list.add(new PopupModel("人气排行", false));
            menuPopwindow.setMenuList(list);
        }
        menuPopwindow.showPopupWindow(line);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the detail screen opened from an item click, and only with RESULT_OK; any
        // missing extras default to 0 and false.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            int id = data.getIntExtra("ID", 0);
            int views = data.getIntExtra("views", 0);
            int likes = data.getIntExtra("likes", 0);
            boolean like_flag = data.getBooleanExtra("like_flag", false);
            // Every row with the returned ID is updated, and the adapter redraws once for each
            // match.
            for (int i = 0; i < list.size(); i++) {
                if (id == list.get(i).getDCV_ID()) {
                    list.get(i).setDCV_VIEW_QTY(views);
                    list.get(i).setDCV_LIKE_QTY(likes);
                    list.get(i).setLike_Flag(like_flag);
                    adapter.updateView(list);
                }
            }
        }
    }
}
