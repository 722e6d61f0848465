/*
 * Lists the FAQ entries of one category, twenty per page, with pull-to-refresh and load-more. The
 * category comes from the launching screen and supplies both the title and the id sent with every
 * request. One list is created at setup and shared with the adapter. Each response appends to it,
 * clearing it first when the page counter is zero, and then asks the adapter to redraw. Tapping an
 * entry opens HelpCenterDetailActivity with that entry.
 */
package com.evronia.administrator.absclient.activity.main.me.help.classify;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.help.HelpCenterModel;
import com.evronia.administrator.absclient.activity.main.me.help.detail.HelpCenterDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.help.search.ResultModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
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

public class HelpCenterClassifyActivity extends AbsActivity implements OnRefreshListener, OnLoadMoreListener
{
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recuclerView = null;
    private HelpClassifyAdapter adapter = null;
    public List<ResultModel> list = null;
    private HelpCenterModel helpCenterModel = null;

    @Override
    protected boolean allowSwipeBack()
    {
        return true;
    }

    @Override
    public int loadLayoutId()
    {
        return R.layout.me_help_classify;
    }

    @Override
    public void initView()
    {
        // The launching intent must carry a HelpCenterModel under "data", as HelpCenterActivity
        // supplies. Without it this line fails before any view is set up.
        helpCenterModel = (HelpCenterModel) getIntent().getExtras().getSerializable("data");
        super.setToolbarTitle(helpCenterModel.getFQT_NAME());

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Load-more starts off and is switched on only after a response fills a whole page, so
        // paging never runs ahead of the data.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(true);

        recuclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recuclerView.setLayoutManager(new LinearLayoutManager(this));
        recuclerView.addItemDecoration(new HelperCenterDecoration(HelpCenterClassifyActivity.this, 1));

        // Created once and never replaced. The adapter and the click callback both work on this
        // same instance.
        list = new ArrayList<ResultModel>();

        adapter = new HelpClassifyAdapter(HelpCenterClassifyActivity.this, list);

        adapter.setOnHelpClassifyAdapter(new HelpClassifyAdapter.OnHelpClassifyAdapterListener()
        {
            @Override
            public void onItemClick(int position)
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", list.get(position));
                lancherActivity(HelpCenterDetailActivity.class, bundle);
            }
        });
        recuclerView.setAdapter(adapter);

        loadData();
    }

    @Override
    public void onRefresh()
    {
        // Resetting to page zero makes the next successful response clear the list before adding,
        // rather than appending.
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore()
    {
        // Uses the page value that the last full page advanced, so this fetches the next slice
        // without resetting anything.
        loadData();
    }

    private void loadData()
    {
        Map<String, String> params = new HashMap<String, String>();
        // The counter is sent as a decimal string, together with a fixed page size of 20, the
        // category id and an empty keyword filter.
        params.put("page", page + "");
        params.put("pageSize", "20");
        params.put("fqtId", helpCenterModel.getFQT_ID() + "");
        params.put("keywords", "");
        HitRequest request = new HitRequest(HelpCenterClassifyActivity.this, MainUrl.GET_FAQ(),
                params, new HitRequest.HitResponseListener()
        {
            @Override
            public void onResponse(JSONObject result)
            {
                // 关闭那个下来刷新或者加载更多那个
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);

                if (result.optBoolean("success"))
                {
                    if (page == 0) // 当加载第一页的时候把数据清空了重新装
                    {
                        list.clear();
                    }

                    JSONArray mArray = result.optJSONArray("data");

                    // When "data" is missing, the page counter and load-more state stay as they
                    // were. A page-zero list has already been cleared at this point.
                    if (mArray != null)
                    {
                        Gson mGson = new Gson();
                        for (int i = 0; i < mArray.length(); i++)
                        {
                            JSONObject mObject = mArray.optJSONObject(i);
                            ResultModel model = mGson.fromJson(mObject.toString(), ResultModel.class);
                            list.add(model);
                        }

                        // Example: a reply of 20 items moves page from 0 to 1 and enables
                        // load-more. A later reply of 7 items leaves page at 1 and disables it.
                        // The threshold matches the pageSize sent.
                        if (mArray.length() >= 20)
                        {
                            page++;
                            swipeToLoadLayout.setLoadMoreEnabled(true);
                        }
                        else
                        {
                            swipeToLoadLayout.setLoadMoreEnabled(false);
                        }
                    }

                    // Passes back the same list instance, so in effect this triggers a full
                    // redraw.
                    adapter.updateView(list);
                }
                else
                {
                    // A server-reported failure leaves the list and the page counter untouched and
                    // only shows the message.
                    showToast(result.optString("msg"));
                }
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // 关闭那个下来刷新或者加载更多那个
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }
        });

        executeRequest(request, false);

    }
}
