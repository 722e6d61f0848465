/*
 * Lets the user choose which coupons apply to an order, reprices the order on the device after
 * each choice, and returns the updated order to the calling screen. initView reads the order, the
 * cart lines and the mutex groups from the intent extras and builds the list on screen. The
 * adapter's onCheck callback runs the mutex checks and then check, which works out new totals on a
 * scratch OrderInfo and copies them into orderInfo only when no rule refuses the choice.
 * exchangeCoupons redeems a code typed into the header and puts the new coupon at the top of the
 * coupon lists. exist returns orderInfo as the "data" extra with RESULT_OK, whether the user taps
 * Done, the toolbar back button or the back key.
 */
package com.evronia.administrator.absclient.activity.main.car.order.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.car.order.CarProductModel;
import com.evronia.administrator.absclient.activity.main.car.order.OrderCoupons;
import com.evronia.administrator.absclient.activity.main.car.order.OrderInfo;
import com.evronia.administrator.absclient.activity.main.car.order.VocherMutexGroup;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.coupons.CouponsHeaderView;
import com.evronia.administrator.absclient.widget.tab.TabView;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback shares these instance fields. orderInfo is the one object that coupon choices and
 * exchanges change and that is handed back, so whatever it holds when exist runs is what the
 * previous screen receives.
 */
public class UseCouponActivity extends AbsActivity implements TabView.OnTabReselectedListener {
    /**
     * The order being edited. check reads and writes its comma-separated CSV of selected codes,
     * ucf (set true when any code remains), uca (the stored deduction total) and ucff (when true,
     * freight is kept out of the payable amount).
     */
    private OrderInfo orderInfo = null;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView swipe_target = null;
    private CouponsHeaderView headerView = null;

    /**
     * Rows shown by the adapter: usable coupons first, in orderInfo's order, then disabled ones
     * flagged with setDisabled(true). The positions that onCheck receives index into this list.
     */
    private List<OrderCoupons> list = null;
    private CouponAdapter adapter = null;
    /**
     * Cart lines that exchangeCoupons uses to cap a type 3 coupon's deduction, matched by PRD_ID.
     */
    private ArrayList<CarProductModel> carModelsList = null;
    /**
     * Count of soon-expiring coupons, read from the extras. It goes up when an exchanged coupon
     * carries the will-expire flag, and updateNumber shows it.
     */
    private int will_expire_nums = 0;
    /**
     * Groups of VCA_IDs. onCheck refuses a choice whose VCA_ID shares a group with a coupon
     * already in use or with the stored freight coupon.
     */
    private ArrayList<VocherMutexGroup> vochermutexgroup = null;
    private TextView toolbar_submit = null;
    /**
     * When this is 1, exchangeCoupons sends the products listed in paramsObj. Any other value
     * sends the single prdid/qty pair.
     */
    private int source = 1;
    private int prdid = 0, qty = 0;
    private String paramsObj = null;

