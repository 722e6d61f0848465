/*
 * Loads one kind of product evaluation list from the server in pages of 20 and shows it through an
 * EvaluateAdapter inside a SwipeToLoadLayout, with an EmptyView when there is nothing to show.
 * initView builds the views and adapter; onCreated reads the typeid and product ID arguments and
 * starts the first request. Each response appends parsed EvaluateModel items to list, advances the
 * page counter when a full page arrives and toggles load-more. updateView then decides whether the
 * list or the empty view is visible. Tapping a photo in a row opens PreviewActivity at that photo.
 */
package com.evronia.administrator.absclient.activity.main.home.product.evaluate_list;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate.EvaluateModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.hit.fly.previewimg.PreviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluateListFragment extends BaseLazyLoadFragment implements OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout = null;

    private ListView swipe_target = null;

    /**
     * Backing list given to the adapter; loadData may replace it with a new list and hands the new
     * reference to the adapter.
     */
    private List<EvaluateModel> list = null;

    private EvaluateAdapter adapter = null;

    private String typeid = null;

    private String ID = null;

    private EmptyView emptyView = null;

    public EvaluateListFragment() {

    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        // Detaches the adapter and empties the list so their rows can be released.
        swipe_target.setAdapter(null);
        if (list != null) {
            list.clear();
        }
    }

    @Override
    protected int inflateViewResId() {
        return R.layout.prd_evalidate_fragment;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void initView(View rootView) {

        emptyView = (EmptyView) rootView.findViewById(R.id.emptyView);
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setEmpty_text("暂时没有任何内容哦~");
        emptyModel.setEmpty_resid(R.drawable.icon_none_prd_1);
        emptyView.setViewData(emptyModel);

        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Both gestures start disabled; loadData turns on load-more only after a full page
        // arrives.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);

        swipe_target = (ListView) rootView.findViewById(R.id.swipe_target);
        swipe_target.setDivider(null);
        swipe_target.setDividerHeight(2);

        list = new ArrayList<>();
        adapter = new EvaluateAdapter(getContext(), list);
        adapter.setOnEvaluateAdapterListener(new EvaluateAdapter.OnEvaluateAdapterListener() {
            @Override
            public void onSumbitClick(int position, String content, List<String> imgs, int grade) {

            }

            @Override
            public void onImgClick(int position, ArrayList<String> imgList) {

            }

            @Override
            public void onAddImgClick(ArrayList<String> imgList) {

            }

            @Override
            public void onPreviewClick(int position, ArrayList<String> imgList) {
                // The adapter supplies the tapped photo index as position. It is passed as
                // "offset" with the path list so the preview opens at that image, and a fade
                // replaces the default transition.
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("list", imgList);
                bundle.putInt("offset", position);
                lancherActivity(PreviewActivity.class, bundle);
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        swipe_target.setAdapter(adapter);

    }

    @Override
    public void onCreated() {
        super.onCreated();

        Bundle bundle = getArguments();
        // Both argument strings must be present; every request made by loadData sends them.
        typeid = bundle.getString("typeid");
        ID = bundle.getString("ID");
        loadData();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts paging, so the next successful response replaces the list instead of
        // appending to it.
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    private void loadData() {
        // Sends the product id as prhid, the tab's typeid, the current page and a fixed page size
        // of 20.
        Map<String, String> map = new HashMap<>();
        map.put("prhid", ID);
        map.put("typeid", typeid);
        map.put("page", "" + page);
        map.put("pagesize", "20");
        executeRequest(new HitRequest(getContext(), MainUrl.GET_EVALUATE_LIST(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Both spinners stop before parsing, so they end even if parsing throws.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);

                try {
                    if (response.optBoolean("success")) {
                        JSONArray mData = response.optJSONArray("data");
                        // A missing or empty data array leaves list and page unchanged.
                        if (mData != null && mData.length() > 0) {
                            JSONObject mJson = null;
                            Gson gson = new Gson();
                            List<EvaluateModel> parsed = new ArrayList<>();
                            for (int i = 0; i < mData.length(); i++) {
                                mJson = mData.optJSONObject(i);
                                EvaluateModel evaluateModel = gson.fromJson(mJson.toString(), EvaluateModel.class);
                                parsed.add(evaluateModel);
                            }
                            // Page 0 starts a fresh list; on later pages the new items are
                            // appended to what is already shown.
                            if (page == 0) {
                                list = new ArrayList<>();
                            }
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            list.addAll(parsed);
                            // Only a full page keeps paging open. E.g. 20 items move page from 0
                            // to 1 and enable load-more, while a later page of 7 is appended,
                            // making 27, and disables it without advancing page.
                            if (mData.length() >= 20) {
                                page++;
                                swipeToLoadLayout.setLoadMoreEnabled(true);
                            } else {
                                swipeToLoadLayout.setLoadMoreEnabled(false);
                            }
                        }
                        // Runs on every successful response, even one with no data, so the adapter
                        // holds the current list reference.
                        adapter.updateView(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after a success, a false success flag or a parse error alike, so the empty
                // view matches whatever list holds.
                updateView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves list and page untouched and only ends the spinners.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                updateView();
            }
        }));
    }

    private void updateView() {
        // The empty view and the list are never shown together: no items shows the empty view and
        // hides the swipe layout.
        if (list == null || list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
        }
    }

}
