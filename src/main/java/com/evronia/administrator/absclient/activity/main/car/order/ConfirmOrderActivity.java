/*
 * Builds an order confirmation screen from a JSON payload in the launching intent's "data" extra,
 * lets the user change the delivery address, invoice, coupons, points and free-freight card in
 * child screens, and then submits the order. initView parses the payload into an OrderInfo, the
 * order groups and the coupon models, and then draws the price rows once. Each child screen
 * returns a new address, BillModel or OrderInfo through onActivityResult, which stores it and, for
 * OrderInfo, calls setViewData to redraw the amounts. The balance button goes through
 * showCheckBillDlg, which can block invoice requests, then createOrder, whose response opens
 * payment, the result screen or the order list. The fields orderInfo, billModel, addressModel,
 * orderofuse and buyNow are shared by all of these steps, so any change to one of them affects
 * what is later sent to the server.
 */
package com.evronia.administrator.absclient.activity.main.car.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.car.order.bill.BillActivity;
import com.evronia.administrator.absclient.activity.main.car.order.bill.BillModel;
import com.evronia.administrator.absclient.activity.main.car.order.card.UseCardActivity;
import com.evronia.administrator.absclient.activity.main.car.order.coupon.UseCouponActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayModel;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayResultActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayResultModel;
import com.evronia.administrator.absclient.activity.main.car.order.point.UsePointActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.me.address.AddressModel;
import com.evronia.administrator.absclient.activity.main.me.address.GoodsAddressActivity;
import com.evronia.administrator.absclient.activity.main.me.order.OrderActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.BalanceEvent;
import com.evronia.administrator.absclient.eventbus.CarNumEvent;
import com.evronia.administrator.absclient.eventbus.CarReloadEvent;
import com.evronia.administrator.absclient.eventbus.PaySuccessEvent;
import com.evronia.administrator.absclient.sqlite.ClickEnum;
import com.evronia.administrator.absclient.sqlite.dao.RenderDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderModel;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.utils.RenderUtil;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.car.CarOrderRowItem;
import com.evronia.administrator.absclient.widget.car.order.OrderListView;
import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends AbsActivity {
    /**
     * Request codes for the child screens; onActivityResult matches the result against them.
     * CODE_FREIGHT opens the free-freight card screen.
     */
    private final int CODE_ADDRESS = 1000, CODE_BILL = 1001, CODE_POINT = 1002, CODE_CONPOUS = 1003,CODE_FREIGHT= 1004;
    /**
     * Read by setViewData: while it equals CODE_CONPOUS, every redraw uses the coupon branch,
     * whatever type is passed in.
     */
    private int requestCode = CODE_CONPOUS;
    /**
     * Sent as the "orderofuse" parameter; set to 1 when the coupon screen returns and to 0 when
     * the points screen returns, so the last of the two screens used decides the value.
     */
    private int orderofuse = 1;//使用优惠券
    /**
     * paramsObj comes from the optional "params" extra and is passed to the coupon screen and sent
     * as "prodparam"; orderObject keeps the parsed "data" payload.
     */
    private JSONObject paramsObj = null, orderObject = null;
    /**
     * Either preset from the "address" extra or replaced by the address picker's result; when
     * null, "mba_id" is sent empty.
     */
    private AddressModel addressModel = null;
    /**
     * Null until the invoice screen is first opened; a bill type of -1 means no invoice, which
     * createOrder and showCheckBillDlg both test for.
     */
    private BillModel billModel = null;

    //收货地址
    private View address_container = null;
    private TextView address_name = null,// 姓名
            address_mobile = null,// 手机号
            address_text = null;// 地址

    //发票信息
    private View bill_layout = null;
    /**
     * Shows the chosen invoice type after the invoice screen returns.
     */
    private TextView bill_state = null;// 发票状态

    //商品列表
    private CarOrderRowItem total_money = null, // 商品合计
            coupon_money = null, // 优惠券
            points_money = null,// 积分
            freightage_money = null; // 运送费用

    //总金额
    private TextView pur_amount = null,
            total_goods_num = null,
            pur_amount_1 = null;

    //结算按钮
    private View btn_balance = null;

    /**
     * One model per order group parsed from the payload's "data" array; drawn by order_list and
     * checked by showCheckBillDlg.
     */
    private List<CarOrderModel> list = null;
    private OrderListView order_list = null;
    private View order_separate = null;
    /**
     * Current pricing state; it is replaced wholesale by the OrderInfo that each child screen
     * returns.
     */
    private OrderInfo orderInfo = null;

    /**
     * Parsed from the payload and passed unchanged to the coupon and free-freight card screens.
     */
    private ArrayList<VocherMutexGroup> vochermutexgroup = null;

    //商品列表
    private ArrayList<CarProductModel> carModelsList = null;
    /**
     * Count from the payload, passed to the coupon screen only.
     */
    private int will_expire_nums = 0;

    /**
     * Empties both model lists and the drawn order views; order_list is dereferenced without a
     * null check, so this relies on initView having run.
     */
    @Override
    public void releaseMemory() {
        super.releaseMemory();
        if (list != null) {
            list.clear();
        }
        if(carModelsList!=null){
            carModelsList.clear();
        }
        order_list.removeAllViews();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.car_order_detail;// 加载布局文件
    }

    /**
     * Buy-now state read from the intent: it picks the SKU create endpoint, adds product
     * parameters, and changes which events are posted after submission.
     */
    private boolean buyNow = false;
    private int prdid = 0;
    private int qty = 0;
    private String giftdata = null;

    @Override
    public void initView() {
        setToolbarTitle("确认订单");

        address_container = findViewById(R.id.address_container);
        // Opens the address picker with "data" set to true and, when an address is already set,
        // its ID; the result returns under CODE_ADDRESS.
        address_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bund = new Bundle();
                bund.putBoolean("data", true);
                if (addressModel != null) {
                    bund.putInt("ID", addressModel.getMBA_ID());
                }
                lancherActivity(GoodsAddressActivity.class, bund,
                        CODE_ADDRESS);
            }
        });
        address_name = (TextView) findViewById(R.id.address_name);
        address_mobile = (TextView) findViewById(R.id.address_mobile);
        address_text = (TextView) findViewById(R.id.address_text);

        bill_layout = findViewById(R.id.bill_layout);
        bill_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty BillModel is created on first use so the invoice screen always receives
                // a model; it is then non-null even if the user backs out.
                if (billModel == null) {
                    billModel = new BillModel();
                }
                Bundle bund = new Bundle();
                bund.putSerializable("data", billModel);
                lancherActivity(BillActivity.class, bund, CODE_BILL);
            }
        });
        bill_state = (TextView) findViewById(R.id.bill_state);

        total_money = (CarOrderRowItem) findViewById(R.id.total_money);
        total_money.setTitleText("商品合计");
        total_money.setArrawState(false);

        coupon_money = (CarOrderRowItem) findViewById(R.id.coupon_money);
        coupon_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The coupon screen gets the current OrderInfo, the flattened product list and the
                // mutex groups so it can recompute the amounts; source is 2 with product ID and
                // quantity for buy-now, and 1 for a cart order.
                Bundle bund = new Bundle();
                bund.putSerializable("data", orderInfo);
                bund.putSerializable("list", carModelsList);
                bund.putInt("will_expire_nums", will_expire_nums);
                bund.putSerializable("vochermutexgroup", vochermutexgroup);

                if(buyNow){
                    bund.putInt("source", 2);
                    bund.putInt("prdid", prdid);
                    bund.putInt("qty", qty);
                }else{
                    bund.putInt("source", 1);
                }
                if(paramsObj!=null){
                    bund.putString("paramsObj", paramsObj.toString());
                }
                lancherActivity(UseCouponActivity.class, bund, CODE_CONPOUS);
            }
        });
        coupon_money.setTitleText("使用优惠券");
        // Placeholder values shown until setViewData fills in real amounts at the end of initView.
        coupon_money.setPriceValue("- "+getResources().getString(R.string.money_text)+"0");
        coupon_money.setTipText("0张");

        points_money = (CarOrderRowItem) findViewById(R.id.points_money);
        points_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bund = new Bundle();
                // The points screen receives the current OrderInfo and returns an updated one
                // under CODE_POINT.
                bund.putSerializable("data", orderInfo);
                lancherActivity(UsePointActivity.class, bund, CODE_POINT);
            }
        });
        points_money.setTitleText("积分抵扣");
        points_money.setPriceValue("- "+getResources().getString(R.string.money_text)+"0");
        points_money.setTipText("0积分");

        freightage_money = (CarOrderRowItem) findViewById(R.id.freightage_money);
        freightage_money.setTitleText("运费");
        freightage_money.setPriceValue("+ "+getResources().getString(R.string.money_text)+"0");
        // Opens the free-freight card screen only when a freight coupon exists and the order has
        // not already reached free shipping.
        freightage_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //可使用运费券 并且排除掉已经使用现金券以及积分抵扣的的订单总价 如果大于免邮总钱数，则不能使用运费券
                //1：可使用运费券 2：判断积分和已用优惠券钱数 3：总金额减以上两项钱数 4：订单未达免运金额
                if(orderInfo.getFreightcoupon()==null||orderInfo.getFreightcoupon().trim().equals("")||orderInfo.getFreightcoupon().trim().equals("null")){

                }else{
                    // VIP orders count as already free. Otherwise the goods amount minus the
                    // selected coupon and points deductions, floored at zero, is compared with
                    // free_amount. Example: amount 120, one selected type 1 coupon of 20 and
                    // points worth 5 gives 95; with free_amount 99 the order is not free, so the
                    // card screen can open.
                    boolean isMinFree=false;
                    try {
                        if (orderInfo.isVip_flag()) {
                            isMinFree=true;
                        } else {
                            double couponStr = 0;
                            if (orderInfo.isUcf()) {
                                if (orderInfo.getCSV()!=null && !orderInfo.getCSV().trim().equals("") && !orderInfo.getCSV().trim().equals("null")) {
                                    // CSV holds the selected coupon codes separated by commas;
                                    // each code is matched to the first coupon with the same
                                    // CSV_CODE, and only coupon types 1, 2 and 3 add to the
                                    // deduction.
                                    String[] csv = orderInfo.getCSV().split(",");
                                    List<OrderCoupons> coupons = orderInfo.getCoupon();
                                    for (String str : csv) {
                                        if (coupons != null) {
                                            for (OrderCoupons couponsTemp : coupons) {
                                                if (str.equals(couponsTemp.getCSV_CODE())) {
                                                    if (couponsTemp.getVCT_ID() == 1) {
                                                        couponStr += couponsTemp.getVCA_DEDUCT_AMOUNT();
                                                    } else if (couponsTemp.getVCT_ID() == 2) {
                                                        couponStr += couponsTemp.getVCA_DEDUCT_AMOUNT();
                                                    } else if (couponsTemp.getVCT_ID() == 3) {
                                                        couponStr += couponsTemp.getVCA_DEDUCT_AMOUNT();
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            double pointMon=0;
                            if (orderInfo.isPf()) {
                                pointMon = Double.parseDouble(orderInfo.getPoints_money());
                            }
                            // Commas are removed before parsing, so a grouped value such as
                            // "1,200.50" parses as 1200.50.
                            double temp=Double.parseDouble(orderInfo.getAmount().replace(",",""))-(couponStr+pointMon);
                            if (temp < 0) {
                                temp = 0;
                            }
                            if(temp>= Double.parseDouble(orderInfo.getFree_amount())){
                                isMinFree=true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // A card already in use (Ucff) always reopens the screen so it can be changed;
                    // without one, the screen only opens when the total amount is above zero.
                    if(!isMinFree){
                        if(orderInfo.isUcff()) {

                        }else{
                            if(Double.parseDouble(orderInfo.getTotalAmount())<=0){
                                return;
                            }
                        }
                        Bundle bund = new Bundle();
                        bund.putSerializable("data", orderInfo);
                        bund.putSerializable("vochermutexgroup", vochermutexgroup);
                        lancherActivity(UseCardActivity.class, bund, CODE_FREIGHT);
                    }
                }
            }
        });

        pur_amount = (TextView) findViewById(R.id.pur_amount);
        total_goods_num = (TextView) findViewById(R.id.total_goods_num);
        pur_amount_1 = (TextView) findViewById(R.id.pur_amount_1);

        btn_balance = findViewById(R.id.btn_balance);
        // Submission always starts with the invoice checks in showCheckBillDlg.
        btn_balance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCheckBillDlg();
            }
        });

        order_separate = findViewById(R.id.order_separate);
        order_list = (OrderListView) findViewById(R.id.order_list);

        // The "data" extra must hold the order JSON; "params" is optional and only sets paramsObj.
        JSONObject obj = null;
        try {
            Bundle bund = getIntent().getExtras();
            obj = new JSONObject(bund.getString("data"));
            orderObject = obj;
            if (bund.containsKey("params")) {
                paramsObj = new JSONObject(bund.getString("params"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each mutex group entry is converted to text and parsed again with fastjson into a
        // VocherMutexGroup.
        vochermutexgroup = new ArrayList<VocherMutexGroup>();
        if (obj.has("vochermutexgroup")) {
            JSONArray temp = obj.optJSONArray("vochermutexgroup");
            if (temp != null && temp.length() > 0) {
                for (int i = 0; i < temp.length(); i++) {
                    vochermutexgroup.add(JSON.parseObject(temp.opt(i).toString(), VocherMutexGroup.class));
                }
            }
        }
        // Buy-now extras use the keys "prdId", "qty" and "giftdata", with defaults 0, 0 and an
        // empty string.
        buyNow= getIntent().getExtras().getBoolean("buyNow",false);
        if(buyNow){
            prdid = getIntent().getExtras().getInt("prdId",0);
            qty = getIntent().getExtras().getInt("qty",0);
            giftdata = getIntent().getExtras().getString("giftdata","");
        }
        // An address passed in by the caller is shown at once; updateAddressLayout changes nothing
        // when it is null.
        addressModel = (AddressModel) getIntent().getExtras().getSerializable(
                "address");
        updateAddressLayout();

        //全局信息保存
        orderInfo = new OrderInfo();
        // String.valueOf on opt stores the text "null" for a missing key instead of a Java null,
        // which is why later checks compare against "null".
        orderInfo.setAmount(String.valueOf(obj.opt("Amount")));// 商品金额
        orderInfo.setTotalAmount(String.valueOf(obj.opt("totalAmount")));// 总金额
        orderInfo.setFreightcoupon(String.valueOf(obj.opt("freightcoupon")));
        orderInfo.setFreight(String.valueOf(obj.opt("freight")));// 运费
        orderInfo.setPoints(obj.optDouble("points"));// 总积分
        orderInfo.setVip_flag(obj.optBoolean("vip_flag")); //会员
        // optString returns an empty string for a missing key, unlike the String.valueOf reads
        // above.
        orderInfo.setFree_amount(obj.optString("free_amount"));// 免运费金额
        orderInfo.setFreight_amount(obj.optString("freight_amount"));// 总价下小于该金额不免运费
        orderInfo.setTotalprdqty(obj.optInt("totalprdqty"));// 总商品数量

        Gson gson = new Gson();
        carModelsList = new ArrayList<>();
        list = new ArrayList<CarOrderModel>();
        // Each "data" element is parsed with Gson into a CarOrderModel, and its product list is
        // added to carModelsList so coupon matching can see products from every group.
        JSONArray jsonArray = obj.optJSONArray("data");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                CarOrderModel model = gson.fromJson(jsonArray.optJSONObject(i)
                        .toString(), CarOrderModel.class);
                if(model.getProdlist()!=null&&model.getProdlist().size()>0){
                    carModelsList.addAll(model.getProdlist());
                }
                list.add(model);
            }
        }
        order_list.setOrderList(list);

        // The separator appears only when there are at least two order groups.
        if (list != null && list.size() > 1) {
            order_separate.setVisibility(View.VISIBLE);
        } else {
            order_separate.setVisibility(View.GONE);
        }

        will_expire_nums = obj.optInt("will_expire_nums", 0);

        // Disabled coupons are stored as the server sends them, without the deduction adjustment
        // given to usable coupons below.
        List<OrderCoupons> disabledcoupon = new ArrayList<>();
        JSONArray disabledcoupons = obj.optJSONArray("disabledcoupon");
        if (disabledcoupons != null) {
            for (int i = 0; i < disabledcoupons.length(); i++) {
                OrderCoupons disabledcouponObj = gson.fromJson(disabledcoupons.optJSONObject(i)
                        .toString(), OrderCoupons.class);
                disabledcoupon.add(disabledcouponObj);
            }
        }
        orderInfo.setDisabledcoupon(disabledcoupon);

        // 优惠券
        List<OrderCoupons> coupon = new ArrayList<>();
        JSONArray couponArray = obj.optJSONArray("coupon");
        if (couponArray != null) {
            for (int i = 0; i < couponArray.length(); i++) {
                OrderCoupons couponObj = gson.fromJson(couponArray.optJSONObject(i)
                        .toString(), OrderCoupons.class);
                // The server amount is kept as the display amount before VCA_DEDUCT_AMOUNT may be
                // overwritten below.
                couponObj.setDISPLAY_VCA_DEDUCT_AMOUNT(couponObj.getVCA_DEDUCT_AMOUNT());
                // For type 3 the deduction becomes the largest deductAmount among the coupon's
                // products that are in the cart, falling back to the server amount when none match
                // or all are zero. Example: deductions of 5 for product A and 8 for product B,
                // with only A in the cart, give 5.
                if (couponObj.getVCT_ID() == 3) {
                    double disCoupon = 0;
                    if(carModelsList!=null&&carModelsList.size()>0&&couponObj.getCouponDeduct()!=null&&couponObj.getCouponDeduct().size()>0) {
                        for(int j=0;j<couponObj.getCouponDeduct().size();j++){
                            ProductModel deduct=couponObj.getCouponDeduct().get(j);
                            for(CarProductModel model:carModelsList){
                                if(model.getPRD_ID()==deduct.getPRD_ID()){
                                    try {
                                        // An entry whose deductAmount cannot be parsed is skipped
                                        // and the scan goes on.
                                        if(disCoupon<Double.parseDouble(deduct.getDeductAmount())){
                                            disCoupon=Double.parseDouble(deduct.getDeductAmount());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    if(disCoupon==0){
                        disCoupon=couponObj.getVCA_DEDUCT_AMOUNT();
                    }
                    couponObj.setVCA_DEDUCT_AMOUNT(disCoupon);
                }else {
                    // Types 6 and 7 take the largest deductAmount across all deduct entries,
                    // ignoring the cart. The running value is written back after each entry, and
                    // when it is still zero it starts from the coupon's current amount. Any
                    // exception, including a missing deduct list, leaves the amount reached so far
                    // in place.
                    if (couponObj.getVCT_ID() == 6||couponObj.getVCT_ID() == 7) {
                        double disCoupon = 0;
                        try {
                            for(int j=0;j<couponObj.getCouponDeduct().size();j++) {
                                ProductModel deduct = couponObj.getCouponDeduct().get(j);
                                if (disCoupon < Double.parseDouble(deduct.getDeductAmount())) {
                                    disCoupon = Double.parseDouble(deduct.getDeductAmount());
                                }
                                if (disCoupon == 0) {
                                    disCoupon = couponObj.getVCA_DEDUCT_AMOUNT();
                                }
                                couponObj.setVCA_DEDUCT_AMOUNT(disCoupon);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                coupon.add(couponObj);
            }
        }
        orderInfo.setCoupon(coupon);

        // The first draw uses the coupon branch, the same as after a coupon-screen result.
        setViewData(CODE_CONPOUS);
    }

    /**
     * Redraws every price row from orderInfo. The freight value parsed here feeds the coupon cap
     * below, which limits the shown coupon deduction to what the goods amount, after points, and
     * the freight can absorb.
     */
    private void setViewData(int type) {
        // While requestCode is CODE_CONPOUS the incoming type is overridden; requestCode only
        // becomes CODE_POINT when it is not already CODE_CONPOUS.
        if(requestCode==CODE_CONPOUS){
            type=CODE_CONPOUS;
        }else {
            if (type == CODE_POINT)
                requestCode = type;
        }

        // The goods amount is shown as received, while the total goes through
        // DoubleUtil.parseValue.
        total_money.setPriceValue(getResources().getString(R.string.money_text)+
                orderInfo.getAmount());
        pur_amount.setText(getResources().getString(R.string.money_text)+
                DoubleUtil.parseValue(orderInfo.getTotalAmount()));
        total_goods_num.setText("共" + DoubleUtil.parseValue(orderInfo.getTotalprdqty())
                + "件商品");
        pur_amount_1.setText(getResources().getString(R.string.money_text)+orderInfo.getAmount());
        freightage_money.setPriceValue("+ "+getResources().getString(R.string.money_text)+orderInfo.getFreight());

        // 运费
        double freight = 0;
        // With a free-freight card in use, freight is shown as 0 and the local freight stays 0,
        // which sends the coupon cap below down its no-freight branches.
        if(orderInfo.isUcff()){
            freightage_money.setPriceValue("+ "+getResources().getString(R.string.money_text)+ "0");
        }else{
            freight = Double.parseDouble(orderInfo.getFreight());
            freightage_money.setPriceValue("+ "+getResources().getString(R.string.money_text)+
                    DoubleUtil.format(freight));
        }

        // The tip shows the total points from the payload; the deducted money is shown only when
        // points are applied (isPf).
        points_money.setTipText(orderInfo.getPoints()+"积分");
        if(orderInfo.isPf()){ // 积分抵扣
            points_money.setPriceValue("- "+getResources().getString(R.string.money_text)+
                    orderInfo.getPoints_money());
            Double.parseDouble(orderInfo.getPoints_money());
        }else{
            points_money.setPriceValue("- "+getResources().getString(R.string.money_text)+"0");
        }

        // The tip counts all usable coupons parsed from the payload, not only the selected ones.
        coupon_money.setTipText((orderInfo.getCoupon() == null ? 0 : orderInfo.getCoupon().size())+"张");
        // When coupons are applied, the shown deduction (uca) is capped. If it is larger than
        // goods minus points, the selected coupons are split into freight coupons (type 5) and
        // goods coupons, and the deduction is rebuilt from these two sums.
        if(orderInfo.isUcf()) { // 优惠券抵用
            if(type==CODE_CONPOUS) {
                double points_money_=0,uca=0;
                try {
                    points_money_ = Double.parseDouble(orderInfo.getPoints_money());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Example: amount 100, no points, uca 110, goods coupons 80, freight coupons
                    // 30, freight 20. The goods left uncovered are 20, freight coupons have 10
                    // left for freight, so freight becomes 10 and uca is 100 + 10 = 110.
                    if (Double.parseDouble(orderInfo.getUca()) > (Double.parseDouble(orderInfo.getAmount()) - points_money_)) {
                        // 运费券（类型5）与其余优惠券分开累计
                        double freightUca = 0, goodsUca = 0;
                        String csv[] = orderInfo.getCSV().split(",");
                        for (String str : csv) {
                            if (orderInfo.getCoupon() != null) {
                                // Type 4 adds to neither sum, and type 3 counts only when it has a
                                // deduct list; every other type counts as a goods coupon.
                                for (OrderCoupons couponsTemp : orderInfo.getCoupon()) {
                                    if (str.equals(couponsTemp.getCSV_CODE())) {
                                        if(couponsTemp.getVCT_ID()==5){
                                            freightUca+=couponsTemp.getVCA_DEDUCT_AMOUNT();
                                        }else if(couponsTemp.getVCT_ID()==4){
                                            couponsTemp.getVCA_DEDUCT_AMOUNT();
                                        }else if(couponsTemp.getVCT_ID()==3){
                                            try{
                                                if(couponsTemp.getCouponDeduct()!=null&&couponsTemp.getCouponDeduct().size()>0) {
                                                    goodsUca += couponsTemp.getVCA_DEDUCT_AMOUNT();
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }else{
                                            goodsUca += couponsTemp.getVCA_DEDUCT_AMOUNT();
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // The deduction starts as the freight-coupon sum and stays there when
                        // there is freight, no goods coupons, and the freight coupons do not cover
                        // goods plus freight.
                        uca=freightUca;
                        if(freight>0){//有运费
                            if(goodsUca>0){
                                if(!(freightUca>0)){
                                    // With goods coupons only, the deduction is capped at goods
                                    // minus points, so freight is still charged.
                                    uca=Double.parseDouble(orderInfo.getAmount())-points_money_;
                                }else if(goodsUca>=Double.parseDouble(orderInfo.getAmount())-points_money_) {
                                    if(freightUca>=freight){
                                        freightUca=freight;
                                    }
                                    uca=Double.parseDouble(orderInfo.getAmount())-points_money_+freightUca;
                                }else{
                                    // Goods coupons fall short; the freight coupons first cover
                                    // the uncovered goods, and only what is left of them, up to
                                    // the full freight, is added.
                                    double goodsMoney=Double.parseDouble(orderInfo.getAmount())-points_money_;
                                    if(!((freightUca-(Double.parseDouble(orderInfo.getAmount())-points_money_-goodsUca))>=freight)){
                                        freight=(freightUca-(Double.parseDouble(orderInfo.getAmount())-points_money_-goodsUca));
                                    }
                                    uca=goodsMoney+freight;
                                }
                            }else{
                                // With no goods coupons, the deduction becomes goods minus points
                                // plus freight only when the freight coupons cover all of it.
                                if(freightUca>=Double.parseDouble(orderInfo.getAmount())-points_money_+freight){
                                    uca=Double.parseDouble(orderInfo.getAmount())-points_money_;
                                    uca+=freight;
                                }
                            }
                        }else{
                            // Without freight, coupons can at most cover goods minus points.
                            uca=Double.parseDouble(orderInfo.getAmount())-points_money_;
                        }
                    } else {
                        // A deduction within the cap is shown exactly as given.
                        uca = Double.parseDouble(orderInfo.getUca());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uca = Double.parseDouble(orderInfo.getUca());
                }
                coupon_money.setPriceValue("- "+getResources().getString(R.string.money_text)+ DoubleUtil.format(uca));
            }else{
                // The same cap for other types, without subtracting points.
                double uca=0;
                try {
                    if (Double.parseDouble(orderInfo.getUca()) > Double.parseDouble(orderInfo.getAmount())) {
                        // 运费券（类型5）与其余优惠券分开累计
                        double freightUca = 0, goodsUca = 0;
                        String csv[] = orderInfo.getCSV().split(",");
                        for (String str : csv) {
                            if (orderInfo.getCoupon() != null) {
                                for (OrderCoupons couponsTemp : orderInfo.getCoupon()) {
                                    if (str.equals(couponsTemp.getCSV_CODE())) {
                                        if(couponsTemp.getVCT_ID()==5){
                                            freightUca+=couponsTemp.getVCA_DEDUCT_AMOUNT();
                                        }else if(couponsTemp.getVCT_ID()==4){
                                            couponsTemp.getVCA_DEDUCT_AMOUNT();
                                        }else if(couponsTemp.getVCT_ID()==3){
                                            try{
                                                if(couponsTemp.getCouponDeduct()!=null&&couponsTemp.getCouponDeduct().size()>0) {
                                                    goodsUca += couponsTemp.getVCA_DEDUCT_AMOUNT();
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }else{
                                            goodsUca += couponsTemp.getVCA_DEDUCT_AMOUNT();
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        if(freight>0){//有运费
                            if(goodsUca>0){
                                if(!(freightUca>0)){
                                    uca=Double.parseDouble(orderInfo.getAmount());
                                }else if(goodsUca>=Double.parseDouble(orderInfo.getAmount())) {
                                    if(!(Double.parseDouble(orderInfo.getAmount())+freightUca>=freight)){
                                        freight-=freightUca;
                                    }
                                    uca=freight;
                                }else{
                                    double goodsMoney=Double.parseDouble(orderInfo.getAmount());
                                    if(!((freightUca-(Double.parseDouble(orderInfo.getAmount())-goodsUca))>=freight)){
                                        freight=(freightUca-(Double.parseDouble(orderInfo.getAmount())-goodsUca));
                                    }
                                    uca=freight+goodsMoney;
                                }
                            }else{
                                // With freight but no goods coupons, the deduction is set to goods
                                // plus freight.
                                uca=freight+Double.parseDouble(orderInfo.getAmount());
                            }
                        }else{
                            uca=Double.parseDouble(orderInfo.getAmount());
                        }
                    } else {
                        uca = Double.parseDouble(orderInfo.getUca());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uca = Double.parseDouble(orderInfo.getUca());
                }
                coupon_money.setPriceValue("- "+getResources().getString(R.string.money_text)+ DoubleUtil.format(uca));
            }
        }else {
            // Coupons not applied, so no deduction is shown.
            coupon_money.setPriceValue("- "+getResources().getString(R.string.money_text) + "0");
        }
    }

    /**
     * Checks the invoice rules before submitting. An invoice request is refused for an order whose
     * only group holds a single product with SPB_WAC_ID 3 and no reward, bag or package lists, and
     * for an order whose total is zero or below; in both cases a dialog appears and createOrder is
     * not called.
     */
    private void showCheckBillDlg() {
        boolean isReward = false;
        try {
            if (!ValidateUtil.isEmpty(list)
                    && list.size() == 1
                    && !ValidateUtil.isEmpty(list.get(0).getProdlist())
                    && list.get(0).getProdlist().size() == 1
                    && (list.get(0).getProdlist()
                    .get(0).getSPB_WAC_ID()==3)
                    && ValidateUtil.isEmpty(list.get(0).getRewardprdList())
                    && ValidateUtil.isEmpty(list.get(0).getAolbagList())
                    && ValidateUtil.isEmpty(list.get(0).getPackagelist())) {
                isReward = true;
            }
            // The check applies only when an invoice was actually chosen, meaning the model exists
            // and its type is not -1.
            if (isReward && billModel != null
                    && billModel.getBillType() != -1) {
                AlertDialog dialog = new AlertDialog(this).builder();
                dialog.setMsg("订单仅月礼商品无法申请发票");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.show();
                return;
            }
            if (Double.parseDouble(orderInfo.getTotalAmount()) <= 0) {
                if (billModel != null && billModel.getBillType() != -1) {
                    AlertDialog dialog = new AlertDialog(this).builder();
                    dialog.setMsg("0元订单无法申请发票");
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.show();
                    return;
                }
            }
        } catch (Exception e) {
        }
        createOrder();
    }

    /**
     * Collects the order parameters from the current state and posts them. The response decides
     * whether the user goes to payment, the result screen or the order list; each of those paths
     * closes this screen.
     */
    private void createOrder() {
        Map<String, String> params = new HashMap<String, String>();
        if(buyNow){
            params.put("giftdata", giftdata);
            params.put("prdId", prdid+"");
            params.put("prdqty", qty+"");
        }
        // String concatenation turns a null paramsObj into the text "null" instead of omitting the
        // key.
        params.put("prodparam", paramsObj+"");
        params.put("orderofuse", orderofuse+"");
        // Without an address, mba_id is sent as an empty string.
        params.put("mba_id", addressModel == null ? "" : addressModel.getMBA_ID()+"");
        params.put("coupon", (orderInfo.getCSV() == null?"":orderInfo.getCSV()));
        // The points money is sent as a whole number of hundredths: 12.5 becomes 1250, and the int
        // cast drops any fraction left after multiplying.
        if (orderInfo.isPf() && orderInfo.getPoints_money() != null && !orderInfo.toString().equals("")) {
            double points_money=Double.parseDouble(orderInfo.getPoints_money());
            int pointMon = (int) (points_money * 100.0);
            params.put("points", pointMon + "");
        } else {
            params.put("points", "0");
        }

        // The free-freight card code is sent only while a card is in use; otherwise the value is
        // empty.
        if(orderInfo.isUcff()){//免运费卡
            params.put("freecoupon", orderInfo.getFCSV());
        }else{
            params.put("freecoupon", "");
        }

        // Invoice fields depend on the bill type: type 1 sends the personal title, type 2 the
        // company title and ID number, and any other type the third title. Without an invoice only
        // the flag and an empty title are sent.
        if (billModel != null && billModel.getBillType() != -1) {// 发票
            params.put("inv_flag", String.valueOf(true));
            params.put("inv_type", billModel.getBillType() + "");// 1个人 2公司 3事业单位
            if (billModel.getBillType() ==1) {
                params.put("inv_title", billModel.getPserson());
            } else if (billModel.getBillType()==2){
                params.put("inv_title", billModel.getCompany());
                params.put("inv_id_no", billModel.getCompany_code());
            }else{
                params.put("inv_title", billModel.getShiye());
            }
            params.put("ivmid", String.valueOf(billModel.getBillWay()));
        } else {
            params.put("inv_flag", String.valueOf(false));
            params.put("inv_title", "");
        }

        // Records timing for the "order/create" page: time2 now, time3 when the response arrives,
        // and the record is then stored through RenderDao.
        final RenderModel renderModel = new RenderModel();
        renderModel.setPage("order/create");
        renderModel.setTime2(RenderUtil.getTime());
        renderModel.setGroup(RenderUtil.getGroupId());
        renderModel.setUrl(MainUrl.CREATE_M_ORDER());

        String url = MainUrl.CREATE_M_ORDER();
        String createUrl="";
        // Buy-now orders go to the SKU create endpoint; cart orders use CREATE_M_ORDER.
        if(buyNow){
            createUrl=MainUrl.CREATE_M_ORDER_SKU();
        }else{
            createUrl=url;
        }
        HitRequest request = new HitRequest(this, createUrl, params,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject data) {
                        hideLoadingDialog();
                        boolean success = data.optBoolean("success");
                        renderModel.setTime3(RenderUtil.getTime());
                        RenderDao renderDao=new RenderDao(ConfirmOrderActivity.this);
                        renderDao.add(renderModel);

                        // After a successful submission, a cart order resets the cart count and
                        // asks the cart to reload, while buy-now posts a BalanceEvent instead.
                        if (success) {
                            if(!buyNow){
                                EventBus.getDefault().post(new CarNumEvent(0));
                                EventBus.getDefault().post(new CarReloadEvent());
                            }else{
                                EventBus.getDefault().post(new BalanceEvent());
                            }
                            // A positive payable amount goes to payment. At zero the order needs
                            // no payment, so the click is recorded here and the result screen
                            // opens directly.
                            if (Double.parseDouble(String.valueOf(data.opt("pur_amount"))) > 0) {
                                doPay(data);
                            } else {
                                saveClickRecorders(ClickEnum.CAR_CONFIRM_PAY, null, data.optInt("pur_id"));

                                if(buyNow){
                                    PayResultModel result = new PayResultModel();
                                    result.setSuccess(true);
                                    result.setPur_id(data.optInt("pur_id"));
                                    result.setCode(data.optString("code"));
                                    Bundle bund = new Bundle();
                                    bund.putSerializable("data", result);
                                    lancherActivity(PayResultActivity.class, bund);
                                    finish();
                                }else{
                                    // The cart path builds the same result as buy-now but also
                                    // posts PaySuccessEvent before finishing.
                                    PayResultModel result = new PayResultModel();
                                    result.setSuccess(true);
                                    result.setPur_id(data.optInt("pur_id"));
                                    result.setCode(data.optString("code"));
                                    Bundle bund = new Bundle();
                                    bund.putSerializable("data", result);
                                    lancherActivity(PayResultActivity.class, bund);

                                    EventBus.getDefault().post(
                                            new PaySuccessEvent());
                                    finish();
                                }
                            }
                        } else {
                            // Error code 102 is handled like a submitted order: the cart or
                            // balance events are still posted and the user is sent to the order
                            // list with type 0.
                            boolean state = data.optInt("error_code", -1) == 102;
                            if (!success && state) {
                                if(!buyNow){
                                    EventBus.getDefault().post(new CarNumEvent(0));
                                    EventBus.getDefault().post(new CarReloadEvent());
                                }else{
                                    EventBus.getDefault().post(new BalanceEvent());
                                }
                                Bundle bund = new Bundle();
                                bund.putInt("type", 0);
                                lancherActivity(OrderActivity.class, bund);
                                finish();
                            } else {
                                // Any other failure stays on this screen and shows the server
                                // message.
                                showToast(data.optString("msg"));
                            }
                        }
                    }
                }, this.getErrorListener());
        executeRequest(request);
    }

    /**
     * 去支付
     *
     * @param obj
     */
    private void doPay(JSONObject obj) {
        // Records the click with the new purchase ID, hands the ID, code, payable amount and
        // buy-now flag to the payment screen, and finishes this screen so going back skips it.
        saveClickRecorders(ClickEnum.CAR_CONFIRM_PAY, null, obj.optInt("pur_id"));

        Bundle bund = new Bundle();
        PayModel payObject = new PayModel();
        payObject.setPur_id(obj.optInt("pur_id"));
        payObject.setCode(obj.optString("code"));
        payObject.setPur_amount(String.valueOf(obj.opt("pur_amount")));
        payObject.setBuyNow(buyNow);
        bund.putSerializable("data", payObject);
        lancherActivity(PayActivity.class, bund);
        finish();
    }

    // 显示收货地址
    private void updateAddressLayout() {
        // Fills the address rows only for a non-null model; the address line joins province, city,
        // region and street, separated by spaces.
        if (addressModel != null) {
            address_container.setVisibility(View.VISIBLE);
            address_name.setText(addressModel.getMBA_NAME());
            address_mobile.setText(addressModel.getMBA_MOBILE());
            address_text.setText("收货地址：" + addressModel.getPRV_DESC() + " "
                    + addressModel.getCTY_DESC() + " " + addressModel.getREG_DESC() + " "
                    + addressModel.getMBA_ADDRESS());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requestCode parameter shadows the field of the same name; the switch uses the
        // parameter, and each case acts only on RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CODE_ADDRESS: // 地址
                if (resultCode == RESULT_OK) {
                    addressModel = (AddressModel) data.getSerializableExtra("data");
                    updateAddressLayout();
                }
                break;
            case CODE_BILL:// bill
                if (resultCode == RESULT_OK) {
                    // The invoice label follows the bill type: -1 means not needed, 1 personal, 2
                    // company, and any other value the third kind.
                    billModel = (BillModel) data.getSerializableExtra("data");

                    if (billModel.getBillType() == -1) {
                        bill_state.setText("不需要");
                    } else {
                        if (billModel.getBillType() == 1) {
                            bill_state.setText("个人");
                        } else if (billModel.getBillType() == 2) {
                            bill_state.setText("公司");
                        } else {
                            bill_state.setText("事业单位");
                        }
                    }
                }
                break;
            case CODE_POINT: // 积分抵扣
                if (resultCode == RESULT_OK) {
                    // The returned OrderInfo replaces the current one completely, and orderofuse
                    // becomes 0 before redrawing.
                    orderInfo = (OrderInfo) data.getSerializableExtra("data");
                    orderofuse = 0;
                    setViewData(CODE_POINT);
                }
                break;
            case CODE_CONPOUS: // 优惠券
                if (resultCode == RESULT_OK) {
                    // The coupon screen's OrderInfo replaces the current one and sets orderofuse
                    // to 1.
                    orderInfo = (OrderInfo) data.getSerializableExtra("data");
                    orderofuse = 1;
                    setViewData(CODE_CONPOUS);
                }
                break;
            case CODE_FREIGHT: // 使用免邮券
                if (resultCode == RESULT_OK) {
                    // A free-freight card result replaces orderInfo but leaves orderofuse as it
                    // was.
                    orderInfo = (OrderInfo) data.getSerializableExtra("data");
                    setViewData(CODE_FREIGHT);
                }
                break;
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }
}
