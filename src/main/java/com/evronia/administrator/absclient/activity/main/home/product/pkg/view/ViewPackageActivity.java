/*
 * Shows the products picked for one package, grouped by pool, and lets the user remove picks or
 * add the whole package to the cart. The starting intent supplies a PackageModel under "data" and
 * a list of PkgRecorder objects under "list", one per pool, read by index in step with the model's
 * PPG_PRD_LIST. That same list object is handed to ViewPkgAdapter, edited in place by the
 * long-press delete dialog, and returned to the caller through doExist when the screen closes. The
 * add button checks each pool's picked total against its optional quantity, then requires cached
 * login data, and only then sends the add-package request; a successful reply posts a
 * CarReloadEvent and closes the screen with success set to true.
 */
package com.evronia.administrator.absclient.activity.main.home.product.pkg.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PkgPrdRecorder;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PkgRecorder;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.CarReloadEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Receives long presses from ViewPkgAdapter as the product id and pool id to remove, so it can
 * change the shared pick list and rebuild the adapter.
 */
public class ViewPackageActivity extends AbsActivity implements ViewPkgAdapter.OnViewPkgItemLongListener
{
    private ListView swipe_target;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * One PkgRecorder per pool, at the same index as the matching entry of
     * packageModel.getPPG_PRD_LIST(); the adapter and the returned result both use this same
     * object.
     */
    private List<PkgRecorder> list;
    private PackageModel packageModel = null;
    private ViewPkgAdapter adapter = null;

    @Override
    public int loadLayoutId()
    {
        return R.layout.product_package_view;
    }

