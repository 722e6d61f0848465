/*
 * Resets or changes a password in two steps: an SMS verification code is requested for a mobile
 * number, then that number and code are sent for checking. A successful check opens
 * ResetPwdActivity with the account, the token returned in the response's "data" field and the
 * mode in `type`. When that screen returns RESULT_OK, this one also finishes with RESULT_OK, so
 * the caller sees the same result. The TimeCount timer locks the code button and the mobile field
 * for 60 seconds after a code is sent and releases both when it ends. onDestroy cancels the timer.
 */
package com.evronia.administrator.absclient.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.ClearEditText;
import com.android.volley.toolbox.HitRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPwdActivity extends AbsActivity {

    private ClearEditText mobileEdit = null;

    private ClearEditText pwdEdit = null;

    private View loginBtn = null;

    private TextView btnCode = null;

    private TimeCount time = null;

    /**
     * "0" is the default mode and any other value picks the second toolbar title. The value is
     * otherwise only forwarded to ResetPwdActivity.
     */
    private String type = "0";//0 忘记密码 1修改密码

    @Override
    public int getStatusBarTintColor() {
        return getResources().getColor(R.color.refPrimaryBlue);
    }

    @Override
    public void initView() {

        try {

            // getExtras() returns null when the activity was started without extras, so this line
            // throws and the catch falls back to "0".
            type = getIntent().getExtras().getString("type", "0");

        } catch (Exception e) {

            type = "0";

        }

        if ("0".equals(type)) {

            setToolbarTitle("忘记密码");

        } else {

            setToolbarTitle("修改密码");

        }

        setToolbarTitleTextColor(getResources().getColor(R.color.white));

        setToolbarBackColor(getResources().getColor(R.color.white));

        setToolbarBackgroundColor(
                getResources().getColor(R.color.refPrimaryBlue));

        mobileEdit = (ClearEditText) findViewById(R.id.mobile);

        // Prefilled with the number that LoginActivity saves after a successful login; the field
        // is empty if none was saved.
        mobileEdit.setText(AppCache.getString("LoginMobile",""));

        mobileEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        pwdEdit = (ClearEditText) findViewById(R.id.pwd);

        pwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        loginBtn = findViewById(R.id.loginBtn);

        // The button is always enabled; checkMsgCode does the field validation when it is clicked.
        loginBtn.setEnabled(true);

        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                checkMsgCode();

            }

        });

        btnCode = (TextView) findViewById(R.id.btnCode);

        btnCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String mobile = mobileEdit.getText().toString().trim();

                if (mobile.equals("")) {

                    showToast("请输入您的手机号");

                    return;

                }

                // Only a length check is done: for example, "1380013" (7 chars) is rejected, while
                // any text of 11 or more characters is sent as is.
                if (mobile.trim().length() < 11) {

                    showToast("请输入正确的手机号");

                    return;

                }

                requestCode(mobile);

            }

        });

        // 60000 ms in 1000 ms steps gives roughly 60 ticks; the timer starts only after the server
        // confirms that the code was sent.
        time = new TimeCount(60000, 1000);

    }

    /**
     * Drives the resend countdown on btnCode; it reads the activity's views, so it must only run
     * while they exist.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

        }

        /**
         * 计时完毕时触发
         *
         */

        @Override
        public void onFinish() {

            btnCode.setText("获取验证码");

            // Making the button clickable again and unlocking the number lets the user request a
            // new code, possibly for a corrected number.
            btnCode.setClickable(true);

            mobileEdit.setEnabled(true);

        }

        /**
         * 计时过程显示
         *
         */

        @Override
        public void onTick(long millisUntilFinished) {

            btnCode.setClickable(false);

            // Integer division truncates, e.g. 59400 ms left shows as "(59)".
            btnCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");

        }

    }

    private void requestCode(String mobile) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("mobile", mobile);

        // This screen sends typeId "6", while LoginActivity sends "5" for its own code request to
        // the same endpoint.
        params.put("typeId", "6");

        executeRequest(new HitRequest(ForgetPwdActivity.this, MainUrl.IDENTIFYING_CODE,
                params, new HitRequest.HitResponseListener() {

            @Override
            public void onResponse(JSONObject response) {

                hideLoadingDialog();

                if (response.optBoolean("success")) {

                    showToast("验证码发送成功，请注意查收");

                    // Locking the number keeps the number checked in checkMsgCode equal to the one
                    // the code was sent to, until the countdown ends.
                    mobileEdit.setEnabled(false);

                    time.start();

                } else {

                    showToast(response.optString("msg"));

                }

            }
        }, getErrorListener()), false);

    }

    private void checkMsgCode() {

        // The untrimmed text is sent; trimming is used only for the emptiness check.
        final String account = mobileEdit.getText().toString();

        if (account == null || account.trim().equals("")) {

            showToast("请输入手机号");

            return;

        }

        String pwd = pwdEdit.getText().toString();

        if (pwd == null || pwd.trim().equals("")) {

            showToast("请输入验证码");

            return;

        }

        Map<String, String> params = new HashMap<String, String>();

        params.put("mobile", account);

        // On this screen the pwd field holds the SMS code, not a password.
        params.put("smsCode", pwd);

        executeRequest(new HitRequest(ForgetPwdActivity.this, MainUrl.RESET_PWD_CHECK(),
                params, new HitRequest.HitResponseListener() {

            @Override
            public void onResponse(JSONObject response) {

                hideLoadingDialog();

                if (response.optBoolean("success")) {

                    Bundle bundle = new Bundle();

                    bundle.putString("account", account);

                    bundle.putString("pwdtoken", response.optString("data"));

                    bundle.putString("type", type);

                    // Request code 1000 is matched in onActivityResult below.
                    lancherActivity(ResetPwdActivity.class, bundle, 1000);

                } else {

                    showToast(response.optString("msg"));

                }

            }
        }, getErrorListener()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result from ResetPwdActivity that is not OK leaves this screen open so the user can
        // retry.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            // Cancelling stops further onTick/onFinish calls from touching views after the
            // activity is gone.
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public boolean isForceChangeStatusColor() {

        return true;

    }

    @Override
    public int loadLayoutId() {
        return R.layout.user_login_forget_pwd;

    }

}
