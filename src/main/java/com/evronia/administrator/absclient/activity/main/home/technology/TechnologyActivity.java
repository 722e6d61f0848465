/*
 * Shows a paged list of technology articles, filtered by a category bar and sorted through a popup
 * menu. Categories come first from a cached JSON string and then from the server, and each parse
 * adds an all-categories entry with id 0 in front. Choosing a category shows that category's
 * cached first page, then requests page 0 again. loadListData is the single request path for
 * refresh, load-more, category and sort changes, and shares the fields page, DCT_ID and order with
 * them. A response clears the list only when page is 0, and advances page only after a full page
 * of 20.
 */
package com.evronia.administrator.absclient.activity.main.home.technology;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.life.LifeModel;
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
import org.json.JSONException;
import org.json.JSONObject;

public class TechnologyActivity extends AbsActivity implements OnRefreshListener, OnLoadMoreListener {


    private LifeNavigationBar lifeNavigationBar = null;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView swipe_target = null;
    private List<LifeModel> list = null;
    private TechnologyAdapter adapter = null;
    /**
     * Sort key sent as the order parameter; the popup sets it to POST or VIEW. orderby and wd go
     * out unchanged as the orderby and wd parameters.
     */
    private String order = "";
    private String orderby = "";
    private String wd = "";
    /**
     * Selected category id, where 0 is the all-categories entry. It sets both the dctid request
     * parameter and the per-category cache key.
     */
    private int DCT_ID = 0;


    private MenuPopwindow menuPopwindow = null;
    private View toolbar_layout = null;
    /**
     * Timing record for this screen: time1 at setup start, time2 after the views are built, time3
     * on each list response and time4 only on the first one, when the record is saved.
     */
    private RenderModel renderModel = null;

