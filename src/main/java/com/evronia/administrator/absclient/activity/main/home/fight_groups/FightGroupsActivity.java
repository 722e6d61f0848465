/*
 * Screen that loads a list of items from the server and shows them through FightGroupAdapter.
 * initView builds a timing record, sets up the RecyclerView with a divider and adapter, and then
 * calls loadData. initView must run first, because loadData uses the record, adapter, list and
 * error view that initView creates. On success, loadData adds the parsed items to the shared list,
 * passes the server's time to the adapter and stores the timing record. On failure it shows the
 * error view, whose reload action calls loadData again. Tapping a row or its button opens the
 * detail screen with the item's id and name.
 */
package com.evronia.administrator.absclient.activity.main.home.fight_groups;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.FightGroupDetailActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.sqlite.dao.RenderDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderModel;
import com.evronia.administrator.absclient.utils.RenderUtil;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.refresh.divider.DividerLine;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FightGroupsActivity extends AbsActivity {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipe_target = null;
    /**
     * The same list object is handed to the adapter, and successful responses append to it.
     */
    private List<FightGroupsModel> list = null;
    private FightGroupAdapter adapter = null;
    /**
     * Timing record: time1 is set when the screen is set up, time2 before the request, time3 when
     * the response arrives and time4 after parsing; RenderDao saves it once parsing succeeds.
     */
    private RenderModel renderModel = null;
    private ErrorView errorView = null;

    /**
     * Clears the list, detaches the adapter from the RecyclerView and drops the adapter and timing
     * record; after this, loadData has no adapter or record to use.
     */
    @Override
    public void releaseMemory() {
        super.releaseMemory();
        if (list != null) {
            list.clear();
        }

        if (swipe_target != null) {
            swipe_target.setAdapter(null);
            swipe_target.removeAllViews();
        }

        adapter = null;
        renderModel = null;
    }

    @Override
    public void initView() {
        renderModel = new RenderModel();
        renderModel.setPage("home/fight");
        renderModel.setTime1(RenderUtil.getTime());
        renderModel.setGroup(RenderUtil.getGroupId());

        Intent intent = getIntent();
        // The title extra is optional; when it is missing or null, a fixed default title is used.
        if (intent != null && intent.hasExtra("title") && intent.getStringExtra("title") != null) {
            setToolbarTitle(intent.getStringExtra("title"));
        } else {
            setToolbarTitle("拼团");
        }

        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExist();
            }
        });
        errorView = (ErrorView) findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });


        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);

        // Pull-to-refresh and load-more are turned off, so the layout only holds the list, and
        // loading happens only in initView and on the error view's reload.
        swipeToLoadLayout.setOnRefreshListener(null);
        swipeToLoadLayout.setOnLoadMoreListener(null);
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);

        swipe_target = (RecyclerView) findViewById(R.id.swipe_target);
        swipe_target.setLayoutManager(new LinearLayoutManager(this));

        DividerLine line = new DividerLine();
        line.setColor(getResources().getColor(R.color.activity_bg));
        // Divider thickness is the margin dimension times the scale factor, truncated by the int
        // cast, e.g. 10 px × 1.5 = 15 px.
        line.setSize((int) (getResources().getDimension(R.dimen.margin) * MultireSolutionManager.getScanl()));
        swipe_target.addItemDecoration(line);

        list = new ArrayList<>();
        // Starts with the device clock as the countdown reference; a successful response replaces
        // it with the server's currenttime.
        adapter = new FightGroupAdapter(this, list, System.currentTimeMillis());
        adapter.setOnGroupAdapterListener(new FightGroupAdapter.OnGroupAdapterListener() {
            @Override
            public void onItemClick(int data) {
                // Both click paths build the same bundle, the id under "data" and the name under
                // "title", for the detail screen.
                Bundle bundle = new Bundle();
                bundle.putInt("data", list.get(data).getGPP_ID());
                bundle.putString("title", list.get(data).getGPP_NAME());
                lancherActivity(FightGroupDetailActivity.class, bundle);
            }

            @Override
            public void onJionClick(FightGroupsModel model) {
                Bundle bundle = new Bundle();
                bundle.putInt("data", model.getGPP_ID());
                bundle.putString("title", model.getGPP_NAME());
                lancherActivity(FightGroupDetailActivity.class, bundle);
            }
        });

        swipe_target.setAdapter(adapter);

        loadData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a key press (repeat count 0) finishes the screen; returning
        // false leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doExist();
        }
        return false;
    }

    private void doExist() {
        finish();
    }


    private void loadData() {

        // Timing setup sits in its own try, so a failure there does not stop the request.
        try {
            renderModel.setTime2(RenderUtil.getTime());
            renderModel.setUrl(MainUrl.GROUP_PURCHASE_LIST());
        } catch (Exception e) {

        }

        HashMap<String, String> params = new HashMap<>();

        HitRequest request = new HitRequest(this, MainUrl.GROUP_PURCHASE_LIST(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {

                // Any response that arrives counts as a network success: the dialog is hidden, the
                // list is shown and the error view is hidden, even when "success" is false.
                hideLoadingDialog();
                swipeToLoadLayout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);

                // optBoolean gives false when "success" is missing, so such a response takes the
                // "msg" toast path.
                boolean result = response.optBoolean("success");
                // time3 marks when the response arrived, before parsing; time4 stays 0 until
                // parsing finishes.
                long time3 = RenderUtil.getTime();
                long time4 = 0;
                try {

                    if (result) {
                        JSONArray jsonArray = response.optJSONArray("data");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            Gson gson = new Gson();
                            // Each array element is turned back into a string and parsed by Gson
                            // into a model, then appended after the items already in the list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), FightGroupsModel.class));
                            }

                            // optLong gives 0 when "currenttime" is missing, and then every item
                            // with a positive end time shows a countdown.
                            adapter.updateView(list, response.optLong("currenttime"));
                        } else {
                            showToast("暂无数据");
                        }

                    } else {
                        showToast(response.optString("msg"));
                    }

                    time4 = RenderUtil.getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parsing exception returns early, so the timing record is not saved for
                    // that response.
                    return;
                }

                try {
                    renderModel.setTime3(time3);
                    renderModel.setTime4(time4);
                    // A new RenderDao is made per save, and storage errors are ignored so the list
                    // stays on screen.
                    new RenderDao(FightGroupsActivity.this).add(renderModel);
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideLoadingDialog();
                swipeToLoadLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);

                // Only timeout, network and no-connection errors call reloadJsonData; any other
                // error just leaves the error view showing.
                if (error instanceof TimeoutError ||
                        error instanceof NetworkError ||
                        error instanceof NoConnectionError) {
                    reloadJsonData();
                }
            }
        });

        // The request is queued before the loading dialog may be shown; both response paths hide
        // the dialog.
        executeRequest(request);

        if (page == 0) {
            showLoadingDialog();
        }
    }


    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.home_fight_group_list;
    }
}
