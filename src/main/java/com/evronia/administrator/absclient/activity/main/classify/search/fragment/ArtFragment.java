/*
 * Shows article search results in a list that can be refreshed and paged. The first batch comes
 * from JSON in the fragment arguments, read in onCreated. Later batches come from the article
 * search endpoint, queried with the title as keywords. Both paths append parsed OptimizationModel
 * items to the one list the adapter shows. They clear that list when page is 0, and they advance
 * page and enable load-more only after a full batch of 20. onCreated relies on initView having
 * already set refreshLayout and adapter. Tapping an item opens a detail screen, and its result
 * updates the counts of the matching item.
 */
package com.evronia.administrator.absclient.activity.main.classify.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.main.classify.search.fragment.article.ArticleDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.main.model.OptimizationModel;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.OptimizationAdapter;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.detail.OptimizationDetailActivity;
import com.evronia.administrator.absclient.activity.main.special.detail.SpecialDetailActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.IntentModel;
import com.evronia.administrator.absclient.utils.IntentUtil;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ArtFragment extends BaseLazyLoadFragment{

    private RefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;
    /**
     * The same list instance is handed to the adapter in initView, so the data paths mutate it in
     * place and then call updateView.
     */
    private List<OptimizationModel> list = null;
    private OptimizationAdapter adapter = null;
    /**
     * Taken from the arguments in onCreated and reused as the search keywords for every later page
     * request.
     */
    private String title = null;
    /**
     * Passed with every detail launch so onActivityResult can recognise results coming back from
     * those screens.
     */
    private final int REQUEST_CODE_DETAIL = 1000;


    @Override
    protected int inflateViewResId() {
        return R.layout.classify_main_search_result_article;
    }

    @Override
    public void initView(View modelView) {
        refreshLayout = (RefreshLayout) modelView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until a batch of at least 20 items shows that another page may
        // exist.
        refreshLayout.setEnableLoadmore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page makes parseData clear the list before appending, so a refresh
                // replaces the results instead of duplicating them.
                page = 0;
                loadData();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is not touched here, because it was already advanced when the last full
                // batch arrived.
                loadData();
            }
        });

        recyclerView = (RecyclerView) modelView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider height comes from a dimension resource, multiplied by the
        // MultireSolutionManager scale factor and truncated to int.
        DefaultDivider divider = new DefaultDivider(getResources().getColor(R.color.activity_bg),(int) (getResources().getDimension(R.dimen.optimization_item_divider_height) * MultireSolutionManager.getScanl()));
        recyclerView.addItemDecoration(divider);
        list = new ArrayList<>();
        adapter = new OptimizationAdapter(getContext(), list);
        adapter.setOnOptimizationAdapterListener(new OptimizationAdapter.OnOptimizationAdapterListener() {
            @Override
            public void onItemClick(OptimizationModel mode) {
                // The item's URL is parsed into a url key and an id, and the key picks which
                // detail screen opens.
                IntentModel model = IntentUtil.parseData(mode.getBAA_URL());
                if (model != null && model.url != null && model.url.equals("special_1")) {
                    try {
                        Bundle bundle = new Bundle();
                        // A non-numeric or null id makes parseInt throw, and the catch swallows
                        // it, so nothing is launched.
                        bundle.putInt("data", Integer.parseInt(model.id));
                        bundle.putString("title", mode.getBAA_TITLE());
                        lancherActivity(OptimizationDetailActivity.class, bundle, REQUEST_CODE_DETAIL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (model != null && model.url != null && model.url.equals("special_2")) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putInt("data", Integer.parseInt(model.id));
                        bundle.putString("title", mode.getBAA_TITLE());
                        lancherActivity(SpecialDetailActivity.class, bundle, REQUEST_CODE_DETAIL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (model != null && model.url != null && model.url.equals("special_3")) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putInt("data", Integer.parseInt(model.id));
                        bundle.putString("title", mode.getBAA_TITLE());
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
     * Nothing is fetched lazily, because the first results arrive through the arguments in
     * onCreated.
     */
    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onCreated() {
        super.onCreated();
        try {
            // Only JSONException is caught, so missing arguments surface as an uncaught exception.
            Bundle bundle = getArguments();
            title = bundle.getString("title");
            String data = bundle.getString("data");
            JSONObject object = new JSONObject(data);
            Gson gson = new Gson();
            JSONArray array = object.optJSONArray("articledata");
            if (array != null) {
                boolean flag = false;
                if (list == null) list = new ArrayList<>();
                // When page is above 0 the new items are appended after the existing ones.
                if (page == 0) list.clear();
                for (int i = 0; i < array.length(); i++) {
                    list.add(gson.fromJson(array.optJSONObject(i).toString(), OptimizationModel.class));
                }
                // Example: 20 items with page 0 set page to 1 and enable load-more. 7 items leave
                // page at 0 and disable it.
                if (array.length() >= 20) {
                    flag = true;
                    page++;
                }
                refreshLayout.setEnableLoadmore(flag);
            }
            // Runs even when "articledata" is absent, which simply redisplays the current list.
            adapter.updateView(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseData(JSONObject object) {
        // Both indicators are stopped first, whichever gesture started the request and even if
        // parsing then fails.
        refreshLayout.finishLoadmore();
        refreshLayout.finishRefresh();
        try {
            // A response without success=true leaves the list and page unchanged.
            if (object.optBoolean("success")) {
                Gson gson = new Gson();
                JSONArray array = object.optJSONArray("data");
                if (array != null) {
                    boolean flag = false;
                    if (list == null) list = new ArrayList<>();
                    if (page == 0) list.clear();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(gson.fromJson(array.optJSONObject(i).toString(), OptimizationModel.class));
                    }
                    // The threshold matches the pagesize of 20 sent in loadData. A short batch
                    // means the last page was reached, so load-more is switched off.
                    if (array.length() >= 20) {
                        flag = true;
                        page++;
                    }
                    refreshLayout.setEnableLoadmore(flag);
                }
                adapter.updateView(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("pspcode", getPspcode());
        map.put("keywords", title);
        // page is sent as a decimal string, and it starts at whatever value the last full batch
        // left.
        map.put("page", page + "");
        map.put("pagesize", "20");
        executeRequest(new HitRequest(getContext(), MainUrl.SEARCH_ARTICLELIST(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject object) {
                parseData(object);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error page stays unchanged, so the next load-more asks for the same
                // page again.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from a detail screen launched by this fragment is applied, and its
        // data intent is read without a null check.
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK) {
            // A missing "ID" extra defaults to 0, and the list is only changed if an item has that
            // id.
            int id = data.getIntExtra("ID", 0);
            int like = data.getIntExtra("like", 0);
            boolean flag = data.getBooleanExtra("flag", false);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getBAA_ID() == id) {
                    list.get(i).setBAA_LIKE_QTY(like);
                    list.get(i).setBAA_LIKE_FLAG(flag);
                    // Each OK return counts as one more read of the item, so its read count goes
                    // up by one.
                    list.get(i).setBAA_READ_QTY(list.get(i).getBAA_READ_QTY() + 1);
                    adapter.updateView(list);
                    // Only the first item with a matching id is updated and redrawn.
                    break;
                }
            }
        }
    }
}
