/*
 * Password login screen: the user enters a mobile number and a password, with an invited-code
 * field, and a two-step network exchange signs them in. doLogin checks the phone-state permission
 * and device id, validates the input, and posts the credentials and device details to the login
 * URL. A successful response caches the mobile number and the user data JSON, then loadUserInfo
 * fetches the profile using the returned ID, PSP code and ivcode. Only when that second call
 * succeeds does the activity cache the profile, post a LoginEvent on the default EventBus, return
 * RESULT_OK and finish. The text watchers keep the login button enabled only while both fields
 * hold text.
 */
package com.evronia.administrator.absclient.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbstractActivity;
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

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginPwdActivity extends AbstractActivity {

    /**
     * These fields are assigned in initView, so every method that reads them depends on initView
     * having run first.
     */
    private ClearEditText pwdEdit=null;
    private ClearEditText mobileEdit=null;
    private EditText invited_code=null;
    private View loginBtn=null;

    @Override
    public int getStatusBarTintColor() {
        return getResources().getColor(R.color.refPrimaryBlue);
    }

    private ImageView app_logo=null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this).inflate(R.layout.user_login_pwd, null, false);
        MultireSolutionManager.scale(v);
        setContentView(v);
        setBlackStatusbarState();
        // initView must run before updateBtnState, which reads the fields it assigns; the cached
        // mobile number is set before its watcher is attached, so this call is what sets the
        // initial button state.
        initView();
        updateBtnState();
    }

    public void initView(){
        app_logo=(ImageView)findViewById(R.id.app_logo);
        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView btn_forget_pwd=(TextView)findViewById(R.id.btn_forget_pwd);
        // The label is wrapped in <u> tags and passed through Html.fromHtml so that it renders
        // underlined.
        btn_forget_pwd.setText(Html.fromHtml("<u>" + "忘记密码？" + "</u>"));
        btn_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b=new Bundle();
                b.putString("type","0");
                lancherActivity(ForgetPwdActivity.class,b);
            }
        });
        pwdEdit=(ClearEditText)findViewById(R.id.pwdEdit);
        pwdEdit.setDeleteImg(R.drawable.delete_selector_1);
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateBtnState();
            }
        });
        mobileEdit=(ClearEditText)findViewById(R.id.mobileEdit);
        // Prefills the mobile number saved by the last successful login, or empty text if none is
        // cached; this runs before the watcher below is added, so it triggers no button update.
        mobileEdit.setText(AppCache.getString("LoginMobile", ""));
        mobileEdit.setDeleteImg(R.drawable.delete_selector_1);
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateBtnState();
            }
        });
        invited_code=(EditText)findViewById(R.id.invited_code);

        loginBtn=findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
    }

    /**
     * Enables the button only when both fields are non-empty. Length is taken on untrimmed text,
     * so a field holding only " " counts as filled and enables the button, while doLogin trims
     * that to "" and stops with a toast.
     */
    private void updateBtnState(){
        if(pwdEdit.getText().toString().length()>0&&mobileEdit.getText().toString().length()>0){
            loginBtn.setEnabled(true);
        }else{
            loginBtn.setEnabled(false);
        }
    }

    private void doLogin() {
        //验证手机权限
        boolean requestLocationPermissions = PermissionUtils.getInstance(this).requestReadPhoneStatePermissions(200);
        String deviceId = DeviceUtil.getDeviceId(getApplicationContext());
        // Login aborts only when the permission request returns false and the device id is null or
        // blank; if either the request returns true or an id is present, it goes on, and deviceId
        // is sent as imei.
        if ((!requestLocationPermissions) && (deviceId == null || deviceId.trim().equals(""))) {
            showToast("获取设备信息权限失败");
            return;
        }
        // Both values are trimmed, so leading or trailing spaces never reach the server.
        final String mobile = mobileEdit.getText().toString().trim();
        String password = pwdEdit.getText().toString().trim();
        if(mobile.equals("")){
            showToast("请输入您的手机号");
            showToast("请输入您的手机号");
            return;
        }
        if (password.equals("")) {
            showToast("请输入登录密码");
            return;
        }
        // invitedCode is sent untrimmed and may be empty; devicetoken is always sent empty and
        // logintype is fixed to "2".
        Map<String, String> params = new HashMap<String, String>();

        params.put("mobile", mobile);
        params.put("password", password);
        params.put("pushtoken", AppCache.getString("xinge_token"));
        params.put("invitedCode", invited_code.getText().toString());
        params.put("platform", "android");
        params.put("deviceVersion", DeviceUtil.getSystemModel());
        params.put("version", DeviceUtil.getVersionName1(this));
        params.put("devicetoken", "");
        params.put("imei", deviceId);
        params.put("logintype", "2");
        params.put("ip", DeviceUtil.getIP(this));
        HitRequest request = new HitRequest(this, MainUrl.USER_LOGIN, params,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject responseObject) {
                        hideLoadingDialog();
                        if (responseObject.optBoolean("success")) {
                            // The mobile number is read from the field again rather than from the
                            // trimmed local; the raw data string is both cached under the UserData
                            // class name and parsed with Gson.
                            AppCache.putString("LoginMobile", mobileEdit.getText().toString().trim());
                            AppCache.putString(UserData.class.getName(), responseObject.optString("data"));
                            UserData u = (new Gson()).fromJson(responseObject.optString("data"), UserData.class);
                            // Login is not finished here: no result is set and the screen stays
                            // open until the request in loadUserInfo succeeds.
                            loadUserInfo(u,responseObject.optString("ivcode"));
                        } else {
                            showToast(responseObject.optString("msg"));
                        }
                    }
                }, getErrorListener());
        executeRequest(request);
    }

    /**
     * Second step of login: sends the user's ID (turned into a string by concatenation), the PSP
     * code, the device id and the ivcode from the login response to the user-info URL.
     */
    private void loadUserInfo(final UserData u,String ivcode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", u.getID() + "");
        params.put("pspcode", u.getPSP_CODE());
        params.put("IMEI", DeviceUtil.getDeviceId(getApplicationContext()));
        params.put("ivcode", ivcode);
        HitRequest request = new HitRequest(this, MainUrl.getUSER_INFO(), params,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject responseObject) {
                        hideLoadingDialog();

                        if (responseObject.optBoolean("success")) {
                            // A failing ViewRecorderDao update is only logged, so it cannot stop
                            // the login from completing.
                            try{
                                ViewRecorderDao dao=new ViewRecorderDao(LoginPwdActivity.this);
                                dao.update(u.getPSP_CODE());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // The profile JSON is cached before the LoginEvent is posted and the
                            // screen finishes with RESULT_OK.
                            AppCache.putString(UserInfoModel.class.getName(), responseObject.optString("data"));
                            EventBus.getDefault().post(new LoginEvent());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On failure the server's message is shown and the screen stays open;
                            // the user data cached by the first step is left in place.
                            showToast(responseObject.optString("msg"));
                        }
                    }
                }, getErrorListener());
        executeRequest(request);
    }
}
