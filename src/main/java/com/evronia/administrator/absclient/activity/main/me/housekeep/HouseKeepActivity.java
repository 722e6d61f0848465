/*
 * Shows one user's records as a paged list, or as a server-supplied HTML message when there are
 * none. loadData posts the stored user code, a page size of 20 and the current page number. The
 * success handler either loads msg_html into the WebView or parses the records into the list that
 * the adapter also holds. A full page of 20 moves the page counter on and enables load-more, so
 * the next pull asks for the following page. Errors replace the content with the error view only
 * when no records are held. Tapping an item's detail button opens the detail screen with that
 * record.
 */
package com.evronia.administrator.absclient.activity.main.me.housekeep;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.me.housekeep.second.HouseKeepSecondActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseKeepActivity extends AbsActivity implements OnRefreshListener,OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView swipe_target = null;
    /**
     * Shared with the adapter through updateView, and read by position in onItemClick, so its
     * order must match the rows on screen.
     */
    private List<HouseKeepModel> list = null;
    private HouseKeepAdapter adapter = null;
    private TextView headerText = null;
    private EmptyView emptyProductView = null;
    /**
     * Shown in turn with webview: webview only when the first page is empty and the response has
     * msg_html, container otherwise.
     */
    private View container = null;
    private WebView webview = null;
    /**
     * After each response, exactly one of this layout and errorView is visible.
     */
    private View abs_content_layout = null;
    private ErrorView errorView = null;

    @Override
    public int loadLayoutId() {
        return R.layout.me_housekeep;
    }

    @Override
    public void releaseMemory(){
        super.releaseMemory();
        swipe_target.setAdapter(null);
        adapter = null;
        if(list != null){
            list.clear();
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public void initView() {
        setToolbarTitle("爱管家记录");

        abs_content_layout = findViewById(R.id.abs_content_layout);

        errorView = (ErrorView)findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener(){
            @Override
            public void onReload() {
                // Restarting at page 0 makes the success handler clear the list instead of
                // appending to it.
                page = 0;
                loadData();
            }
        });

        container = findViewById(R.id.container);

        webview = (WebView)findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        // setMixedContentMode exists only from API 21, hence the version check; an exception is
        // only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        settings.setJavaScriptEnabled(true);
        //加载网页的解析规则
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String handlerUrl = url.replace("file:///android_asset/","");
                IntentUtil.handleClick(HouseKeepActivity.this,handlerUrl);
                return true;
            }
        });
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        emptyProductView = (EmptyView)findViewById(R.id.emptyView);
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setEmpty_resid(R.drawable.icon_none_house);
        emptyModel.setEmpty_text("暂无爱管家记录");
        emptyProductView.setViewData(emptyModel);

        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExist();
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Pull actions start off; load-more is switched on only after a full page arrives, and
        // refresh is not re-enabled anywhere shown.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);

        swipe_target = (ListView)findViewById(R.id.swipe_target);
        swipe_target.setDividerHeight(0);

        // Header row holding the record count; it is added before setAdapter below, which Android
        // releases before 4.4 require for header views.
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(45, 24, 0, 24);
        headerText = new TextView(this);
        headerText.setText("");
        headerText.setTextColor(getResources().getColor(R.color.black_text_color));
        ll.addView(headerText, params);
        MultireSolutionManager.scale(ll);
        swipe_target.addHeaderView(ll);

        list = new ArrayList<HouseKeepModel>();
        adapter = new HouseKeepAdapter(this, list);
        adapter.setHouseKeeperAdapterListener(new HouseKeepAdapter.HouseKeeperAdapterListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // The adapter reports its own position, which does not count the ListView header,
                // so it indexes list directly; the cast works because HouseKeepModel is
                // Serializable.
                bundle.putSerializable("data",(Serializable) list.get(position));
                lancherActivity(HouseKeepSecondActivity.class,bundle);
            }
        });
        swipe_target.setAdapter(adapter);

        loadData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes, not auto-repeats; returning false reports the key as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            doExist();
        }
        return false;
    }

    private void doExist() {
        finish();
    }

    @Override
    public void onRefresh() {
        // Resetting page makes the next response replace the list.
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Uses the page value already advanced by the last full response.
        loadData();
    }

    /**
     * Example: page 0 returns 20 records, so page becomes 1 and load-more is enabled. The next
     * call sends currentpage=1 and gets 7 records, so page stays 1, load-more turns off, and the
     * header reads 27 records.
     */
    private void loadData(){
        Gson gson = new Gson();
        String user = AppCache.getString(UserData.class.getName(),null);
        UserData userData = gson.fromJson(user,UserData.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pspcode", userData.getPSP_CODE());
        params.put("pageSize", String.valueOf(20));
        params.put("currentpage", String.valueOf(page));

        HitRequest request = new HitRequest(this, MainUrl.HOUSE_KEEP_LIST(), params,
                new HitRequest.HitResponseListener(){
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Every response, including success=false, brings the content back and
                        // stops the load-more spinner.
                        hideLoadingDialog();
                        abs_content_layout.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (jsonObject.optBoolean("success")) {
                                JSONArray dataArray = jsonObject.optJSONArray("data");
                                //如果page == 0  &&  数组数据长度=0 && 包含msg_html,则显示html
                                if(page == 0){
                                    if((dataArray == null || dataArray.length() == 0) && jsonObject.has("msg_html")){
                                        webview.setVisibility(View.VISIBLE);
                                        container.setVisibility(View.GONE);
                                        //设置网页内容
                                        String data = jsonObject.opt("msg_html") + "";
                                        // loadData treats the string as URL-encoded, so a raw %
                                        // would start an escape and a raw # would end the content
                                        // as a fragment. Escaping % before # keeps the %23 from
                                        // being escaped again.
                                        webview.loadData(data.replace("%", "%25").replace("#", "%23"), "text/html;charset=UTF-8", null);
                                        // Returning here skips updateView, so the list and
                                        // empty-view visibility stay as before.
                                        return;
                                    }
                                }
                                webview.setVisibility(View.GONE);
                                container.setVisibility(View.VISIBLE);
                                // A missing data array leaves the list and page unchanged.
                                if (dataArray != null) {
                                    if (list == null) {
                                        list = new ArrayList<HouseKeepModel>();
                                    }
                                    if (page == 0) {
                                        list.clear();
                                    }
                                    Gson gson = new Gson();
                                    for (int i=0; i<dataArray.length(); i++) {
                                        JSONObject booking = dataArray.optJSONObject(i);
                                        // Gson matches JSON keys to the model's field names, so
                                        // the upper-case names must equal the server's keys.
                                        list.add(gson.fromJson(booking.toString(), HouseKeepModel.class));
                                    }
                                    // 20 equals the pageSize sent; a full page means more may
                                    // follow. With exactly 20 records in all, one more request
                                    // returns 0 and turns load-more off.
                                    if(dataArray.length() >= 20){
                                        page++;
                                        swipeToLoadLayout.setLoadMoreEnabled(true);
                                    }else{
                                        swipeToLoadLayout.setLoadMoreEnabled(false);
                                    }
                                    adapter.updateView(list);
                                }
                            }
                            updateView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }},
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        swipeToLoadLayout.setLoadingMore(false);
                        hideLoadingDialog();
                        updateView();
                        // With records already shown, a failed page keeps them visible; the error
                        // view with its reload button appears only when nothing is held.
                        if(list == null || list.size() == 0){
                            abs_content_layout.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }else{
                            abs_content_layout.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                        }
                    }});
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    private void updateView(){
        // An empty or null list shows the empty view. Otherwise the header shows the count, e.g.
        // 27 records give "总共有27条记录".
        if(list == null || list.size() == 0){
            swipeToLoadLayout.setVisibility(View.GONE);
            emptyProductView.setVisibility(View.VISIBLE);
        }else{
            headerText.setText("总共有" + list.size() + "条记录");
            swipeToLoadLayout.setVisibility(View.VISIBLE);
            emptyProductView.setVisibility(View.GONE);
        }
    }
}
