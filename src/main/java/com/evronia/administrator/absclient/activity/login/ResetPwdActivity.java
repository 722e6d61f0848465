/*
 * Reset-password screen that reads an account and a pwdtoken from the intent extras. The button's
 * click handler checks that the new password is non-blank, at least six characters long and
 * contains an ASCII letter and a digit, and that the confirmation matches exactly; resetPwd then
 * posts the new password with the pwdtoken to the reset URL. A success response shows a toast,
 * returns RESULT_OK and finishes; otherwise the server's msg is shown. The text watchers on both
 * fields have empty bodies, and the button is enabled unconditionally.
 */
package com.evronia.administrator.absclient.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.ClearEditText;
import com.android.volley.toolbox.HitRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ResetPwdActivity extends AbsActivity {

    private ClearEditText new_pwdEdit=null;
    private ClearEditText confirm_pwdEdit=null;
    private View loginBtn=null;
    private String account=null;
    private String pwdtoken=null;

    @Override
    public int getStatusBarTintColor() {
        return getResources().getColor(R.color.refPrimaryBlue);
    }

    @Override
    public void initView() {
        setToolbarTitle("重置密码");
        setToolbarTitleTextColor(getResources().getColor(R.color.white));
        setToolbarBackColor(getResources().getColor(R.color.white));
        setToolbarBackgroundColor(getResources().getColor(R.color.refPrimaryBlue));
        // Without extras, getExtras returns null and getString throws, so the catch falls back to
        // empty strings; a bundle that is present but lacks a key yields null instead.
        try{
            Bundle b=getIntent().getExtras();
            account=b.getString("account");
            pwdtoken=b.getString("pwdtoken");
        }catch(Exception e){
            account="";
            pwdtoken="";
        }
        new_pwdEdit=(ClearEditText)findViewById(R.id.new_pwd);
        new_pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        confirm_pwdEdit=(ClearEditText)findViewById(R.id.confirm_pwd);
        confirm_pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        loginBtn=findViewById(R.id.loginBtn);
        // Always enabled, unlike the login screen; every check happens on click.
        loginBtn.setEnabled(true);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pwd=new_pwdEdit.getText().toString();
                // Whitespace-only input is rejected here, but it is the untrimmed text that gets
                // length-checked, compared and sent.
                if(pwd==null||pwd.trim().equals("")){
                    showToast("请输入新的密码");
                    return;
                }
                // Only the lower bound is checked: "ab12c" (5 characters) stops with this toast,
                // while a 20-character password passes on.
                if(pwd.length()<6){
                    showToast("密码长度为6-16位");
                    return;
                }
                if(!isLetterDigitOrChinese(pwd)){
                    showToast("密码必须包含数字和字母");
                    return;
                }
                String confirm_pwd=confirm_pwdEdit.getText().toString();
                if(confirm_pwd==null||confirm_pwd.trim().equals("")){
                    showToast("请输入确认密码");
                    return;
                }

                // Exact comparison, so "abc123" and "abc123 " count as different.
                if(!pwd.equals(confirm_pwd)){
                    showToast("两次密码不一致");
                    return;
                }
                resetPwd();
            }
        });
    }

    /**
     * Reads the new password from the field again rather than taking the validated value; pwdtoken
     * is whatever initView extracted, possibly empty or null.
     */
    private void resetPwd(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", new_pwdEdit.getText().toString());
        params.put("pwdtoken", pwdtoken);
        HitRequest request = new HitRequest(this, MainUrl.RESET_PWD(), params,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject responseObject) {
                        hideLoadingDialog();
                        if (responseObject.optBoolean("success")) {
                            showToast("密码重置成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(responseObject.optString("msg"));
                        }
                    }
                }, getErrorListener());
        executeRequest(request);
    }

    /**
     * @return 正则表达式，判断字符串是否同时含有数字和字母 含中文也行
     */

    public boolean isLetterDigitOrChinese(String s) {
        // True when s contains at least one ASCII letter and at least one ASCII digit anywhere,
        // with other characters such as Chinese allowed alongside: "abc123" and "密码a1" pass,
        // "密码123" fails for lack of a letter.
        String regex = "[a-zA-Z]";
        String regex2 = "[0-9]";
        boolean va = Pattern.compile(regex).matcher(s).find()&&Pattern.compile(regex2).matcher(s).find();
        return va;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.user_login_reset_pwd;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public boolean isForceChangeStatusColor() {
        return true;
    }
}
