/*
 * Shows the detail screen for one group purchase. initView binds the views and, if a GroupModel
 * came in the "data" extra, renders it at once through init. It then calls loadData, which posts
 * "pspcode" and "gurId". On success, loadData replaces groupModel and shareData from the response
 * and re-runs init before filling the refund notice, the joined count, the countdown and the
 * member list. shareData sets both the bottom button's label in init and what its click does. A
 * failed request hides the content and shows an ErrorView whose reload calls loadData again.
 */
package com.evronia.administrator.absclient.activity.main.me.group.detail;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsShareActivity;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewActivity;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewData;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.FightGroupsActivity;
import com.evronia.administrator.absclient.activity.main.me.group.GroupModel;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.DateUtil;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.widget.count_down.GroupCountDownView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.group.JionGroupListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进入拼团详情
 */
public class GroupDetailActivity extends AbsShareActivity {

    /**
     * Group id taken from the "ID" extra and sent as "gurId" on every loadData call.
     */
    private String ID = null;
    /**
     * Starts as the optional "data" extra and is replaced by the response's "data1". init reads it
     * without a null check, so it must be set before init runs.
     */
    private GroupModel groupModel = null;

    private View drawback_layout = null;
    private TextView drawback_layout_tip = null;

    private ImageView imageview = null;
    private TextView order_title = null;
    private TextView order_detail = null;
    private TextView prd_price = null;
    private TextView prd_merber_price = null;
    private TextView lpp_gpp_qty = null;
    private TextView favorable = null;

    private ImageView group_state_img = null;
    private TextView group_icon = null;
    private GroupCountDownView groupCountDownView = null;
    private TextView jion_group_number = null;
    private JionGroupListView jionGroupListView = null;

    private TextView total_persion = null;
    private ProgressBar progressbar = null;

    private Button btn_bottom_menu = null;

    private String RefundInform = null;
    /**
     * Joined count from data2. It is shown as text and as progress, measured against the group
     * size that init sets as the progress bar maximum.
     */
    private int LPP_QTY = 1;
    private String LPP_END_DT = null;

    /**
     * Created the first time a member array arrives, then only appended to by loadData.
     */
    private List<JionGroupModel> jionGroupModelList = null;

    /**
     * The response's "data3" object. It is null until the first successful load, so the first init
     * from the extra always labels the button "去拼团".
     */
    private JSONObject shareData = null;

    private View abs_content_layout = null;
    private ErrorView errorView = null;

