/*
 * Shows whether a group payment succeeded, based on the PayResultModel passed under "data", and
 * offers one button whose action follows that result. On success the button opens
 * GroupListActivity. On failure it rebuilds a PayModel from pur_id and code and reopens
 * PayGroupActivity to retry. Either way this screen finishes.
 */
package com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.pay.result;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayModel;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayResultModel;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.pay.PayGroupActivity;
import com.evronia.administrator.absclient.activity.main.me.group.GroupListActivity;
import com.evronia.administrator.absclient.widget.IconTextView;

public class GroupPayResultActivity extends AbsActivity {
    private TextView result_type_text = null;
    private IconTextView result_type = null;
    /**
     * Its isSuccess flag picks both the screen text and the button action; pur_id and code are
     * used only for the retry.
     */
    private PayResultModel payResultModel = null;
    private Button btn_result = null;
    @Override
    public int loadLayoutId() {
        return R.layout.car_order_detail_pay_result_group;
    }

    @Override
    public void initView() {
        setToolbarTitle("支付结果");
        payResultModel = (PayResultModel) getIntent().getExtras().getSerializable("data");
        result_type = (IconTextView)findViewById(R.id.result_type);
        result_type_text = (TextView)findViewById(R.id.result_type_text);
        // The success icon is set first, then replaced below when the payment failed.
        result_type.setIconText(R.string.icon_pay_ok, R.color.icon_pay_ok);
        btn_result = (Button)findViewById(R.id.btn_result);
        btn_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payResultModel.isSuccess()){
                    lancherActivity(GroupListActivity.class);
                    finish();
                }else{
                    Bundle bundle = new Bundle();
                    // A PayModel carrying only pur_id and code is enough, since PayGroupActivity
                    // reads nothing else from it.
                    PayModel data = new PayModel();
                    data.setPur_id(payResultModel.getPur_id());
                    data.setCode(payResultModel.getCode());
                    bundle.putSerializable("data", data);
                    lancherActivity(PayGroupActivity.class, bundle);
                    finish();
                }
            }
        });
        if(payResultModel.isSuccess()){
            result_type.setIconText(R.string.icon_pay_ok, R.color.icon_pay_ok);
            result_type_text.setText("支付成功");
            btn_result.setText("我的拼团");
        }else {
            result_type.setIconText(R.string.icon_pay_fail, R.color.icon_pay_fail);
            result_type_text.setText("支付失败");
            btn_result.setText("重新支付");
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, returns false without reaching the superclass handler.
        return false;
    }
}
