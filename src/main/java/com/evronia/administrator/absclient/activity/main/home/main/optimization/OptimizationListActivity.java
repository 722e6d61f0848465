/*
 * Shows a pull-to-refresh, paged list of items that the user filters by category and orders by
 * newest or hottest, each choice picked from a popup anchored below the header bar. initView
 * builds both option lists, wires the header, refresh layout and adapter, then fires the first
 * loadData. Every later refresh, reload, popup pick or load-more goes back through loadData. It
 * turns the current category index, sort index and the inherited page counter into request
 * parameters, and its callbacks fill the shared list that the adapter displays. Tapping an item
 * opens a detail screen, and the result it returns patches the matching row's like and read counts
 * in place.
 */
package com.evronia.administrator.absclient.activity.main.home.main.optimization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.activity.main.home.main.model.OptimizationModel;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.detail.OptimizationDetailActivity;
import com.evronia.administrator.absclient.application.AbsApplication;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.popup.optimization.OptimizationPopwindow;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好物优选列表界面
 */
public class OptimizationListActivity extends AbsActivity {

    //筛选条件: 分类索引
    private int classifyIndex = 0;

    //筛选条件：分类集合
    private List<LevelModel> optimizationPopModelList = null;

    //筛选条件: 排序索引   0=最新  1=最热
    private int sortIndex = 0;

    //筛选条件：排序
    private List<LevelModel> sortPopModelList = null;

    /**
     * Thin bar under the header that both popups use as their anchor view.
     */
    private View menu_line = null;

    //头部分类名字
    private TextView classify_text = null;

    //头部分类图标
    private TextView classify_icon = null;

    //头部排序名字
    private TextView sort_text = null;

    //头部排序图标
    private TextView sort_icon = null;

    //刷新布局
    private RefreshLayout refreshLayout = null;

    private RecyclerView recyclerView = null;

    /**
     * Backing list shared with the adapter: loadData callbacks clear it on page 0 and append to it
     * otherwise, and onActivityResult edits its rows in place.
     */
    private List<OptimizationModel> list = null;

    private OptimizationAdapter adapter = null;

    /**
     * Incremented by every loadData call; each callback compares its captured value against it, so
     * only the newest request's answer touches the screen.
     */
    private int requestSeq = 0;//最新请求序号

    @Override
    public int loadLayoutId() {
        return R.layout.optimization_list;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        // Drops the adapter and child views first, then empties the shared list; both null checks
        // cover this running before initView has created them.
        if(recyclerView != null){
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
        }
        if(list != null){
            list.clear();
        }
    }

