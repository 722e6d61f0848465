/*
 * Confirmation page for unbinding one third-party login (qq, wx or wb) from the signed-in account;
 * the "type" extra read in initView picks the icon, the oauth_type sent and the cached flag
 * cleared afterwards. Tapping the button opens a confirm dialog, and only its positive button
 * calls request. That call reads the cached UserData for the pspcode, posts to the unbind URL and,
 * on success, rewrites the cached UserInfoModel before returning RESULT_OK to the caller.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.account.unbind;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解绑
 */
public class UnbindActivity extends AbsActivity {


    /**
     * 加载布局
     */
    @Override
    public int loadLayoutId() {
        return R.layout.me_setting_account_unbind;
    }

    /**
     * 初始化页面
     */
    @Override
    public void initView() {

        setToolbarTitle("解绑");

        // A missing "type" key falls back to 0, the qq case; the same value later chooses the
        // oauth_type and which flag is cleared, so all three switches must stay in step.
        type = getIntent().getExtras().getInt("type", 0);


        findViewById(R.id.btn_unbind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlg();
            }
        });


        imageview = (ImageView) findViewById(R.id.imageview);

        // Any value other than 0 or 1 is treated as the wb case, here and in request.
        switch (type) {
            case 0:
                imageview.setImageResource(R.drawable.share_qq);
                break;
            case 1:
                imageview.setImageResource(R.drawable.share_wx_friends);
                break;
            default:
                imageview.setImageResource(R.drawable.login_type_weibo);

                break;
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    /**
     * Set once in initView and read again in request and its response listener.
     */
    private int type = 0;
    private ImageView imageview = null;


    private void showDlg() {


        AlertDialog dialog = new AlertDialog(this).builder();

        dialog.setMsg("你确定要解绑吗？");

        // The negative button has an empty handler, so cancelling only closes the dialog and sends
        // nothing.
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                request();

            }
        });

        dialog.show();


    }

    private void request() {
        // Without a cached, non-blank UserData JSON there is no pspcode, so the method returns
        // silently with no request and no message.
        final String userJson = AppCache.getString(UserData.class.getName(), null);

        if (userJson == null || userJson.trim().equals("")) {
            return;
        }


        UserData userData = new Gson().fromJson(userJson, UserData.class);
        if (userData == null) return;
        Map<String, String> params = new HashMap<>();

        // Maps type to the server's oauth_type value: 0 sends "qq", 1 sends "wx", anything else
        // sends "wb".
        if (type == 0) {
            params.put("oauth_type", "qq");
        } else if (type == 1) {
            params.put("oauth_type", "wx");
        } else {
            params.put("oauth_type", "wb");
        }


        params.put("pspcode", userData.getPSP_CODE());

        executeRequest(new HitRequest(this, MainUrl.UNBIND_OAUTH, params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {


                // True when the server reports "success"; only then is the local cache changed.
                boolean isError = response.optBoolean("success");

                if (isError) {


                    // If the cached UserInfoModel is missing or does not parse, the listener
                    // returns early, so the page stays open and no result is set even though the
                    // server call succeeded.
                    final String userInfJson = AppCache.getString(UserInfoModel.class.getName(), null);
                    if (userInfJson == null || userInfJson.trim().equals("")) {
                        return;
                    }
                    Gson gson2 = new Gson();
                    final UserInfoModel userInfoModel = gson2.fromJson(userInfJson, UserInfoModel.class);
                    if (userInfoModel == null) {
                        return;
                    }

                    if (type == 0) {
                        userInfoModel.setWSP_QQ_OAUTH_FLAG(false);
                    } else if (type == 1) {
                        userInfoModel.setWSP_WX_OAUTH_FLAG(false);
                    } else {
                        userInfoModel.setWSP_WB_OAUTH_FLAG(false);
                    }

                    // Writes the changed model back under the same class-name key, so later reads
                    // of the cache see the login as unbound.
                    AppCache.putString(UserInfoModel.class.getName(), gson2.toJson(userInfoModel));


                    // RESULT_OK tells the launching screen that the unbind went through.
                    setResult(Activity.RESULT_OK);

                    finish();

                } else {
                    showToast(response.optString("msg"));
                }

            }
        }, getErrorListener()));


    }

}