    @Override
    public void initView() {
        this.setToolbarTitle("拼团详情");

        // Assumes the starting intent carries extras. A missing "ID" leaves ID null, and that null
        // is then sent as gurId.
        Bundle bundle = getIntent().getExtras();
        ID = bundle.getString("ID");
        if (bundle.containsKey("data"))
            groupModel = (GroupModel) bundle.getSerializable("data");
        abs_content_layout = findViewById(R.id.abs_content_layout);
        errorView = (ErrorView) findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                //重新加载数据.
                loadData();
            }
        });

        findViewById(R.id.btn_view_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewRule();
            }
        });

        drawback_layout = findViewById(R.id.drawback_layout);
        drawback_layout_tip = (TextView) findViewById(R.id.drawback_layout_tip);
        findViewById(R.id.btn_drawback_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawback_layout.setVisibility(View.GONE);
            }
        });

        imageview = (ImageView) findViewById(R.id.imageview);
        order_title = (TextView) findViewById(R.id.order_title);
        order_detail = (TextView) findViewById(R.id.order_detail);
        prd_price = (TextView) findViewById(R.id.prd_price);
        prd_merber_price = (TextView) findViewById(R.id.prd_merber_price);
        lpp_gpp_qty = (TextView) findViewById(R.id.lpp_gpp_qty);
        favorable = (TextView) findViewById(R.id.favorable);

        group_state_img = (ImageView) findViewById(R.id.group_state_img);
        group_icon = (TextView) findViewById(R.id.group_icon);
        btn_bottom_menu = (Button) findViewById(R.id.btn_bottom_menu);
        btn_bottom_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share only when data3 carried a non-blank share_url. Otherwise the button opens
                // FightGroupsActivity, matching the label that init chose from the same test.
                if (shareData != null && shareData.optString("share_url") != null && !shareData.optString("share_url").trim().equals("")) {
                    //分享
                    doShare();
                } else {
                    lancherActivity(FightGroupsActivity.class);
                }
            }
        });

        groupCountDownView = (GroupCountDownView) findViewById(R.id.groupCountDownView);
        jion_group_number = (TextView) findViewById(R.id.jion_group_number);
        jionGroupListView = (JionGroupListView) findViewById(R.id.jionGroupListView);

        total_persion = (TextView) findViewById(R.id.total_persion);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);

        // Render the passed-in copy right away so the screen has content while the request runs.
        // loadData re-renders it from the server copy.
        if (groupModel != null)
            init();

        loadData();
    }

    private void init() {
        //加载老数据
        imageview.setTag(groupModel.getWPP_LIST_PIC());

        ImageLoader.getInstance().loadImage(groupModel.getWPP_LIST_PIC(), ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                imageview.setImageResource(R.drawable.default_img);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Apply the bitmap only if it belongs to the current model's picture. After a
                // reload swaps groupModel, a late result for an older URL falls back to the
                // default image instead of showing the wrong product.
                if (imageUri != null && imageUri.equals(groupModel.getWPP_LIST_PIC()) && loadedImage != null) {
                    imageview.setImageBitmap(loadedImage);
                } else {
                    imageview.setImageResource(R.drawable.default_img);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        order_title.setText(groupModel.getPRD_NAME());
        order_detail.setText("尺寸：" + groupModel.getPRD_DISPLAY_SPEC() + "  " + "颜色：" + groupModel.getPRD_COLOR());
        prd_price.setText(getResources().getString(R.string.money_text) + groupModel.getCHANNEL_PRICE());
        prd_merber_price.setText(getResources().getString(R.string.money_text) + groupModel.getMEMBER_PRICE());

        lpp_gpp_qty.setText(groupModel.getLPP_GPP_QTY() + "人团");
        // Blank favorable text hides both the member price and the favorable label. Otherwise the
        // member price is shown struck through only when it is above the channel price. For
        // example, member "99" and channel "79" shows ¥99 struck through. A price that fails to
        // parse hides it through the catch.
        if (groupModel.getFavorable() == null || groupModel.getFavorable().trim().equals("")) {
            prd_merber_price.setVisibility(View.GONE);
            favorable.setVisibility(View.GONE);
        } else {
            favorable.setVisibility(View.VISIBLE);
            favorable.setText(groupModel.getFavorable());
            try {
                double member_price = Double.parseDouble(groupModel.getMEMBER_PRICE());
                double channel_price = Double.parseDouble(groupModel.getCHANNEL_PRICE());
                if (member_price > channel_price) {
                    prd_merber_price.setVisibility(View.VISIBLE);
                    // Adds strike-through to the paint's existing flag set.
                    prd_merber_price.getPaint().setFlags(prd_merber_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    prd_merber_price.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                prd_merber_price.setVisibility(View.GONE);
            }
        }

        // LPP_STATUS 0 shows no badge. Status 1 shows the joined badge with primary-coloured text.
        // Any other value shows the failed badge, greys the product image and greys the price.
        if (groupModel.getLPP_STATUS() == 0) {
            group_state_img.setVisibility(View.GONE);
        } else {
            if (groupModel.getLPP_STATUS() == 1) {
                //已经成团
                group_state_img.setImageResource(R.drawable.icon_group_jion_ok);
                group_state_img.setVisibility(View.VISIBLE);
                group_icon.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                //已拼团失败.
                group_state_img.setImageResource(R.drawable.icon_group_jion_fail);
                group_state_img.setVisibility(View.VISIBLE);

                // Saturation 0 removes all colour from the product image. The filter is never
                // cleared here, so it persists if a later reload changes the status.
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0f);
                ColorMatrixColorFilter ccf = new ColorMatrixColorFilter(cm);
                imageview.setColorFilter(ccf);

                group_icon.setTextColor(getResources().getColor(R.color.product_gray_text_color));
                prd_price.setTextColor(getResources().getColor(R.color.product_gray_text_color));
            }
        }

        total_persion.setText(groupModel.getLPP_GPP_QTY() + "人");
        // The group size is the progress maximum. The current joined count is set later in
        // loadData, so a group of 3 with 2 joined fills two thirds.
        progressbar.setMax(groupModel.getLPP_GPP_QTY());

        // When share data exists, register it with the base share support before offering the
        // invite label.
        if (shareData != null && shareData.optString("share_url") != null && !shareData.optString("share_url").trim().equals("")) {
            setShareData(shareData.optString("share_title"), shareData.optString("share_desc"), shareData.optString("share_pic"), shareData.optString("share_url"));
            btn_bottom_menu.setText("邀请好友");
        } else {
            btn_bottom_menu.setText("去拼团");
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    private void loadData() {
        // The current user is read back from AppCache, where it is stored as JSON under UserData's
        // class name, to supply pspcode.
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

        Map<String, String> map = new HashMap<>();
        map.put("pspcode", userData.getPSP_CODE());
        map.put("gurId", ID);
        executeRequest(new HitRequest(GroupDetailActivity.this, MainUrl.GUR_DETAILS(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading dialog is dismissed on both the success and error paths.
                hideLoadingDialog();
                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                // A request that reached the server counts as loaded even when success is false.
                // In that case the content stays visible, keeping whatever was rendered before,
                // and only the msg toast reports the problem.
                if (response.optBoolean("success")) {
                    Gson gson = new Gson();
                    // Replace the model and share data, then call init before reading data2. The
                    // countdown and member list below depend on the refreshed groupModel's status
                    // and group size.
                    groupModel = gson.fromJson(response.optJSONObject("data1").toString(), GroupModel.class);
                    shareData = response.optJSONObject("data3");
                    init();

                    JSONObject data2 = response.optJSONObject("data2");
                    RefundInform = data2.optString("RefundInform");
                    LPP_QTY = data2.optInt("LPP_QTY");
                    LPP_END_DT = data2.optString("LPP_END_DT");

                    // The refund notice appears only when RefundInform is non-blank. Its close
                    // button hides it until the next load.
                    if (RefundInform == null || RefundInform.trim().equals("")) {
                        drawback_layout.setVisibility(View.GONE);
                    } else {
                        drawback_layout.setVisibility(View.VISIBLE);
                        drawback_layout_tip.setText(RefundInform);
                    }

                    jion_group_number.setText(LPP_QTY + "");
                    progressbar.setProgress(LPP_QTY);
                    // A countdown is only considered while LPP_STATUS is 0. Both times come from
                    // the response, with CurrentTime from the server, so the comparison uses the
                    // server clock rather than the device clock. The countdown shows only when
                    // compareDate returns 1 for (now, end).
                    if (groupModel.getLPP_STATUS() == 0) {
                        String strTime = DateUtil.getStrTime(data2.optString("CurrentTime"));
                        String LPP_END_DT2 = DateUtil.getStrTime(LPP_END_DT);
                        if (DateUtil.compareDate(strTime, LPP_END_DT2) == 1) {
                            //如果到了结束时间就不显示
                            groupCountDownView.setVisibility(View.VISIBLE);
                            groupCountDownView.start(strTime, LPP_END_DT2);
                        } else {
                            groupCountDownView.setVisibility(View.GONE);
                        }
                    } else {
                        groupCountDownView.setVisibility(View.GONE);
                    }

                    // Each member object is mapped by Gson onto JionGroupModel and appended to the
                    // shared list. A missing LPP_PSP_LIST leaves the list as it was, which may
                    // still be null.
                    JSONArray LPP_PSP_LIST = data2.optJSONArray("LPP_PSP_LIST");
                    if (LPP_PSP_LIST != null) {
                        if (jionGroupModelList == null)
                            jionGroupModelList = new ArrayList<>();
                        for (int i = 0; i < LPP_PSP_LIST.length(); i++) {
                            JSONObject jsonObject = LPP_PSP_LIST.optJSONObject(i);
                            jionGroupModelList.add(gson.fromJson(jsonObject.toString(), JionGroupModel.class));
                        }
                    }
                    // The list view receives the group size along with the members, so it knows
                    // how many places the group has.
                    jionGroupListView.setMenuList(jionGroupModelList, groupModel.getLPP_GPP_QTY());

                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                // On a transport failure, hide the content and show the error view. Its reload
                // runs this same request again.
                abs_content_layout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }), false);
    }

    private void viewRule() {
        Bundle bundle = new Bundle();
        // The rule page opens in WebViewActivity, passed a WebViewData with the value 217 and the
        // title "拼团规则".
        bundle.putSerializable("data", new WebViewData(217, "拼团规则"));
        lancherActivity(WebViewActivity.class, bundle);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.me_group_detail;
    }

}