    @Override
    public void initView() {
        setToolbarTitle("好物优选");


        abs_content_layout = findViewById(R.id.abs_content_layout);
        errorView = findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                // A reload after a failure starts again from the first page, so the list is
                // replaced rather than appended to.
                page = 0;
                loadData();
            }
        });

        menu_line = findViewById(R.id.menu_line);

        classify_text = (TextView) findViewById(R.id.classify_text);
        classify_icon = (TextView) findViewById(R.id.classify_icon);

        //分类
        findViewById(R.id.classify_text_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptimizationPopwindow();
            }
        });

        sort_text = (TextView) findViewById(R.id.sort_text);
        sort_icon = (TextView) findViewById(R.id.sort_icon);
        //排序
        findViewById(R.id.sort_text_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopwindow();
            }
        });

        // Index 0 is a synthetic "全部" entry without a category id, so popup position k > 0 maps to
        // entry k-1 of the application's category list; loadData relies on this by sending pcgid 0
        // for index 0. The list is a copy taken once here, so later changes to the application
        // list are not seen.
        optimizationPopModelList = new ArrayList<>();
        LevelModel levelModel = new LevelModel();
        levelModel.setSelect(true);
        levelModel.setPCG_NAME("全部");
        optimizationPopModelList.add(levelModel);
        if (AbsApplication.getInstance().getClassifyDataList() != null && AbsApplication.getInstance().getClassifyDataList().size() > 0) {
            for (LevelModel model : AbsApplication.getInstance().getClassifyDataList()) {
                optimizationPopModelList.add(model);
            }
        }

        // Order matters: position 0 (最新) maps to orderbyStr 1 and position 1 (最热) to orderbyStr 2
        // in loadData, and the preselected flags match the default sortIndex of 0.
        sortPopModelList = new ArrayList<>();
        LevelModel level1 = new LevelModel();
        level1.setPCG_NAME("最新");
        level1.setSelect(true);
        sortPopModelList.add(level1);

        LevelModel level2 = new LevelModel();
        level2.setPCG_NAME("最热");
        level2.setSelect(false);
        sortPopModelList.add(level2);


        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        refreshLayout.setEnableRefresh(true);
        // Load-more starts off and is switched on only after a response returns a full page of 20.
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
                // Does not reset page: it reuses the value that the last full-page response
                // advanced, e.g. 1 after a first page of 20 rows.
                loadData();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Divider height is the dimension resource multiplied by the MultireSolutionManager scale
        // factor, truncated to whole pixels.
        DefaultDivider itemDecoration = new DefaultDivider(getResources().getColor(R.color.activity_bg), (int)(getResources().getDimension(R.dimen.optimization_item_divider_height)* MultireSolutionManager.getScanl()));
        recyclerView.addItemDecoration(itemDecoration);
        list = new ArrayList<>();
        adapter = new OptimizationAdapter(this, list);
        adapter.setOnOptimizationAdapterListener(new OptimizationAdapter.OnOptimizationAdapterListener() {
            @Override
            public void onItemClick(OptimizationModel model) {
                Bundle bundle = new Bundle();
                // onActivityResult matches the returned "ID" extra against this same BAA_ID to
                // find the row to update.
                bundle.putInt("data", model.getBAA_ID());
                bundle.putString("title",model.getBAA_TITLE());
                lancherActivity(OptimizationDetailActivity.class, bundle, REQUEST_CODE_DETAIL);
            }
        });
        recyclerView.setAdapter(adapter);
        loadData();


    }
    /**
     * Request code shared by the launch above and the check in onActivityResult; a result with any
     * other code is ignored.
     */
    private final int REQUEST_CODE_DETAIL = 1000;

    private void showOptimizationPopwindow() {
        // A new popup is created on each tap, with the current classifyIndex passed in.
        OptimizationPopwindow popwindow = new OptimizationPopwindow(this, classifyIndex);
        popwindow.setOnSpecialPopwindowListener(new OptimizationPopwindow.OnSpecialPopwindowListener() {
            @Override
            public void onItemClick(int position) {
                classifyIndex = position;
                // Moves the single select flag to the tapped row; the header shows the generic
                // "分类" label for position 0 instead of "全部".
                for (int i = 0; i < optimizationPopModelList.size(); i++) {
                    if (i == classifyIndex) {
                        optimizationPopModelList.get(i).setSelect(true);
                        if (position == 0) {
                            classify_text.setText("分类");
                        } else {
                            classify_text.setText(optimizationPopModelList.get(i).getPCG_NAME());
                        }
                    } else {
                        optimizationPopModelList.get(i).setSelect(false);
                    }
                }
                // Any new filter restarts at page 0, so the callback clears the old rows instead
                // of appending.
                page = 0;
                loadData();
            }
        });
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                classify_text.setTextColor(getResources().getColor(R.color.black));
            }
        });
        popwindow.setMenuList(optimizationPopModelList);
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                classify_text.setTextColor(getResources().getColor(R.color.black));
                classify_icon.setTextColor(getResources().getColor(R.color.black));
                classify_icon.setText(getResources().getString(R.string.icon_arraw_down));
            }
        });
        popwindow.showPopupWindow(menu_line);

        // Highlights the header and flips the arrow up once the popup is shown; the dismiss
        // listener above restores black text and the down arrow.
        classify_text.setTextColor(getResources().getColor(R.color.colorPrimary));
        classify_icon.setText(getResources().getString(R.string.icon_arraw_up));
        classify_icon.setTextColor(getResources().getColor(R.color.colorPrimary));

    }

    private void showSortPopwindow() {
        // Mirrors the category popup over sortPopModelList; unlike it, the header always shows the
        // picked name, including for position 0.
        OptimizationPopwindow popwindow = new OptimizationPopwindow(this, sortIndex);
        popwindow.setOnSpecialPopwindowListener(new OptimizationPopwindow.OnSpecialPopwindowListener() {
            @Override
            public void onItemClick(int position) {
                sortIndex = position;
                for (int i = 0; i < sortPopModelList.size(); i++) {
                    if (i == sortIndex) {
                        sortPopModelList.get(i).setSelect(true);
                        sort_text.setText(sortPopModelList.get(i).getPCG_NAME());

                    } else {
                        sortPopModelList.get(i).setSelect(false);
                    }
                }
                // As with the category filter, a new order restarts from the first page.
                page = 0;
                loadData();
            }
        });
        popwindow.setMenuList(sortPopModelList);
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sort_text.setTextColor(getResources().getColor(R.color.black));
            }
        });
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sort_text.setTextColor(getResources().getColor(R.color.black));
                sort_icon.setTextColor(getResources().getColor(R.color.black));
                sort_icon.setText(getResources().getString(R.string.icon_arraw_down));
            }
        });
        popwindow.showPopupWindow(menu_line);

        sort_text.setTextColor(getResources().getColor(R.color.colorPrimary));
        sort_icon.setText(getResources().getString(R.string.icon_arraw_up));
        sort_icon.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * 按当前分类、排序和页码请求列表数据
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // sortIndex 0 sends orderbyStr "1" and any other index "2"; classifyIndex 0 sends pcgid
        // "0", otherwise the PCG_ID of the selected entry, e.g. index 3 sends the id of the third
        // application category.
        if (sortIndex == 0) {
            params.put("orderbyStr", "1");
        } else {
            params.put("orderbyStr", "2");
        }
        if (classifyIndex == 0) {
            params.put("pcgid", "0");
        } else {
            params.put("pcgid", optimizationPopModelList.get(classifyIndex).getPCG_ID() + "");
        }
        // Page is zero-based and the page size is fixed at 20, the same threshold the response
        // uses to decide whether more pages exist.
        params.put("page", page + "");
        params.put("pagesize", "20");
        // Example: changing the filter while a refresh is pending issues seq 2; when the reply for
        // seq 1 arrives it is dropped, leaving the spinner and the list to seq 2's reply.
        final int seq = ++requestSeq;
        HitRequest request = new HitRequest(this, MainUrl.GOODS_OPTIMIZATION_LIST(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (seq != requestSeq) return;
                hideLoadingDialog();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                // Any reply that gets past the sequence check, even one with success false, hides
                // the error view and shows the content.
                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                try {
                    if (jsonObject.optBoolean("success")) {
                        Gson gson = new Gson();
                        JSONArray array = jsonObject.optJSONArray("data");
                        if (array != null) {
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            // Page 0 replaces the rows; later pages append.
                            if (page == 0) {
                                list.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                list.add(gson.fromJson(array.optJSONObject(i).toString(), OptimizationModel.class));
                            }
                            boolean hasMore = false;
                            // Only a full page advances page and keeps load-more on: a first reply
                            // of 20 rows makes page 1, then a following reply of 7 leaves page at
                            // 1 and turns load-more off.
                            if (array.length() >= 20) {
                                page++;
                                hasMore = true;
                            }
                            refreshLayout.setEnableLoadmore(hasMore);
                        }
                        // Runs even when data is absent, redrawing the current rows.
                        adapter.updateView(list);
                    }
                } catch (Exception e) {
                    // A row that fails to parse stops the loop; rows added before it stay in the
                    // list, but the adapter refresh and the load-more update are skipped.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (seq != requestSeq) return;
                hideLoadingDialog();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                // The error view replaces the content only when there is nothing to show; with
                // rows already loaded, a failed refresh or load-more keeps them visible.
                if(list == null || list.size() == 0){
                    abs_content_layout.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }else{
                    abs_content_layout.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
            }
        });
        executeRequest(request, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen is applied.
        if(requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK){
            int ID = data.getIntExtra("ID",0);
            int like = data.getIntExtra("like",0);
            boolean flag = data.getBooleanExtra("flag",false);
            // Finds the first row with the returned id, copies its like count and like flag, and
            // adds one to its read count locally without refetching; an id not in the list changes
            // nothing.
            for(int i=0;i<list.size();i++){
                if(list.get(i).getBAA_ID()==ID){
                    list.get(i).setBAA_LIKE_QTY(like);
                    list.get(i).setBAA_LIKE_FLAG(flag);
                    list.get(i).setBAA_READ_QTY(list.get(i).getBAA_READ_QTY()+1);
                    adapter.updateView(list);
                    break;
                }
            }
        }
    }

    /**
     * Declared here but assigned in initView; the loadData callbacks toggle these two views
     * between the content and error states.
     */
    private  View abs_content_layout = null;
    private  ErrorView errorView = null;
}
