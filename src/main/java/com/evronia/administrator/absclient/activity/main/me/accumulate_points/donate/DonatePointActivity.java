/*
 * Validates a recipient phone number and a point amount against the balance passed in as "point",
 * confirms, then posts pspcode, point and mobile to POINT_GIVEN. On success the number is added to
 * a comma-separated history stored in AppCache under "DonateMobile_" plus the user's own mobile,
 * RESULT_OK is set and the screen closes. The history button, shown only when that entry is not
 * blank, opens DonateMobileActivity with code 1000; a non-blank "data" it returns fills the mobile
 * field.
 */
package com.evronia.administrator.absclient.activity.main.me.accumulate_points.donate;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DonatePointActivity extends AbsActivity {

    /**
     * The available balance: the upper limit for a transfer and the value "donate all" copies into
     * the field.
     */
    private double point = 0;
    private EditText mobile = null;
    private EditText donate_point = null;
    private View btn_mobile_history = null;

    @Override
    public void initView() {
        setToolbarTitle("积分转赠");
        point = getIntent().getExtras().getDouble("point", 0);
        findViewById(R.id.btn_donate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String account = mobile.getText().toString().trim();
                if(account.equals("")) {
                    showToast("请输入您的手机号");
                    return;
                }
                // Only a minimum of 11 characters is enforced here.
                if(account.trim().length()<11) {
                    showToast("请输入正确的手机号");
                    return;
                }
                UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
                // Compared with the signed-in account's mobile to stop a transfer to oneself.
                if(account.equals(userData.getMobile())) {
                    showToast("积分不能转赠给自己的账户哦！");
                    return;
                }
                final String poinStr = donate_point.getText().toString().trim();
                if(poinStr.equals("")) {
                    showToast("请输入转赠积分");
                    return;
                }
                // -1 marks a failed parse; zero and other negatives fall to the next check.
                double value = -1;
                try{
                    value = Double.parseDouble(poinStr);
                }catch (Exception e){}
                if(value == -1) {
                    showToast("请输入正确的积分值");
                    return;
                }
                if(value <= 0) {
                    showToast("积分不能小于0");
                    return;
                }

                // E.g. with point 50, an input of 50.5 is refused and 50 is allowed.
                if(value > point) {
                    showToast("转赠积分不能大于现有积分！");
                    return;
                }

                AlertDialog dialog = new AlertDialog(DonatePointActivity.this).builder();
                dialog.setMsg("你确认要给"+account+"的用户转赠吗？");
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override public void onClick(View v) {}});
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Sends the trimmed text as typed, not the parsed double, so "05" goes out
                        // as "05".
                        request(account, poinStr);
                    }});
                dialog.show();
            }
        });

        findViewById(R.id.btn_donate_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the double's text form, e.g. 100 becomes "100.0".
                donate_point.setText("" + point);
            }
        });

        mobile = (EditText) findViewById(R.id.mobile);
        donate_point = (EditText) findViewById(R.id.donate_point);
        donate_point.setHint("可转赠积分" + point);
        donate_point.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        donate_point.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A dot typed into an empty field becomes "0.", so the value never starts with a
                // bare dot.
                if (source.equals(".") && dest.toString().length() == 0)
                    return "0.";

                // Edits before the dot or over a selection are not limited, so only the digits
                // after the dot are capped.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    String str = dest.toString().substring(index);
                    // ".xy" has length 3. Once two digits follow the dot, further keystrokes
                    // after the dot are dropped, capping input at two decimals, e.g. "12.34".
                    if (str.length() == 3 && dstart > index && dstart == dend) {
                        return "";
                    }
                }
                // Returning null accepts the input unchanged.
                return null;
            }
        } });

        btn_mobile_history = findViewById(R.id.btn_mobile_history);
        btn_mobile_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
                String data = AppCache.getString("DonateMobile_" + userData.getMobile(), null);
                if (data != null && !data.trim().equals("")) {
                    // Each comma-separated piece becomes one row in the next screen.
                    String mobiles[] = data.split(",");
                    ArrayList<String> param = new ArrayList<String>();
                    for(String mobile : mobiles) {
                        param.add(mobile);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("list", param);
                    // Sends the currently typed number so the next screen can mark it.
                    bundle.putString("mobile", mobile.getText().toString().trim());
                    // 1000 is the code onActivityResult checks.
                    lancherActivity(DonateMobileActivity.class, bundle, 1000);
                }
            }
        });
        updateHistoryMobile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(1000 == requestCode && resultCode == RESULT_OK) {
            if(data.hasExtra("data")) {
                // A blank or missing result leaves the typed number as it is.
                if(data.getStringExtra("data") != null && !data.getStringExtra("data").trim().equals("")) {
                    mobile.setText(data.getStringExtra("data"));
                }
            }
        }
        // Runs for every result, including a cancel, because deletions in the history screen may
        // have emptied the stored list.
        updateHistoryMobile();
    }

    private void updateHistoryMobile() {
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        String data = AppCache.getString("DonateMobile_" + userData.getMobile(), null);
        if (data != null && !data.trim().equals("")) {
            btn_mobile_history.setVisibility(View.VISIBLE);
        } else {
            btn_mobile_history.setVisibility(View.GONE);
        }
    }

    private void request(String mobile, String point) {
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String, String> param = new HashMap<>();
        param.put("pspcode", userData.getPSP_CODE());
        // The amount goes out as the typed string.
        param.put("point", point);
        param.put("mobile", mobile);
        HitRequest request = new HitRequest(DonatePointActivity.this, MainUrl.POINT_GIVEN(), param, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    // Recorded before finish while the mobile field still holds the recipient.
                    recordMobile();
                    showToast("积分转赠成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(request);
    }

    /**
     * Puts a new number first and leaves an existing history unchanged when the number is already
     * in it, e.g. "b,c" plus "a" gives "a,b,c", and "b,c" plus "c" stays "b,c"; with no history
     * the entry becomes just the current number.
     */
    private void recordMobile() {
        String current = mobile.getText().toString().trim();
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        String data = AppCache.getString("DonateMobile_" + userData.getMobile(), null);
        if(data != null && !data.trim().equals("")) {
            String mobiles[] = data.split(",");
            boolean flag = false;
            for(String mobile : mobiles) {
                if(mobile.equals(current)) {
                    flag = true;
                    break;
                }
            }
            if(!flag) {
                current += "," + data;
            } else {
                current = data;
            }
        }
        AppCache.putString("DonateMobile_"+userData.getMobile(), current);
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.me_point_nodate;
    }
}
