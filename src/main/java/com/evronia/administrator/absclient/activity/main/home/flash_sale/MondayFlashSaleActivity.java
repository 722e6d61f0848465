/*
 * Shows the week's flash-sale products in a list. initView wires the toolbar, error view and a
 * non-refreshing swipe container, then calls loadData, which requests products from today through
 * seven days ahead. On success the data array is parsed with Gson into FlashModel objects that
 * feed a new FlashAdapter. A false success flag shows an empty layout with a server-given image
 * instead. A tap on a row's buy button opens ProductDetailActivity with the product id, and timing
 * marks from several stages are saved as one RenderModel through RenderDao.
 */
package com.evronia.administrator.absclient.activity.main.home.flash_sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.sqlite.dao.RenderDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderModel;
import com.evronia.administrator.absclient.utils.DateUtil;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MondayFlashSaleActivity extends AbsActivity {
    private RecyclerView swipe_target = null;
    private SwipeToLoadLayout swipeToLoadLayout;
    private FlashAdapter adapter = null;
    /**
     * Created in initView and appended to by each successful response; the error handler checks it
     * to decide whether existing content stays visible.
     */
    private List<FlashModel> list = null;
    private View empty_layout = null;
    private ImageView imageview = null;
    private View abs_content_layout = null;
    private ErrorView errorView = null;
    /**
     * Timing record for this screen: time1 at initView, time2 at each request, time3 on response
     * and time4 after the response is handled, then saved.
     */
    private RenderModel renderModel = null;

    @Override
    public int loadLayoutId() {
        return R.layout.home_main_flash_sale;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public void releaseMemory() {
        // Detaches the adapter and empties the list so this screen no longer holds the rows and
        // models.
        super.releaseMemory();
        if (swipe_target != null) {
            swipe_target.setAdapter(null);
            swipe_target.removeAllViews();
        }
        adapter = null;
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public void initView() {
        renderModel = new RenderModel();
        // The record is tagged with this page key and the start time before anything loads.
        renderModel.setPage("home/sale");
        renderModel.setTime1(RenderUtil.getTime());
        renderModel.setGroup(RenderUtil.getGroupId());
        Intent intent = getIntent();
        // Uses the caller's title extra when present and non-null, otherwise a default title.
        if (intent != null && intent.hasExtra("title") && intent.getStringExtra("title") != null) {
            setToolbarTitle(intent.getStringExtra("title"));
        } else {
            setToolbarTitle("闪购");
        }

        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doExist();
            }
        });

        errorView = (ErrorView) findViewById(R.id.errorView);
        // Retry from the error view repeats the whole request.
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        // Pull-to-refresh and load-more are both off, so the swipe layout only wraps the list and
        // data arrives only through loadData.
        swipeToLoadLayout.setOnRefreshListener(null);
        swipeToLoadLayout.setOnLoadMoreListener(null);
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);
        swipe_target = (RecyclerView) findViewById(R.id.swipe_target);
        swipe_target.setLayoutManager(new LinearLayoutManager(this));
        DividerLine dividerLine = new DividerLine();
        dividerLine.setSize(2);
        // A divider of size 2 in the activity background colour separates rows.
        dividerLine.setColor(getResources().getColor(R.color.activity_bg));
        swipe_target.addItemDecoration(dividerLine);
        abs_content_layout = findViewById(R.id.abs_content_layout);
        empty_layout = findViewById(R.id.empty_layout);
        imageview = (ImageView) findViewById(R.id.imageviewMonday);
        // Starts empty; each successful response appends to it.
        list = new ArrayList<FlashModel>();
        loadData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event calls doExist, so repeats from a held key are ignored;
        // false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doExist();
        }
        return false;
    }

    private void doExist() {
        finish();
    }

    private void loadData() {
        // time2 is reset on every call, so a retry overwrites the earlier request time.
        renderModel.setTime2(RenderUtil.getTime());
        renderModel.setUrl(MainUrl.FLASH_PROD_LIST());
        Map<String, String> params = new HashMap<>();
        // Asks for a date range from today to seven days ahead, both formatted by DateUtil.
        params.put("startdt", DateUtil.getTodate());
        params.put("enddt", DateUtil.getNextDays(7));
        HitRequest request = new HitRequest(MondayFlashSaleActivity.this, MainUrl.FLASH_PROD_LIST(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Any server reply, successful or not, clears the loading dialog and the error
                // view before the body is examined.
                hideLoadingDialog();
                errorView.setVisibility(View.GONE);
                abs_content_layout.setVisibility(View.VISIBLE);
                try {
                    renderModel.setTime3(RenderUtil.getTime());
                    if (response.optBoolean("success")) {
                        JSONArray array = response.optJSONArray("data");
                        // Each data element becomes a FlashModel added to the list. The response's
                        // top-level currenttime and end_time set the header of the fresh adapter.
                        // An empty or missing data array sets no adapter, but the list container
                        // is still shown.
                        if (array != null && array.length() > 0) {
                            if (list == null)
                                list = new ArrayList<>();
                            Gson gson = new Gson();
                            for (int i = 0; i < array.length(); i++) {
                                list.add(gson.fromJson(array.optJSONObject(i).toString(), FlashModel.class));
                            }
                            long nowdt = response.optLong("currenttime");
                            long end_time = response.optLong("end_time");
                            adapter = new FlashAdapter(MondayFlashSaleActivity.this, list, nowdt, end_time);
                            adapter.setOnFlashAdapterlistener(new FlashAdapter.OnFlashAdapterlistener() {
                                @Override
                                public void onItemClick(FlashModel model) {
                                    Bundle bundle = new Bundle();
                                    // The product id is put under both the data and the flp_prd_id
                                    // keys for the detail screen.
                                    bundle.putInt("data", model.getFlp_prd_id());
                                    bundle.putInt("flp_prd_id", model.getFlp_prd_id());
                                    lancherActivity(ProductDetailActivity.class, bundle);
                                }
                            });
                            swipe_target.setAdapter(adapter);
                        }
                        empty_layout.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    } else {
                        // When success is false, the defaultimage URL from the response is loaded
                        // into imageview and the empty layout replaces the list.
                        String url = response.optString("defaultimage");
                        ImageLoader.getInstance().displayImage(url, imageview, ImageLoaderUtil.getDefaultDisplayImageOptions());
                        empty_layout.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }
                    // The record is saved only when handling reaches this point; an exception
                    // above skips saving and is only printed.
                    renderModel.setTime4(RenderUtil.getTime());
                    new RenderDao(MondayFlashSaleActivity.this).add(renderModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                // The error view replaces the content only when nothing has been loaded; rows
                // already shown stay visible.
                if (list == null || list.size() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                    abs_content_layout.setVisibility(View.GONE);
                } else {
                    errorView.setVisibility(View.GONE);
                    abs_content_layout.setVisibility(View.VISIBLE);
                }
                // Timeout, network and no-connection failures also call reloadJsonData; other
                // errors end here.
                if(error instanceof TimeoutError || error instanceof NetworkError || error instanceof NoConnectionError){
                    reloadJsonData();
                }
            }
        });
        executeRequest(request);
        // The loading dialog is shown after the request is queued, and only when page is 0.
        if (page == 0) {
            showLoadingDialog();
        }
    }
}
