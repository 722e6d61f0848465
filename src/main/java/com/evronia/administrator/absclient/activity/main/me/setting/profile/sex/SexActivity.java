/*
 * Shows three gender rows and saves the chosen one to the server as code 1, 2 or 3. initView marks
 * the row for the cached gender. Tapping an unselected row first moves the mark with updateView,
 * then posts the code through updateGender with the cached pspcode. On success the cached profile
 * gets the new gender, RESULT_OK is set and the screen closes. On a failure reply or a network
 * error, the mark moves back to the gender loaded in initView before the message or the shared
 * error handling runs.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.profile.sex;

import android.view.View;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.widget.menu_me.sex.SexRowView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SexActivity extends AbsActivity {

    private SexRowView manRow = null;
    private SexRowView womanRow = null;
    private SexRowView unknownRow = null;

    /**
     * This holds the gender as loaded in initView. The failure paths revert the rows to it, and no
     * save ever updates it.
     */
    private UserInfoModel userInfoModel = null;

    @Override
    public void initView() {

        setToolbarTitle("性别");

        userInfoModel = new Gson().fromJson(AppCache.getString(UserInfoModel.class.getName()), UserInfoModel.class);


        manRow = (SexRowView) findViewById(R.id.manRow);
        manRow.setLable("男");
        manRow.setMenuFlag(true);
        manRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that already reports itself selected sends nothing.
                if (manRow.isSelected()) {
                    return;
                }
                // The mark moves before any reply arrives, so the choice shows at once and is
                // undone if the save fails.
                updateView(1);
                updateGender(1);
            }
        });
        womanRow = (SexRowView) findViewById(R.id.womanRow);
        womanRow.setLable("女");
        womanRow.setMenuFlag(false);
        womanRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (womanRow.isSelected()) {
                    return;
                }
                updateView(2);
                updateGender(2);
            }
        });
        unknownRow = (SexRowView) findViewById(R.id.unknownRow);
        unknownRow.setLable("未知");
        unknownRow.setMenuFlag(false);
        unknownRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unknownRow.isSelected()) {
                    return;
                }
                updateView(3);
                updateGender(3);
            }
        });

        // The initial marks come from the cached gender, which replaces the man-row default set
        // above.
        updateView(userInfoModel.getGender());
    }


    private void updateView(int gender) {
        // Any code other than 1 or 2, such as 3 or an unexpected cached value like 0, marks the
        // unknown row.
        if (gender == 1) {
            manRow.setMenuFlag(true);
            womanRow.setMenuFlag(false);
            unknownRow.setMenuFlag(false);
        } else if (gender == 2) {
            manRow.setMenuFlag(false);
            womanRow.setMenuFlag(true);
            unknownRow.setMenuFlag(false);
        } else {
            manRow.setMenuFlag(false);
            womanRow.setMenuFlag(false);
            unknownRow.setMenuFlag(true);
        }
    }


    private void updateGender(final int gender) {


        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String, String> params = new HashMap<>();
        params.put("pspcode", userData.getPSP_CODE());
        params.put("parameter", "gender");
        params.put("value", String.valueOf(gender));
        executeRequest(new HitRequest(
                SexActivity.this, MainUrl.UPDATE_USER_INFO(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject serverStream) {

                hideLoadingDialog();
                if (serverStream.optBoolean("success")) {
                    // This local shadows the field, so the field keeps the old gender. The cache
                    // is re-read and only the gender is replaced.
                    UserInfoModel userInfoModel = new Gson().fromJson(AppCache.getString(UserInfoModel.class.getName()), UserInfoModel.class);
                    userInfoModel.setGender(gender);
                    AppCache.putString(UserInfoModel.class.getName(), new Gson().toJson(userInfoModel));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // This reverts the mark set on click to the gender loaded in initView.
                    updateView(userInfoModel.getGender());
                    showToast(serverStream.optString("msg"));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error gets the same revert, followed by the activity's shared error
                // handling.
                updateView(userInfoModel.getGender());
                getErrorListener().onErrorResponse(error);
            }
        }));

    }


    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.me_setting_profile_sex;
    }
}
