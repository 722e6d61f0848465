/*
 * Shows the details of one group-buy order: the product summary comes from the GroupModel passed
 * in the launching intent, and the buyer, payment and status fields come from a server request.
 * initView binds the views, fills the product section through initDetails, and then calls
 * loadData, whose response fills groupData. groupData is shared with the online-service button,
 * which sends the user's profile and the order's code, time and status to the Unicorn
 * customer-service session. If the request fails, an ErrorView replaces the content, and its
 * reload action calls loadData again.
 */
package com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.group.GroupModel;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.order.detail.OrderDetailRowItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single group-buy order, reached with a serialized GroupModel under the "data"
 * extra.
 */
public class GroupOrderDetailActivity extends AbsActivity {
    /**
     * Text views for the server-filled order fields and for the intent-filled product fields, all
     * bound in initView before anything writes to them.
     */
    private TextView
            name = null,
            mobile = null,
            address = null,
            order_time = null,
            pay_way = null,
            cnl_desc = null,
            order_code = null,
            order_state = null,
            order_title = null,
            order_detail = null,
            prd_price = null,
            prd_merber_price = null,
            pur_amount = null,
            pay_money = null;
    private ImageView imageview = null;
    private OrderDetailRowItem no_pur_invoice = null;
    /**
     * Order summary from the launching intent, read by initDetails and by loadData for the gurId
     * parameter.
     */
    private GroupModel groupModel = null;
    /**
     * Detail object from the last successful response; it stays null until then, and the
     * online-service button checks it for that reason.
     */
    private JSONObject groupData = null;
    private View abs_content_layout = null;
    private ErrorView errorView = null;

    @Override
    public int loadLayoutId() {
        return R.layout.me_order_detail_group;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public void initView() {
        setToolbarTitle("订单详情");
        Bundle bundle = getIntent().getExtras();
        // The "data" extra must be present and a GroupModel, because initDetails and loadData both
        // dereference groupModel without checking it.
        groupModel = (GroupModel) bundle.getSerializable("data");
        abs_content_layout = findViewById(R.id.abs_content_layout);
        errorView = (ErrorView) findViewById(R.id.errorView);
        // Retrying from the error view repeats the same request; onResponse then shows the content
        // layout again and hides this view.
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name = (TextView) findViewById(R.id.name);
        mobile = (TextView) findViewById(R.id.mobile);
        address = (TextView) findViewById(R.id.address);
        order_time = (TextView) findViewById(R.id.order_time);
        pay_way = (TextView) findViewById(R.id.pay_way);
        no_pur_invoice = (OrderDetailRowItem) findViewById(R.id.no_pur_invoice);
        // The invoice row is fixed to its "not needed" text and is never changed by the server
        // response.
        no_pur_invoice.setRowData("发票信息", "不需要");
        cnl_desc = (TextView) findViewById(R.id.cnl_desc);
        order_code = (TextView) findViewById(R.id.order_code);
        order_state = (TextView) findViewById(R.id.order_state);
        imageview = (ImageView) findViewById(R.id.imageview);
        order_title = (TextView) findViewById(R.id.order_title);
        order_detail = (TextView) findViewById(R.id.order_detail);
        prd_price = (TextView) findViewById(R.id.prd_price);
        prd_merber_price = (TextView) findViewById(R.id.prd_merber_price);
        pur_amount = (TextView) findViewById(R.id.pur_amount);
        pay_money = (TextView) findViewById(R.id.pay_money);
        findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });

