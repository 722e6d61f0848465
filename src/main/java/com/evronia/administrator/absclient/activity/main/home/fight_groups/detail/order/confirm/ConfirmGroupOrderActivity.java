/*
 * Confirms a one-item group-buy order before it is created. initView reads a product model, an
 * optional address model and a JSON order string from the launching intent, then fills the
 * product, price and total views. The address block opens the address list for a result, and
 * onActivityResult stores the chosen address and redraws the block. The balance button posts a
 * create request and, on success, opens either the group list or the group payment screen, then
 * finishes. The page registers on EventBus in initView, unregisters in onDestroy, and closes on a
 * PaySuccessEvent.
 */
package com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.confirm;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.car.order.OrderInfo;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayModel;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.pay.PayGroupActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.me.address.AddressModel;
import com.evronia.administrator.absclient.activity.main.me.address.GoodsAddressActivity;
import com.evronia.administrator.absclient.activity.main.me.group.GroupListActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.PaySuccessEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.sqlite.ClickEnum;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建团购
 */
public class ConfirmGroupOrderActivity extends AbsActivity {
    /**
     * Request code for the address picker; onActivityResult accepts a returned address only when
     * the request code matches this value.
     */
    private final int CODE_ADDRESS = 1000;//进入收货地址列表页面
    private int orderofuse = 1;
    /**
     * Parsed from the "data" extra; it supplies cnldesc, gur_amount, gur_freight and lspId.
     */
    private JSONObject orderObject = null;
    /**
     * Null until an address is passed in or picked; createOrder refuses to submit while it is
     * null.
     */
    private AddressModel addressModel = null;//收货地址
    private ProductModel productGiftModel = null;

    private View address_container = null;
    private TextView address_name = null;
    private TextView address_mobile = null;
    private TextView address_text = null;
    private TextView cnl_desc = null;
    private ImageView img = null;
    private TextView order_title = null;
    private TextView order_detail = null;

    private TextView goods_price = null;
    private TextView prd_merber_price = null;
    private TextView goods_num = null;

    private TextView pur_amount = null;
    private TextView heji_amount = null;

    private View btn_balance = null;


    private OrderInfo orderInfo = null;

    @Override
    public int loadLayoutId() {
        return R.layout.confirm_group_order_detail;
    }

