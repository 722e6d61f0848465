/*
 * Lets the user enter how many points to redeem against an order and returns the recomputed
 * OrderInfo to the caller. initView reads the OrderInfo from the "data" extra, prefills points
 * already applied and validates the entry on submit. reCalculate then converts points to money at
 * 100 points per unit, re-derives coupon deductions, free-shipping status, freight and the payable
 * total on that same OrderInfo, and hands it back with RESULT_OK. loadData sends the same inputs
 * to the order-price endpoint and copies the server's figures instead.
 */
package com.evronia.administrator.absclient.activity.main.car.order.point;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.car.order.OrderCoupons;
import com.evronia.administrator.absclient.activity.main.car.order.OrderInfo;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 使用积分兑换
 */

public class UsePointActivity extends AbsActivity {

    @Override
    public int loadLayoutId() {
        return R.layout.car_order_detail_point;
    }

    private TextView point_text = null;
    private EditText edittext = null;
    private View btn_submit = null;
    private OrderInfo orderInfo = null;
    /**
     * Points already applied when the screen opened; submit checks only the points added on top of
     * these against the current total.
     */
    private int usedPoints = 0; //已经使用的积分

    @Override
    public void initView() {
        setToolbarTitle("使用积分兑换");
        orderInfo = (OrderInfo) getIntent().getExtras().getSerializable("data");
        edittext = (EditText) findViewById(R.id.edittext);
        if(orderInfo.isPf()){
            if(orderInfo.getPoints_money() != null && !orderInfo.getPoints_money().trim().equals("")){
                // points_money holds money, so it is scaled back to points: "5.0" prefills 500;
                // the int cast drops any fraction.
                edittext.setText((int) (Double.parseDouble(String.valueOf(orderInfo.getPoints_money())) * 100) + "");
                usedPoints = (int) (Double.parseDouble(String.valueOf(orderInfo.getPoints_money())) * 100);
            }
        }

        StringBuilder text = new StringBuilder();
        // The cash figure is points / 100 truncated to whole units: 1234 points shows 12.
        text.append("您还有").append(DoubleUtil.formatNumber(orderInfo.getPoints())).append("积分可使用，可抵用现金券").append(DoubleUtil.formatNumber((int) (orderInfo.getPoints() / 100.0))).append("元");
        // headIndex falls just after the 券 character, so the spans colour the lead-in text black,
        // the amount digits in the primary colour and the final 元 black again.
        int headIndex = text.indexOf("券")+1;
        SpannableStringBuilder style = new SpannableStringBuilder(text.toString());
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_text_color)), 0, headIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), headIndex, text.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_text_color)), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        point_text = (TextView) findViewById(R.id.point_text);
        point_text.setText(style);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = edittext.getText().toString();
                if (str == null || str.trim().equals("")) {
                    // A blank entry removes points by recalculating with 0.
                    usePoints(0);
                    return;
                }
                try {
                    int points = Integer.parseInt(str.trim());
                    if (points < 0) {
                        showToast("使用积分不能小于0");
                        return;
                    }
                    if (points > orderInfo.getPoints()) {
                        showToast("使用积分不能大于总积分");
                        return;
                    }
                    // Zero passes this rule so points can be removed; the rule keeps points / 100
                    // in reCalculate exact.
                    if(points!=0 && points % 100 != 0){
                        showToast("使用积分必须是100的整数倍");
                        return;
                    }

                    // TotalAmount already has usedPoints deducted, so only the increase is
                    // checked: total "30.00" with 500 used allows up to 3500 points (3000 extra
                    // equals 30 * 100), while 3600 is rejected. A malformed total also lands in
                    // the catch below.
                    if(points - usedPoints > Double.parseDouble(orderInfo.getTotalAmount().replace(",","")) * 100 ){
                        showToast("使用的积分不能大于商品的实际金额");
                        return;
                    }

                    usePoints(points);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    showToast("请输入正确的积分");
                }
            }
        });

        // Gives the input the button's measured height so both controls share one height.
        ViewUtil.measureView(btn_submit);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) edittext.getLayoutParams();
        params.height = btn_submit.getMeasuredHeight();
        edittext.setLayoutParams(params);
    }


    /**
     * loadData takes the same points argument but asks the server instead of computing locally.
     */
    private void usePoints(int points) {
        reCalculate(points);
    }


    /**
     * Mutates orderInfo in place. Every rejection shows a toast and returns without setting a
     * result or finishing, so the user stays on the screen to edit the entry; pf and points_money
     * are written before any check.
     */
    private void reCalculate(int points) {

        double pointsM = 0.0;
        if(points > 0){
            // Integer division, exact because submit only passes multiples of 100: 500 gives 5.0,
            // stored as the string "5.0".
            pointsM = points / 100;

            orderInfo.setPf(true);
        }else {
            orderInfo.setPf(false);
        }

        //积分抵现额
        orderInfo.setPoints_money(pointsM + "");

        List<OrderCoupons> list = new ArrayList<OrderCoupons>();
        if (orderInfo.getCoupon() != null) {
            for (int i = 0; i < orderInfo.getCoupon().size(); i++) {
                list.add(orderInfo.getCoupon().get(i));
            }
        }


        // CSV holds the comma-separated codes of the selected coupons; with none, the else branch
        // only subtracts points and adds freight.
        String ucfCSV = orderInfo.getCSV();
        if(ucfCSV!=null&&!ucfCSV.trim().equals("")){
            String[] selectedIndex = ucfCSV.split(",");

            //选中的优惠券
            List<OrderCoupons> limit20 = new ArrayList<>();
            List<OrderCoupons> limit10 = new ArrayList<>();
            List<OrderCoupons> noLimit = new ArrayList<>();
            List<OrderCoupons> coupons = new ArrayList<>();
            List<OrderCoupons> £coupons = new ArrayList<>();
            List<OrderCoupons> freeShip = new ArrayList<>();

            // uca sums goods coupons (VCT_ID 1 to 3); ucaPoints also includes logistics (5) and
            // free-shipping (6) coupons and feeds the points-limit checks.
            double uca = 0;
            double ucaPoints = 0;
            //遍历选中的优惠券的CSV，把数据放入集合中
            for (String s : selectedIndex) {
                for (OrderCoupons o : list) {
                    // Only the first coupon matching each code is taken; type 4 is collected but
                    // adds to no sum, and other types are skipped.
                    if (s.equals(o.getCSV_CODE())) {
                        if(o.getVCT_ID()==1){
                            limit20.add(o);
                            uca += o.getVCA_DEDUCT_AMOUNT();
                            ucaPoints += o.getVCA_DEDUCT_AMOUNT();
                        }else if (o.getVCT_ID()==2){
                            limit10.add(o);
                            uca += o.getVCA_DEDUCT_AMOUNT();
                            ucaPoints += o.getVCA_DEDUCT_AMOUNT();
                        }else if(o.getVCT_ID() == 3 ){
                            noLimit.add(o);
                            uca += o.getVCA_DEDUCT_AMOUNT();
                            ucaPoints += o.getVCA_DEDUCT_AMOUNT();
                        }else if(o.getVCT_ID() == 4){
                            coupons.add(o);
                            break;
                        }else if(o.getVCT_ID() == 5){
                            £coupons.add(o);
                            ucaPoints += o.getVCA_DEDUCT_AMOUNT();
                        }else if(o.getVCT_ID() == 6){
                            freeShip.add(o);
                            ucaPoints += o.getVCA_DEDUCT_AMOUNT();
                        }
                        break;
                    }
                }
            }

            double freight = 0;
            try {
                // A missing or malformed freight leaves 0.
                freight = Double.parseDouble(orderInfo.getFreight());
            }catch (Exception e){
                e.printStackTrace();
            }

            //优惠券金额大于等于订单实际支付金额，不允许使用积分
            if(points > 0 &&  ucaPoints >= (Double.parseDouble(orderInfo.getAmount().replace(",", ""))+freight)){
                showToast("使用积分不能大于商品实际金额哦！");
                return;
            }

            //积分+优惠券金额大于订单金额，不允许使用积分
            if(points > 0 && pointsM + uca > Double.parseDouble(orderInfo.getAmount().replace(",", "")) ){
                showToast("使用积分不能大于商品实际金额哦！");
                return;
            }

            //计算优惠券抵扣总额
            double agentCouponsTotal = 0.0;
            // Unlike uca, only the first coupon of each goods type counts here, and no-limit and
            // free-shipping coupons count only when their CouponDeduct list is non-empty.
            if (limit20.size() > 0) {
                agentCouponsTotal += limit20.get(0).getVCA_DEDUCT_AMOUNT();
            }
            if (limit10.size() > 0) {
                agentCouponsTotal += limit10.get(0).getVCA_DEDUCT_AMOUNT();
            }
            //如果有不限制抵扣金额的优惠券并且有适用品牌，则计算
            if(noLimit.size()>0){
                if(noLimit.get(0).getCouponDeduct()!=null && noLimit.get(0).getCouponDeduct().size() > 0){
                    double sum = 0;
                    try {
                        sum = noLimit.get(0).getVCA_DEDUCT_AMOUNT();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    agentCouponsTotal = agentCouponsTotal + sum;
                }

            }
            //如果有免邮卡
            if(freeShip.size() > 0){
                if(freeShip.get(0).getCouponDeduct()!=null && freeShip.get(0).getCouponDeduct().size() > 0){
                    double sum = 0;
                    try {
                        sum = freeShip.get(0).getVCA_DEDUCT_AMOUNT();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    agentCouponsTotal = agentCouponsTotal + sum;
                }

            }

            //logisticsOfferTotal：物流券减免总额
            double logisticsOfferTotal = 0.0;
            // Every selected logistics coupon is summed, not just the first.
            if(£coupons.size()>0){
                for(OrderCoupons o : £coupons){
                    logisticsOfferTotal += o.getVCA_DEDUCT_AMOUNT();
                }
            }

            //如果优惠券额大于等于订单金额，提示不能使用积分
            if (points > 0 && Double.parseDouble(orderInfo.getAmount().replace(",", "")) - agentCouponsTotal <= 0) {
                showToast("使用积分不能大于商品实际金额哦！");
                return;
            }

            double totalAmount = 0;
            try {
                totalAmount = Double.parseDouble(orderInfo.getAmount().replace(",", ""));
            } catch (Exception e) {
                e.printStackTrace();
                showToast("支付金额异常");
                return;
            }

            //pointsM：可以使用积分金额
            //totalAmount:订单金额（消费金额）
            double re_yxTotalAmount = totalAmount - (agentCouponsTotal + pointsM);
            // Amount left after goods coupons and points, floored at 0: amount 100, coupons 20 and
            // 5.0 from points leave 75; this figure decides free shipping.
            if (re_yxTotalAmount < 0) {
                re_yxTotalAmount = 0;
            }



            if (ucfCSV.length() > 0) {
                orderInfo.setUcf(true);
                orderInfo.setCSV(ucfCSV);
                // Uca stores goods plus logistics deductions, e.g. 20 + 8 gives 28.
                orderInfo.setUca((agentCouponsTotal + logisticsOfferTotal)+"");
            } else {
                orderInfo.setUcf(false);
                orderInfo.setCSV(ucfCSV);
                orderInfo.setUca("0");
            }

            //是否包邮：金额满free_amount则包邮，那么就不能再使用免邮券
            boolean isFree = false;
            // Non-VIP orders ship free once the remaining amount reaches free_amount, which
            // defaults to 100 when it can't be parsed; VIP orders always ship free. With 75 left
            // and free_amount "99", freight applies.
            if(!orderInfo.isVip_flag()){
                double fee_amount = 100;
                try {
                    fee_amount = Double.parseDouble(orderInfo.getFree_amount());
                }catch (Exception e){
                    e.printStackTrace();
                }
                isFree = re_yxTotalAmount >= fee_amount;
            }else{
                //Vip包邮
                isFree = true;
            }
            //满包邮金额 则取消运费券
            if(isFree){
                // Free shipping drops the shipping-coupon selection and its codes.
                orderInfo.setFreight("0");
                orderInfo.setUcff(false);
                orderInfo.setFCSV("");
            }


            double total;

            double free = (agentCouponsTotal + logisticsOfferTotal);
            double freight_amount = 0.0;
            // Freight is charged only when shipping isn't free and no shipping coupon is applied;
            // otherwise freight_amount stays 0. Charged example: amount 100, deductions 28, points
            // 5 and freight 10 give 77. When coupons and points cover the goods, only freight less
            // logistics coupons is due.
            if(!isFree && (!orderInfo.isUcff() )){
                try {
                    freight_amount = Double.parseDouble(orderInfo.getFreight_amount());
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(re_yxTotalAmount<=0){
                    total = freight_amount - logisticsOfferTotal;
                }else{
                    total = Double.parseDouble(orderInfo.getAmount().replace(",", ""))-free - pointsM + freight_amount;
                }
            }else{
                if(re_yxTotalAmount<=0){
                    //所有券加起来总额，大于订单金额，则付款为0
                    total = 0;
                }else{
                    total = Double.parseDouble(orderInfo.getAmount().replace(",", ""))-free - pointsM;
                }
            }

            if (points > 0) {
                // This guard adds freight_amount, which is 0 unless freight was charged above.
                if (ucaPoints + pointsM > Double.parseDouble(orderInfo.getAmount().replace(",", "")) + freight_amount) {
                    showToast("使用积分不能大于商品实际金额哦！");
                    return;
                }
            }

            if (total < 0) {
                total = 0;
            }


            orderInfo.setTotalAmount(DoubleUtil.format(total));
            // Freight is overwritten with freight_amount, so it reads "0.0" whenever freight was
            // not charged.
            orderInfo.setFreight("" + freight_amount);
        } else {
            // With no coupons, points may not exceed the goods amount: amount 3 with 500 points
            // (5.0) is rejected.
            if (points > 0 && Double.parseDouble(orderInfo.getAmount().replace(",", "")) < pointsM) {
                showToast("使用积分不能大于商品实际金额哦！");
                return;
            }

            double total = 0;
            // A malformed amount is only logged and leaves total at 0.
            try {
                total = Double.parseDouble(orderInfo.getAmount().replace(",", "")) - pointsM;
                if (total < 0) {
                    total = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //是否包邮：金额满free_amount则包邮
            boolean isFree = false;
            if(!orderInfo.isVip_flag()){
                double fee_amount = 100;
                try {
                    fee_amount = Double.parseDouble(orderInfo.getFree_amount());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The threshold is compared with the amount after points and before freight.
                isFree = total >= fee_amount;
            }else{
                //Vip包邮
                isFree = true;
            }

            // Free shipping clears the coupon flag and zeroes freight; otherwise freight is added
            // only when no shipping coupon is in use, and an applied shipping coupon leaves
            // Freight as it was.
            if (isFree) {
                orderInfo.setUcff(false);
                orderInfo.setFreight("0.00");
            } else if (!orderInfo.isUcff()) {
                //未使用运费券则加上运费
                try {
                    total += Double.parseDouble(orderInfo.getFreight_amount());
                    orderInfo.setFreight("" + Double.parseDouble(orderInfo.getFreight_amount()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (total < 0) {
                total = 0;
            }

            orderInfo.setTotalAmount(DoubleUtil.format(total));
        }

        // The updated OrderInfo goes back under the same "data" key it arrived with.
        Intent intent = new Intent();
        intent.putExtra("data", orderInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }





    /**
     * Asks the server to price the order, sending the PSP code from the cached UserData, the
     * coupon and shipping-coupon codes (empty when their flags are off) and the points. On success
     * it copies the returned points money, deductions, flags, freight and totals into orderInfo
     * and returns it like reCalculate does; an unsuccessful response only hides the loading
     * dialog.
     */
    private void loadData(final int points) {

        UserData data = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

        String ucfCSV = orderInfo.isUcf() ? orderInfo.getCSV() : "";
        String ucffCSV = orderInfo.isUcff() ? orderInfo.getFCSV() : "";
        Map<String, String> map = new HashMap<>();
        map.put("pspcode", data.getPSP_CODE());
        map.put("CSV", ucfCSV);
        map.put("POINTS", points + "");
        map.put("FCSV", ucffCSV);
        executeRequest(new HitRequest(this, MainUrl.ORDER_PRICE(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject obj) {
                hideLoadingDialog();
                if (obj.optBoolean("success")) {
                    orderInfo.setPoints_money(String.valueOf(obj.opt("points")));
                    orderInfo.setUca(String.valueOf(obj.opt("uca")));
                    orderInfo.setUcff(obj.optBoolean("ucff"));
                    orderInfo.setFreight(String.valueOf(obj.opt("Freight")));
                    orderInfo.setTotalAmount(String.valueOf(obj.opt("totalAmount")));
                    orderInfo.setAmount(String.valueOf(obj.opt("pamount")));
                    orderInfo.setUcf(obj.optBoolean("ucf"));
                    if(points > 0){
                        orderInfo.setPf(true);
                    }else {
                        orderInfo.setPf(false);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("data", orderInfo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }, getErrorListener()));
    }
}
