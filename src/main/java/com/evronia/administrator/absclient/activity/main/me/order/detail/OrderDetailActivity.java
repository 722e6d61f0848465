/*
 * Shows the detail of one purchase order: the delivery address, order time, payment method,
 * invoice block, amount breakdown, one card per sub-order, and a bottom bar with cancel, share and
 * pay actions. initView binds the views, registers with EventBus and calls initData. initData
 * reads the intent extras and calls loadData, and onNewIntent runs initData again. loadData
 * fetches the order from the server and renders it, and setBottomMenu turns the order's flags into
 * buttons. When the "refresh" extra is set, a Handler reloads the order quietly once a second
 * until setBottomMenu clears the flag. Cancelling or paying finishes the screen and reports the
 * order id either through setResult or through a CancelOrderEvent.
 */
package com.evronia.administrator.absclient.activity.main.me.order.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsShareActivity;
import com.evronia.administrator.absclient.activity.main.car.order.CarProductModel;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.order.GoodsModel;
import com.evronia.administrator.absclient.activity.main.me.order.OrderModel;
import com.evronia.administrator.absclient.activity.main.me.order.bill.PdfActivity;
import com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate.OrderEvaluateListActivity;
import com.evronia.administrator.absclient.activity.main.me.order.detail.express.LogisticsActivity;
import com.evronia.administrator.absclient.activity.main.me.order.share.PrdShareActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.CancelOrderEvent;
import com.evronia.administrator.absclient.eventbus.InfoChangeEvent;
import com.evronia.administrator.absclient.eventbus.PaySuccessEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.TextUtil;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.alert.mail.MailDialog;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.order.ConfirmDonateListView;
import com.evronia.administrator.absclient.widget.order.ConfrimPrdListView;
import com.evronia.administrator.absclient.widget.order.GoodsItemView;
import com.evronia.administrator.absclient.widget.order.detail.OrderDetailBillItem;
import com.evronia.administrator.absclient.widget.order.detail.OrderDetailRowItem;
import com.evronia.administrator.absclient.widget.order.group.GroupPrdListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends AbsShareActivity {

    /**
     * Delivery address widgets; address_layout is hidden as a whole when the server sends no
     * province, city or street text.
     */
    private View address_layout = null;
    private TextView name = null;
    private TextView mobile = null;
    private TextView address = null;
    private TextView order_time = null;

    /**
     * Filled from the PAY_DESC field of the "purdt" object; a literal "null" text is shown as
     * empty.
     */
    private TextView pay_way = null;

    /**
     * Holds one inflated card per sub-order, rebuilt on every full load.
     */
    private LinearLayout goodsContainer = null;

    /**
     * Shown when the order has an invoice; bill_detail_layout is the collapsible part under the
     * bill_msg header row.
     */
    private View pur_invoice_container = null;
    private View bill_detail_layout = null;
    private OrderDetailRowItem bill_msg = null;
    private OrderDetailBillItem bill_head = null;
    private OrderDetailBillItem bill_content = null;
    private OrderDetailBillItem bill_code = null;

    /**
     * Shown instead of pur_invoice_container when the order has no invoice, with its text fixed to
     * "不需要".
     */
    private View no_pur_invoice_container = null;
    private OrderDetailRowItem no_pur_invoice = null;



    private TextView viewBill = null; // 本人发票
    private TextView sendMail = null; // 本人发票



    /**
     * Amount breakdown rows filled from the "puramount" object; pay_money shows the final amount.
     */
    private OrderDetailRowItem goods_cnl = null;
    private OrderDetailRowItem goods_total_money = null;
    private OrderDetailRowItem goods_coupons_money = null;
    private OrderDetailRowItem goods_points = null;
    private OrderDetailRowItem goods_transportation_expenses = null;
    private TextView pay_money = null;

    /**
     * Starts as the order passed in the "data" extra; each successful load replaces it with the
     * first entry of the server's "data" array, and its PUR_ID and PUR_CODE are what every request
     * and button uses.
     */
    private OrderModel orderModel = null;

    /**
     * Sent as the "type" parameter of the detail request and parsed to an int for the evaluation
     * screen; it stays "0" unless the intent supplies "pur_type".
     */
    private String pur_type = "0";

    /**
     * Chooses how a successful cancellation is reported: a result for the calling list when true,
     * a CancelOrderEvent otherwise.
     */
    private boolean isFromOrderList = false;
    /**
     * Sub-orders from the latest full load; it stays null until the first successful load, and the
     * online-service button does nothing while it is null or empty.
     */
    private List<OrderModel> orderModelList = null;
    /**
     * Request code for PayActivity, matched again in onActivityResult.
     */
    private final int REQUEST_CODE_PAY = 1000;
    /**
     * Turns on once-a-second polling; it is read from the intent and set back to false by
     * setBottomMenu when the order can no longer be cancelled.
     */
    private boolean refresh = false;
    /**
     * Created on the thread that builds the activity, so the posted runnable and its UI updates
     * run there.
     */
    private Handler handler = new Handler();
    /**
     * Polling step: reloads without a loading dialog, then posts itself again one second later
     * while refresh is still true. loadData is asynchronous, so a refresh flag cleared by its
     * response only stops the loop at a later tick.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            loadData(false);
            if (refresh) {
                handler.postDelayed(runnable,1000);//每秒执行一次runnable.
            }
        }
    };

    /**
     * Refund notice block, shown only when the response carries non-blank RefundInform text.
     */
    private View drawback_layout = null;
    private View drawback_layout_line = null;
    private TextView drawback_layout_tip = null;

    @Override
    public boolean isAutoScanView() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.me_order_detail;
    }

    /**
     * abs_content_layout and errorView are toggled against each other: content after any server
     * response, errorView after a network error.
     */
    private View abs_content_layout = null;
    private ErrorView errorView = null;

    /**
     * Created lazily on the first call to createGoodsItemView and reused for later cards.
     */
    private LayoutInflater inflater = null;

    /**
     * Wires every static view and its click handler before initData triggers the first load; the
     * load's response writes into these fields, so this order matters.
     */
    @Override
    public void initView() {
        setToolbarTitle("订单详情");

        abs_content_layout = findViewById(R.id.abs_content_layout);
        errorView = (ErrorView) findViewById(R.id.errorView);

        // Retrying from the error view reloads with the loading dialog, as the first load does.
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                loadData(true);
            }
        });

        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExist();
            }
        });

        address_layout = findViewById(R.id.address_layout);
        name = (TextView) findViewById(R.id.name);
        mobile = (TextView) findViewById(R.id.mobile);
        address = (TextView) findViewById(R.id.address);
        order_time = (TextView) findViewById(R.id.order_time);

        pay_way = (TextView) findViewById(R.id.pay_way);

        //商品容器
        goodsContainer = (LinearLayout) findViewById(R.id.goodsContainer);

        pur_invoice_container = findViewById(R.id.pur_invoice_container);
        bill_detail_layout = findViewById(R.id.bill_detail_layout);
        bill_msg = (OrderDetailRowItem) findViewById(R.id.bill_msg);
        // Row titles are set once here; loadData fills only the row contents.
        bill_msg.setRowTitle("发票信息");
        bill_head = (OrderDetailBillItem) findViewById(R.id.bill_head);
        bill_head.setRowTitle("发票抬头：");
        bill_content = (OrderDetailBillItem) findViewById(R.id.bill_content);
        bill_content.setRowTitle("发票内容：");
        bill_code = (OrderDetailBillItem) findViewById(R.id.bill_code);
        bill_code.setRowTitle("纳税识别号：");

        no_pur_invoice_container = findViewById(R.id.no_pur_invoice_container);
        no_pur_invoice = (OrderDetailRowItem) findViewById(R.id.no_pur_invoice);
        no_pur_invoice.setRowData("发票信息", "不需要");



        viewBill = (TextView) findViewById(R.id.viewBill); // 本人发票
        viewBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PUR_ID is read at click time, so it refers to the order from the most recent
                // load.
                viewBill(orderModel.getPUR_ID());
            }
        });

        sendMail = (TextView) findViewById(R.id.sendMail); // 本人发票
        sendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditMailDlg(orderModel.getPUR_ID());
            }
        });

        goods_cnl = (OrderDetailRowItem) findViewById(R.id.goods_cnl);
        goods_cnl.setRowTitle("购买渠道");
        goods_total_money = (OrderDetailRowItem) findViewById(R.id.goods_total_money);
        goods_total_money.setRowTitle("商品总额");
        goods_coupons_money = (OrderDetailRowItem) findViewById(R.id.goods_coupons_money);
        goods_coupons_money.setRowTitle("使用优惠券");
        goods_points = (OrderDetailRowItem) findViewById(R.id.goods_points);
        goods_points.setRowTitle("积分抵扣");
        goods_transportation_expenses = (OrderDetailRowItem) findViewById(R.id.goods_transportation_expenses);
        goods_transportation_expenses.setRowTitle("运费");
        pay_money = (TextView) findViewById(R.id.pay_money);

        // Opens a confirmation dialog with the service number, which leads to the dialer.
        findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });

        // Opens the online customer-service chat, first passing the user's profile and every
        // sub-order's code, time, status and express details to the Unicorn SDK as a JSON field
        // array.
        findViewById(R.id.online_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to describe until a load has filled orderModelList.
                if (orderModelList == null || orderModelList.size() == 0) {
                    return;
                }

                try {
                    YSFUserInfo userInfo = new YSFUserInfo();
                    UserData userData = getUserData();
                    UserInfoModel userInfoModel = getUserInfoModel();
                    userInfo.userId = userData.getID() + "";
                    // The session token from getPspcode is passed as the auth token of the chat
                    // user.
                    userInfo.authToken = getPspcode();

                    // Each entry is a JSON object with "key" and "value"; entries that also carry
                    // "label" show up as custom fields, and "index" fixes their order.
                    JSONArray fieldArr = new JSONArray();
                    JSONObject real_name = new JSONObject();
                    real_name.put("key", "real_name"); // key不能修改
                    real_name.put("value", userInfoModel.getUserName());  // 真实姓名，显示到PC端
                    fieldArr.put(real_name);

                    JSONObject password = new JSONObject();
                    password.put("key", "mobile_phone"); // key不能修改
                    password.put("hidden", false); // 手机号不隐藏，显示到PC端
                    password.put("value", userInfoModel.getMobile());
                    fieldArr.put(password);

                    JSONObject avatarUrl = new JSONObject();
                    avatarUrl.put("key", "avatar"); // key不能修改
                    avatarUrl.put("value", userInfoModel.getPhoto());  // 头像，显示到PC端
                    fieldArr.put(avatarUrl);

                    JSONObject data = new JSONObject();
                    data.put("index", 0); // 基准信息index必须设为0！
                    data.put("key", "account"); // 自定义信息key
                    data.put("label", "账号"); // 显示名称
                    data.put("value", userInfoModel.getMobile());
                    fieldArr.put(data);

                    JSONObject data2 = new JSONObject();
                    data2.put("index", 1);
                    data2.put("key", "sex"); // 自定义信息key
                    data2.put("label", "性别"); // 显示名称
                    // Gender code 1 becomes "男", 2 becomes "女", and any other value becomes "未知".
                    if (userInfoModel.getGender() == 1) {
                        data2.put("value", "男");
                    } else if (userInfoModel.getGender() == 2) {
                        data2.put("value", "女");
                    } else {
                        data2.put("value", "未知");
                    }

                    fieldArr.put(data2);

                    JSONObject data4 = new JSONObject();
                    data4.put("key", "pspcode"); // 添加自定义字段
                    data4.put("label", "pspcode");
                    data4.put("value", userData.getPSP_CODE());
                    fieldArr.put(data4);

                    // Builds one slash-separated string per field across all sub-orders. For
                    // example, two sub-orders with codes A1 and B2, where only the first has an
                    // express company X, give "A1/B2" and "X/未知物流公司".
                    StringBuilder purCodeSb = new StringBuilder();
                    StringBuilder pusDescSb = new StringBuilder();
                    StringBuilder expNameSb = new StringBuilder();
                    StringBuilder xpuExpressCodeSb = new StringBuilder();
                    StringBuilder purDtSb = new StringBuilder();
                    for (int i = 0; i < orderModelList.size(); i++) {
                        // The separator goes before every entry except the first, so the joined
                        // strings never start or end with "/".
                        if (i != 0) {
                            purCodeSb.append("/");
                            pusDescSb.append("/");
                            expNameSb.append("/");
                            xpuExpressCodeSb.append("/");
                            purDtSb.append("/");
                        }

                        purCodeSb.append(orderModelList.get(i).getPUR_CODE());
                        purDtSb.append(orderModelList.get(i).getPUR_DT());
                        pusDescSb.append(orderModelList.get(i).getPUS_DESC());
                        // Blank or missing express names and numbers are replaced by placeholder
                        // text, which keeps the positions in the five joined strings aligned.
                        if (orderModelList.get(i).getEXP_NAME() == null || orderModelList.get(i).getEXP_NAME().trim().equals("")) {
                            expNameSb.append("未知物流公司");
                        } else {
                            expNameSb.append(orderModelList.get(i).getEXP_NAME());
                        }
                        if (orderModelList.get(i).getXPU_EXPRESS_CODE() == null || orderModelList.get(i).getXPU_EXPRESS_CODE().trim().equals("")) {
                            xpuExpressCodeSb.append("未知单号");
                        } else {
                            xpuExpressCodeSb.append(orderModelList.get(i).getXPU_EXPRESS_CODE());
                        }
                    }

                    JSONObject pur_code = new JSONObject();
                    pur_code.put("key", "pur_code");
                    pur_code.put("label", "订单号");
                    pur_code.put("value", purCodeSb.toString());
                    fieldArr.put(pur_code);

                    JSONObject pur_dt = new JSONObject();
                    pur_dt.put("key", "pur_dt");
                    pur_dt.put("label", "订单时间");
                    pur_dt.put("value", purDtSb.toString());
                    fieldArr.put(pur_dt);

                    JSONObject pus_desc = new JSONObject();
                    pus_desc.put("key", "pus_desc");
                    pus_desc.put("label", "订单状态");
                    pus_desc.put("value", pusDescSb.toString());
                    fieldArr.put(pus_desc);

                    JSONObject exp_name = new JSONObject();
                    exp_name.put("key", "exp_name");
                    exp_name.put("label", "快递公司");
                    exp_name.put("value", expNameSb.toString());
                    fieldArr.put(exp_name);

                    JSONObject xpu_express_code = new JSONObject();
                    xpu_express_code.put("key", "xpu_express_code");
                    xpu_express_code.put("label", "快递单号");
                    xpu_express_code.put("value", xpuExpressCodeSb.toString());
                    fieldArr.put(xpu_express_code);


                    // The whole field array is sent as a single JSON string in the user info's
                    // data field.
                    userInfo.data = fieldArr.toString();

                    Unicorn.setUserInfo(userInfo);

                    // Members of the chat session may close the session and may leave the waiting
                    // queue.
                    ConsultSource source = new ConsultSource(null, "自定义入口", null);
                    SessionLifeCycleOptions sessionLifeCycleOptions = new SessionLifeCycleOptions();
                    sessionLifeCycleOptions.setCanCloseSession(true).setCanQuitQueue(true);
                    source.sessionLifeCycleOptions = sessionLifeCycleOptions;
                    Unicorn.openServiceActivity(OrderDetailActivity.this.getActivity(), "ABS在线客服", source);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        drawback_layout = findViewById(R.id.drawback_layout);
        drawback_layout_line = findViewById(R.id.drawback_layout_line);
        drawback_layout_tip = (TextView) findViewById(R.id.drawback_layout_tip);

        // Registered before initData so events posted while the first load is running are
        // received; onDestroy unregisters.
        EventBus.getDefault().register(OrderDetailActivity.this);

        initData();
    }

    /**
     * setIntent makes getIntent return the new extras, and initData then reloads with them in
     * place of the old order.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        initData();
    }

    /**
     * Reads the intent extras, sets the bottom bar from the passed order, loads the detail and, if
     * requested, starts polling.
     */
    private void initData() {
        // Removes any pending poll so that a second initData call from onNewIntent does not start
        // a second loop beside the first.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }

        // A missing extras bundle throws and is only logged; orderModel then keeps its previous
        // value, and loadData returns at once if that value is null.
        try {
            Bundle bundle = getIntent().getExtras();
            orderModel = (OrderModel) bundle.getSerializable("data");
            // pur_type and refresh change only when their keys are present, so a new intent
            // without them keeps the previous values, while isFromOrderList is reset each time.
            if (bundle.containsKey("pur_type")) {
                pur_type = bundle.getString("pur_type", "0");
            }
            if (bundle.containsKey("refresh")) {
                refresh = bundle.getBoolean("refresh", false);
            }

            isFromOrderList = bundle.getBoolean("isFromOrderList", false);

            // Runs before polling starts, so an order passed in without a cancel option clears
            // refresh and no poll is posted below.
            setBottomMenu(orderModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first load of each intent shows the loading dialog and therefore always does a full
        // render.
        loadData(true);

        if (refresh) {
            handler.postDelayed(runnable, 1000);//每秒执行一次runnable.
        }
    }

    /**
     * On the first press of the back key (repeat count 0), doExist finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            doExist();
        }
        return false;
    }

    private void doExist() {
        finish();
    }

    /**
     * Fetches the order detail. showLoadingDialog is true for full loads and false for the polling
     * calls from the runnable, which may take the short path below.
     */
    private void loadData(final boolean showLoadingDialog) {
        // Without an order there is no id to request, so nothing is sent and no view changes.
        if (orderModel == null) {
            return;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("pspcode", getPspcode());
        param.put("orderId", orderModel.getPUR_ID() + "");
        param.put("type", pur_type);

        // Each response shows the content area and hides the error view, even when the server
        // reports failure and only a toast follows.
        HitRequest request = new HitRequest(this, MainUrl.ORDER_DETAIL(), param, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();

                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);

                if (response.optBoolean("success")) {
                    // 轮询刷新时取消状态未变化，只更新订单数据和底部按钮
                    if (!showLoadingDialog && orderModelList != null && orderModel != null && refresh && (orderModel.isCancelFlag() == response.optJSONObject("data").optJSONArray("data").optJSONObject(0).optBoolean("CancelFlag",false))) {
                        // Short path, taken only for a polling call after at least one full load,
                        // while refresh is on and the first entry's CancelFlag still equals the
                        // current one. It swaps in the new first entry and refreshes the buttons
                        // only. When CancelFlag changes, for example from true to false after the
                        // order is paid or closed, the page falls through to a full render.
                        Gson gson = new Gson();
                        JSONObject data = response.optJSONObject("data");
                        orderModel = gson.fromJson(data.optJSONArray("data").optJSONObject(0).toString(), OrderModel.class);

                        // 设置底部按钮状态
                        setBottomMenu(orderModel);
                        return;
                    }

                    // Full render: the address, order info, invoice, amounts, sub-order cards and
                    // refund notice are each rebuilt from the "data" object.
                    JSONObject data = response.optJSONObject("data");

                    try {
                        // If the response has no "address" object, the resulting exception is
                        // caught below and the address section is hidden.
                        JSONObject addressObj = data.optJSONObject("address");
                        name.setText(addressObj.optString("ORA_NAME"));
                        mobile.setText(addressObj.optString("ORA_MOBILE"));
                        address.setText(addressObj.optString("PRV_DESC") + " " + addressObj.optString("CTY_DESC") + " " + addressObj.optString("ORA_ADDRESS"));

                        // The section is hidden only when province, city and street text are all
                        // empty; the name and mobile alone do not keep it visible.
                        if (TextUtil.isEmpty(addressObj.optString("PRV_DESC")) && TextUtil.isEmpty(addressObj.optString("CTY_DESC")) && TextUtil.isEmpty(addressObj.optString("ORA_ADDRESS"))) {
                            address_layout.setVisibility(View.GONE);
                        } else {
                            address_layout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        address_layout.setVisibility(View.GONE);
                    }

                    JSONObject purdtObj = data.optJSONObject("purdt");
                    order_time.setText(purdtObj.optString("PUR_DT"));

                    if (purdtObj.optString("PAY_DESC") == null || purdtObj.optString("PAY_DESC").equals("null")) {
                        pay_way.setText("");
                    } else {
                        pay_way.setText(purdtObj.optString("PAY_DESC"));
                    }

                    // PUR_INVOICE_FLAG picks between the invoice block and the "no invoice" row;
                    // checkInvFlag controls the view and mail buttons and whether the details
                    // start expanded.
                    if (purdtObj.optBoolean("PUR_INVOICE_FLAG")) { // 开具了发票
                        boolean checkInvFlag = purdtObj.optBoolean("checkInvFlag");

                        pur_invoice_container.setVisibility(View.VISIBLE);
                        no_pur_invoice_container.setVisibility(View.GONE);
                        // A missing type counts as 1. Type 1 gives "个人", 2 gives "公司" and is the
                        // only type that shows the tax-number row, and 3 gives "事业单位"; any other
                        // type leaves the previous header text and hides the tax number.
                        int type = purdtObj.optInt("PUR_INVOICE_TYPE", 1);
                        if (type == 1) {
                            bill_msg.setRowContent("个人");
                            bill_code.setVisibility(View.GONE);
                        } else if (type == 2) {
                            bill_msg.setRowContent("公司");
                            bill_code.setVisibility(View.VISIBLE);
                        } else if (type == 3) {
                            bill_msg.setRowContent("事业单位");
                            bill_code.setVisibility(View.GONE);
                        } else {
                            bill_code.setVisibility(View.GONE);
                        }

                        if (checkInvFlag) {
                            viewBill.setVisibility(View.VISIBLE);
                            sendMail.setVisibility(View.VISIBLE);
                        } else {
                            viewBill.setVisibility(View.GONE);
                            sendMail.setVisibility(View.GONE);
                        }

                        // The header toggles the detail block, and the block's selected state
                        // records whether it is expanded, choosing the up or down arrow.
                        bill_msg.setMenuArrAyRes(R.drawable.icon_expand_down);
                        bill_msg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bill_detail_layout.isSelected()) {
                                    bill_detail_layout.setSelected(false);
                                    bill_msg.setMenuArrAyRes(R.drawable.icon_expand_down);
                                    bill_detail_layout.setVisibility(View.GONE);
                                } else {
                                    bill_detail_layout.setSelected(true);
                                    bill_msg.setMenuArrAyRes(R.drawable.icon_expand_up);
                                    bill_detail_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // The expanded state after these lines is decided by the checkInvFlag
                        // branch below, not by this click or the hide that follows it.
                        bill_msg.performClick();
                        bill_detail_layout.setVisibility(View.GONE);

                        bill_head.setRowContent(purdtObj.optString("PUR_INVOICE_TITLE"));
                        bill_content.setRowContent(purdtObj.optString("PUR_INVOICE_CONTENT"));
                        bill_code.setRowContent(purdtObj.optString("PUR_INVOICE_CODE"));

                        // Details start expanded with the up arrow when the invoice can be viewed
                        // or mailed, and collapsed with the down arrow otherwise.
                        if (checkInvFlag) {
                            bill_detail_layout.setSelected(true);
                            bill_msg.setMenuArrAyRes(R.drawable.icon_expand_up);
                            bill_detail_layout.setVisibility(View.VISIBLE);
                        } else {
                            bill_detail_layout.setSelected(false);
                            bill_msg.setMenuArrAyRes(R.drawable.icon_expand_down);
                            bill_detail_layout.setVisibility(View.GONE);
                        }
                    } else {
                        pur_invoice_container.setVisibility(View.GONE);
                        no_pur_invoice_container.setVisibility(View.VISIBLE);
                    }

                    // Every amount is prefixed with the money_text resource, and coupon and points
                    // are also prefixed with "-". For example, a coupon_amount of 5 shows as "-"
                    // plus money_text plus "5".
                    JSONObject amountObj = data.optJSONObject("puramount");
                    goods_cnl.setRowContent(amountObj.optString("buycnldesc"));
                    goods_total_money.setRowContent(getResources().getString(R.string.money_text) + amountObj.opt("total_amount").toString());
                    goods_coupons_money.setRowContent("-" + getResources().getString(R.string.money_text) + amountObj.opt("coupon_amount").toString());
                    goods_points.setRowContent("-" + getResources().getString(R.string.money_text) + amountObj.opt("point_amount").toString());
                    goods_transportation_expenses.setRowContent(getResources().getString(R.string.money_text) + amountObj.opt("freight").toString());
                    pay_money.setText(getResources().getString(R.string.money_text) + amountObj.opt("reality_amount").toString());

                    // Replaced rather than cleared, so the online-service handler always sees the
                    // sub-orders of the latest full load.
                    orderModelList = new ArrayList<OrderModel>();

                    JSONArray dataArray = data.optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < dataArray.length(); i++) {
                            OrderModel orderModel = gson.fromJson(dataArray.optJSONObject(i).toString(), OrderModel.class);
                            orderModelList.add(orderModel);
                        }
                        // The first sub-order becomes the current order, parsed into its own
                        // object separately from the list entry, and drives the bottom bar.
                        orderModel = gson.fromJson(dataArray.optJSONObject(0).toString(), OrderModel.class);

                        setBottomMenu(orderModel);
                    }

                    // Old cards are removed first, so each reload does not add them a second time.
                    goodsContainer.removeAllViews();
                    for (int i = 0; i < orderModelList.size(); i++) {
                        OrderModel orderModel = orderModelList.get(i);

                        // Every card after the first is preceded by a 1-pixel divider line and a
                        // 1-pixel blank view with a 30-pixel top margin; three sub-orders
                        // therefore give two separators.
                        if (i != 0) {
                            View lineView = new View(OrderDetailActivity.this);
                            lineView.setBackgroundColor(getResources().getColor(R.color.commom_pressed_color));
                            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            goodsContainer.addView(lineView, layoutParam);

                            View blankView = new View(OrderDetailActivity.this);
                            LinearLayout.LayoutParams blankLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            blankLayoutParam.setMargins(0, 30, 0, 0);
                            goodsContainer.addView(blankView, blankLayoutParam);
                        }

                        goodsContainer.addView(createGoodsItemView(orderModel));
                    }

                    String RefundInform = null;
                    if (response.optJSONObject("data") != null) {
                        RefundInform = response.optJSONObject("data").optString("RefundInform");
                    }

                    // A missing or blank RefundInform hides both the refund block and its divider
                    // line.
                    if (RefundInform == null || RefundInform.trim().equals("")) {
                        drawback_layout.setVisibility(View.GONE);
                        drawback_layout_line.setVisibility(View.GONE);
                    } else {
                        drawback_layout.setVisibility(View.VISIBLE);
                        drawback_layout_line.setVisibility(View.VISIBLE);

                        drawback_layout_tip.setText(RefundInform);
                    }

                } else {
                    showToast(response.optString("msg"));
                }

            }
        }, new Response.ErrorListener() {
            // A network failure hides the content and shows errorView, whose reload listener calls
            // loadData(true).
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                abs_content_layout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
        // The activity itself is registered as the token listener of each request it sends.
        request.setOnTokenListener(this);
        // The flag decides whether the base class shows a loading dialog, which each response
        // listener then hides.
        executeRequest(request, showLoadingDialog);
    }

    /**
     * Builds one sub-order card: channel, order code, status, product, group and gift lists,
     * amount, item count, and the logistics and evaluation buttons. Each item in the three product
     * lists opens ProductDetailActivity with the product's PRD_ID.
     */
    private View createGoodsItemView(final OrderModel orderModel) {
        if (inflater == null) {
            inflater = LayoutInflater.from(OrderDetailActivity.this);
        }
        View view = inflater.inflate(R.layout.me_order_detail_goods_item, null, false);
        // Scales the inflated layout through MultireSolutionManager before its child views are
        // looked up.
        MultireSolutionManager.scale(view);

        TextView cnl_desc = (TextView) view.findViewById(R.id.cnl_desc);
        TextView order_code = (TextView) view.findViewById(R.id.order_code);
        TextView order_state = (TextView) view.findViewById(R.id.order_state);

        ConfrimPrdListView confrimPrdListView = (ConfrimPrdListView) view.findViewById(R.id.confrimPrdListView);
        confrimPrdListView.setOnConfrimPrdListViewListener(new ConfrimPrdListView.OnConfrimPrdListViewListener() {
            @Override
            public void onItemClick(CarProductModel model) {
                Bundle bundle = new Bundle();
                bundle.putInt("data", model.getPRD_ID());
                lancherActivity(ProductDetailActivity.class, bundle);
            }
        });

        GroupPrdListView groupPrdListView = (GroupPrdListView) view.findViewById(R.id.groupPrdListView);
        groupPrdListView.setOnGroupPrdListViewListener(new GroupPrdListView.OnGroupPrdListViewListener() {
            @Override
            public void onItemClick(CarProductModel model) {
                Bundle bundle = new Bundle();
                bundle.putInt("data", model.getPRD_ID());
                lancherActivity(ProductDetailActivity.class, bundle);
            }
        });

        ConfirmDonateListView confirmDonateListView = (ConfirmDonateListView) view.findViewById(R.id.confirmDonateListView);
        confirmDonateListView.setOnConfirmDonateListViewListener(new ConfirmDonateListView.OnConfirmDonateListViewListener() {
            @Override
            public void onItemClick(CarProductModel model) {
                Bundle bundle = new Bundle();
                bundle.putInt("data", model.getPRD_ID());
                lancherActivity(ProductDetailActivity.class, bundle);
            }
        });

        TextView pur_amount = (TextView) view.findViewById(R.id.pur_amount);
        View btn_view_logistics = view.findViewById(R.id.btn_view_logistics);
        View btn_comment = view.findViewById(R.id.btn_comment);
        TextView total_goods_num = (TextView) view.findViewById(R.id.total_goods_num);


        // Opens the evaluation list for this sub-order's PUR_ID; a pur_type that is not a number
        // is logged and sent as type 0.
        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("data", orderModel.getPUR_ID());
                int type = 0;
                try {
                    type = Integer.parseInt(pur_type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bundle.putInt("type", type);
                lancherActivity(OrderEvaluateListActivity.class, bundle);
            }
        });

        // The evaluation button is shown only when the sub-order's EvaluateFlag is set.
        if (orderModel.isEvaluateFlag()) {
            btn_comment.setVisibility(View.VISIBLE);
        } else {
            btn_comment.setVisibility(View.GONE);
        }

        cnl_desc.setText(String.valueOf(orderModel.getCNL_DESC()));
        // A null order code is shown as empty text.
        if (orderModel.getPUR_CODE() != null) {
            order_code.setText(String.valueOf(orderModel.getPUR_CODE()));
        } else {
            order_code.setText("");
        }
        order_state.setText(orderModel.getPUS_DESC());
        order_state.setTextColor(getResources().getColor(R.color.refPrimaryBlue));

        // Plain products go to confrimPrdListView; packages and the aolbag list go to the group
        // list.
        List<CarProductModel> productModels = new ArrayList<CarProductModel>();
        if (orderModel.getChildren().getProdlist() != null && orderModel.getChildren().getProdlist().size() > 0) {
            productModels.addAll(orderModel.getChildren().getProdlist());
        }
        // isExistGroup is true when either the package list or the aolbag list is non-empty; it is
        // also passed to confrimPrdListView and decides whether the group list is shown.
        boolean isExistGroup = false;
        if ((orderModel.getChildren().getPackagelist() != null && orderModel.getChildren().getPackagelist().size() > 0)
                || (orderModel.getChildren().getAolbagList() != null && orderModel.getChildren().getAolbagList().size() > 0)) {
            isExistGroup = true;
        }

        confrimPrdListView.setCarOrderModelList(productModels, isExistGroup);

        if (isExistGroup) {
            groupPrdListView.setVisibility(View.VISIBLE);
            groupPrdListView.setMenuDataList(orderModel.getChildren().getPackagelist(), orderModel.getChildren().getAolbagList(), true);
        } else {
            groupPrdListView.setVisibility(View.GONE);
        }

        confirmDonateListView.setDonatelList(orderModel.getChildren().getRewardprdList());

        pur_amount.setText(getResources().getString(R.string.money_text) + orderModel.getPUR_AMOUNT());

        // An express code that is null, empty or the text "null" hides the logistics button;
        // otherwise the button opens LogisticsActivity with this sub-order.
        if (orderModel.getXPU_EXPRESS_CODE() == null
                || orderModel.getXPU_EXPRESS_CODE().equals("")
                || orderModel.getXPU_EXPRESS_CODE().equals("null")) {
            btn_view_logistics.setVisibility(View.GONE);
            btn_view_logistics.setOnClickListener(null);
        } else {
            btn_view_logistics.setVisibility(View.VISIBLE);
            btn_view_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", orderModel);
                    lancherActivity(LogisticsActivity.class, bundle);
                }
            });
        }



        // For example, a PRD_QTY of 3 shows "共3件商品".
        total_goods_num.setText("共" + orderModel.getPRD_QTY() + "件商品");


        return view;
    }

    /**
     * Wraps one GoodsModel in a GoodsItemView; clicking it opens the product detail with the
     * goods' PRD_ID.
     */
    private View createGoodsItem(final GoodsModel goodsModel) {
        GoodsItemView goodsItemView = new GoodsItemView(this);
        goodsItemView.setViewData(goodsModel);
        goodsItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("data", goodsModel.getPRD_ID());
                lancherActivity(ProductDetailActivity.class, bundle);
            }
        });

        return goodsItemView;
    }


    /**
     * The dialog cannot be dismissed by back or an outside touch; "呼叫" starts ACTION_DIAL, which
     * opens the dialer with the number filled in but does not place the call.
     */
    private void showCallDialog() {
        AlertDialog alertDialog = new AlertDialog(this).builder()
                .setTitle("")
                .setMsg("400-000-0000")
                .setPositiveButton("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("tel:" + "400 000 0000");
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Cancels the current order by its PUR_CODE, taking the pspcode from the UserData JSON stored
     * in AppCache rather than from getPspcode.
     */
    private void cancelOrder() {
        Gson gson = new Gson();
        UserData userData = gson.fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

        Map<String, String> param = new HashMap<String, String>();
        param.put("pspcode", userData.getPSP_CODE());
        param.put("purcode", orderModel.getPUR_CODE());

        HitRequest request = new HitRequest(this, MainUrl.CANCEL_ORDER(), param, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    // InfoChangeEvent is posted on both success paths; only then is the
                    // cancellation reported to whichever caller opened the screen.
                    EventBus.getDefault().post(new InfoChangeEvent());

                    if (OrderDetailActivity.this.isFromOrderList) {
                        Intent intent = new Intent();
                        // The result carries the order id returned by the server and type 0;
                        // onActivityResult uses type 1 for a payment.
                        intent.putExtra("order_id", response.optInt("data"));
                        intent.putExtra("type", 0);
                        setResult(Activity.RESULT_OK, intent);

                        finish();
                    } else {
                        EventBus.getDefault().post(new CancelOrderEvent(response.optInt("data"), 0));
                        finish();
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
     * Shows the bottom bar only when the order can be shared or cancelled; inside it, cancel,
     * share and pay each depend on their own flag. For example, CancelFlag false with ShowShare
     * true gives a bar with only share, plus pay if PayFlag is set, and turns refresh off.
     */
    private void setBottomMenu(final OrderModel orderModel) {
        final View bottom_menu = findViewById(R.id.bottom_menu);

        if (orderModel.isShowShare() || orderModel.isCancelFlag()
                ) {
            bottom_menu.setVisibility(View.VISIBLE);

            final View btn_cancel = findViewById(R.id.btn_cancel);
            final View btn_share = findViewById(R.id.btn_share);

            // The cancel button first asks for confirmation and calls cancelOrder only on "确定".
            if (orderModel.isCancelFlag()) {
                btn_cancel.setVisibility(View.VISIBLE);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog(OrderDetailActivity.this).builder()
                                .setMsg("确定要取消该订单吗？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cancelOrder();
                                    }
                                })
                                .show();
                    }
                });
            } else {
                // Without a cancel option, polling is turned off; the runnable stops once it sees
                // the flag.
                btn_cancel.setVisibility(View.GONE);
                //当不存在取消，让刷新失效
                this.refresh = false;
            }

            if (orderModel.isShowShare()) {

                btn_share.setVisibility(View.VISIBLE);
                btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSharePrd();
                    }
                });
            } else {
                btn_share.setVisibility(View.GONE);
            }

            View btn_pay = findViewById(R.id.btn_pay);
            // The pay button exists only inside the visible bar, so a payable order that can
            // neither be shared nor cancelled shows no pay button.
            if (orderModel.isPayFlag()) { // 可支付
                btn_pay.setVisibility(View.VISIBLE);

                btn_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();

                        // The payment screen receives the order id, code and amount; the amount is
                        // converted to a String.
                        PayModel payModel = new PayModel();
                        payModel.setPur_id(orderModel.getPUR_ID());
                        payModel.setCode(orderModel.getPUR_CODE());
                        payModel.setPur_amount(String.valueOf(orderModel.getPUR_AMOUNT()));

                        bundle.putSerializable("data", payModel);
                        // Launched with REQUEST_CODE_PAY so that onActivityResult can report a
                        // completed payment.
                        lancherActivity(PayActivity.class, bundle, REQUEST_CODE_PAY);


                    }
                });


            } else {
                btn_pay.setVisibility(View.GONE);
            }

        } else {
            // With no bar there is no cancel option, so polling stops as in the branch above.
            bottom_menu.setVisibility(View.GONE);
            //当不存在取消，让刷新失效
            this.refresh = false;
        }
    }

    /**
     * A successful payment returns the order id with type 1 to the caller and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PAY && resultCode == Activity.RESULT_OK) {
            Intent in = new Intent();
            in.putExtra("order_id", orderModel.getPUR_ID());
            in.putExtra("type", 1);
            setResult(Activity.RESULT_OK, in);
            finish();
        }
    }

    /**
     * Removing the callbacks stops polling, so no posted runnable calls loadData after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
        EventBus.getDefault().unregister(OrderDetailActivity.this);
    }

    /**
     * Any PaySuccessEvent on the bus closes this screen, whichever order it concerns.
     */
    @Subscribe
    public void handlePaySuccessEvent(PaySuccessEvent paySuccessEvent) {
        finish();
    }

    /**
     * Asks the server for the share content of the current order and opens PrdShareActivity with
     * it; each response field is passed under the same key it arrived with.
     */
    private void doSharePrd() {
        Gson gson = new Gson();
        UserData userData = gson.fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

        Map<String, String> param = new HashMap<String, String>();
        param.put("pspcode", userData.getPSP_CODE());
        param.put("purId", orderModel.getPUR_ID() + "");

        HitRequest request = new HitRequest(OrderDetailActivity.this, MainUrl.PROD_ADD_SHARE(), param, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    JSONObject data = response.optJSONObject("data");

                    String shareHtml = data.optString("orderconfirm_html");

                    String shareTitle = data.optString("sharetitle");
                    String sharePhoto = data.optString("sharephoto");
                    String shareDesc = data.optString("sharedesc");
                    String shareUrl = data.optString("shareurl");
                    String sharebtn = data.optString("sharebtntips");

                    Bundle bundle = new Bundle();
                    bundle.putString("sharehtml", shareHtml);
                    bundle.putString("sharetitle", shareTitle);
                    bundle.putString("sharephoto", sharePhoto);
                    bundle.putString("sharedesc", shareDesc);
                    bundle.putString("shareurl", shareUrl);
                    bundle.putString("sharebtntips", sharebtn);

                    lancherActivity(PrdShareActivity.class, bundle);
                } else {
                    showToast(response.optString("msg"));
                }

            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    /**
     * 查看发票
     */
    private void viewBill(final int purId) {
        // Asks the server for the invoice. A response type of 2 carries a link: links ending in
        // ".pdf" open in PdfActivity with the server's title, and other links go to
        // IntentUtil.handleClick. Any other type shows the data text as a toast.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pspcode", getPspcode());
        params.put("purId", String.valueOf(purId));
        HitRequest request = new HitRequest(getActivity(), MainUrl.CHECK_INVOICE, params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    int type = response.optInt("type");

                    if (2 == type) {
                        String url = response.optString("data");
                        if (!TextUtil.isEmpty(url) && url.endsWith(".pdf")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            bundle.putString("title", response.optString("title"));
                            lancherActivity(PdfActivity.class, bundle);
                        } else {
                            IntentUtil.handleClick(getActivity(), response.optString("data"));
                        }

                    } else {
                        showToast(response.optString("data"));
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
     * 显示编辑邮箱对话框
     */
    private void showEditMailDlg(final int purid) {

        // The mailbox typed into the dialog is passed, together with the order id captured when
        // the dialog opened, to sendMail.
        MailDialog dlg = new MailDialog(getActivity()).builder();
        dlg.setOnMailDialogListener(new MailDialog.OnMailDialogListener() {
            @Override
            public void onConfirmClick(String mailbox) {
                sendMail(purid, mailbox);
            }
        });
        dlg.show();
    }

    /**
     * 发送发票到邮箱
     */
    private void sendMail(int purId, String mailbox) {
        // Asks the server to mail the invoice to the given mailbox; the server's msg is shown as a
        // toast whether or not the request succeeded.
        Map<String, String> param = new HashMap<String, String>();
        param.put("pspcode", getPspcode());
        param.put("purId", String.valueOf(purId));
        param.put("mailbox", mailbox);
        HitRequest request = new HitRequest(getActivity(), MainUrl.SEND_MAIL_BY_INVOICE, param, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                showToast(response.optString("msg"));
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }
}
