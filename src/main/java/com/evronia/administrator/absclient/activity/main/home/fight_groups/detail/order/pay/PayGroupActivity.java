/*
 * Takes payment for a group-buy order by Alipay or WeChat and hands the outcome to
 * GroupPayResultActivity. The code of the incoming PayModel is sent to the server to get signed
 * payment parameters. For Alipay, the returned order string goes to PayTask on a worker thread,
 * and the result comes back through mHandler. For WeChat, a PayReq is sent and the outcome arrives
 * later as a WxPayGroupEvent. Each payment outcome builds a PayResultModel with pur_id and code,
 * launches the result screen and finishes this one.
 */
package com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayModel;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayResultModel;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.pay.result.GroupPayResultActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.WxPayGroupEvent;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.menu_me.row.MenuRowModel;
import com.evronia.administrator.absclient.widget.menu_me.row.MenuRowView;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 拼团支付
 */
public class PayGroupActivity extends AbsActivity {
    private MenuRowView pay_zhifubao = null;
    private MenuRowView pay_wechat = null;

    /**
     * Read from the "data" extra in initView. Only getCode and getPur_id are used: the code is
     * sent as "gurcode" in both payment requests, and both values are copied into every
     * PayResultModel.
     */
    private PayModel payModel = null;
    /**
     * Message tag shared by pay_zhifubao, which sets it on the worker thread's message, and
     * mHandler, which dispatches on it.
     */
    private final int PAY_ZHIFUBAO = 100;

    @Override
    public int loadLayoutId() {
        return R.layout.car_order_detail_pay_group;
    }

