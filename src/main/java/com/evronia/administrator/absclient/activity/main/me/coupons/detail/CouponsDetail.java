/*
 * Shows one coupon passed in the intent extra "data" and offers two actions: using it and sharing
 * it. initView binds the views and picks a look by the coupon's VCA_VCT_ID: type 4 gets the blue
 * free-card layout with no use button, and every other type gets the coupon layout with its deduct
 * amount. It then fills in the name and dates and starts two requests. loadDetail stores the first
 * product id and the product array, which the use button needs for type 3. loadData fetches the
 * share data and decides whether the share button is shown and whether it shares. Both requests
 * are asynchronous, so the buttons act on whatever the responses have set so far.
 */
package com.evronia.administrator.absclient.activity.main.me.coupons.detail;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsShareActivity;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.me.coupons.CouponsModel;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponsDetail extends AbsShareActivity {
    private  View btn_use=null;
    private  View btn_donate=null;
    private  View counpons_type_layout=null;
    private  View type_coupons=null;
    private  View type_free_card=null;
    private TextView money_value=null;
    private TextView use_rule=null;
    private TextView coupons_date_start=null;
    private TextView coupons_date_end=null;
    private CouponsModel couponsModel=null;
    /**
     * Set to true only by a successful share-data response; until then a tap on the share button
     * shows a toast instead of sharing.
     */
    private boolean allowShare=false;
    /**
     * -1 means no product id has been received; loadDetail sets it from the first entry of the
     * "Products" array.
     */
    private int LVP_PRD_ID=-1;
    /**
     * Used here only to check for a non-empty product list before CouponsProductActivity is
     * opened; that screen requests its own list.
     */
    private JSONArray Products=null;

    @Override
    public int loadLayoutId() {
        return R.layout.me_coupons_detail;
    }

    @Override
    public void initView() {
        setToolbarTitle("我的卡券");
        // The coupon arrives as the serializable extra "data" and is passed on to
        // CouponsProductActivity under the same key.
        couponsModel=(CouponsModel) getIntent().getExtras().getSerializable("data");
        counpons_type_layout=findViewById(R.id.counpons_type_layout);
        type_coupons=findViewById(R.id.type_coupons);
        type_free_card=findViewById(R.id.type_free_card);
        money_value=(TextView) findViewById(R.id.money_value);
        btn_use=findViewById(R.id.btn_use);
        btn_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //指定商品券打开商品列表，其他返回首页
                if (couponsModel.getVCA_VCT_ID()==3){
                    // For type 3 a tap does nothing until loadDetail's response has supplied a
                    // product id. A tap before that response, or after a response with no
                    // products, returns silently.
                    if (LVP_PRD_ID==-1){
                        return;
                    }
                    if (Products==null||Products.length()==0){
                        return;
                    }

                    // The product screen receives the same coupon and reads its CSV_VCA_ID to
                    // request its own product list.
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("data",couponsModel);
                    lancherActivity(CouponsProductActivity.class,bundle);
                    return;
                }else {
                    Intent intent = new Intent();
                    intent.setClass(CouponsDetail.this, MainActivity.class);
                    // Clearing the task leaves MainActivity as the only screen, and finish()
                    // closes this one too, so back does not return to the coupon.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
        btn_donate=findViewById(R.id.btn_donate);
        btn_donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allowShare stays false until loadData's response reports success, so an early
                // tap only shows the toast.
                if (!allowShare){
                    showToast("该券无法分享");
                }else
                {
                    doShare();
                }

            }
        });
        //优惠券
        if (couponsModel.getVCA_VCT_ID()!=4){
            counpons_type_layout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            type_coupons.setVisibility(View.VISIBLE);
            type_free_card.setVisibility(View.GONE);
            btn_use.setVisibility(View.VISIBLE);
            money_value.setText(String.valueOf(couponsModel.getVCA_DEDUCT_AMOUNT()));
            // Hidden here at first, but a successful share-data response makes it visible again
            // for this type as well.
            btn_donate.setVisibility(View.GONE);
        }else
        {
            //蓝色背景
            counpons_type_layout.setBackgroundColor(getResources().getColor(R.color.coupons_blue));
            type_free_card.setVisibility(View.VISIBLE);
            type_coupons.setVisibility(View.GONE);
            btn_use.setVisibility(View.GONE);

            // The cast relies on btn_donate sitting in a LinearLayout. With btn_use gone, a 40dp
            // top margin spaces the share button; at density 2.0 this is 80 px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn_donate.getLayoutParams();
            params.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()),0,0);//4个参数按顺序分别是左上右下
            btn_donate.setLayoutParams(params);

            // Free cards carry no deduction, so a fixed "0.0" is shown instead of a deduct amount.
            money_value.setText("0.0");

        }

        use_rule=(TextView) findViewById(R.id.use_rule);
        coupons_date_start=(TextView) findViewById(R.id.coupons_date_start);
        coupons_date_end=(TextView) findViewById(R.id.coupons_date_end);

        use_rule.setText(couponsModel.getVCA_NAME());

        coupons_date_start.setText(couponsModel.getCSV_START_DT());
        coupons_date_end.setText(couponsModel.getCSV_END_DT());
        // Both requests start together, and their responses may arrive in either order. Each
        // response updates only its own fields: product data here, share state in loadData.
        loadDetail();
        loadData();
    }

    /**
     * 加载分享数据
     */
    private void loadData() {
        if (couponsModel == null) {
            return;
        }
        // The user record is cached as JSON under UserData's class name and is parsed again on
        // each call. Its PSP_CODE and the coupon's CSV_ID make up the request parameters.
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String,String> map=new HashMap<>();
        map.put("pspcode",userData.getPSP_CODE());
        map.put("csvid",""+couponsModel.getCSV_ID());
        HitRequest hitRequest = new HitRequest(this,
                MainUrl.COUPON_DETAIL(),map,
                new HitRequest.HitResponseListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingDialog();
                        // setShareData receives the four share strings before allowShare turns
                        // true, so they are set before any tap can share.
                        if (response.optBoolean("success")){
                            JSONObject data=  response.optJSONObject("data");
                            setShareData(data.optString("sharetitle"),data.optString("sharedesc"),data.optString("sharephoto"),data.optString("shareurl"));
                            allowShare=true;
                            btn_donate.setVisibility(View.VISIBLE);
                        }else {
                            allowShare=false;
                            btn_donate.setVisibility(View.GONE);
                        }
                    }
                }, getErrorListener());
        executeRequest(hitRequest);
    }

    /**
     * 加载优惠券详情
     */
    private void loadDetail() {
        if (couponsModel == null) {
            return;
        }
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String,String> map=new HashMap<>();
        map.put("pspcode",userData.getPSP_CODE());
        map.put("csvid",""+couponsModel.getCSV_ID());
        HitRequest hitRequest = new HitRequest(this,
                MainUrl.VOUCHER_DETAIL(),map,
                new HitRequest.HitResponseListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingDialog();
                        // An unsuccessful response, or one without a non-empty "Products" array,
                        // leaves LVP_PRD_ID at -1 and Products null. In that case the type-3 use
                        // button stays inert.
                        if (response.optBoolean("success")){
                          JSONObject data=  response.optJSONObject("data");
                          if (data!=null){

                              if (data.optJSONArray("Products")!=null&&data.optJSONArray("Products").length()>0){
                                  // Only the first product's id is kept. If that entry has no
                                  // LVP_PRD_ID, optInt's default keeps it at -1, which still
                                  // blocks the use button even though Products is set.
                                  LVP_PRD_ID=data.optJSONArray("Products").optJSONObject(0).optInt("LVP_PRD_ID",-1);
                                  Products=data.optJSONArray("Products");
                              }
                          }


                        }
                    }
                }, getErrorListener());
        executeRequest(hitRequest,false);
    }

}