    @Override
    public void initView()
    {
        setToolbarTitle("查看套餐");
        btn_toolbar_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                doExist(false);
            }
        });
        // getExtras() must not be null here, and both extras must be present, or the lines below
        // fail at once.
        Bundle bundle = getIntent().getExtras();
        packageModel = (PackageModel) bundle.getSerializable("data");
        list = (ArrayList) bundle.getSerializable("list");
        swipeToLoadLayout = (SwipeToLoadLayout) this.findViewById(R.id.swipeToLoadLayout);
        // Pull-to-refresh and load-more are switched off because the data comes fully from the
        // intent and is never fetched again.
        swipeToLoadLayout.setOnRefreshListener(null);
        swipeToLoadLayout.setOnLoadMoreListener(null);
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);
        swipe_target = (ListView) this.findViewById(R.id.swipe_target);
        swipe_target.setDivider(null);
        // With the default divider removed, the divider height alone sets a 15dp gap between pool
        // groups.
        swipe_target.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
        swipe_target.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1))
                    {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
            }
        });
        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
            }
        });
        // The empty header view pushes the first group down, so the 15dp divider gap also shows
        // above it.
        swipe_target.addHeaderView(new View(this));
        findViewById(R.id.btn_add_car).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Any pool whose picked total is below its optional quantity blocks the request
                // before login is checked.
                if (!checkAddPkg())
                {
                    showToast("套餐商品数量有误");
                    return;
                }
                // Both the user-data JSON and the user-info JSON must be cached and non-blank to
                // count as logged in; addPkgToCar parses the first of these.
                String head = AppCache.getString(UserData.class.getName(), null);
                String user = AppCache.getString(UserInfoModel.class.getName(), null);
                if (head == null || head.trim().equals("") || user == null || user.trim().equals(""))
                {
                    // When not logged in, opens LoginActivity through IntentUtil with 10000 and
                    // sends nothing.
                    IntentUtil.lancherActivity(ViewPackageActivity.this, LoginActivity.class, 10000);
                    return;
                }
                addPkgToCar();
            }
        });
        initData();
        // The adapter gets the same list reference, so later edits to list reach it once it is
        // rebuilt.
        adapter = new ViewPkgAdapter(this, packageModel, list);
        adapter.setOnViewPkgItemLongListener(this);
        swipe_target.setAdapter(adapter);
    }

    @Override
    protected boolean allowSwipeBack()
    {
        return true;
    }

    private void initData()
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first key-down event of a Back press closes the screen; auto-repeat events are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            doExist(false);
        }
        return false;
    }

    /**
     * The result code is always RESULT_OK, so the caller must read the "success" extra to tell a
     * completed add from a plain close; the "list" extra carries the picks, including any
     * deletions.
     */
    private void doExist(boolean isok)
    {
        Intent intent = new Intent();
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("success", isok);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Finds the product in the given pool, calls select(prdid, 0) on the recorder that holds it,
     * then totals getSelect() over every recorder in every pool to decide whether anything is
     * still picked.
     */
    @Override
    public void onItemLongClick(final int prdid, final int pstid)
    {

        new AlertDialog(this).builder()
                .setMsg("确认要删除此商品？")
                .setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int allQty = 0;
                        // The total is summed over all pools, not only the one edited, so the
                        // screen closes only when the whole package is empty.
                        for (int i = 0; i < list.size(); i++)
                        {
                            if (list.get(i).getPst_id() == pstid)
                            {
                                List<PkgPrdRecorder> a = list.get(i).getList();
                                for (int j = 0; j < a.size(); j++)
                                {
                                    List<String> b = a.get(j).getSelectIds();
                                    if (b != null)
                                    {
                                        for (String d : b)
                                        {
                                            // Ids are stored as strings and parsed here; a
                                            // non-numeric id throws NumberFormatException. The
                                            // break ends only this recorder's id loop, so other
                                            // recorders in the same pool are still checked.
                                            if (prdid == Integer.parseInt(d))
                                            {
                                                list.get(i).getList().get(j).select(prdid, 0);
                                                break;
                                            }
                                        }
                                    }
                                    // Read after the possible select call, so the deleted
                                    // product's new quantity is already in the total.
                                    allQty += list.get(i).getList().get(j).getSelect();
                                }
                            }
                            else
                            {
                                List<PkgPrdRecorder> a = list.get(i).getList();
                                for (int j = 0; j < a.size(); j++)
                                {
                                    allQty += list.get(i).getList().get(j).getSelect();
                                }
                            }
                        }
                        // Example: pool A held only the deleted product and pool B had nothing
                        // picked, so allQty is 0 and the screen closes with success false,
                        // returning the emptied list.
                        if (allQty == 0)
                        {
                            doExist(false);
                        }
                        else
                        {
                            // A new adapter is built instead of calling updateView, which
                            // recomputes which groups still have picks and drops any that are now
                            // empty.
                            adapter = new ViewPkgAdapter(ViewPackageActivity.this, packageModel, list);
                            adapter.setOnViewPkgItemLongListener(ViewPackageActivity.this);
                            swipe_target.setAdapter(adapter);
                        }


                    }
                })
                .setNegativeButton("取消", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }
                }).show();
    }

    /**
     * Index i walks the model's pools and reads list.get(i) in step, so list needs at least as
     * many entries as PPG_PRD_LIST. Only a lower bound is checked: picking more than the optional
     * quantity passes.
     */
    private boolean checkAddPkg()
    {
        for (int i = 0; i < packageModel.getPPG_PRD_LIST().size(); i++)
        {
            int allQty = 0;
            for (PkgPrdRecorder prdPrdObj : list.get(i).getList())
            {
                allQty += prdPrdObj.getSelect();
            }
            // Example: optional quantity 3 with picks of 1 and 1 gives 2, which is less than 3, so
            // the package cannot be added.
            if (allQty < packageModel.getPPG_PRD_LIST().get(i).getPST_OPTIONAL_QTY())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the prdIds parameter as "pstId$ids" per pool, with pools joined by "|" and each
     * pool's order ids joined by ",". Example: pools 11 and 12 with order ids "5,6" and "7" give
     * "11$5,6|12$7". An empty list returns null.
     */
    private String parsePrdIds()
    {
        String pgds = null;

        for (int i = 0; i < list.size(); i++)
        {
            List<PkgPrdRecorder> a = list.get(i).getList();
            // Recorders with null or blank order ids are skipped; if a pool has none, prdids stays
            // null and the concatenation below writes the text "null" after the "$".
            String prdids = null;
            for (int j = 0; j < a.size(); j++)
            {
                PkgPrdRecorder r = a.get(j);
                if (r.getOrderIds() != null && !r.getOrderIds().trim().equals(""))
                {
                    if (prdids != null && prdids.length() != 0)
                    {
                        prdids += "," + r.getOrderIds();
                    }
                    else
                    {
                        prdids = "" + r.getOrderIds();
                    }
                }
            }
            if (pgds == null)
            {
                // The pool id comes from the model entry at the same index, not from the
                // PkgRecorder.
                pgds = packageModel.getPPG_PRD_LIST().get(i).getPST_ID() + "$" + prdids;
            }
            else
            {
                pgds += "|" + packageModel.getPPG_PRD_LIST().get(i).getPST_ID() + "$" + prdids;
            }
        }
        return pgds;
    }

    private void addPkgToCar()
    {
        Gson gson = new Gson();
        String j = null;
        // Not null-checked, because the button handler runs this only after confirming this cache
        // entry is non-blank.
        j = AppCache.getString(UserData.class.getName(), null);
        UserData u = gson.fromJson(j, UserData.class);
        Map<String, String> params = new HashMap<>();
        // Only order ids from the recorders are sent, not the product ids shown in the list.
        params.put("prdIds", parsePrdIds());
        params.put("ppgId", "" + packageModel.getPPG_ID());
        params.put("pspcode", u.getPSP_CODE());
        HitRequest jsonObjectRequest = new HitRequest(this, MainUrl.ADD_PACKAGE_BAG(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                // A reply without a true "success" field shows its "msg" text and leaves the
                // screen open; network errors go to the listener inherited from AbsActivity.
                if (response.optBoolean("success")) {
                    // Subscribers to CarReloadEvent are told the cart changed before this screen
                    // closes with success true.
                    EventBus.getDefault().post(new CarReloadEvent());
                    doExist(true);
                }
                else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(jsonObjectRequest);
    }
}
