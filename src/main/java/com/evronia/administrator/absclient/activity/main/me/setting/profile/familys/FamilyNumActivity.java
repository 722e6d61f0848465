/*
 * Lets the user edit the household size in the cached user profile and save it to the server.
 * initView reads the cached UserInfoModel JSON and fills a digits-only field with its family size.
 * It also wires the toolbar save button, whose click parses the text and passes the number to
 * updateFamilySize. That method posts the number with the pspcode from the cached UserData. Only
 * on a success reply is the cached profile rewritten, RESULT_OK set and the screen closed;
 * otherwise the server's message appears as a toast.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.profile.familys;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FamilyNumActivity extends AbsActivity {


    private TextView toolbar_submit = null;
    private EditText edittext = null;

    private UserInfoModel userInfoModel = null;


    @Override
    public void initView() {

        setToolbarTitle("家庭人数");

        // This field supplies only the initial value; the save path re-reads the cache instead of
        // using it.
        userInfoModel = new Gson().fromJson(AppCache.getString(UserInfoModel.class.getName()), UserInfoModel.class);

        toolbar_submit = (TextView) findViewById(R.id.toolbar_submit);
        toolbar_submit.setText("保存");
        // The listener reads edittext, which is assigned below; this works because clicks are
        // handled only after initView has returned.
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = edittext.getText().toString();
                if (value == null || value.trim().equals("")) {
                    return;
                } else {
                    int familySize;
                    try {
                        // Leading zeros are accepted: "007" parses to 7 and is sent as "7".
                        familySize = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    updateFamilySize(familySize);
                }
            }
        });
        toolbar_submit.setVisibility(View.VISIBLE);

        edittext = (EditText) findViewById(R.id.edittext);
        toolbar_submit.setTextColor(getResources().getColor(R.color.black));


        // Only the characters 0-9 can be typed, so parseInt otherwise meets only empty input
        // and numbers too large for an int, both of which the save handler ignores.
        edittext.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Save stays enabled only while the field holds at least one character, so
                // clearing the field disables it.
                if (editable.length() > 0) {
                    toolbar_submit.setEnabled(true);
                } else {
                    toolbar_submit.setEnabled(false);
                }
            }
        });
        // This runs after the watcher is attached, so afterTextChanged fires here and the save
        // button starts enabled with the cached size shown.
        edittext.setText(String.valueOf(userInfoModel.getFamilySize()));
    }



    private void updateFamilySize(final int familySize) {

        // The pspcode that identifies the user is read from the cached UserData at save time.
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String, String> params = new HashMap<>();
        params.put("pspcode", userData.getPSP_CODE());
        params.put("parameter", "familysize");
        params.put("value", String.valueOf(familySize));
        executeRequest(new HitRequest(
                FamilyNumActivity.this, MainUrl.UPDATE_USER_INFO(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject serverStream) {

                hideLoadingDialog();
                // optBoolean yields false when "success" is missing, so such a reply takes the
                // failure branch.
                if (serverStream.optBoolean("success")) {
                    // The profile is read from the cache again and only its family size is
                    // replaced, so fields cached since initView are kept.
                    UserInfoModel userInfoModel = new Gson().fromJson(AppCache.getString(UserInfoModel.class.getName()), UserInfoModel.class);
                    userInfoModel.setFamilySize(familySize);
                    AppCache.putString(UserInfoModel.class.getName(), new Gson().toJson(userInfoModel));
                    // RESULT_OK tells the launching screen that the profile changed, before this
                    // screen finishes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(serverStream.optString("msg"));
                }
            }
        }, getErrorListener()));

    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.me_setting_profile_familys;
    }
}
