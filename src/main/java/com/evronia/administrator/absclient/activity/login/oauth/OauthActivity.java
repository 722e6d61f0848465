/*
 * Binds a phone number to an external sign-in identity and completes login. initView reads the
 * identity values and an optional mobile from the intent extras and wires two buttons. The code
 * button validates the number, asks the server for an SMS code and, on success, locks the mobile
 * field and starts a 60-second countdown. The login button posts the binding with device details;
 * on success it caches the returned login data, parses it into UserData and passes that to
 * loadUserInfo, which caches the profile and finishes with RESULT_OK. The countdown is cancelled
 * in onDestroy.
 */
package com.evronia.administrator.absclient.activity.login.oauth;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.utils.DeviceUtil;
import com.evronia.administrator.absclient.widget.ClearEditText;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OauthActivity extends AbsActivity {

    private ClearEditText mobileEdit = null;
    private ClearEditText pwdEdit = null;
    private ClearEditText inventCode = null;
    private TextView btnCode = null;
    private View loginBtn = null;
    private TimeCount time = null;
    /**
     * Filled in initView; oauth_type's initial value is replaced by what the extras hold, null if
     * that key is absent, while unionid falls back to an empty string.
     */
    private String openid = null;
    private String oauth_type = "wx";
    private String unionid = "";

    @Override
    public void initView() {
        setToolbarTitle("绑定手机");
        // The extras must be present: every read below and TimeCount.onFinish dereference them.
        Bundle bundle = getIntent().getExtras();
        openid = bundle.getString("openid");
        oauth_type = bundle.getString("oauth_type");
        unionid = bundle.getString("unionid","");

        mobileEdit = (ClearEditText) findViewById(R.id.mobile);
        pwdEdit = (ClearEditText) findViewById(R.id.pwd);
        inventCode = (ClearEditText) findViewById(R.id.inventCode);

        String moblie = bundle.getString("mobile");
        // A non-blank mobile passed in by the caller locks the field, so the binding uses that
        // number.
        if (moblie != null && !moblie.trim().equals("")) {
            mobileEdit.setEnabled(false);
            mobileEdit.setText(moblie);
        } else {
            mobileEdit.setEnabled(true);
            mobileEdit.setText("");
        }

        btnCode = (TextView) findViewById(R.id.btnCode);
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileEdit.getText().toString().trim();
                if (mobile.equals("")) {
                    showToast("请输入您的手机号");
                    return;
                }

                // Only length is checked, after trimming: "1380013" (7 characters) is rejected,
                // while 11 or more characters of any kind pass.
                if (mobile.trim().length() < 11) {
                    showToast("请输入正确的手机号");
                    return;
                }
                requestCode(mobile);
            }
        });

        loginBtn = findViewById(R.id.loginBtn);
        loginBtn.setEnabled(true);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 checkMsgCode();
            }
        });
        // 60000 ms total with 1000 ms ticks; onTick divides by 1000, so 45800 ms left shows as 45.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.user_login_oauth;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep updating btnCode after the screen is
        // gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }



    private void requestCode(String mobile) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("mobile", mobile);
        maps.put("typeId", "5"); //验证码 则为5
        executeRequest(new HitRequest(this, MainUrl.IDENTIFYING_CODE, maps, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideLoadingDialog();
                if (jsonObject.optBoolean("success")) {
                    showToast("验证码发送成功，请注意查收");
                    // The field stays locked until TimeCount.onFinish decides whether to unlock
                    // it.
                    mobileEdit.setEnabled(false);
                    time.start();
                } else {
                    showToast(jsonObject.optString("msg"));
                }
            }
        }, getErrorListener()), false);
    }

    /**
     * 开始绑定手机号码
     */
    private void checkMsgCode() {
        // Only the blank check trims here; the mobile sent in the request is the raw field text.
        String mobile = mobileEdit.getText().toString();
        if (mobile == null || mobile.trim().equals("")) {
            showToast("请输入手机号");
            return;
        }
        // pwdEdit holds the SMS code entered by the user, as the prompt below shows.
        String pstr = pwdEdit.getText().toString();
        if (pstr == null || pstr.trim().equals("")) {
            showToast("请输入验证码");
            return;
        }

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("openid",openid);
        maps.put("oauth_type",oauth_type);
        maps.put("mobile", mobile);
        maps.put("smsCode", pstr);
        // The invitation code is optional; an empty string is sent when the field is blank.
        maps.put("invitedCode", inventCode.getText().toString().trim());
        maps.put("platform", "android");
        maps.put("deviceVersion", DeviceUtil.getSystemModel());
        maps.put("version", DeviceUtil.getVersionName1(this));
        maps.put("imei", DeviceUtil.getDeviceId(getApplicationContext()));
        // The push token is whatever AppCache holds under that key.
        maps.put("pushtoken", AppCache.getString("xinge_token"));
        maps.put("devicetoken", "");
        maps.put("ip", DeviceUtil.getIP(this));
        maps.put("unionid", unionid);//微信登录 的统一id
        executeRequest(new HitRequest(this, MainUrl.BIND_OAUTH, maps, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideLoadingDialog();
                if (jsonObject.optBoolean("success")) {
                    //保存登录的手机号码
                    AppCache.putString("LoginMobile", mobileEdit.getText().toString().trim());
                    // The raw "data" JSON is cached under the UserData class name, then parsed
                    // again so its PSP code can drive the profile request.
                    AppCache.putString(UserData.class.getName(), jsonObject.optString("data"));
                    Gson gson = new Gson();
                    UserData uselogin = gson.fromJson(jsonObject.optString("data"), UserData.class);
                    loadUserInfo(uselogin);
                } else {
                    showToast(jsonObject.optString("msg"));
                }
            }
        }, getErrorListener()));
    }



    /**
     * 获取用户信息
     */
    private void loadUserInfo(UserData uselogin) {
        Map<String, String> maps = new HashMap<String, String>();
        // The pspcode comes from the login data returned by the binding call.
        maps.put("pspcode", uselogin.getPSP_CODE());
        executeRequest(new HitRequest(this, MainUrl.getUSER_INFO(), maps, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideLoadingDialog();
                if (jsonObject.optBoolean("success")) {
                    // The profile JSON is cached under the UserInfoModel class name before the
                    // screen closes.
                    AppCache.putString(UserInfoModel.class.getName(), jsonObject.optString("data"));
                    setResult(RESULT_OK);  //设置登录成功了
                    finish();
                } else {
                    showToast(jsonObject.optString("msg"));
                }
            }
        }, getErrorListener()));
    }


    /**
     * Drives the resend label on btnCode and the locking of mobileEdit, both fields of the
     * enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 总时长,计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnCode.setText("获取验证码");
            btnCode.setClickable(true);
            // Re-reads the extras so a caller-supplied mobile stays locked after the countdown;
            // only a blank one is unlocked.
            String moblie = getIntent().getExtras().getString("mobile");
            mobileEdit.setEnabled(moblie == null || moblie.trim().equals(""));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Set on every tick so the button stays unclickable for the whole countdown.
            btnCode.setClickable(false);
            btnCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }
}