    /**
     * Sets up the Done button, reads the extras and fills list before init runs, because init
     * hands list to the adapter and reads orderInfo's coupon count for the tip text. The intent
     * must carry extras with a "data" OrderInfo, since both are used without null checks.
     */
    @Override
    public void initView() {
        setToolbarTitle("使用优惠券");
        toolbar_submit = (TextView) findViewById(R.id.toolbar_submit);
        toolbar_submit.setText("完成");
        toolbar_submit.setVisibility(View.VISIBLE);
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exist();
            }
        });

        Bundle bundle = getIntent().getExtras();
        source = bundle.getInt("source", 1);
        prdid = bundle.getInt("prdid", 0);
        // qty defaults to 1 when the extra is absent, not to the field's initial 0.
        qty = bundle.getInt("qty", 1);
        paramsObj = bundle.getString("paramsObj", "");

        // The other extras are cast without checks. A missing key gives null from getSerializable,
        // and 0 for will_expire_nums.
        orderInfo = (OrderInfo) getIntent().getExtras().getSerializable("data");
        carModelsList = (ArrayList<CarProductModel>) getIntent().getExtras().getSerializable("list");
        will_expire_nums = getIntent().getExtras().getInt("will_expire_nums", 0);
        vochermutexgroup = (ArrayList<VocherMutexGroup>) getIntent().getExtras().getSerializable("vochermutexgroup");
        list = new ArrayList<>();
        // Usable coupons are copied one by one into a new ArrayList, so list and orderInfo's
        // coupon list start out as separate lists.
        if (orderInfo.getCoupon() != null) {
            for (int i = 0; i < orderInfo.getCoupon().size(); i++) {
                list.add(orderInfo.getCoupon().get(i));
            }
        }
        // Disabled coupons are flagged on the objects themselves and added after the usable ones,
        // so they appear at the bottom.
        if (orderInfo.getDisabledcoupon() != null) {
            for (OrderCoupons orderCoupons : orderInfo.getDisabledcoupon()) {
                orderCoupons.setDisabled(true);
                list.add(orderCoupons);
            }
        }

        init();
        // Done starts enabled only if the incoming order already has a coupon in use.
        updateBtnView();
    }

    /**
     * Wires up the back button, the list view and the header. It then attaches the adapter, whose
     * onCheck callback runs the mutex checks and calls check.
     */
    private void init() {
        // The toolbar back arrow returns the order exactly as Done does.
        btn_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exist();
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        // Pull-to-refresh and load-more are both switched off. The list changes only when a coupon
        // is exchanged.
        swipeToLoadLayout.setOnRefreshListener(null);
        swipeToLoadLayout.setOnLoadMoreListener(null);
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);

        swipe_target = (ListView) findViewById(R.id.swipe_target);
        swipe_target.setDividerHeight((int) ViewUtil.dip2px(10));
        swipe_target.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // When scrolling stops with the last row visible and the list cannot scroll
                // further down, the layout is put into its loading-more state.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //如果下拉位置到了最底部
                    if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                        // 到达底部  
                        if (!ViewCompat.canScrollVertically(absListView, 1)) {
                            swipeToLoadLayout.setLoadingMore(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        // Tapping a row does nothing here. Selection changes arrive only through the adapter's
        // onCheck callback.
        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        headerView = (CouponsHeaderView) findViewById(R.id.couponsHeaderView);
        headerView.setOnCouponsListener(new CouponsHeaderView.CouponsListener() {
            @Override
            public void onexchange(String code) {
                // The header passes the typed code on for redemption.
                exchangeCoupons(code);
            }
        });

        // This text counts only usable coupons. updateNumber, called at the end of init, then
        // either hides the tip or replaces the text with the expiring count.
        String tipText = "您有" + (orderInfo.getCoupon() != null ? orderInfo.getCoupon().size() : 0) + "张优惠券可以使用";
        headerView.resetTipText(tipText);

        adapter = new CouponAdapter(this, list);
        adapter.setOnUseCouponListener(new CouponAdapter.OnUseCouponListener() {
            // Runs two mutex gates and then check. Any gate that shows a toast returns before
            // check, so the row and the order stay as they were.
            @Override
            public void onCheck(final int position, final boolean isSelect, final View cb) {

                // VCA_ID of the tapped row. Mutex groups are keyed by VCA_ID, not by coupon code.
                final int vca_id = list.get(position).getVCA_ID();
                // First gate. It runs for both selecting and deselecting whenever ucff is set and
                // a freight coupon is stored. The freight coupon's VCA_ID is parsed from the JSON
                // string in freightcoupon; if parsing fails it stays 0, and the gate is skipped.
                if (orderInfo.isUcff() && orderInfo.getFreightcoupon() != null && !orderInfo.getFreightcoupon().trim().equals("")) {
                    JSONObject object = null;
                    int vca_id_MFUserd = 0;
                    try {
                        object = new JSONObject(orderInfo.getFreightcoupon());
                        vca_id_MFUserd = object.optInt("VCA_ID", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (vca_id_MFUserd > 0) {
                        // Only the first group that contains the tapped VCA_ID is examined,
                        // because of the break after it. Inside that group, any other member equal
                        // to the freight coupon's VCA_ID refuses the choice. The tapped ID
                        // appearing twice in the group also refuses it, since hasAlready becomes 1
                        // on the first occurrence. Example: group [7, 12], tapped 7, freight
                        // coupon VCA_ID 12 gives the free-shipping-card toast and a return.
                        for (VocherMutexGroup vmg : vochermutexgroup) {
                            List<Integer> mvList = vmg.getMutexvocher();
                            if (mvList != null && mvList.size() > 0 && mvList.contains(vca_id)) {
                                int hasAlready = 0;
                                for (int vcaid : mvList) {
                                    if (vcaid != vca_id) {
                                        if (vca_id_MFUserd == vcaid) {
                                            showToast("此券不能和免邮卡同时使用");
                                            return;
                                        }
                                    } else {
                                        if (hasAlready == 0) {
                                            hasAlready += 1;
                                        } else {
                                            showToast("此券不能同时使用");
                                            return;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }

                // Rebuilds the set of currently selected coupons by matching each code in the
                // order's CSV against orderInfo's usable coupons by CSV_CODE. Example: CSV "A,C"
                // with coupons A, B and C gives ucfList [A, C]. A code with no matching coupon
                // adds nothing.
                List<OrderCoupons> allUsedCoupons = orderInfo.getCoupon();
                List<OrderCoupons> ucfList = new ArrayList<>();
                String CSV = orderInfo.getCSV();
                if (CSV != null && CSV.length() > 0) {
                    String csvs[] = CSV.split(",");
                    for (String code : csvs) {
                        if (allUsedCoupons != null && allUsedCoupons.size() > 0) {
                            for (int i = 0; i < allUsedCoupons.size(); i++) {
                                if (code.equals(allUsedCoupons.get(i).getCSV_CODE())) {
                                    ucfList.add(allUsedCoupons.get(i));
                                }
                            }
                        }
                    }
                }

                // Second gate, only when selecting while a coupon is already in use. Within the
                // first group that holds the tapped VCA_ID, any other member that belongs to a
                // selected coupon refuses the choice, and the toast names that coupon. A repeated
                // tapped ID refuses it as in the first gate.
                if (isSelect && orderInfo.isUcf() && vochermutexgroup != null && vochermutexgroup.size() > 0) {
                    for (VocherMutexGroup vmg : vochermutexgroup) {
                        List<Integer> mvList = vmg.getMutexvocher();
                        if (mvList != null && mvList.size() > 0 && mvList.contains(vca_id)) {
                            int hasAlready = 0;
                            for (int vcaid : mvList) {
                                if (vcaid != vca_id) {
                                    for (OrderCoupons order : ucfList) {
                                        if (order.getVCA_ID() == vcaid) {
                                            showToast("此券不能和（" + order.getVCA_NAME() + "）同时使用");
                                            return;
                                        }
                                    }
                                } else {
                                    if (hasAlready == 0) {
                                        hasAlready += 1;
                                    } else {
                                        showToast("此券不能同时使用");
                                        return;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }

                // Reached only when neither gate refused the choice. check applies the remaining
                // stacking rules and works out the new totals.
                check(position, isSelect, cb);
            }
        });
        swipe_target.setAdapter(adapter);
        updateNumber();
    }

    /**
     * Redeems a typed coupon code with the server. If the returned coupon can apply to this order,
     * it is added to the top of the coupon lists, with its deduction adjusted by coupon type. The
     * request describes the products being bought so the server can judge whether the coupon
     * applies.
     */
    private void exchangeCoupons(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("csvcode", code);
        params.put("type", "2");

        JSONArray jsonArray = new JSONArray();
        try {
            // Any exception while building the product array is swallowed, keeping whatever
            // entries were already added. With source 1 and a paramsObj that is empty or has no
            // "mainprod", the array stays empty.
            if (source == 1) {
                JSONObject jsonObject = new JSONObject(paramsObj);
                JSONArray jsonArray1 = jsonObject.optJSONArray("mainprod");
                for(int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject o = jsonArray1.optJSONObject(i);
                    JSONObject jo = new JSONObject();
                    // Only spbid is sent for each main product. optInt gives 0 when the key is
                    // missing.
                    jo.put("spbid", o.optInt("spbid"));
                    jsonArray.put(jo);
                }
            } else {
                JSONObject jo = new JSONObject();
                jo.put("prdid", prdid);
                jo.put("qty", qty);
                jsonArray.put(jo);
            }
        } catch (Exception e) {
        }

        JSONObject prodparamsObj = new JSONObject();
        try {
            // source is sent as text, e.g. "1", with the product array under "prodparam". The
            // whole object travels as one JSON string in the "prodparams" form field.
            prodparamsObj.put("source", source + "");
            prodparamsObj.put("prodparam", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("prodparams", prodparamsObj.toString());
        // The success path hides the loading dialog first. Failed requests go to the error
        // listener that this class inherits.
        HitRequest request = new HitRequest(this, MainUrl.EXCHANGE_COUPON(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    showToast("领取成功");
                    // The code field is cleared after any successful redemption, even if the
                    // coupon turns out to be unusable below.
                    headerView.setCouponCode("");
                    JSONObject obj = response.optJSONObject("data");
                    // When the response has no coupon object with VCA_NAME, the server's message
                    // is shown after the success toast.
                    if (obj != null && obj.has("VCA_NAME")) {
                        Gson gson = new Gson();
                        // The same "data" object is parsed again with Gson, this time into an
                        // OrderCoupons.
                        OrderCoupons data = gson.fromJson(response.optJSONObject("data").toString(), OrderCoupons.class);
                        // An unusable coupon is not added to any list. The user is only told to
                        // look for it among their coupons.
                        if (!data.isUsable_flag()) {
                            showToast("此卡券不满足购物车内商品使用条件，请到我的卡券中查看！");
                            return;
                        }

                        // The display amount keeps the server's face value before the per-type
                        // steps below change VCA_DEDUCT_AMOUNT.
                        data.setDISPLAY_VCA_DEDUCT_AMOUNT(data.getVCA_DEDUCT_AMOUNT());
                        data.setSelect(false);
                        data.setOpen(false);

                        // Type 4 coupons are never listed. The raw JSON object is stored as the
                        // order's freightcoupon, but only when none is stored yet (null, blank or
                        // the text "null"), so an existing one is kept.
                        if (data.getVCT_ID() == 4) {
                            if (null == orderInfo.getFreightcoupon() || orderInfo.getFreightcoupon().trim().equals("") || orderInfo.getFreightcoupon().trim().equals("null")) {
                                orderInfo.setFreightcoupon(obj.toString());
                            }
                            return;
                        }

                        if (data.getVCT_ID() == 1) {
                            data.setDISPLAY_VCA_DEDUCT_AMOUNT(data.getVCA_DEDUCT_AMOUNT());
                        } else if (data.getVCT_ID() == 3) {
                            data.setDISPLAY_VCA_DEDUCT_AMOUNT(data.getVCA_DEDUCT_AMOUNT());
                            double price = 0.0d;
                            if (data.getCouponDeduct() != null && data.getCouponDeduct().size() > 0) {
                                for (ProductModel model2 : data.getCouponDeduct()) {
                                    if (carModelsList != null && carModelsList.size() > 0) {
                                        for (CarProductModel model3 : carModelsList) {
                                            if (model3.getPRD_ID() == model2.getPRD_ID()) {
                                                try {
                                                    if (Double.parseDouble(model3.getPRD_PRICE() + "") <= data.getVCA_DEDUCT_AMOUNT()) {
                                                        if (price < Double.parseDouble(model3.getPRD_PRICE() + "")) {
                                                            price = Double.parseDouble(model3.getPRD_PRICE() + "");
                                                        }
                                                    } else {
                                                        if (price < data.getVCA_DEDUCT_AMOUNT()) {
                                                            price = data.getVCA_DEDUCT_AMOUNT();
                                                        }
                                                    }
                                                    if (price == 0.0) {
                                                        price = data.getVCA_DEDUCT_AMOUNT();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                                data.setVCA_DEDUCT_AMOUNT(price);
                            }
                        } else if (data.getVCT_ID() == 6) {
                            data.setDISPLAY_VCA_DEDUCT_AMOUNT(data.getVCA_DEDUCT_AMOUNT());
                            double price = 0.0d;
                            try {
                                for (int i = 0; i < data.getCouponDeduct().size(); i++) {
                                    ProductModel cd = data.getCouponDeduct().get(i);
                                    if (price < Double.parseDouble(cd.getDeductAmount())) {
                                        price = Double.parseDouble(cd.getDeductAmount());
                                    }
                                    if (price == 0.0) {
                                        price = data.getVCA_DEDUCT_AMOUNT();
                                    }
                                    data.setVCA_DEDUCT_AMOUNT(price);
                                }
                            } catch (Exception e) {
                            }
                        }

                        // The new coupon goes at index 0 of orderInfo's usable coupons and at
                        // index 0 of the list on screen, then the adapter redraws.
                        List<OrderCoupons> coupons = orderInfo.getCoupon();
                        if (coupons == null) {
                            coupons = new ArrayList<>();
                        }
                        coupons.add(0, data);
                        orderInfo.setCoupon(coupons);

                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(0, data);
                        adapter.updateView(list);

                        // Only a coupon flagged as expiring changes the header tip.
                        if (data.isWill_expire_flag()) {
                            will_expire_nums++;
                            updateNumber();
                        }
                    } else {
                        showToast(response.optString("msg"));
                    }
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    /**
     * Reprices the order on the device for selecting or deselecting the coupon at position and
     * enforces the stacking and over-deduction rules. On success it marks the row, updates cb and
     * copies the new totals into orderInfo. All work is done on tmpOrder, so every early return
     * leaves orderInfo and the row unchanged. The order's amount is expected to parse as a number
     * once commas are removed.
     */
    private void check(int position, boolean isSelect, View cb) {
        // With no total to work from, nothing is recalculated and the choice is not applied.
        if (orderInfo.getTotalAmount() == null || orderInfo.getTotalAmount().trim().equals("")) {
            updateBtnView();
            return;
        }

        // Copies the order field by field so that a refused choice never touches orderInfo. Commas
        // are removed from the amount and the total so they parse, e.g. "1,280.00" becomes
        // "1280.00".
        OrderInfo tmpOrder = new OrderInfo();
        tmpOrder.setFreight(orderInfo.getFreight());
        tmpOrder.setFreightcoupon(orderInfo.getFreightcoupon());
        tmpOrder.setAmount(orderInfo.getAmount().replace(",", ""));
        tmpOrder.setTotalAmount(orderInfo.getTotalAmount().replace(",", ""));
        tmpOrder.setPoints(orderInfo.getPoints());
        tmpOrder.setDisabledcoupon(orderInfo.getDisabledcoupon());
        tmpOrder.setCoupon(orderInfo.getCoupon());
        tmpOrder.setVip_flag(orderInfo.isVip_flag());
        tmpOrder.setFree_amount(orderInfo.getFree_amount());
        tmpOrder.setUcf(orderInfo.isUcf());
        tmpOrder.setCSV(orderInfo.getCSV());
        tmpOrder.setUca(orderInfo.getUca());
        tmpOrder.setUcff(orderInfo.isUcff());
        tmpOrder.setFCSV(orderInfo.getFCSV());
        tmpOrder.setPf(orderInfo.isPf());
        tmpOrder.setPoints_money(orderInfo.getPoints_money());
        tmpOrder.setFree_amount(orderInfo.getFree_amount());
        tmpOrder.setFreight_amount(orderInfo.getFreight_amount());

        // targetCsv is the selection after this tap. Selecting appends the code to the current
        // CSV, which counts only while ucf is true. Deselecting drops every occurrence of the
        // code. Example: CSV "A,B,C", deselect B gives "A,C"; then selecting D gives "A,C,D".
        String thisCsv = list.get(position).getCSV_CODE();
        String targetCsv = "";
        if (isSelect) {
            String baseCsv = tmpOrder.isUcf() ? tmpOrder.getCSV() : "";
            if (baseCsv == null || baseCsv.trim().equals("")) {
                targetCsv = thisCsv;
            } else {
                targetCsv = baseCsv + "," + thisCsv;
            }
        } else {
            if (tmpOrder.isUcf() && tmpOrder.getCSV() != null && !tmpOrder.getCSV().trim().equals("")) {
                String csvsTmp[] = tmpOrder.getCSV().split(",");
                String CSV = "";
                for (String cSV : csvsTmp) {
                    if (!cSV.equals(thisCsv)) {
                        if (CSV.length() > 0) {
                            CSV += ",";
                        }
                        CSV += cSV;
                    }
                }
                targetCsv = CSV;
            }
        }

        // No coupons remain, so the order falls back to its plain price. Points money counts only
        // when pf is set. Shipping is free for VIP orders or when the amount minus points money
        // reaches free_amount, which is 100 if it does not parse. Example: amount 80, points 10,
        // free_amount 100, freight_amount 8, ucff false: 70 < 100, so the total is 80 − 10 + 8 =
        // 78.
        if (targetCsv == null || targetCsv.trim().equals("")) {
            tmpOrder.setUcf(false);
            tmpOrder.setCSV("");
            tmpOrder.setUca("0");

            double mfprice = 0;
            if (tmpOrder.isPf()) {
                try {
                    mfprice = Double.parseDouble(tmpOrder.getPoints_money());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            boolean isMF = false;
            if (tmpOrder.isVip_flag()) {
                isMF = true;
            } else {
                double free_amount = 100.0d;
                try {
                    free_amount = Double.parseDouble(tmpOrder.getFree_amount());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A negative result after points counts as 0 before the comparison. If the
                    // amount does not parse, the choice is dropped.
                    double priceTmp = Double.parseDouble(tmpOrder.getAmount().replace(",", "")) - mfprice;
                    if (priceTmp < 0) {
                        priceTmp = 0;
                    }
                    if (priceTmp >= free_amount) {
                        isMF = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    updateBtnView();
                    return;
                }
            }

            double freight = 0;
            // Free shipping also drops the freight coupon and stores a freight of "0". Otherwise
            // freight is charged only while ucff is false, and the stored freight text is left
            // unchanged.
            if (isMF) {
                tmpOrder.setUcff(false);
                tmpOrder.setFCSV(null);
                tmpOrder.setFreight("0");
            } else {
                if (!tmpOrder.isUcff()) {
                    try {
                        freight = Double.parseDouble(tmpOrder.getFreight_amount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            tmpOrder.setTotalAmount(DoubleUtil.format(Double.parseDouble(tmpOrder.getAmount()) - mfprice + freight));

            list.get(position).setSelect(isSelect);
            cb.setSelected(isSelect);

            // Every field is copied back, including ones this path never changes, so orderInfo
            // matches tmpOrder exactly.
            orderInfo.setFreight(tmpOrder.getFreight());
            orderInfo.setFreightcoupon(tmpOrder.getFreightcoupon());
            orderInfo.setAmount(tmpOrder.getAmount());
            orderInfo.setTotalAmount(tmpOrder.getTotalAmount());
            orderInfo.setPoints(tmpOrder.getPoints());
            orderInfo.setDisabledcoupon(tmpOrder.getDisabledcoupon());
            orderInfo.setCoupon(tmpOrder.getCoupon());
            orderInfo.setVip_flag(tmpOrder.isVip_flag());
            orderInfo.setFree_amount(tmpOrder.getFree_amount());
            orderInfo.setUcf(tmpOrder.isUcf());
            orderInfo.setCSV(tmpOrder.getCSV());
            orderInfo.setUca(tmpOrder.getUca());
            orderInfo.setUcff(tmpOrder.isUcff());
            orderInfo.setFCSV(tmpOrder.getFCSV());
            orderInfo.setPf(tmpOrder.isPf());
            orderInfo.setPoints_money(tmpOrder.getPoints_money());
            orderInfo.setFree_amount(tmpOrder.getFree_amount());
            orderInfo.setFreight_amount(tmpOrder.getFreight_amount());
            updateBtnView();
            return;
        }

        // Sorts the target codes into per-type lists by matching CSV_CODE in list; the first row
        // with a given code wins. Types 1, 2, 3, 6 and 7 share one counter, and a second such
        // coupon sets isConflict and is left out of its type list. Types 4 and 5 are never
        // counted, so any number of type 5 coupons can stack. Example: "A,B" with A type 2 and B
        // type 6 brings the counter to 2 at B, sets isConflict, and leaves type6List empty.
        String csvs[] = targetCsv.split(",");
        double deductAmount = 0;
        int usedType1 = 0,
                usedType2 = 0,
                usedType3 = 0,
                usedType6 = 0,
                usedType7 = 0;

        List<OrderCoupons> type1List = new ArrayList<>();
        List<OrderCoupons> type2List = new ArrayList<>();
        List<OrderCoupons> type3List = new ArrayList<>();
        List<OrderCoupons> type5List = new ArrayList<>();
        List<OrderCoupons> type4List = new ArrayList<>();
        List<OrderCoupons> type6List = new ArrayList<>();
        List<OrderCoupons> type7List = new ArrayList<>();

        // 点击的优惠券是否和已使用的券在规则上有冲突
        boolean isConflict = false;
        // deductions of the other selected coupons: non-cash ones and cash (type 5) ones
        double CV_other = 0, CV_cash = 0;

        for (String cSV : csvs) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    OrderCoupons ordercoupons = list.get(i);
                    if (cSV.equals(ordercoupons.getCSV_CODE())) {
                        // The deductions of every selected coupon except the tapped one are added
                        // up before the type check, so a coupon that causes a conflict still
                        // counts. Type 4 counts toward neither sum. Example: the tapped coupon
                        // plus a selected type 5 worth 20 and a type 2 worth 10 gives CV_cash 20
                        // and CV_other 10.
                        if (!thisCsv.equals(cSV)) {
                            if (ordercoupons.getVCT_ID() == 5) {
                                CV_cash += ordercoupons.getVCA_DEDUCT_AMOUNT();
                            } else if (ordercoupons.getVCT_ID() != 4) {
                                CV_other += ordercoupons.getVCA_DEDUCT_AMOUNT();
                            }
                        }

                        if (ordercoupons.getVCT_ID() == 1) {
                            usedType1++;
                            if ((usedType1 + usedType2 + usedType3 + usedType6 + usedType7) > 1) {
                                isConflict = true;
                                break;
                            }
                            type1List.add(ordercoupons);
                            break;
                        } else if (ordercoupons.getVCT_ID() == 2) {
                            usedType2++;
                            if ((usedType1 + usedType2 + usedType3 + usedType6 + usedType7) > 1) {
                                isConflict = true;
                                break;
                            }
                            type2List.add(ordercoupons);
                            break;
                        } else if (ordercoupons.getVCT_ID() == 3) {
                            usedType3++;
                            if ((usedType1 + usedType2 + usedType3 + usedType6 + usedType7) > 1) {
                                isConflict = true;
                                break;
                            }
                            type3List.add(ordercoupons);
                            break;
                        } else if (ordercoupons.getVCT_ID() == 4) {
                            type4List.add(ordercoupons);
                            break;
                        } else if (ordercoupons.getVCT_ID() == 5) {
                            type5List.add(ordercoupons);
                            break;
                        } else if (ordercoupons.getVCT_ID() == 6) {
                            usedType6++;
                            if ((usedType1 + usedType2 + usedType3 + usedType6 + usedType7) > 1) {
                                isConflict = true;
                                break;
                            }
                            type6List.add(ordercoupons);
                            break;
                        } else if (ordercoupons.getVCT_ID() == 7) {
                            usedType7++;
                            if ((usedType1 + usedType2 + usedType3 + usedType6 + usedType7) > 1) {
                                isConflict = true;
                                break;
                            }
                            type7List.add(ordercoupons);
                            break;
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        // free_amount is 100 when the order's value does not parse. Points money counts only when
        // pf is set.
        double points = 0;
        double free_amount = 100.0d;
        try {
            free_amount = Double.parseDouble(tmpOrder.getFree_amount());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tmpOrder.isPf()) {
            try {
                points = Double.parseDouble(tmpOrder.getPoints_money());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // These checks apply only when selecting, and they run in this order, so the
        // fully-deducted message comes before the conflict message. A coupon that is not type 5 is
        // refused when points already cover the amount. Next, the payable before type 5 coupons
        // (amount − points − CV_other, rounded to two decimals, floored at 0) gets freight added
        // unless ucff is set. If the type 5 coupons already selected cover that sum, the choice is
        // refused. Example: amount 50, CV_other 10, freight 8 gives 48, and selected type 5
        // coupons totalling 50 block the tap.
        if (isSelect) {
            if (points >= Double.parseDouble(tmpOrder.getAmount())) {
                if (list.get(position).getVCT_ID() != 5) {
                    showToast("金额已被抵扣完，无需再使用该券");
                    return;
                }
            }

            boolean isMF = false;
            if (tmpOrder.isVip_flag()) {
                isMF = true;
            } else {
                if ((Double.parseDouble(tmpOrder.getAmount()) - points - CV_other) >= free_amount) {
                    isMF = true;
                }
            }

            double freight = 0;
            if (!isMF) {
                try {
                    freight = Double.parseDouble(tmpOrder.getFreight_amount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            double pamount = DoubleUtil.getTwoDecimal(Double.parseDouble(tmpOrder.getAmount()) - points - CV_other);
            if (pamount < 0) {
                pamount = 0;
            }

            if (!tmpOrder.isUcff()) {
                pamount += freight;
            }

            if (pamount <= CV_cash) {
                showToast("金额已被抵扣完，无需再使用该券");
                updateBtnView();
                return;
            }

            if (isConflict) {
                showToast("该券不能使用多张，且不能与其他券混合使用");
                updateBtnView();
                return;
            }
        }

        // Free shipping is judged here on the full amount, and amount then holds amount plus
        // freight. isCashFull marks a tapped type 5 coupon whose own value covers that sum while
        // other coupons or points are also in use. It only leads to an advice toast later, never
        // to a refusal.
        boolean isMF = false;
        if (tmpOrder.isVip_flag()) {
            isMF = true;
        } else {
            double amt = Double.parseDouble(tmpOrder.getAmount());
            if (amt >= free_amount) {
                isMF = true;
            }
        }

        double freight = 0;
        if (!isMF) {
            try {
                freight = Double.parseDouble(tmpOrder.getFreight_amount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double amount = Double.parseDouble(tmpOrder.getAmount());
        amount += freight;

        boolean isCashFull = false;
        if (list.get(position).getVCT_ID() == 5 && amount <= list.get(position).getVCA_DEDUCT_AMOUNT()) {
            if (csvs.length > 1 || points > 0) {
                isCashFull = true;
            }
        }

        // A type 1 coupon applies only when the order amount reaches its VCA_MIN_AMOUNT; otherwise
        // the choice is refused. Types 2, 3, 6 and 7 add their deduction without a condition.
        // After the counting above, at most one of these five lists holds a coupon.
        if (type1List.size() > 0) {
            if (type1List.get(0).getVCA_MIN_AMOUNT() <= Double.parseDouble(tmpOrder.getAmount())) {
                deductAmount += type1List.get(0).getVCA_DEDUCT_AMOUNT();
            } else {
                showToast("购物车金额不满足全场满减券最低使用金额");
                return;
            }
        }
        if (type2List.size() > 0) {
            deductAmount += type2List.get(0).getVCA_DEDUCT_AMOUNT();
        }
        if (type3List.size() > 0) {
            double type3Price = 0.0d;
            try {
                type3Price = type3List.get(0).getVCA_DEDUCT_AMOUNT();
            } catch (Exception e) {
                e.printStackTrace();
            }
            deductAmount += type3Price;
        }

        if (type6List.size() > 0) {
            double type6Price = 0.0d;
            try {
                type6Price = type6List.get(0).getVCA_DEDUCT_AMOUNT();
            } catch (Exception e) {
                e.printStackTrace();
            }
            deductAmount += type6Price;
        }

        if (type7List.size() > 0) {
            double type7Price = 0.0d;
            try {
                type7Price = type7List.get(0).getVCA_DEDUCT_AMOUNT();
            } catch (Exception e) {
                e.printStackTrace();
            }
            deductAmount += type7Price;
        }

        double pamount = 0.0d;
        try {
            pamount = Double.parseDouble(tmpOrder.getAmount());
        } catch (Exception e) {
            e.printStackTrace();
            updateBtnView();
            return;
        }
        // This pamount does not yet subtract type 5 coupons. It is used below to decide free
        // shipping and whether anything is left to pay.
        pamount = pamount - (deductAmount + points);
        if (pamount < 0) {
            pamount = 0;
        }

        String cSVtxt = "";
        if (type1List.size() > 0) {
            cSVtxt = type1List.get(0).getCSV_CODE();
        }
        if (type2List.size() > 0) {
            if (cSVtxt.length() > 0) {
                cSVtxt += "," + type2List.get(0).getCSV_CODE();
            } else {
                cSVtxt = type2List.get(0).getCSV_CODE();
            }
        }
        if (type3List.size() > 0) {
            if (cSVtxt.length() > 0) {
                cSVtxt += "," + type3List.get(0).getCSV_CODE();
            } else {
                cSVtxt = type3List.get(0).getCSV_CODE();
            }
        }

        if (type6List.size() > 0) {
            if (cSVtxt.length() > 0) {
                cSVtxt += "," + type6List.get(0).getCSV_CODE();
            } else {
                cSVtxt = type6List.get(0).getCSV_CODE();
            }
        }

        if (type7List.size() > 0) {
            if (cSVtxt.length() > 0) {
                cSVtxt += "," + type7List.get(0).getCSV_CODE();
            } else {
                cSVtxt = type7List.get(0).getCSV_CODE();
            }
        }

        // Type 5 deductions are added to deductAmount only after pamount was computed, so uca,
        // stored below as double text, includes them while the free-shipping test does not.
        // Example: type 2 worth 10 plus type 5 worth 20 stores uca "30.0".
        if (type5List.size() > 0) {
            if (type5List.size() > 0) {
                for (OrderCoupons cp : type5List) {
                    if (cSVtxt.length() > 0) {
                        cSVtxt += "," + cp.getCSV_CODE();
                    } else {
                        cSVtxt = cp.getCSV_CODE();
                    }
                    deductAmount += cp.getVCA_DEDUCT_AMOUNT();
                }
            }
        }


        if (targetCsv.length() > 0) {
            tmpOrder.setUcf(true);
            tmpOrder.setCSV(targetCsv);
            tmpOrder.setUca(deductAmount + "");
        } else {
            tmpOrder.setUcf(false);
            tmpOrder.setCSV(targetCsv);
            tmpOrder.setUca("0");
        }

        // Free shipping is judged again on the discounted amount. When it applies, any freight
        // coupon is dropped from the order.
        isMF = false;
        if (tmpOrder.isVip_flag()) {
            isMF = true;
        } else {
            if (pamount >= free_amount) {
                isMF = true;
            }
        }

        if (isMF) {
            tmpOrder.setUcff(false);
            tmpOrder.setFCSV(null);
        }

        // Payable total. With free shipping or ucff set, it is amount − all deductions − points,
        // floored at 0. Otherwise freight is charged. If the non-type-5 deductions already reach
        // the amount, only freight minus the type 5 coupons remains; otherwise the total is amount
        // − deductions − points + freight. Example: amount 50, type 2 worth 10, type 5 worth 20,
        // freight 8 gives 50 − 30 + 8 = 28. Example: amount 30, type 1 worth 30, type 5 worth 5
        // gives 8 − 5 = 3.
        double Freight = 0.0d;
        if (isMF || tmpOrder.isUcff()) {
            if (pamount <= 0) {
                pamount = 0;
            } else {
                pamount = (Double.parseDouble(tmpOrder.getAmount()) - deductAmount - points);
            }
            if (pamount <= 0) {
                pamount = 0;
            }
        } else {
            try {
                Freight = Double.parseDouble(tmpOrder.getFreight_amount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pamount <= 0) {
                pamount = Freight;
                if (type5List.size() > 0) {
                    for (OrderCoupons j : type5List) {
                        pamount -= j.getVCA_DEDUCT_AMOUNT();
                    }
                }
            } else {
                pamount = Double.parseDouble(tmpOrder.getAmount()) - deductAmount - points + Freight;
            }

            if (pamount <= 0) {
                pamount = 0;
            }
        }

        // The stored freight is 0 whenever shipping is free or ucff is set.
        tmpOrder.setFreight(Freight + "");
        // Last refusals, only when a tapped type 5 coupon is being selected. With ucff set, it is
        // refused when the other coupons already cover amount − points. Without ucff, it is
        // refused when the existing type 5 coupons, after paying freight, cover what the other
        // coupons leave to pay. Example: amount 50, CV_other 30, Freight 8, CV_cash 15 gives 15 −
        // 8 = 7 < 20, so the choice goes ahead.
        if (tmpOrder.isUcff()) {
            double discount = Double.parseDouble(tmpOrder.getAmount()) - points;
            if (isSelect) {
                if (CV_other >= discount && list.get(position).getVCT_ID() == 5) {
                    showToast("金额已被抵扣完，无需再使用该券");
                    updateBtnView();
                    return;
                }
                if ((CV_other + CV_cash) >= discount && list.get(position).getVCT_ID() == 5) {
                    showToast("金额已被抵扣完，无需再使用该券");
                    updateBtnView();
                    return;
                }
            }
        } else {
            if (CV_other > (Double.parseDouble(tmpOrder.getAmount()) - points)) {
                if (isSelect) {
                    if (CV_cash > 0 && (CV_cash - Freight) >= 0 && list.get(position).getVCT_ID() == 5) {
                        showToast("金额已被抵扣完，无需再使用该券");
                        updateBtnView();
                        return;
                    }
                }
            } else {
                double discount = Double.parseDouble(tmpOrder.getAmount()) - points - CV_other;
                if (isSelect) {
                    if (CV_cash > 0 && (CV_cash - Freight) >= discount && list.get(position).getVCT_ID() == 5) {
                        showToast("金额已被抵扣完，无需再使用该券");
                        updateBtnView();
                        return;
                    }
                }
            }
        }

        tmpOrder.setTotalAmount(DoubleUtil.format(pamount));

        // Neither branch refuses the choice; each only gives advice when type 5 coupons cover
        // amount plus freight while other coupons or points are in use. The second test adds up
        // all selected type 5 coupons, including the tapped one. Example: amount 40, freight 8,
        // type 5 coupons of 30 and 20 give 50 ≥ 48, so the advice is shown.
        if (isSelect && isCashFull) {
            showToast("该现金券已够抵扣支付总金额，可取消其他优惠券或者积分");
        } else {
            if (isSelect) {
                amount = 0d;
                isMF = false;
                if (tmpOrder.isVip_flag()) {
                    isMF = true;
                } else {
                    double amt = Double.parseDouble(tmpOrder.getAmount());
                    if (amt >= free_amount) {
                        isMF = true;
                    }
                }

                freight = 0;
                if (!isMF) {
                    try {
                        freight = Double.parseDouble(tmpOrder.getFreight_amount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                amount += Double.parseDouble(tmpOrder.getAmount());
                amount += freight;

                double type5CouponPrice = 0.0D;
                for (int i = 0; i < type5List.size(); i++) {
                    if (type5List.get(i).getVCT_ID() == 5) {
                        type5CouponPrice += type5List.get(i).getVCA_DEDUCT_AMOUNT();
                    }
                }

                if (list.get(position).getVCT_ID() == 5 && amount <= type5CouponPrice) {
                    if (csvs.length > 1 || points > 0) {
                        showToast("现金券已够抵扣支付总金额，可取消其他优惠券或者积分");
                    }
                }
            }
        }

        // Reaching this point commits the choice: first the row flag and the checkbox view, then
        // all fields copied back into orderInfo.
        list.get(position).setSelect(isSelect);
        cb.setSelected(isSelect);

        orderInfo.setFreight(tmpOrder.getFreight());
        orderInfo.setFreightcoupon(tmpOrder.getFreightcoupon());
        orderInfo.setAmount(tmpOrder.getAmount());
        orderInfo.setTotalAmount(tmpOrder.getTotalAmount());
        orderInfo.setPoints(tmpOrder.getPoints());
        orderInfo.setDisabledcoupon(tmpOrder.getDisabledcoupon());
        orderInfo.setCoupon(tmpOrder.getCoupon());
        orderInfo.setVip_flag(tmpOrder.isVip_flag());
        orderInfo.setFree_amount(tmpOrder.getFree_amount());
        orderInfo.setUcf(tmpOrder.isUcf());
        orderInfo.setCSV(tmpOrder.getCSV());
        orderInfo.setUca(tmpOrder.getUca());
        orderInfo.setUcff(tmpOrder.isUcff());
        orderInfo.setFCSV(tmpOrder.getFCSV());
        orderInfo.setPf(tmpOrder.isPf());
        orderInfo.setPoints_money(tmpOrder.getPoints_money());
        orderInfo.setFree_amount(tmpOrder.getFree_amount());
        orderInfo.setFreight_amount(tmpOrder.getFreight_amount());
        updateBtnView();
    }

    /**
     * Asks the server to price the same selection change that check prices on the device. It sends
     * the target codes, the points and the FCSV codes, together with the PSP_CODE of the user
     * stored in AppCache as JSON, which must be present. On success it marks the row, takes
     * points, deductions, freight and totals from the response, and rebuilds the list through
     * updateView.
     */
    private void loadData(final int position, final boolean isSelect, final View cb) {
        String thisCsv = list.get(position).getCSV_CODE();
        String targetCsv = "";

        Gson gson = new Gson();
        UserData userData = gson.fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

        if (isSelect) {
            String baseCsv = orderInfo.isUcf() ? orderInfo.getCSV() : "";
            if (baseCsv == null || baseCsv.trim().equals("")) {
                targetCsv = thisCsv;
            } else {
                targetCsv = baseCsv + "," + thisCsv;
            }
        } else {
            if (orderInfo.isUcf() && orderInfo.getCSV() != null && !orderInfo.getCSV().trim().equals("")) {
                String csvsTmp[] = orderInfo.getCSV().split(",");
                String CSV = "";
                for (String cSV : csvsTmp) {
                    if (!cSV.equals(thisCsv)) {
                        if (CSV.length() > 0) {
                            CSV += ",";
                        }
                        CSV += cSV;
                    }
                }
                targetCsv = CSV;
            }
        }

        String FCSV = "";
        if (orderInfo.isUcff()) {
            FCSV = orderInfo.getFCSV();
        }

        int POINTS = 0;
        if (orderInfo.getPoints_money() != null && !orderInfo.getPoints_money().equals("")) {
            // Points money is sent as a whole number of hundredths, e.g. "5.5" becomes 550. The
            // int cast cuts off any fraction.
            POINTS = (int) (Double.parseDouble(orderInfo.getPoints_money()) * 100);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pspcode", userData.getPSP_CODE());
        params.put("CSV", targetCsv);
        params.put("POINTS", POINTS + "");
        params.put("FCSV", FCSV);

        // Captured so that the callback stores exactly the codes that were sent.
        final String CSV = targetCsv;
        HitRequest request = new HitRequest(this, MainUrl.ORDER_PRICE(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    // The row and the checkbox change only after the server accepts the selection.
                    list.get(position).setSelect(isSelect);
                    cb.setSelected(isSelect);

                    // String.valueOf turns a missing key into the text "null".
                    orderInfo.setPoints_money(String.valueOf(response.opt("points")));
                    orderInfo.setUca(String.valueOf(response.opt("uca")));
                    orderInfo.setUcff(response.optBoolean("ucff"));
                    orderInfo.setFreight(String.valueOf(response.opt("Freight")));
                    orderInfo.setTotalAmount(String.valueOf(response.opt("totalAmount")));
                    orderInfo.setAmount(String.valueOf(response.opt("pamount")));
                    orderInfo.setUcf(response.optBoolean("ucf"));
                    orderInfo.setCSV(CSV);
                    // The list on screen, disabled rows included, becomes the order's coupon list
                    // before updateView reads it back.
                    orderInfo.setCoupon(list);

                    updateView();
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(request);
    }

    /**
     * Every exit path calls this, so the caller always receives the current orderInfo under "data"
     * with RESULT_OK.
     */
    private void exist() {
        Intent intent = new Intent();
        intent.putExtra("data", orderInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Makes list the order's coupon list, or a new empty list when that is null. It then appends
     * the disabled coupons with their flag set and redraws.
     */
    private void updateView() {
        list = orderInfo.getCoupon();
        if (list == null) {
            list = new ArrayList<>();
        }
        if (orderInfo.getDisabledcoupon() != null) {
            for (OrderCoupons orderCoupons : orderInfo.getDisabledcoupon()) {
                orderCoupons.setDisabled(true);
                list.add(orderCoupons);
            }
        }
        adapter.updateView(list);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.car_order_detail_coupon;
    }

    /**
     * Required by TabView.OnTabReselectedListener and does nothing here.
     */
    @Override
    public void onTabReselected(int index) {

    }

    /**
     * Only the first back-key event exits; auto-repeats are ignored. The method returns false for
     * every key and never calls super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exist();
        }
        return false;
    }

    /**
     * With no expiring coupons the tip is hidden. Otherwise it is shown with the count, e.g. 2
     * gives "您有2张优惠券即将到期".
     */
    private void updateNumber() {
        if (will_expire_nums <= 0) {
            headerView.hideTip(true);
        } else {
            headerView.hideTip(false);
            headerView.resetTipText("您有" + will_expire_nums + "张优惠券即将到期");
        }
    }

    /**
     * Done is enabled in the primary colour only while the order has a coupon in use (ucf).
     * Otherwise it is disabled and grey. Any exception thrown here is ignored.
     */
    private void updateBtnView() {
        try {
            if (orderInfo.isUcf()) {
                toolbar_submit.setEnabled(true);
                toolbar_submit.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                toolbar_submit.setEnabled(false);
                toolbar_submit.setTextColor(Color.parseColor("#999999"));
            }
        }catch (Exception e) {

        }
    }
}
