/*
 * Shows the logistics records for one order. initView reads the OrderModel passed under the "data"
 * extra, creates the backing list and finds the expandable list view, and only then calls
 * loadData. loadData posts the order's PUR_CODE and the pspcode to the express-detail endpoint.
 * Gson turns each element of the response's explist array into a LogisticsModel group. The groups
 * go to a LogisticsAdapter, and every group is expanded. The response callback writes into list
 * and mExpandableListView, so both must exist before the request is sent.
 */
package com.evronia.administrator.absclient.activity.main.me.order.detail.express;

import android.os.Bundle;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.order.OrderModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.logistics.AnimatedExpandableListView;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看物流
 */

public class LogisticsActivity extends AbsActivity {
    private AnimatedExpandableListView mExpandableListView;
    /**
     * Assigned from the launching Intent's extras in initView; loadData reads its PUR_CODE, so it
     * must be set before loadData runs.
     */
    private OrderModel orderModel=null;
    private LogisticsAdapter adapter=null;
    private List<LogisticsModel> list=null;
    @Override
    public int loadLayoutId() {
        return R.layout.me_order_detail_logistics;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public void initView() {
        setToolbarTitle("查看物流");
        Bundle bundle=getIntent().getExtras();
        orderModel=(OrderModel)bundle.getSerializable("data");

        list=new ArrayList<>();
        mExpandableListView = (AnimatedExpandableListView) findViewById(R.id.animatedExpandableListView);
        mExpandableListView.setDivider(null);
        loadData();
    }

    private void loadData(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("pur_code", orderModel.getPUR_CODE());
        map.put("pspcode", getPspcode());
        HitRequest request = new HitRequest(this,
                MainUrl.EXPRESS_DETAIL(), map,
                new HitRequest.HitResponseListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingDialog();
                        if (response.optBoolean("success")) {
                            JSONArray jsonArray = response.optJSONArray("explist");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    LogisticsModel model = gson.fromJson(jsonArray.optJSONObject(i).toString(), LogisticsModel.class);
                                    list.add(model);
                                }
                            }
                            // The adapter is built even when explist is missing or empty, so the
                            // view then shows zero groups. Nothing at all happens when success is
                            // false.
                            adapter = new LogisticsAdapter(getActivity(),list);
                            mExpandableListView.setAdapter(adapter);
                            // Expands every group so each record list is open at once; expandGroup
                            // relies on the adapter set just above.
                            for (int i=0;i<list.size();i++){
                                    mExpandableListView.expandGroup(i);
                            }
                        }
                    }
                }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }
}