        findViewById(R.id.online_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until loadData has succeeded there is no order data to attach, so a tap before
                // then is ignored.
                if (groupData == null) {
                    return;
                }
                try {
                    YSFUserInfo userInfo = new YSFUserInfo();
                    UserData userData = getUserData();
                    UserInfoModel userModel = getUserInfoModel();
                    userInfo.userId = userData.getID() + ""; // app 内用户 ID
                    userInfo.authToken = getPspcode();
                    // Each custom entry is a key/value object; entries that carry "index" and
                    // "label" have an explicit position and caption in the service console.
                    JSONArray customs = new JSONArray();
                    JSONObject service = new JSONObject();
                    service.put("key", "real_name");
                    service.put("value", userModel.getUserName());
                    customs.put(service);
                    JSONObject mobile = new JSONObject();
                    mobile.put("key", "mobile_phone");
                    mobile.put("hidden", false);
                    mobile.put("value", userModel.getMobile());
                    customs.put(mobile);
                    JSONObject portrait = new JSONObject();
                    portrait.put("key", "avatar");
                    portrait.put("value", userModel.getPhoto());
                    customs.put(portrait);
                    //账户
                    JSONObject account = new JSONObject();
                    account.put("index", 0);
                    account.put("key", "account");
                    account.put("label", "账号");
                    account.put("value", userModel.getMobile());
                    customs.put(account);
                    //性别
                    JSONObject sex = new JSONObject();
                    sex.put("index", 1);
                    sex.put("key", "sex");
                    sex.put("label", "性别");
                    // Gender code 1 and code 2 each map to their own label, and any other value,
                    // including an unset one, maps to the "unknown" label.
                    if (userModel.getGender() == 1) {
                        sex.put("value", "男");
                    } else if (userModel.getGender() == 2) {
                        sex.put("value", "女");
                    } else {
                        sex.put("value", "未知");
                    }
                    customs.put(sex);
                    //PSPCODE
                    JSONObject pspcode = new JSONObject();
                    pspcode.put("key", "pspcode");
                    pspcode.put("label", "pspcode");
                    pspcode.put("value", userData.getPSP_CODE());
                    customs.put(pspcode);
                    //GUR_PUR_CODE
                    JSONObject gur_pur_code = new JSONObject();
                    gur_pur_code.put("key", "gur_pur_code");
                    gur_pur_code.put("label", "拼团订单号");
                    gur_pur_code.put("value", groupData.optString("GUR_PUR_CODE"));
                    customs.put(gur_pur_code);
                    //GUR_PUR_DT
                    JSONObject gur_pur_dt = new JSONObject();
                    gur_pur_dt.put("key", "gur_pur_dt");
                    gur_pur_dt.put("label", "订单时间");
                    gur_pur_dt.put("value", groupData.optString("GUR_PUR_DT"));
                    customs.put(gur_pur_dt);
                    //LPP_STATUS
                    JSONObject lpp_status = new JSONObject();
                    lpp_status.put("key", "lpp_status");
                    lpp_status.put("label", "拼团订单状态");
                    // The same mapping as onResponse uses for order_state: 0 is in progress, 1 is
                    // succeeded, and every other value, including a missing field read as 0 by
                    // optInt, counts as failed.
                    if (groupData.optInt("LPP_STATUS") == 0) {
                        lpp_status.put("value", "拼团中");
                    } else if (groupData.optInt("LPP_STATUS") == 1) {
                        lpp_status.put("value", "拼团成功");
                    } else {
                        lpp_status.put("value", "拼团失败");
                    }
                    customs.put(lpp_status);
                    String group = customs.toString();
                    userInfo.data = group;
                    // The user info must be registered before the service activity opens, so that
                    // the session starts with this profile and order data attached.
                    Unicorn.setUserInfo(userInfo);
                    ConsultSource source = new ConsultSource(null, "自定义入口", null);
                    /**
                     * openServiceActivity 方法参数说明：
                     *
                     * 参数1：上下文
                     * 参数2：聊天窗口标题，显示在聊天窗口的 Title
                     * 参数3：访客来源信息
                     *
                     */
                    SessionLifeCycleOptions options = new SessionLifeCycleOptions();
                    options
                            .setCanCloseSession(true)                     //是否关闭会话
                            .setCanQuitQueue(true);             //是否排队中退出会话
                    source.sessionLifeCycleOptions = options;
                    Unicorn.openServiceActivity(getActivity(), "Acme在线客服", source);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The product section is filled first from local data, so it shows while the network
        // request for the rest of the order is running.
        initDetails();
        loadData();
    }

    private void initDetails() {
        // The view tag records which URL this ImageView expects, matching the check in
        // onLoadingComplete.
        imageview.setTag(groupModel.getWPP_LIST_PIC());
        // The image is loaded without a target view and set by hand, so the listener alone decides
        // what imageview displays.
        ImageLoader.getInstance().loadImage(groupModel.getWPP_LIST_PIC(), ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                imageview.setImageResource(com.evronia.administrator.absclient.R.drawable.default_img);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A finished load is shown only if its URI equals the model's picture URL and the
                // bitmap is non-null. In every other case the default image is used.
                if (s != null && s.equals(groupModel.getWPP_LIST_PIC())) {
                    if (bitmap != null) {
                        imageview.setImageBitmap(bitmap);
                    } else {
                        imageview.setImageResource(R.drawable.default_img);
                    }
                } else {
                    imageview.setImageResource(R.drawable.default_img);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        order_title.setText(groupModel.getPRD_NAME());
        // Size and colour are joined into one line, and a null value would show as the text
        // "null".
        order_detail.setText("尺寸："+groupModel.getPRD_DISPLAY_SPEC() +"  颜色："+ groupModel.getPRD_COLOR());
        prd_price.setText(getResources().getString(R.string.money_text) + groupModel.getCHANNEL_PRICE());
        try {
            // The member price is shown with a strike-through only when it is higher than the
            // channel price. For example, member "199" and channel "149" show a struck "199". If
            // they are equal, or if either string fails to parse, the view is hidden.
            if (Double.parseDouble(groupModel.getMEMBER_PRICE()) > Double.parseDouble(groupModel.getCHANNEL_PRICE())) {
                prd_merber_price.setVisibility(View.VISIBLE);
                prd_merber_price.setText(getResources().getString(R.string.money_text) + groupModel.getMEMBER_PRICE());
                // OR-ing in the flag keeps the paint's existing flags, such as anti-aliasing,
                // instead of replacing them.
                prd_merber_price.getPaint().setFlags(prd_merber_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                prd_merber_price.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            prd_merber_price.setVisibility(View.GONE);
        }
        // The purchase amount shows the same channel price as prd_price. The amount actually paid
        // comes later from GUR_PUR_AMOUNT in the response.
        pur_amount.setText(getResources().getString(R.string.money_text) + groupModel.getCHANNEL_PRICE());
    }

    private void loadData() {
        Gson gson = new Gson();
        // The session's UserData is rebuilt from the JSON cached in AppCache under its class name,
        // so a logged-in user must already be cached.
        UserData data = gson.fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String, String> map = new HashMap<>();
        map.put("pspcode", data.getPSP_CODE());
        map.put("gurId", "" + groupModel.getGUR_ID());
        // The request sends the cached pspcode and the order's group id. Both listeners run on the
        // main thread through Volley, so they can touch views directly.
        HitRequest request = new HitRequest(this, MainUrl.GUR_PUR_DETAILS(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Any HTTP response, even one with success false, switches from the error view
                // back to the content layout.
                hideLoadingDialog();
                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                // Only a success flag fills the fields and sets groupData. Otherwise the server's
                // msg is toasted and the earlier values stay in place.
                if (response.optBoolean("success")) {
                    groupData = response.optJSONObject("data");
                    name.setText(groupData.optString("GOA_ORA_NAME"));
                    mobile.setText(groupData.optString("GOA_ORA_MOBILE"));
                    // The address is province, city, district and street address joined by single
                    // spaces, with an empty string for any missing part.
                    address.setText(groupData.optString("PRV_DESC") + " " + groupData.optString("CTY_DESC") + " "
                            + groupData.optString("REG_DESC") + " " + groupData.optString("GOA_ORA_ADDRESS"));
                    order_time.setText(groupData.optString("GUR_PUR_DT"));
                    pay_way.setText(groupData.optString("PAY_DESC"));
                    cnl_desc.setText(groupData.optString("WTG_DESC"));
                    order_code.setText(groupData.optString("GUR_PUR_CODE"));
                    if (groupData.optInt("LPP_STATUS") == 0) {
                        order_state.setText("拼团中");
                    } else if (groupData.optInt("LPP_STATUS") == 1) {
                        order_state.setText("拼团成功");
                    } else {
                        order_state.setText("拼团失败");
                    }
                    // Prefixes the amount with the currency string from resources, as the product
                    // prices are.
                    pay_money.setText(getResources().getString(R.string.money_text) + groupData.optString("GUR_PUR_AMOUNT"));
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors hide the whole content layout, so the user sees only
                // the error view with its reload action.
                hideLoadingDialog();
                abs_content_layout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
        // The activity is passed as the token listener, so token events for this request are
        // handled by the activity.
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    /**
     * Confirmation dialog for calling the service hotline, opened by btn_call.
     */
    private void showCallDialog() {
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("").setMsg("400-000-0000")
                .setPositiveButton("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call, so no call permission is needed.
                        Uri uri = Uri.parse("tel:" + "400 000 0000");
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                }).setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        // The dialog cannot be cancelled with back or an outside touch, so it closes only through
        // its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}
