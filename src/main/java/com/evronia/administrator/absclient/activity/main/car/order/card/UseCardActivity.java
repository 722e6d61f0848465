/*
 * Shows one freight card attached to an order and lets the user switch it on or off, then
 * recomputes the order's totals and returns the updated OrderInfo to the caller. initView reads
 * the order and the mutex groups from the launching intent and copies the order's coupons into
 * list. It also parses the card's code, VCA_ID and dates from the freightcoupon JSON. A tap on
 * right_layout checks the card against the coupons already selected, stores the new choice on
 * orderInfo and calls reCalculate, which finishes the activity with the order in the "data" extra.
 * loadData instead posts the choice to the order-price endpoint and returns the server's figures
 * in the same way.
 */
package com.evronia.administrator.absclient.activity.main.car.order.card;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.car.order.OrderCoupons;
import com.evronia.administrator.absclient.activity.main.car.order.OrderInfo;
import com.evronia.administrator.absclient.activity.main.car.order.VocherMutexGroup;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UseCardActivity extends AbsActivity {

    /**
     * Order taken from the "data" extra. It is changed in place and sent back as the activity
     * result.
     */
    private OrderInfo orderInfo = null;
    private View right_layout = null;
    private View checkbox = null;
    /**
     * CSV_CODE of the freight card, parsed from the freightcoupon JSON. It stays empty if that
     * JSON is absent or malformed, and it becomes FCSV when the card is selected.
     */
    private String code = "";
    /**
     * Separate copy of the order's coupons that reCalculate searches by CSV_CODE.
     */
    private List<OrderCoupons> list = null;
    private TextView coupons_date_start = null;
    private TextView coupons_date_end = null;
    /**
     * The card's VCA_ID, or 0 when the JSON lacks it or is not parsed. Mutex groups are matched
     * against this id.
     */
    private int VCA_ID = 0;
    /**
     * Each group lists VCA_IDs that cannot be used together. It is null when the extra is absent.
     */
    private ArrayList<VocherMutexGroup> vochermutexgroup = null;

    @Override
    public void initView() {
        setToolbarTitle("使用免邮卡");
        // The launching intent must carry extras with an OrderInfo under "data", because orderInfo
        // is dereferenced below without a null check.
        orderInfo = (OrderInfo) getIntent().getExtras().getSerializable("data");
        vochermutexgroup = (ArrayList<VocherMutexGroup>) getIntent().getExtras().getSerializable("vochermutexgroup");
        // The coupons are copied one by one into a new list. A null coupon list on the order
        // leaves list empty.
        list = new ArrayList<>();
        if (orderInfo.getCoupon() != null) {
            for (int i = 0; i < orderInfo.getCoupon().size(); i++) {
                list.add(orderInfo.getCoupon().get(i));
            }
        }
        coupons_date_start = (TextView) findViewById(R.id.coupons_date_start);
        coupons_date_end = (TextView) findViewById(R.id.coupons_date_end);
        checkbox = findViewById(R.id.checkbox);
        // The initial tick comes from ucff, which records whether a freight card is already
        // applied to the order.
        checkbox.setSelected(orderInfo.isUcff());
        right_layout = findViewById(R.id.right_layout);
        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the state the tap asks for. The view itself only changes after the
                // conflict checks below pass.
                boolean newSelect = !checkbox.isSelected();

                // The labelled block lets break flag leave the conflict check as soon as a group
                // holding this card has been examined, and fall through to apply the choice.
                // Checks run only when selecting and only while the order has coupons in use
                // (isUcf).
                flag:
                if (newSelect) {
                    if (orderInfo.isUcf()) {
                        if (vochermutexgroup != null && vochermutexgroup.size() > 0) {
                            List<OrderCoupons> coupons = orderInfo.getCoupon();
                            List<OrderCoupons> uselist = new ArrayList<>();
                            // CSV is a comma-separated list of the selected coupon codes, and each
                            // code is matched against the order's coupons. Example: "A1,B2" gives
                            // the coupons whose CSV_CODE is A1 or B2; codes without a match add
                            // nothing.
                            String Csv = orderInfo.getCSV();
                            if (Csv != null && Csv.length() > 0) {
                                String[] strings = Csv.split(",");
                                for (String s : strings) {
                                    if (coupons != null && coupons.size() > 0) {
                                        for (int i = 0; i < coupons.size(); i++) {
                                            if (s.equals(coupons.get(i).getCSV_CODE())) {
                                                uselist.add(coupons.get(i));
                                            }
                                        }
                                    }
                                }
                            }
                            int maxCount = 0;
                            // only the first mutex group containing this card is checked
                            for (VocherMutexGroup mutexGroup : vochermutexgroup) {
                                List<Integer> mutexvocher = mutexGroup.getMutexvocher();
                                // A group matters only if it contains this card's VCA_ID. While
                                // VCA_ID is still 0, only a group that lists 0 matches.
                                if (mutexvocher != null && mutexvocher.size() > 0 && mutexvocher.contains(VCA_ID)) {
                                    for (int i : mutexvocher) {
                                        // Any selected coupon carrying another id from the same
                                        // group blocks the selection. A toast names that coupon
                                        // and the method returns, leaving the checkbox and the
                                        // order unchanged. Example: with group [7, 9], card id 7
                                        // and a selected coupon with id 9, the tap is refused.
                                        if (i != VCA_ID) {
                                            for (OrderCoupons coupons1 : uselist) {
                                                if (coupons1.getVCA_ID() == i) {
                                                    showToast("此券不能和（" + coupons1.getVCA_NAME() + "）同时使用");
                                                    return;
                                                }

                                                if (maxCount != 0 && coupons1.getVCA_ID() == i) {
                                                    showToast("此券不能同时使用");
                                                    return;
                                                }
                                                maxCount = 1;
                                            }
                                        }
                                    }
                                } else {
                                    continue;
                                }

                                break flag;
                            }
                        }
                    }
                }

                // This point is reached when deselecting, when there are no groups, or when no
                // conflict was found.
                checkbox.setSelected(newSelect);
                if (newSelect) {
                    // FCSV holds the card code only while the card is on. ucff mirrors the choice,
                    // and reCalculate reads it to waive freight.
                    orderInfo.setFCSV(code);
                } else {
                    orderInfo.setFCSV(null);
                }
                orderInfo.setUcff(newSelect);
                // reCalculate ends by finishing the activity, so every accepted tap closes the
                // screen.
                reCalculate();
            }
        });
        // This runs after the listener is registered but before any tap can happen, so the click
        // handler sees the parsed code and VCA_ID.
        if (orderInfo.getFreightcoupon() != null && !orderInfo.getFreightcoupon().trim().equals("")) {
            try {
                JSONObject json = new JSONObject(orderInfo.getFreightcoupon());
                code = json.optString("CSV_CODE");
                VCA_ID = json.optInt("VCA_ID", 0);
                coupons_date_start.setText(json.optString("CSV_START_DT_DESC"));
                coupons_date_end.setText(json.optString("CSV_END_DT_DESC"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rebuilds the totals on the client from amount, the selected coupons, points and the
     * free-shipping rules, writes them into orderInfo and returns it. The first branch handles a
     * non-blank coupon CSV; the second handles the case with no coupons.
     */
    private void reCalculate() {
        String csv = orderInfo.getCSV();
        //优惠券

        if (csv != null && !csv.trim().equals("")) {
            String[] split = csv.split(",");
            List<OrderCoupons> coupons = new ArrayList<>();
            List<OrderCoupons> dischoucher = new ArrayList<>();
            List<OrderCoupons> reducechoucher = new ArrayList<>();
            List<OrderCoupons> offchoucher = new ArrayList<>();
            List<OrderCoupons> buychoucher = new ArrayList<>();
            // For each code, the first coupon in list with that CSV_CODE is taken and sorted by
            // VCT_ID. The break stops the search even when the VCT_ID is outside 1 to 5, so such a
            // coupon goes into no bucket.
            for (String s : split) {
                if (list != null) {
                    for (OrderCoupons coupon : list) {
                        if (s.equals(coupon.getCSV_CODE())) {
                            if (coupon.getVCT_ID() == 1) {
                                //抵扣
                                coupons.add(coupon);
                            } else if (coupon.getVCT_ID() == 2) {
                                //打折
                                reducechoucher.add(coupon);
                            } else if (coupon.getVCT_ID() == 3) {
                                //满减
                                offchoucher.add(coupon);
                            } else if (coupon.getVCT_ID() == 4) {
                                dischoucher.add(coupon);
                            } else if (coupon.getVCT_ID() == 5) {
                                buychoucher.add(coupon);
                            }
                            break;
                        }
                    }
                }
            }

            double coucherMons = 0.00;//使用优惠券的减免金额

            // Only the first coupon of types 1 and 2 adds its VCA_DEDUCT_AMOUNT to coucherMons.
            if (coupons.size() > 0) {
                //抵扣
                coucherMons = coucherMons + coupons.get(0).getVCA_DEDUCT_AMOUNT();
            }

            if (reducechoucher.size() > 0) {
                coucherMons = coucherMons + reducechoucher.get(0).getVCA_DEDUCT_AMOUNT();
            }

            if (offchoucher.size() > 0) {
                // A type 3 coupon counts only when its couponDeduct list is non-empty, and again
                // only the first one.
                if (offchoucher.get(0).getCouponDeduct() != null && offchoucher.get(0).getCouponDeduct().size() > 0) {
                    try {
                        coucherMons = coucherMons + offchoucher.get(0).getVCA_DEDUCT_AMOUNT();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            double vipPir = 0.00;//用积分抵扣
            // Points money is subtracted only when isPf is set. If it fails to parse, the value
            // stays 0.
            if (orderInfo.isPf()) {
                try {
                    vipPir = Double.parseDouble(orderInfo.getPoints_money());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            double totoal = 0.00;
            try {
                // Thousands separators are stripped, so "1,250.50" becomes 1250.5. An unparseable
                // amount shows a toast and returns. The screen then stays open, with FCSV and ucff
                // already updated but the totals unchanged.
                totoal = Double.parseDouble(orderInfo.getAmount().replace(",", ""));
            } catch (Exception e) {
                e.printStackTrace();
                showToast("支付金额异常");
                return;
            }
            // This subtotal is used only for the free-shipping test and excludes type 5 coupons.
            // Example: amount 120, type 1 coupon 20 and points 5 give 95.
            totoal = totoal - (coucherMons + vipPir);
            if (totoal < 0) {
                totoal = 0;
            }
            double buyMon = 0.00;
            if (buychoucher.size() > 0 && buychoucher.size() > 0) {
                // Unlike the other types, every type 5 coupon adds its deduction.
                for (OrderCoupons coupon : buychoucher) {
                    buyMon = buyMon + coupon.getVCA_DEDUCT_AMOUNT();
                }
            }
            if (csv.length() > 0) {
                orderInfo.setUcf(true);
                orderInfo.setCSV(csv);
                // Uca is the coupon deduction in total: the first-of-type amounts plus all type 5
                // amounts.
                orderInfo.setUca((coucherMons + buyMon) + "");

            } else {
                orderInfo.setUcf(false);
                orderInfo.setCSV(csv);
                orderInfo.setUca("0");
            }

            boolean mfbq = false;
            // Shipping is free for VIP orders, or when the subtotal reaches free_amount. If
            // free_amount cannot be parsed, 100 is used. Example: with free_amount "99", a
            // subtotal of 95 is not free.
            double full = 100;


            if (!orderInfo.isVip_flag()) {
                try {
                    full = Double.parseDouble(orderInfo.getFree_amount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (totoal >= full) {
                    mfbq = true;
                }
            } else {
                mfbq = true;
            }

            if (mfbq || orderInfo.isUcff()) {
                // This starts again from the full amount, which parsed above, rather than from the
                // clamped subtotal. Example: amount 120, coupons 20, type 5 10 and points 5 give
                // 85, with freight "0.0".
                totoal = Double.parseDouble(orderInfo.getAmount().replace(",", ""));
                totoal = totoal - (coucherMons + buyMon) - vipPir;
                if (totoal < 0) {
                    totoal = 0;
                }
                orderInfo.setTotalAmount(DoubleUtil.format(totoal));
                orderInfo.setFreight("0.0");
            } else {
                // Freight_amount counts as 0 if it cannot be parsed. When the subtotal was already
                // 0, the total is freight minus type 5 deductions. Otherwise it is amount −
                // deductions − points + freight; for example 120 − 30 − 5 + 8 = 93.
                double feir = 0.00;
                try {
                    feir = Double.parseDouble(orderInfo.getFreight_amount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (totoal <= 0) {
                    totoal = feir - buyMon;
                } else {
                    totoal = Double.parseDouble(orderInfo.getAmount().replace(",", ""));
                    totoal = totoal - (coucherMons + buyMon) - vipPir + feir;
                }
                if (totoal <= 0) {
                    totoal = 0;
                }
                orderInfo.setTotalAmount(DoubleUtil.format(totoal));
                orderInfo.setFreight(feir + "");
            }

        } else {
            double vipPir = 0.00;//用积分抵扣
            // With no coupons, the total is amount minus points, floored at 0. An unparseable
            // amount is only logged, which leaves the total at 0, and the freight field is not
            // rewritten in this branch.
            double totoal = 0.00;
            if (orderInfo.isPf()) {
                try {
                    vipPir = Double.parseDouble(orderInfo.getPoints_money());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                totoal = Double.parseDouble(orderInfo.getAmount().replace(",", ""));
                totoal = totoal - vipPir;
                if (totoal < 0) {
                    totoal = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean mfbq = false;
            double full = 100;
            if (!orderInfo.isVip_flag()) {
                try {
                    full = Double.parseDouble(orderInfo.getFree_amount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (totoal >= full) {
                    mfbq = true;
                }
            } else {
                mfbq = true;
            }

            // Freight is added unless the order is VIP, reaches the threshold or has the card
            // selected. Example: amount 50, threshold 99 and freight 8 give 58.
            if (!mfbq && !orderInfo.isUcff()) {
                try {
                    totoal = totoal + Double.parseDouble(orderInfo.getFreight_amount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (totoal < 0) {
                totoal = 0;
            }
            orderInfo.setTotalAmount(DoubleUtil.format(totoal));
        }


        Intent intent = new Intent();
        intent.putExtra("data", orderInfo);
        // -1 is Activity.RESULT_OK. The caller receives the changed order under "data".
        setResult(-1, intent);
        finish();
    }

    private void loadData(final boolean check) {
        // This requires a cached UserData entry, because its PSP_CODE is sent as pspcode.
        String string = AppCache.getString(UserData.class.getName(), null);
        Gson gson = new Gson();
        UserData userData = gson.fromJson(string, UserData.class);

        int POINTS = 0;
        if (orderInfo.getPoints_money() != null && !orderInfo.getPoints_money().equals("")) {

            double serverMoney = Double.parseDouble(orderInfo.getPoints_money());
            // Points money is turned into whole points at 100 per unit, so "12.5" gives 1250. The
            // cast drops any fraction.
            POINTS = (int) (serverMoney * 100.00);
        }

        Map<String, String> params = new HashMap<>();
        params.put("pspcode", userData.getPSP_CODE());
        params.put("CSV", orderInfo.getCSV());
        params.put("POINTS", POINTS + "");
        if (check) {
            // FCSV carries the card code when check is true, and an empty string otherwise.
            params.put("FCSV", code);
        } else {
            params.put("FCSV", "");
        }

        HitRequest request = new HitRequest(this, MainUrl.ORDER_PRICE(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                hideLoadingDialog();
                // On success the server's values replace the order's amounts and flags, and the
                // activity finishes as reCalculate does. On failure the server's msg is shown and
                // the screen stays open.
                if (json.optBoolean("success")) {
                    orderInfo.setPoints_money(String.valueOf(json.opt("points")));
                    orderInfo.setUca(String.valueOf(json.opt("uca")));
                    orderInfo.setUcff(json.optBoolean("ucff"));
                    orderInfo.setFreight(String.valueOf(json.opt("Freight")));
                    orderInfo.setTotalAmount(String.valueOf(json.opt("totalAmount")));
                    orderInfo.setAmount(String.valueOf(json.opt("pamount")));
                    orderInfo.setUcf(json.optBoolean("ucf"));
                    if (check) {
                        orderInfo.setFCSV(code);
                    } else {
                        orderInfo.setFCSV(null);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("data", orderInfo);
                    setResult(-1, intent);
                    finish();
                } else {
                    showToast(json.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                showToast("网络异常");
                // This inverts whatever selection the checkbox shows at the moment of the network
                // error.
                checkbox.setSelected(!checkbox.isSelected());
            }
        });

        executeRequest(request);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.car_order_detail_card;
    }
}
