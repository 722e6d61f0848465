/*
 * Signs a user in with a mobile number and an SMS code, and hands password sign-in off to
 * LoginPwdActivity. btnCode calls requestCode, which starts the 60 s TimeCount on success.
 * loginBtn calls doLogin, which posts to USER_LOGIN and on success saves the mobile and raw user
 * JSON in AppCache, then chains into loadUserInfo. loadUserInfo fetches the profile by PSP code,
 * stores it, passes identity data to Unicorn through setServiceData, posts a LoginEvent and
 * finishes with RESULT_OK. An OK result from the password screen also finishes this one.
 */
package com.evronia.administrator.absclient.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbstractShareActivity;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewActivity;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewData;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.LoginEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.sqlite.dao.ViewRecorderDao;
import com.evronia.administrator.absclient.utils.DeviceUtil;
import com.evronia.administrator.absclient.utils.PermissionUtils;
import com.evronia.administrator.absclient.widget.ClearEditText;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AbstractShareActivity {

    /**
     * Shared by the launch of LoginPwdActivity and the check in onActivityResult.
     */
    private final int REQUEST_CODE_LOGIN_PWD = 1000;

    private ClearEditText pwdEdit = null;

    private ClearEditText mobileEdit = null;

    private ClearEditText invited_code = null;

    private View loginBtn = null;

    private TimeCount time = null;

    private TextView btnCode = null;

    private TextView btn_service = null;

    private ImageView app_logo = null;

    private View service_layout = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout is inflated by hand so MultireSolutionManager.scale can adjust the view tree
        // before it is attached.
        View view = LayoutInflater.from(this).inflate(R.layout.user_login, null, false);

        MultireSolutionManager.scale(view);

        setContentView(view);

        setBlackStatusbarState();

        initView();

        // This must run after initView, because it reads the fields; with the prefilled mobile but
        // an empty code field, the button starts disabled.
        updateBtnState();

    }

    public void initView() {

        app_logo = (ImageView) findViewById(R.id.app_logo);

        service_layout = (View) findViewById(R.id.service_layout);

        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LoginActivity.this.onBackPressed();

            }

        });

        TextView btn_use_pwd = (TextView) findViewById(R.id.btn_use_pwd);

        btn_use_pwd.setText(Html.fromHtml("<u>使用密码登录</u>"));

        btn_use_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                lancherActivity(LoginPwdActivity.class, REQUEST_CODE_LOGIN_PWD);

            }

        });

        pwdEdit = (ClearEditText) findViewById(R.id.pwd);

        pwdEdit.setDeleteImg(R.drawable.delete_selector_1);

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

                // Both watchers recompute the login button state after every edit.
                updateBtnState();

            }

        });

        mobileEdit = (ClearEditText) findViewById(R.id.mobile);

        // Reads the number that the success branch of doLogin saves under the same key.
        mobileEdit.setText(AppCache.getString("LoginMobile", ""));

        mobileEdit.setDeleteImg(R.drawable.delete_selector_1);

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

                updateBtnState();

            }

        });

        invited_code = (ClearEditText) findViewById(R.id.invited_code);

        invited_code.setDeleteImg(R.drawable.delete_selector_1);

        loginBtn = findViewById(R.id.loginBtn);

        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                doLogin();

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

                // Unlike the forgot-password screen, only emptiness is checked before requesting a
                // code.
                requestCode(mobile);

            }

        });

        time = new TimeCount(60000, 1000);

        btn_service = (TextView) findViewById(R.id.btn_service);

        btn_service.setText(Html.fromHtml("<u>《爱彼此家居服务条款》</u>"));

        btn_service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                loadService();

            }

        });

    }

    /**
     * Raw lengths are used, so whitespace-only input enables the button; doLogin then trims and
     * rejects it with a toast.
     */
    private void updateBtnState() {

        int pwdCount = pwdEdit.getText().toString().length();

        int mobileCount = mobileEdit.getText().toString().length();

        if (pwdCount > 0 && mobileCount > 0) {

            loginBtn.setEnabled(true);

        } else {

            loginBtn.setEnabled(false);
        }

    }

    private void doLogin() {

        // Login is aborted only when this call returns false and no device id is available; if it
        // returns true, the flow continues even with an empty imei.
        boolean isShowRequest = PermissionUtils.getInstance(LoginActivity.this)
                .requestReadPhoneStatePermissions(200);

        String imei = DeviceUtil.getDeviceId(getApplicationContext());

        if (!isShowRequest && (imei == null || imei.trim().equals(""))) {

            showToast("获取设备信息权限失败");

            return;
        }

        String account = mobileEdit.getText().toString().trim();

        String pwd = pwdEdit.getText().toString().trim();

        if (account.equals("")) {

            showToast("请输入您的手机号");

            return;

        }

        if (pwd.equals("")) {

            showToast("请输入验证码");

            return;

        }

        Map<String, String> params = new HashMap<String, String>();

        params.put("mobile", account);

        params.put("smsCode", pwd);

        // The push token is read with no default from the cache.
        params.put("pushtoken", AppCache.getString("xinge_token"));

        String invitedCode = invited_code.getText().toString();

        params.put("invitedCode", invitedCode);

        params.put("platform", "android");

        params.put("deviceVersion", DeviceUtil.getSystemModel());

        params.put("version", DeviceUtil.getVersionName1(this));

        params.put("devicetoken", "");

        params.put("imei", imei);

        params.put("logintype", "1");

        params.put("ip", DeviceUtil.getIP(this));

        executeRequest(new HitRequest(LoginActivity.this, MainUrl.USER_LOGIN, params,
                new HitRequest.HitResponseListener() {

                    @Override
                    public void onResponse(JSONObject response) {

                        hideLoadingDialog();

                        if (response.optBoolean("success")) {

                            // The trimmed number is saved for prefilling both this screen and
                            // ForgetPwdActivity next time.
                            AppCache.putString("LoginMobile", mobileEdit.getText().toString().trim());

                            // The raw "data" JSON string is cached under the class name; the same
                            // string is then parsed into UserData for the follow-up request.
                            AppCache.putString(UserData.class.getName(), response.optString("data"));

                            UserData data = new Gson().fromJson(response.optString("data"), UserData.class);

                            // Finishing is deferred to loadUserInfo, so a failed profile fetch
                            // leaves the user on this screen, though login data is already cached.
                            loadUserInfo(data, response.optString("ivcode"));

                        } else {

                            showToast(response.optString("msg"));

                        }

                    }
                }, getErrorListener()));

    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

        }

        /**
         * 计时完毕时触发
         */

        @Override
        public void onFinish() {

            btnCode.setText("获取验证码");

            btnCode.setClickable(true);

        }

        /**
         * 计时过程显示
         */

        @Override
        public void onTick(long millisUntilFinished) {

            btnCode.setClickable(false);

            btnCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");

        }

    }

    private void requestCode(String mobile) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("mobile", mobile);

        // This screen sends typeId "5", while ForgetPwdActivity sends "6" to the same endpoint.
        params.put("typeId", "5");

        executeRequest(new HitRequest(LoginActivity.this, MainUrl.IDENTIFYING_CODE,
                params, new HitRequest.HitResponseListener() {

            @Override
            public void onResponse(JSONObject response) {

                hideLoadingDialog();

                if (response.optBoolean("success")) {

                    showToast("验证码发送成功，请注意查收");

                    // The mobile field stays editable during the countdown here; only btnCode is
                    // locked.
                    time.start();

                } else {

                    showToast(response.optString("msg"));

                }

            }
        }, getErrorListener()), false);

    }

    /**
     * Second step of login: it looks up the profile by the PSP code from the login response.
     */
    private void loadUserInfo(final UserData data, final String ivcode) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("pspcode", data.getPSP_CODE());

        executeRequest(new HitRequest(LoginActivity.this, MainUrl.getUSER_INFO(),
                params, new HitRequest.HitResponseListener() {

            @Override
            public void onResponse(JSONObject response) {

                hideLoadingDialog();

                if (response.optBoolean("success")) {

                    try {

                        // A failure updating the local view records is only printed, so login
                        // still completes.
                        new ViewRecorderDao(LoginActivity.this).update(data.getPSP_CODE());

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                    // The profile is cached as the raw "data" string, while setServiceData
                    // receives the parsed object.
                    AppCache.putString(UserInfoModel.class.getName(),
                            response.optString("data"));

                    setServiceData(response.optJSONObject("data"));

                    // The event is posted before finish so subscribers learn of the login while
                    // this activity's result is being set.
                    EventBus.getDefault().post(new LoginEvent());

                    LoginActivity.this.setResult(RESULT_OK);

                    finish();

                } else {

                    showToast(response.optString("msg"));

                }

            }
        }, getErrorListener()));

    }

    /**
     * Builds a JSON array of key/value entries from profile fields and registers it with Unicorn;
     * a null profile object returns early and leaves the SDK user info unchanged.
     */
    private void setServiceData(JSONObject jsonObject) {

        if (jsonObject == null) {

            return;

        }

        JSONArray jsonArray = new JSONArray();

        JSONObject cusInfoJson = new JSONObject();

        // If any put throws, later entries are skipped, but the partial array is still sent below.
        try {

            cusInfoJson.put("key", "real_name");

            cusInfoJson.put("value", jsonObject.optString("UserName")); // 填写用户自己系统中的“昵称”，下同

            jsonArray.put(cusInfoJson);


            cusInfoJson = new JSONObject();

            cusInfoJson.put("key", "mobile_phone");

            cusInfoJson.put("value", jsonObject.optString("Mobile"));

            // Only the mobile entry carries a hidden flag; the other three entries omit it.
            cusInfoJson.put("hidden", true); // 是否隐藏

            jsonArray.put(cusInfoJson);


            cusInfoJson = new JSONObject();

            cusInfoJson.put("key", "email");

            cusInfoJson.put("value", "");

            jsonArray.put(cusInfoJson);


            cusInfoJson = new JSONObject();

            cusInfoJson.put("key", "avatar");

            cusInfoJson.put("value", jsonObject.optString("Photo")); // 填写头像地址

            jsonArray.put(cusInfoJson);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        YSFUserInfo ysfUserInfo = new YSFUserInfo();

        ysfUserInfo.userId = jsonObject.optString("UserID");

        ysfUserInfo.authToken = "auth-token-from-user-server";

        ysfUserInfo.data = jsonArray.toString();

        Unicorn.setUserInfo(ysfUserInfo);
    }

    private void loadService() {

        Bundle bundle = new Bundle();

        // Opens the terms page in WebViewActivity; the bundle key "data" carries a WebViewData
        // with a numeric id and the page title.
        bundle.putSerializable("data", new WebViewData(1, "服务协议"));

        lancherActivity(WebViewActivity.class, bundle);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Password login succeeded, so this screen passes RESULT_OK on to its own caller.
        if (requestCode == REQUEST_CODE_LOGIN_PWD && resultCode == RESULT_OK) {

            setResult(RESULT_OK);

            finish();

        }

    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();

    }

    @Override
    protected void onDestroy() {

        // Stops the countdown so its callbacks don't run after the views are destroyed.
        if (time != null) {

            time.cancel();

        }

        super.onDestroy();

    }

    @Override
    public int getStatusBarTintColor() {

        // Returns 0 as the tint colour; onCreate sets the status bar state on its own through
        // setBlackStatusbarState.
        return 0;

    }

}
