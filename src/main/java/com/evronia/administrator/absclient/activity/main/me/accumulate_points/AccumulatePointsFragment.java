/*
 * Lists the point records for one tab: income when its "position" argument is 0, expense
 * otherwise. Records are fetched 20 at a time from the GET_POINT endpoint. onCreated reads the
 * position, binds the adapter and makes the first request. Scrolling to the very bottom puts the
 * layout into loading-more, and the layout's listener calls loadData for the next page. parseData
 * appends records and advances the page counter only when a full page arrives. It also passes the
 * returned balance to the host activity, and on the income page it asks the host to show its empty
 * view when the first page is empty and the balance is zero.
 */
package com.evronia.administrator.absclient.activity.main.me.accumulate_points;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccumulatePointsFragment extends BaseLazyLoadFragment {
    /**
     * 可自动加载更多的刷新列表
     */
    private SwipeToLoadLayout swipeToLoadLayout = null;
    private ListView swipe_target = null;
    private PointsAdapter adapter = null;
    private List<PointsModel> list = null;
    /**
     * 0 for the income page, anything else for expense; set from the arguments in onCreated.
     */
    private int position = 0;

    @Override
    protected int inflateViewResId() {
        return R.layout.me_accumulate_point_fragment;
    }

    @Override
    public void initView(View view) {
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });

        //无下拉刷新和上拉加载更多
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);

        swipe_target = (ListView) view.findViewById(R.id.swipe_target);
        swipe_target.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Fires only when scrolling has settled, the last row is visible, and the list
                // cannot move further down, so a last row that is only partly shown does not start
                // a load yet.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && !ViewCompat.canScrollVertically(view, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onCreated() {
        super.onCreated();
        // A missing argument defaults to 0, which makes the page behave as the income page.
        position = getArguments().getInt("position", 0);
        // The list is still null here; the adapter receives the filled list through updateView
        // after each response.
        adapter = new PointsAdapter(getActivity(), list, position);
        swipe_target.setAdapter(adapter);
        loadData();
    }

    public void reload() {
        // Resetting page makes parseData clear the old records before adding the fresh first page.
        page = 0;
        loadData();
    }

    private void loadData() {
        Gson gson = new Gson();
        // The cached user record supplies the PSP code that identifies whose points are fetched.
        UserData userData = gson.fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String, String> map = new HashMap<>();
        map.put("pspcode", userData.getPSP_CODE());
        // Status "1" requests income records and "2" requests expense records.
        if (position == 0) {
            map.put("status", "1");
        } else {
            map.put("status", "2");
        }

        // The page number is sent as is, starting at 0; the page size of 20 must match the ">= 20"
        // check in parseData.
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(20));
        HitRequest request = new HitRequest(getActivity(), MainUrl.GET_POINT(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Both indicators are cleared on success and on error alike, so the layout is
                // ready for another load afterwards.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                parseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    private void parseData(JSONObject response) {
        // A missing or false success flag leaves the list, the page counter and the balance
        // untouched.
        boolean success = response.optBoolean("success");
        if (success) {
            if (list == null)
                list = new ArrayList<>();
            // On page 0 the old records are replaced rather than extended, which is what reload
            // depends on.
            if (page == 0) {
                list.clear();
            }
            JSONArray ja = response.optJSONArray("data");
            if (ja != null) {
                Gson gson = new Gson();
                for (int i = 0; i < ja.length(); i++) {
                    list.add(gson.fromJson(ja.optJSONObject(i).toString(), PointsModel.class));
                }
                // Example: 20 records move page from 0 to 1 and enable load-more; 7 records leave
                // page unchanged and disable load-more, so no further pages are requested until
                // reload.
                if (ja.length() >= 20) {
                    page += 1;
                    swipeToLoadLayout.setLoadMoreEnabled(true);
                } else {
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                }
                adapter.updateView(list);
            } else {
                swipeToLoadLayout.setLoadMoreEnabled(false);
                adapter.updateView(list);
            }
            // points stays 0 when the field is absent or not numeric, and that counts as no
            // balance in the empty check below.
            double points = 0;
            if (response.has("points")) {
                // The raw string is passed so the activity shows exactly what the server sent.
                if(getActivity()!=null && getActivity() instanceof AccumulatePointsActivity){
                    ((AccumulatePointsActivity) getActivity()).setPoint(response.optString("points"));
                }

                try{
                    points= Double.parseDouble(response.optString("points"));
                }catch (Exception e){
                    e.printStackTrace();
                }


            }

            // page is still 0 only if the first response held fewer than 20 records. Example:
            // empty data with points "0" switches the host to its empty view, while points "5"
            // keeps the list visible. Only the income page makes this check.
            if (position == 0 && (list == null || list.size() == 0) && page == 0 && points == 0) {
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof AccumulatePointsActivity) {
                    ((AccumulatePointsActivity) activity).setEmptyView();
                }
            }
        }
    }
}