    @Override
    public void initView() {
        setToolbarTitle("确认订单");
        address_container = (View) this.findViewById(R.id.address_container);
        address_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the flag "data" = true, plus the current address ID when one is already
                // chosen.
                Bundle b = new Bundle();
                b.putBoolean("data", true);
                if (addressModel != null) {
                    b.putInt("ID", addressModel.getMBA_ID());
                }
                lancherActivity(GoodsAddressActivity.class, b, CODE_ADDRESS);
            }
        });

        address_name = (TextView) this.findViewById(R.id.address_name);
        address_mobile = (TextView) this.findViewById(R.id.address_mobile);
        address_text = (TextView) this.findViewById(R.id.address_text);
        cnl_desc = (TextView) this.findViewById(R.id.cnl_desc);
        img = (ImageView) this.findViewById(R.id.img);
        order_title = (TextView) this.findViewById(R.id.order_title);
        order_detail = (TextView) this.findViewById(R.id.order_detail);

        goods_price = (TextView) this.findViewById(R.id.goods_price);
        prd_merber_price = (TextView) this.findViewById(R.id.prd_merber_price);
        goods_num = (TextView) this.findViewById(R.id.goods_num);
        heji_amount = (TextView) this.findViewById(R.id.heji_amount);
        pur_amount = (TextView) this.findViewById(R.id.pur_amount);

        btn_balance = (View) this.findViewById(R.id.btn_balance);
        btn_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });

        // The extras carry the product under "model", the address under "address" and the order
        // JSON under "data".
        Bundle extra = getIntent().getExtras();
        productGiftModel = (ProductModel) extra.getSerializable("model");
        addressModel = (AddressModel) extra.getSerializable("address");
        try {
            orderObject = new JSONObject(extra.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cnl_desc.setText(orderObject.optString("cnldesc"));

        ImageLoader.getInstance().displayImage(productGiftModel.getWPP_LIST_PIC(), img, ImageLoaderUtil.getDefaultDisplayImageOptions());//加载图片
        order_title.setText(productGiftModel.getPRD_NAME());
        order_detail.setText("尺寸：" + productGiftModel.getPRD_SPEC() + "   颜色：" + productGiftModel.getPRD_COLOR());
        goods_price.setText(this.getResources().getString(R.string.money_text) + productGiftModel.getPRD_PRICE());
        goods_price.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        goods_num.setText("x1");
        try {
            // Shows the member price as a struck-through price only when it parses and is greater
            // than PRD_PRICE. For example, price 80 and member price "100" gives a struck-through
            // "100"; a member price of "60" hides the view.
            if (productGiftModel.getPRD_MEMBER_PRICE() != null && !productGiftModel.getPRD_MEMBER_PRICE().trim().equals("") && productGiftModel.getPRD_MEMBER_PRICE() != null && !productGiftModel.getPRD_MEMBER_PRICE().trim().equals("")) {
                if (Double.parseDouble(productGiftModel.getPRD_MEMBER_PRICE()) > productGiftModel.getPRD_PRICE()) {
                    prd_merber_price.setText(this.getResources().getString(R.string.money_text) + productGiftModel.getPRD_MEMBER_PRICE());
                    prd_merber_price.getPaint().setFlags(prd_merber_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    prd_merber_price.setVisibility(View.VISIBLE);
                } else {
                    prd_merber_price.setText("");
                    prd_merber_price.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            prd_merber_price.setVisibility(View.GONE);
        }

        // A null or blank member price never enters the block above, so it is hidden here instead.
        if (productGiftModel.getPRD_MEMBER_PRICE() == null || productGiftModel.getPRD_MEMBER_PRICE().trim().equals("")) {
            prd_merber_price.setVisibility(View.GONE);
        }

        //订单金额
        double heji = 0;
        // optString returns "" for a missing key, which makes parseDouble throw, so a missing or
        // bad gur_amount adds 0.
        try {
            heji += Double.parseDouble(orderObject.optString("gur_amount"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The order amount is shown before freight is added. For example, gur_amount "99.5" shows
        // 99.5 here.
        heji_amount.setText("" + DoubleUtil.format(heji));

        //运费
        try {
            // Freight is added to the same running total, so with gur_freight "10" the payable
            // amount becomes 109.5.
            heji += Double.parseDouble(orderObject.optString("gur_freight"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        pur_amount.setText(this.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(heji + ""));

        updateAddressLayout();
        // Paired with the unregister call in onDestroy, so the page receives PaySuccessEvent only
        // while it exists.
        EventBus.getDefault().register(this);
    }

    /**
     * 创建团购订单
     */
    private void createOrder() {
        // The logged-in user is stored in AppCache as UserData JSON under the class name, and its
        // PSP code is sent with the order.
        String token = AppCache.getString(UserData.class.getName(), null);
        Gson gson = new Gson();
        UserData userData = gson.fromJson(token, UserData.class);
        //mba_id收货地址id
        if (addressModel == null) {
            showToast("请选择收货地址");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("pspcode", userData.getPSP_CODE());
        // optInt gives 0 when the order JSON has no lspId.
        params.put("lspId", orderObject.optInt("lspId") + "");
        params.put("mba_id", addressModel.getMBA_ID() + "");
        params.put("prdId", productGiftModel.getPRD_ID() + "");
        // The quantity is fixed at one, matching the "x1" shown in initView.
        params.put("prdqty", "1");
        HitRequest request = new HitRequest(this, MainUrl.CREATE_GROUP_PUR(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading dialog is dismissed before either the success or the failure branch
                // runs.
                ConfirmGroupOrderActivity.this.hideLoadingDialog();
                if (response.optBoolean("success")) {
                    int gurid = response.optInt("gurid");
                    String gurcode = response.optString("gurcode");
                    double guramount = response.optDouble("guramount");
                    // A zero or negative amount means there is nothing to pay, so the user goes
                    // straight to the group list. A missing guramount gives NaN, which fails this
                    // test and leads to the payment screen.
                    if (guramount <= 0) {
                        lancherActivity(GroupListActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        PayModel payModel = new PayModel();
                        payModel.setPur_id(gurid);
                        payModel.setCode(gurcode);
                        payModel.setPur_amount(String.valueOf(guramount));
                        bundle.putSerializable("data", payModel);
                        lancherActivity(PayGroupActivity.class, bundle);
                    }

                    // The page closes in both success branches, so going back does not return to
                    // an order that was already created.
                    ConfirmGroupOrderActivity.this.finish();
                } else {
                    // On failure the server's message is shown and the page stays open, so the
                    // user can retry.
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(request);
    }

    /**
     * 跳转支付页面
     */
    private void doPay(JSONObject data) {
        // Logs the click against the purchase ID before the payment screen is opened.
        saveClickRecorders(ClickEnum.CAR_CONFIRM_PAY, null, data.optInt("pur_id"));
        Bundle bundle = new Bundle();
        PayModel payModel = new PayModel();
        payModel.setPur_id(data.optInt("pur_id"));
        payModel.setCode(data.optString("code"));
        // opt returns null for a missing key, and String.valueOf then yields the text "null".
        payModel.setPur_amount(String.valueOf(data.opt("pur_amount")));
        bundle.putSerializable("data", payModel);
        lancherActivity(PayActivity.class, bundle);

        this.finish();
    }

    /**
     * 更新地址模块
     */
    private void updateAddressLayout() {
        // Nothing changes when no address is set, so the block keeps its layout defaults.
        if (addressModel != null) {
            address_container.setVisibility(View.VISIBLE);
            address_name.setText(addressModel.getMBA_NAME());
            address_mobile.setText(addressModel.getMBA_MOBILE());
            address_text.setText("收货地址：" + addressModel.getPRV_DESC() + " " + addressModel.getCTY_DESC() + " " + addressModel.getREG_DESC() + " " + addressModel.getMBA_ADDRESS());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a different request code leaves the current address unchanged.
        if (requestCode == CODE_ADDRESS && resultCode == RESULT_OK) {
            addressModel = (AddressModel) data.getSerializableExtra("data");
            updateAddressLayout();
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed page and keep delivering
        // events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any posted PaySuccessEvent closes this page if it is still open.
     */
    @Subscribe
    public void handlePaySuccessEvent(PaySuccessEvent event) {
        this.finish();
    }
}
