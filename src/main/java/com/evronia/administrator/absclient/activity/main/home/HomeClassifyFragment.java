/*
 * Shows one category's home tab. The creator passes a LevelModel under the "data" argument, and
 * onCreated reads it. loadData, run by the lazy-load hook or the error view's reload button, posts
 * that category's PCG_ID to the product-list endpoint. A successful reply is split into banner
 * entries and content sections that feed a new HomeContentAdapter, while a network failure swaps
 * the list for the ErrorView. Vertical scroll offsets are summed and reported to a hosting
 * MainActivity. A section title click is matched against the application's cached category tree to
 * open ThirdClassifyActivity.
 */
package com.evronia.administrator.absclient.activity.main.home;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.activity.main.classify.third.ThirdClassifyActivity;
import com.evronia.administrator.absclient.application.AbsApplication;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页分类展示Fragment
 */

public class HomeClassifyFragment extends BaseLazyLoadFragment {


    /**
     * 底部Recyclerview
     */
    private RecyclerView recyclerView = null;

    /**
     * 相应模块的顶部分类信息
     */
    private LevelModel levelModel = null;

    /**
     * 顶部广告模块
     */
    private List<AdsModel> piclist = null;
    /**
     * Sections parsed from the reply's data array. Each becomes one list row after the optional
     * banner row.
     */
    private List<ContentModel> list = null;

    /**
     * 底部Recyclerview的adapter
     */
    private HomeContentAdapter adapter = null;

    /**
     * 滚动的距离
     */
    private int distance = 0;

    /**
     * 加载失败布局
     */
    private ErrorView errorView = null;

    @Override
    protected int inflateViewResId() {
        return R.layout.home_content_fragment;
    }

    @Override
    public void initView(View root) {

        // The reload callback only reruns loadData, so it repeats the same request for the same
        // category and shows the progress dialog again.
        errorView = (ErrorView) root.findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {//重新加载
                loadData();
            }
        });

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // distance is the running sum of dy, so scrolling up lowers it again; e.g. dy of
                // 120 then -40 leaves 80. Only this listener changes it, so setting a new adapter
                // does not reset it.
                distance += dy;//滚动的距离
                // The instanceof check lets the fragment sit in another host activity; then no
                // distance is reported.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).scrollDistance(distance);//通知MainActivity滚动的距离
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    @Override
    protected void onLazyLoad() {
        /**
         * 加载数据
         */
        loadData();
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // Precondition: the arguments must hold a LevelModel under "data", because its name is
        // read on the next line.
        levelModel = (LevelModel) getArguments().getSerializable("data");
        if ("出行".equals(levelModel.getPCG_NAME())) {
        } else if ("睡眠".equals(levelModel.getPCG_NAME())) {
        } else if ("美食".equals(levelModel.getPCG_NAME())) {
        } else if ("美护".equals(levelModel.getPCG_NAME())) {
        } else if ("休闲".equals(levelModel.getPCG_NAME())) {
        } else if ("儿童".equals(levelModel.getPCG_NAME())) {
        } else if ("家务".equals(levelModel.getPCG_NAME())) {
        } else if ("空间".equals(levelModel.getPCG_NAME())) {
        }
    }

    /**
     * 读取底部item（产品）数据
     */
    private void loadData() {
        // Without a category there is nothing to request, so no request is sent and no dialog is
        // shown.
        if (levelModel == null) return;
        Map<String, String> params = new HashMap<>();
        // The id is sent as a string form parameter; e.g. PCG_ID 12 becomes pcgid=12.
        params.put("pcgid", "" + levelModel.getPCG_ID());
        HitRequest hitRequest = new HitRequest(getActivity(), MainUrl.PCG_PROD_LIST(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideProgressDialog();
                // Any reply that reached the server shows the list, even with success false; in
                // that case only a toast carries the server's msg.
                updateViewState(false);
                if (jsonObject.optBoolean("success")) {
                    parseData(jsonObject);
                } else {
                    showToast(jsonObject.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                // Only a network or HTTP failure reaches this listener and switches to the error
                // view.
                updateViewState(true);
            }
        });
        executeRequest(hitRequest);
        // The dialog opens after the request is queued, and both listeners close it.
        showProgressDialog();
    }

    /**
     * Each call rebuilds both lists from scratch and installs a new adapter instead of updating
     * the old one, so after a reload only the latest reply's rows are shown.
     */
    private void parseData(JSONObject jsonObject) {
        Gson gson = new Gson();

        /**
         * 顶部模块
         */
        piclist = new ArrayList<AdsModel>();
        JSONArray piclistArray = jsonObject.optJSONArray("piclist");
        // An absent or empty piclist leaves an empty list, which the adapter treats as having no
        // banner row.
        if (piclistArray != null && piclistArray.length() > 0) {
            for (int i = 0; i < piclistArray.length(); i++) {
                piclist.add(gson.fromJson(piclistArray.optJSONObject(i).toString(), AdsModel.class));
            }

        }

        /**
         *
         * 底部Item
         */
        JSONArray array = jsonObject.optJSONArray("data");
        // The list is created even when data is absent, so the adapter gets an empty list of
        // sections and not null.
        list = new ArrayList<ContentModel>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(gson.fromJson(array.optJSONObject(i).toString(), ContentModel.class));
            }
        }


        adapter = new HomeContentAdapter(getContext(), piclist, list);
        adapter.setOnHomeContentAdapterListener(new HomeContentAdapter.OnHomeContentAdapterListener() {
            @Override
            public void onTitleViewClick(ContentModel model) {
                titleClick(model);
            }
        });
        // Title clicks come back through this listener rather than being handled inside the
        // adapter, because the lookup needs this tab's levelModel.
        recyclerView.setAdapter(adapter);
    }

    /**
     * 更新页面状态
     *
     * @param isError 是否加载失败
     */
    private void updateViewState(boolean isError) {
        if (isError) {
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用户点击底部item的标题
     *
     * @param model 被点击的item数据
     */
    private void titleClick(ContentModel model) {
        // Finds the cached top-level category with this tab's PCG_ID, then the child whose
        // PCG_NAME equals the clicked section header's name, and opens it with isAll set to true.
        // The match is by name, so a section with no child of the same name opens nothing.
        List<LevelModel> dataList = AbsApplication.getInstance().getClassifyDataList();
        // A missing or empty category cache ends the click with no effect.
        if (dataList == null || dataList.size() == 0) return;
        for (int i = 0; i < dataList.size(); i++) {
            LevelModel categoryModel = dataList.get(i);
            if (categoryModel.getPCG_ID() == levelModel.getPCG_ID()) {
                List<LevelModel> dataList2 = categoryModel.getData();
                if (dataList2 != null) {
                    for (int j = 0; j < dataList2.size(); j++) {
                        if (dataList2.get(j).getPCG_NAME().equals(model.getPcgdata().getPCG_NAME())) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", dataList2.get(j));
                            bundle.putBoolean("isAll", true);
                            lancherActivity(ThirdClassifyActivity.class, bundle);
                            // Returning at the first match means at most one activity is launched
                            // per click.
                            return;
                        }
                    }
                }
            }
        }
    }


    /**
     * 滚动到最顶
     */
    public void scroolToTop() {
        // The smooth scroll produces onScrolled calls with negative dy, so distance and
        // MainActivity follow the list back toward the top.
        recyclerView.smoothScrollToPosition(0);
    }

}