    @Override
    public void initView() {
        setToolbarTitle("支付方式");

        // The launcher must put a PayModel under "data". Without any extras, getExtras() returns
        // null and this line throws.
        payModel = (PayModel) getIntent().getExtras().getSerializable("data");
        pay_zhifubao = (MenuRowView) findViewById(R.id.pay_zhifubao);
        pay_zhifubao.hideArrawIcon();
        MenuRowModel menuRowModel = new MenuRowModel();
        menuRowModel.setIcon_color(R.color.icon_pay_zhifubao);
        menuRowModel.setIcon_text(R.string.icon_pay_zhifubao);
        menuRowModel.setMenu_text("支付宝支付");
        pay_zhifubao.setMenuData(menuRowModel);
        pay_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request_zhifubao();
            }
        });

        pay_wechat = (MenuRowView) findViewById(R.id.pay_wechat);
        pay_wechat.hideArrawIcon();
        MenuRowModel menuRowModel2 = new MenuRowModel();
        menuRowModel2.setIcon_color(R.color.icon_pay_wechat);
        menuRowModel2.setIcon_text(R.string.icon_pay_wechat);
        menuRowModel2.setMenu_text("微信支付");
        pay_wechat.setMenuData(menuRowModel2);
        pay_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request_wechat();
            }
        });

        // The toolbar back button and the hardware back key both go through the same confirmation
        // dialog.
        btn_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExistDlg();
            }
        });

        // Registered here so handleWxPayGrouEvent can receive the WeChat outcome; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated press opens the dialog, so holding the key does not stack
        // several dialogs. The method returns false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExistDlg();
        }
        return false;
    }

    private void showExistDlg() {
        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setTitle("确认要放弃支付吗？");
        alertDialog.setMsg("订单将会保留到今晚24点，记得尽快支付哦！")
                .setNegativeButton("继续支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("确认离开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving calls onBackPressed, the same path a plain back press takes.
                onBackPressed();
            }
        }).show();
    }

    //支付宝
    private void request_zhifubao() {
        Map<String, String> map = new HashMap<>();
        // The server identifies the order by the group code. A retcode of 0 means "data" holds the
        // signed order string for pay_zhifubao. Any other value, or a missing one (defaulted to
        // -1), shows retmsg as a toast.
        map.put("gurcode", payModel.getCode());
        HitRequest hitRequest = new HitRequest(this, MainUrl.GROUP_PUR_PAY(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (0 == response.optInt("retcode", -1)) {
                    pay_zhifubao(response.optString("data"));
                } else {
                    showToast(response.optString("retmsg"));
                }
            }
        }, getErrorListener());
        executeRequest(hitRequest);
    }

    /**
     * Built on the main thread with the no-argument constructor, so handleMessage runs on the main
     * looper. That lets it start activities and finish, which the payment worker thread would not
     * do directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_ZHIFUBAO:
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    /**
                     *
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = resultMap.get("resultStatus");
                    // Only this exact status sends the SDK's "result" payload to updatePayStatus.
                    // Any other status goes to the result screen as a failed payment.
                    if (TextUtils.equals("9000".trim(), resultStatus)) {//9000支付成功
                        updatePayStatus(resultMap.get("result"));
                    } else {
                        PayResultModel data = new PayResultModel();
                        data.setSuccess(false);
                        // pur_id and code are copied so the result screen can rebuild a PayModel
                        // for a retry.
                        data.setPur_id(payModel.getPur_id());
                        data.setCode(payModel.getCode());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        lancherActivity(GroupPayResultActivity.class, bundle);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    //微信
    private IWXAPI msgApi = null;

    /**
     * Same request shape as request_zhifubao, but a successful response carries the WeChat pay
     * fields at top level rather than a single data string.
     */
    private void request_wechat() {
        Map<String, String> map = new HashMap<>();
        map.put("gurcode", payModel.getCode());
        HitRequest hitRequest = new HitRequest(this, MainUrl.GROUP_PUR_PAY_WECHAT(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (0 == response.optInt("retcode", -1)) {
                    // The API object is created once, with the appid of the first successful
                    // response, and reused by later attempts.
                    if (null == msgApi) {
                        msgApi = WXAPIFactory.createWXAPI(PayGroupActivity.this, response.optString("appid"));
                    }
                    // The request is sent only when isWXAppInstalled reports true. The payment
                    // outcome does not return here; it arrives as a WxPayGroupEvent.
                    if (msgApi.isWXAppInstalled()) {
                        PayReq req = new PayReq();
                        req.appId = response.optString("appid");
                        req.partnerId = response.optString("partnerid");
                        req.prepayId = response.optString("prepayid");
                        req.packageValue = response.optString("package");
                        req.nonceStr = response.optString("noncestr");
                        req.timeStamp = response.optString("timestamp");
                        req.sign = response.optString("sign");
                        msgApi.sendReq(req);
                    }
                } else {
                    showToast(response.optString("retmsg"));
                }
            }
        }, getErrorListener());
        executeRequest(hitRequest);
    }

    /**
     * payV2 blocks until the payment UI returns, so it runs on a new thread. Its result map is
     * posted to mHandler tagged PAY_ZHIFUBAO.
     */
    private void pay_zhifubao(final String orderInfo) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayGroupActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = PAY_ZHIFUBAO;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Reports the synchronous Alipay result to SYNC_NOTIFY under "result". The response body is
     * never read.
     */
    private void updatePayStatus(String aliPayResult) {
        Map<String, String> params = new HashMap<>();
        params.put("result", aliPayResult);
        executeRequest(new HitRequest(this, MainUrl.SYNC_NOTIFY(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                PayResultModel data = new PayResultModel();
                data.setSuccess(true);
                data.setPur_id(payModel.getPur_id());
                data.setCode(payModel.getCode());
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                lancherActivity(GroupPayResultActivity.class, bundle);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PayResultModel data = new PayResultModel();
                data.setSuccess(true);
                data.setPur_id(payModel.getPur_id());
                data.setCode(payModel.getCode());
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                lancherActivity(GroupPayResultActivity.class, bundle);
                finish();
            }
        }));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the destroyed activity no longer receives
        // WxPayGroupEvent.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both branches build the same PayResultModel, differing only in the success flag taken from
     * the event, then open the result screen and finish.
     */
    @org.greenrobot.eventbus.Subscribe
    public void handleWxPayGrouEvent(WxPayGroupEvent data) {
        if (data.isSuccess()) {
            PayResultModel model = new PayResultModel();
            model.setSuccess(true);
            model.setPur_id(payModel.getPur_id());
            model.setCode(payModel.getCode());
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", model);
            lancherActivity(GroupPayResultActivity.class, bundle);
            finish();
        } else {
            PayResultModel model = new PayResultModel();
            model.setSuccess(false);
            model.setPur_id(payModel.getPur_id());
            model.setCode(payModel.getCode());
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", model);
            lancherActivity(GroupPayResultActivity.class, bundle);
            finish();
        }
    }
}
