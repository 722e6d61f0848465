/*
 * Lets the user pick free gifts for the reward-gift groups passed in, then asks the server for a
 * pre-order and moves on to order confirmation or to adding an address. initView reads the product
 * id, quantity, group ids and a default-selection flag from the extras, registers on EventBus and
 * calls loadDataList, which fills the shared list and builds the adapter. Selection state lives on
 * the FullDonateModel objects inside list: the adapter's click callback changes it, and
 * getGiftData serializes it. The toolbar submit runs doRequest; a type-2 reply is kept in buyData
 * and triggers loadAddress, which opens ConfirmOrderActivity with the default address, or
 * EditAddressActivity whose result onActivityResult handles. A payment or balance event finishes
 * the screen.
 */
package com.evronia.administrator.absclient.activity.main.home.product.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.car.order.ConfirmOrderActivity;
import com.evronia.administrator.absclient.activity.main.me.address.AddressModel;
import com.evronia.administrator.absclient.activity.main.me.address.EditAddressActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.BalanceEvent;
import com.evronia.administrator.absclient.eventbus.PaySuccessEvent;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.car.donate.full.FullDonateModel;
import com.evronia.administrator.absclient.widget.logistics.AnimatedExpandableListView;
import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDonateActivity extends AbsActivity {
    /**
     * When true, loadDataList preselects gifts right after loading: every child of a selectsign
     * group, otherwise only the group's first child.
     */
    private boolean firstDefault = false;
    private AnimatedExpandableListView mExpandableListView;
    /**
     * Gift groups from the last successful load, shared by reference with the adapter; null until
     * then, in which case getGiftData returns an empty JSON array.
     */
    private List<ActModel> list = null;
    private SelectDonateAdapter adapter = null;
    private TextView toolbar_submit=null;
    /**
     * Read from the extras with default 0; sent to the pre-order request and forwarded to the
     * confirmation screen (quantity under the key "qty").
     */
    private int prdId,prdqty;
    /**
     * Sent unchanged as the rwgIds parameter of the gift list request.
     */
    private String rwgId;
    /**
     * Full response of a type-2 pre-order reply; onActivityResult does nothing while it is still
     * null.
     */
    private JSONObject buyData=null;

    @Override
    public int loadLayoutId() {
        return R.layout.me_order_detail_logistics;
    }

    @Override
    public void initView() {
        // Each getter falls back to 0, an empty string or false when its key is absent.
        Bundle bundle=getIntent().getExtras();
        prdId= bundle.getInt("prdId",0);
        prdqty = bundle.getInt("prdqty",0);
        rwgId=bundle.getString("data", "");
        firstDefault = bundle.getBoolean("firstDefault", false);
        setToolbarTitle("选择赠品");
        mExpandableListView = (AnimatedExpandableListView)findViewById(R.id.animatedExpandableListView);
        mExpandableListView.setDivider(null);
        mExpandableListView.setGroupIndicator(null);
        // Returning true consumes every group click, so groups cannot be collapsed; all of them
        // are expanded once loading finishes.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        toolbar_submit=(TextView)findViewById(R.id.toolbar_submit);
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequest();
            }
        });
        toolbar_submit.setText("完成");
        toolbar_submit.setVisibility(View.VISIBLE);
        // Paired with the unregister in onDestroy; while registered, payment and balance events
        // close this screen.
        EventBus.getDefault().register(this);
        loadDataList();
    }

    private void loadDataList() {
        // Loads the gift groups for rwgId, applies the optional default selection, then installs
        // the adapter with a click callback that enforces each group's selection rule.
        Map<String, String> params = new HashMap<String, String >();
        params.put("rwgIds", rwgId);
        HitRequest request = new HitRequest(SelectDonateActivity.this,MainUrl.GET_REWARD_GIFT_PRD_LIST(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                // On failure the server message is toasted and any earlier list and adapter stay
                // as they were.
                if (response.optBoolean("success")) {

                    // Each array element is parsed with fastjson into an ActModel; a missing or
                    // empty data array leaves an empty list and so no groups.
                    list = new ArrayList<>();
                    JSONArray jsonArray = response.optJSONArray("data");
                    if(jsonArray != null && jsonArray.length() > 0) {
                        for(int i = 0; i<jsonArray.length(); i++) {
                            list.add(JSON.parseObject(jsonArray.opt(i).toString(), ActModel.class));
                        }
                    }
                    // Example: a selectsign group with three gifts gets all three selected; a
                    // group without selectsign gets only index 0 selected; groups with no gifts
                    // are skipped.
                    if(firstDefault && !ValidateUtil.isEmpty(list)) {

                        for(int i = 0; i<list.size(); i++) {
                            List<FullDonateModel> listDonate = list.get(i).getData();
                            if(!ValidateUtil.isEmpty(listDonate)) {
                                if(list.get(i).isSelectsign()) {
                                    for(int j = 0; j<listDonate.size(); j++) {
                                        listDonate.get(j).setSelected(true);
                                    }

                                } else {
                                    listDonate.get(0).setSelected(true);
                                }
                                list.get(i).setData(listDonate);

                            }
                        }
                    }

                    adapter = new SelectDonateAdapter(getActivity(), list);
                    adapter.setOnSelectDonateAdapterListener(new SelectDonateAdapter.OnSelectDonateAdapterListener() {
                        @Override
                        public void onChildItemClick(int groupPosition, int childPosition, int prdId, boolean isSelect) {

                            try {
                                if(list.get(groupPosition).getData() != null) {

                                    for (int i=0; i<list.get(groupPosition).getData().size(); i++) {
                                        if(list.get(groupPosition).isSelectsign()) {
                                            list.get(groupPosition).getData().get(i).setSelected(isSelect);
                                        } else {
                                            // Example: children with PRD_ID 5, 7 and 9, and 7
                                            // clicked with isSelect true, leave 7 selected and 5
                                            // and 9 cleared. Children are matched by PRD_ID rather
                                            // than by childPosition, so children sharing an id
                                            // change together.
                                            if(isSelect) {
                                                if(prdId == list.get(groupPosition).getData().get(i).getPRD_ID()) {
                                                    list.get(groupPosition).getData().get(i).setSelected(isSelect);
                                                } else {
                                                    list.get(groupPosition).getData().get(i).setSelected(!isSelect);
                                                }
                                            } else {
                                                if(prdId == list.get(groupPosition).getData().get(i).getPRD_ID()) {
                                                    list.get(groupPosition).getData().get(i).setSelected(isSelect);
                                                }
                                            }
                                        }


                                    }
                                }
                                // The adapter reads the same models, so this redraw shows the new
                                // checkbox states.
                                adapter.updateView(list);
                            } catch (Exception e) {

                            }
                        }
                    });
                    mExpandableListView.setAdapter(adapter);
                    // Expanding every group shows all gifts at once; combined with the consumed
                    // group clicks, they stay expanded.
                    for (int i = 0; i<list.size(); i++){
                        mExpandableListView.expandGroup(i);
                    }
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }






    /*********************提交订单*********************/
    private void doRequest(){
        // Sends product id, quantity and the current gift selection to the pre-order endpoint.
        // Only type 2 continues the flow; type 3 shows the server message in a two-button dialog,
        // and any other type has no visible effect.
        Map<String, String> params = new HashMap<String, String >();
        params.put("prdId", prdId+"");
        params.put("prdqty",prdqty+"");
        params.put("giftdata",getGiftData());

        HitRequest request = new HitRequest(SelectDonateActivity.this,MainUrl.GET_PRE_ORDER_SKU(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {//success
                    if (response.optInt("type", 0) == 2) {
                        // Stored before loadAddress because both the confirmation launch and
                        // onActivityResult put this response into the next screen's bundle.
                        buyData = response;
                        loadAddress();
                    } else if (response.optInt("type", 0) == 3) {//弹提示框
                        AlertDialog dialog = new AlertDialog(getActivity()).builder();
                        dialog.setMsg(response.optString("msg"));
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        dialog.show();
                    }
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    /*********************加载地址*********************/
    private void loadAddress(){
        // Fetches the default address with no parameters and chooses the next screen from whether
        // one exists.
        HashMap<String, String> params = new HashMap();
        HitRequest request = new HitRequest(getActivity(), MainUrl.GET_DEFAULT_ADDRESS(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                boolean risee=false;
                // risee becomes true only for a successful reply whose data is a JSON object;
                // optJSONObject yields null when data is missing or not an object.
                if (response.optBoolean("success") && response.has("data")) {
                    if (response.opt("data") != null) {
                        JSONObject userinfo = response.optJSONObject("data");
                        if (userinfo != null && !userinfo.equals("") && !userinfo.toString().equals("null")) {
                            risee = true;
                        }
                    }
                }

                if (risee) {//购物订单确定
                    // Bundle for ConfirmOrderActivity: the address parsed with Gson, the raw
                    // pre-order response, buyNow true, product id, quantity under "qty" and a
                    // freshly built giftdata string.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("address", new Gson().fromJson(response.optJSONObject("data").toString(), AddressModel.class));
                    bundle.putString("data", buyData.toString());
                    bundle.putBoolean("buyNow", true);
                    bundle.putInt("prdId", prdId);
                    bundle.putInt("qty", prdqty);
                    bundle.putString("giftdata",getGiftData());

                    lancherActivity(ConfirmOrderActivity.class, bundle);

                } else {//新增
                    // No default address: the user adds one first, and onActivityResult resumes
                    // the flow under CODE_ADD_ADDRESS.
                    lancherActivity(EditAddressActivity.class, CODE_ADD_ADDRESS);
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }



    /*********************编辑**************************/
    private final int CODE_ADD_ADDRESS = 1003;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the address editor continues; the address comes from the
        // result's "data" extra instead of the default address, with the same bundle keys
        // loadAddress uses.
        if (requestCode == CODE_ADD_ADDRESS && resultCode == Activity.RESULT_OK) {

            if (buyData==null){
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", data.getSerializableExtra("data"));
            bundle.putString("data", buyData.toString());
            bundle.putBoolean("buyNow", true);
            bundle.putInt("prdId", prdId);
            bundle.putInt("qty", prdqty);
            bundle.putString("giftdata",getGiftData());

            lancherActivity(ConfirmOrderActivity.class, bundle);

        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**支付结果消息**/
    @Subscribe
    public void handlePaySuccessEvent(PaySuccessEvent event) {
        // Either a payment-success or a balance event closes this screen, so returning from the
        // order flow does not land back on gift selection.
        finish();
    }

    @Subscribe
    public void handleBalanceEvent(BalanceEvent event) {
        finish();
    }


    /**
     * Builds one JSON object per group holding rwgId and the PRD_ID of the first selected child,
     * or 0 when none is selected. Example: group A with 5 and 9 selected and group B with nothing
     * selected give [{"rwgId":A,"prdId":5},{"rwgId":B,"prdId":0}]. A group whose put throws
     * JSONException is left out of the array.
     */
    private String getGiftData(){
        JSONArray json=new JSONArray();
        if (list == null) {
            return json.toString();
        }
        for (ActModel actModel:list){
            JSONObject jsonObject=new JSONObject();
            int prdId=0;
            if (actModel.getData() != null) {
                for (FullDonateModel donateModel:actModel.getData()){
                    if (donateModel.isSelected()){
                        prdId=donateModel.getPRD_ID();
                        break;
                    }
                }
            }
            try {
                jsonObject.put("rwgId",actModel.getRwgId());
                jsonObject.put("prdId",prdId);
                json.put(jsonObject);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return json.toString();
    }
}
