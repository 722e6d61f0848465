/*
 * Searches FAQ entries by keyword and lists the matching titles, twenty per request. initView
 * fills the search box from the "keywords" intent extra and fires the first request. Pressing the
 * keyboard's search action with non-blank text resets the inherited page counter to 0 and queries
 * again, while load-more asks for the next page. Each successful response adds Gson-parsed
 * ResultModel items to the list shared with HelpSearchAdapter, which shows them with the typed
 * text highlighted. A row tap opens HelpCenterDetailActivity with that item.
 */
package com.evronia.administrator.absclient.activity.main.me.help.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.help.detail.HelpCenterDetailActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.soft.SoftInputUtil;
import com.evronia.administrator.absclient.widget.decoration.HelperCenterDecoration;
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

public class HelpCenterSearchListActivity extends AbsActivity implements OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recuclerView = null;
    private HelpSearchAdapter adapter = null;
    /**
     * The adapter holds this same list object, so loadData mutates it in place and then hands the
     * same reference back through updateView.
     */
    public List<ResultModel> list = null;
    private EditText edittext = null;

    private View empty_layout = null;

    @Override
    public void initView() {
        setToolbarTitle("帮助中心");

        edittext = (EditText) findViewById(R.id.edittext);
        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId==EditorInfo.IME_ACTION_SEARCH) {
                    // Only non-blank text starts a new search; blank text keeps the current
                    // results. The initial load in initView has no such check and runs even with
                    // an empty keyword.
                    if (!edittext.getText().toString().trim().equals("")) {//不为空
                        page = 0;
                        loadData();
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the search starts.
                return false;
            }
        });
        // Set before the adapter is built and before the first loadData, so both the highlight
        // text and the first request use the passed keyword.
        edittext.setText(getIntent().getExtras().getString("keywords", ""));
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Both gestures start disabled. Load-more is switched on only after a response returns a
        // full page, and nothing here enables refresh.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);

        recuclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recuclerView.setBackgroundColor(0xFFFFFFFF);
        recuclerView.setLayoutManager(new LinearLayoutManager(this));
        recuclerView.addItemDecoration(new HelperCenterDecoration(this, LinearLayoutManager.VERTICAL));

        list = new ArrayList<>();

        // The adapter takes the text present at creation; each later response passes the box's
        // current text again.
        adapter = new HelpSearchAdapter(this, list, edittext.getText().toString());
        adapter.setOnHelpSearchAdapterListener(new HelpSearchAdapter.OnHelpSearchAdapterListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // position indexes the shared list, and the detail screen reads the item back
                // under the same "data" key.
                bundle.putSerializable("data", list.get(position));
                lancherActivity(HelpCenterDetailActivity.class, bundle);
            }
        });
        recuclerView.setAdapter(adapter);

        empty_layout = findViewById(R.id.empty_layout);

        // Focus moves to the list and the keyboard is hidden, so the screen opens showing results
        // rather than an active input.
        swipeToLoadLayout.requestFocus();

        SoftInputUtil.hideSoftKeyboard(edittext, this);

        loadData();
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        // The inherited page counter is sent as-is. It is 0 for a new search and rises by one
        // after each full page.
        map.put("page", "" + page);
        map.put("pageSize", "20");
        map.put("keywords", edittext.getText().toString());
        executeRequest(new HitRequest(this, MainUrl.GET_FAQ(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {

                // The load-more indicator is cleared on success and on error alike, so a failed
                // request never leaves it spinning.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.requestFocus();
                SoftInputUtil.hideSoftKeyboard(edittext, HelpCenterSearchListActivity.this);

                if (response.optBoolean("success")) {
                    // Page 0 means a new search, so earlier results are dropped; any later page
                    // appends to them.
                    if (page == 0) list.clear();
                    JSONArray array = response.optJSONArray("data");
                    // With no "data" array the list stays as it was and the load-more state keeps
                    // its last value.
                    if (array != null) {
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(gson.fromJson(array.optJSONObject(i).toString(), ResultModel.class));
                        }
                        // A full page of 20 means more may exist. For example, 20 items on page 0
                        // move page to 1 and enable load-more, while 7 items leave page unchanged
                        // and disable it. Because page advances only here, a failed request
                        // retries the same page.
                        if (array.length() >= 20) {
                            page++;
                            swipeToLoadLayout.setLoadMoreEnabled(true);
                        } else {
                            swipeToLoadLayout.setLoadMoreEnabled(false);
                        }
                    }
                    // The highlight text is re-read from the box at response time, so it can
                    // differ from the keyword sent if the box was edited meanwhile.
                    adapter.updateView(list, edittext.getText().toString());

                    // An empty result hides the list and shows the empty layout; any result swaps
                    // them back.
                    if (list == null || list.size() == 0) {
                        empty_layout.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                    } else {
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                        empty_layout.setVisibility(View.GONE);
                    }

                } else {
                    // On success=false the list and views stay unchanged and only the server's msg
                    // is shown.
                    showToast(response.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeToLoadLayout.setLoadingMore(false);
            }
        }), false);
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.me_help_search_list;
    }
}