    @Override
    public void initView() {

        renderModel = new RenderModel();
        renderModel.setPage("home/technology");
        renderModel.setTime1(RenderUtil.getTime());
        renderModel.setGroup(RenderUtil.getGroupId());

        setToolbarTitle("家居科技");
        lifeNavigationBar = (LifeNavigationBar) findViewById(R.id.lifeNavigationBar);
        lifeNavigationBar.setOnLifeMenuListener(new LifeNavigationBar.OnLifeMenuListener() {
            @Override
            public void onItemClick(LifeTypeModel model) {
                // A category tap restarts paging for the new id, and the category's cached items
                // are shown before the request returns.
                DCT_ID = model.getDCT_ID();
                page = 0;

                try {
                    // The cache key is the class simple name plus the id, e.g.
                    // TechnologyActivity_3 for category 3. loadListData writes the same key from
                    // each first-page response.
                    String str = AppCache.getString(TechnologyActivity.class.getSimpleName() + "_" + DCT_ID);
                    if (str != null && !str.trim().equals("")) {
                        JSONArray jsonArray = new JSONArray(str);
                        if (jsonArray.length() > 0) {
                            Gson gson = new Gson();
                            list.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), LifeModel.class));
                            }

                            adapter.updateView(list);

                            // 20 matches the pagesize parameter, so a full cached page leaves
                            // load-more on. The page increment here is reset to 0 before the
                            // request below.
                            if (jsonArray.length() >= 20) {
                                page++;
                                swipeToLoadLayout.setLoadMoreEnabled(true);
                            } else {
                                swipeToLoadLayout.setLoadMoreEnabled(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed cache only skips the cached view; the request below still runs.
                    e.printStackTrace();
                }

                // The network request always follows, whether or not the cache was used, and
                // fetches the first page again so the cached items are replaced.
                page = 0;
                loadListData();
            }
        });
        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExist();
            }
        });
        toolbar_layout = findViewById(R.id.toolbar_layout);

        IconTextView btn_toolbar_search = (IconTextView) findViewById(R.id.btn_toolbar_search);
        btn_toolbar_search.setTag(new Object());
        btn_toolbar_search.setIconText(R.string.icon_life_select);
        btn_toolbar_search.setVisibility(View.VISIBLE);
        btn_toolbar_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
                v.getTag();
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Load-more stays off until a list response returns a full page.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setBackgroundColor(Color.parseColor("#ECECEC"));

        swipe_target = (ListView) findViewById(R.id.swipe_target);
        swipe_target.setDivider(null);
        // The null divider removes the drawn line, and the 15dp height keeps a blank gap between
        // cards.
        swipe_target.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));

        swipe_target.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // getCount includes the header view, so count minus one is the last article row.
                // The canScrollVertically check also requires that row to be fully scrolled into
                // view before the layout is put into its loading-more state.
                if (scrollState == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    if (!ViewCompat.canScrollVertically(absListView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }


                }

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is the empty header view, so articles start at 1: tapping the first
                // card gives i = 1 and list.get(0).
                if (i == 0) {
                    return;
                }

                Bundle b = new Bundle();
                b.putInt("data", list.get(i - 1).getDCV_ID());
                // Request code 1000 is matched in onActivityResult, which copies back the counts
                // changed on the detail screen.
                lancherActivity(LifeDetailActivity.class, b, 1000);
            }
        });

        // An empty header view shifts every adapter position by one, which the item click handler
        // undoes.
        View headerView = new View(this);
        swipe_target.addHeaderView(headerView);

        // These are created before the menu code below runs, because the category listener above
        // reads and fills both.
        list = new ArrayList<>();
        adapter = new TechnologyAdapter(this, list);
        swipe_target.setAdapter(adapter);



        renderModel.setTime2(RenderUtil.getTime());

        // The cached menu is shown first. Its JSON is kept as the bar's tag, so loadMenuData can
        // tell when the server sends the same menu.
        String cache = AppCache.getString("Cache_TechnologyMenu");
        if (cache != null && !cache.trim().equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(cache);
                List<LifeTypeModel> new_list = new ArrayList<>();
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    new_list.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), LifeTypeModel.class));
                }
                LifeTypeModel model = new LifeTypeModel();
                model.setDCT_ID(0);
                model.setDCT_DESC("全部");

                // The all-categories entry with id 0 goes first, so index 0 in showMenu is that
                // entry.
                new_list.add(0, model);

                lifeNavigationBar.setMenuData(new_list);
                lifeNavigationBar.setTag(jsonArray.toString());
                showMenu(DCT_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even when the cache was used, so the menu is refreshed from the server.
        loadMenuData();



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen, and held-key repeats are ignored. false
        // is returned for every key, so no key is marked handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doExist();
        }
        return false;
    }

    private void doExist() {
        finish();
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }


    @Override
    public int loadLayoutId() {
        return R.layout.home_technology_list;
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 0, so the response clears the list and rewrites the
        // first-page cache.
        page = 0;
        loadListData();
    }

    @Override
    public void onLoadMore() {
        // Uses page as the last full response left it, e.g. 1 after a full first page.
        loadListData();
    }

    /**
     * Only stores the id. It takes effect the next time showMenu runs with the field, as it does
     * in initView and loadMenuData.
     */
    public void setMenuId(int DCT_ID) {
        this.DCT_ID = DCT_ID;
    }


    /**
     * Looks up the entry whose id matches and clicks its index in the bar. With no match or no
     * list, index stays 0, the all-categories entry, and that entry is clicked instead.
     */
    public void showMenu(int DCT_ID) {
        int index = 0;
        if (lifeNavigationBar.getList() != null) {
            for (int i = 0; i < lifeNavigationBar.getList().size(); i++) {
                LifeTypeModel model = (LifeTypeModel) lifeNavigationBar.getList().get(i);
                if (model.getDCT_ID() == DCT_ID) {
                    this.DCT_ID = model.getDCT_ID();
                    index = i;
                    lifeNavigationBar.click(index);
                    return;
                }
            }
        }
        lifeNavigationBar.click(index);
    }


    private void loadMenuData() {
        Map<String, String> map = new HashMap<String, String>();
        executeRequest(new HitRequest(this, MainUrl.HOME_TECH_TYPE(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideLoadingDialog();
                // A failed response shows the server message and leaves the current menu in place.
                if (jsonObject.optBoolean("success")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");

                    if (jsonArray == null) {
                        return;
                    }

                    // A tag equal to the new JSON means the cached menu already matches, so the
                    // bar is not rebuilt and showMenu is not run again.
                    if (lifeNavigationBar.getTag() != null && lifeNavigationBar.getTag().toString().equals(jsonArray.toString())) {
                        return;
                    }


                    List<LifeTypeModel> new_list = new ArrayList<>();
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        new_list.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), LifeTypeModel.class));
                    }

                    LifeTypeModel model = new LifeTypeModel();
                    model.setDCT_ID(0);
                    model.setDCT_DESC("全部");
                    new_list.add(0, model);

                    lifeNavigationBar.setMenuData(new_list);
                    lifeNavigationBar.setTag(jsonArray.toString());
                    // Stored under the same key that initView reads at startup.
                    AppCache.putString("Cache_TechnologyMenu", jsonArray.toString());
                    showMenu(DCT_ID);
                } else {
                    showToast(jsonObject.optString("msg"));
                }
            }
        }, getErrorListener()));

    }


    private void loadListData() {
        // The user code comes from the cached UserData JSON. With no stored user, it is sent as an
        // empty string.
        String mapstr = AppCache.getString(UserData.class.getName(), null);

        String PSP_CODE = "";

        if (mapstr != null && !mapstr.trim().equals("")) {
            UserData userData = new Gson().fromJson(mapstr, UserData.class);
            if (userData != null) {
                PSP_CODE = userData.getPSP_CODE();
            }
        }


        Map<String, String> map = new HashMap<String, String>();
        map.put("pspcode", PSP_CODE);
        // page is zero-based. The page size of 20 is the same number that decides below whether
        // more pages may exist.
        map.put("currentpage", page + "");
        map.put("pagesize", "20");
        map.put("dctid", DCT_ID + "");
        map.put("order", order);
        map.put("orderby", orderby);
        map.put("wd", wd);
        HitRequest request = new HitRequest(this, MainUrl.HOME_TECH_LIST(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideLoadingDialog();
                // Both indicators are stopped on every response, whichever gesture started the
                // request.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);

                boolean success = jsonObject.optBoolean("success");
                renderModel.setTime3(RenderUtil.getTime());
                // When success is false, the list, page and load-more state are left as they were.
                if (success) {


                    // page 0 marks a refresh, a category tap or a sort change, so the response
                    // replaces the list instead of appending to it.
                    if (page == 0) {
                        list.clear();
                    }

                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), LifeModel.class));
                            }

                            if (page == 0) {
                                // Only a first page is cached, so the category tap handler never
                                // shows more than one page from cache.
                                AppCache.putString(TechnologyActivity.class.getSimpleName() + "_" + DCT_ID, jsonArray.toString());
                            }
                        }
                    }


                    adapter.updateView(list);

                    // Worked example: page 0 returns 20 items, so page becomes 1 and load-more
                    // turns on. Page 1 then returns 7, so load-more turns off and page stays 1. A
                    // missing data array counts as fewer than 20.
                    if (jsonArray != null && jsonArray.length() >= 20) {
                        page++;
                        swipeToLoadLayout.setLoadMoreEnabled(true);
                    } else {
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    }
                }

                // time4 is zero until the first response, so the record is written once per
                // screen, with that response's time.
                if (renderModel.getTime4() == 0L) {
                    renderModel.setTime4(RenderUtil.getTime());
                    renderModel.setUrl(MainUrl.HOME_TECH_LIST());
                    new RenderDao(TechnologyActivity.this).add(renderModel);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
        // First-page requests pass true and later pages pass false; both response paths call
        // hideLoadingDialog.
        if (page == 0) {
            executeRequest(request, true);
        } else {
            executeRequest(request, false);
        }
    }


    /**
     * 弹窗
     */
    private void showPopupWindow() {
        // The popup is built once and reused on later taps.
        if (menuPopwindow == null) {
            menuPopwindow = new MenuPopwindow(this);
            menuPopwindow.setOnPopupMenuListener(new MenuPopwindow.OnPopupMenuListener() {
                @Override
                public void onClick(int position) {
                    // Entry 0 (latest posted) sorts by POST, and any other entry sorts by VIEW.
                    // The list is then reloaded from page 0.
                    if (position == 0) {
                        order = "POST";
                    } else {
                        order = "VIEW";
                    }
                    page = 0;
                    loadListData();
                }
            });


            // This local list of popup entries shadows the article list field inside this block.
            List<PopupModel> list = new ArrayList<>();
            list.add(new PopupModel("最新发布", false));
            list.add(new PopupModel("人气排行", false));

            menuPopwindow.setMenuList(list);

        }
        menuPopwindow.showPopupWindow(toolbar_layout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // The detail screen returns the article id with its view count, like count and
                // like state. Each item with that id gets the new values and the adapter is
                // refreshed; no match leaves the list unchanged.
                int ID = data.getIntExtra("ID", 0);
                int views = data.getIntExtra("views", 0);
                int likes = data.getIntExtra("likes", 0);
                boolean like_flag = data.getBooleanExtra("like_flag", false);

                for (int i = 0; i < list.size(); i++) {
                    if (ID == list.get(i).getDCV_ID()) {
                        list.get(i).setDCV_VIEW_QTY(views);
                        list.get(i).setDCV_LIKE_QTY(likes);
                        list.get(i).setLike_Flag(like_flag);
                        adapter.updateView(list);
                    }
                }
            }
        }
    }
}
