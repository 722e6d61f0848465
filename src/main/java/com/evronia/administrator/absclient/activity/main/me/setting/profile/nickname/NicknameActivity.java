/*
 * Edits the member name in the cached user profile and submits it to the server. initView prefills
 * the field from the cached UserInfoModel. It then attaches input filters that limit new text to
 * letters, digits, '_' and '-' and to eight characters. Save ignores blank input and a name equal
 * to the cached one. Any other name goes to updateUserName, which posts it with the cached
 * pspcode. On success that method writes the name into the cached profile, sets RESULT_OK and
 * finishes; a failure reply shows the server's message.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.profile.nickname;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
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

public class NicknameActivity extends AbsActivity {

    private TextView toolbar_submit = null;
    private EditText edittext = null;

    private UserInfoModel userInfoModel = null;


    // Rejects the whole input unless it consists only of letters, digits, '_' and '-'
    private InputFilter emojiFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                if (Character.isLetterOrDigit(source.charAt(i))
                        || Character.toString(source.charAt(i)).equals("_")
                        || Character.toString(source.charAt(i)).equals("-")) {
                } else {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * The filters run in array order, so characters are checked first. LengthFilter then trims
     * anything past 8 characters: pasting "abcdefghij" into an empty field keeps "abcdefgh".
     */
    private InputFilter[] emojiFilters = new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(8)};


    @Override
    public void initView() {

        setToolbarTitle("修改会员名");

        userInfoModel = new Gson().fromJson(AppCache.getString(UserInfoModel.class.getName()), UserInfoModel.class);


        toolbar_submit = (TextView) findViewById(R.id.toolbar_submit);
        toolbar_submit.setText("保存");
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = edittext.getText().toString();

                if (value == null || value.trim().equals("")) {
                    return;
                } else if (value.equals(userInfoModel.getUserName())) {
                    return;
                } else {
                    updateUserName(value);
                }

            }
        });
        toolbar_submit.setVisibility(View.VISIBLE);

        edittext = (EditText) findViewById(R.id.edittext);
        // The text is set before setFilters, so the cached name is shown even if it holds
        // characters or a length the filters would reject.
        edittext.setText(userInfoModel.getUserName());
        edittext.setFilters(emojiFilters);
        toolbar_submit.setTextColor(getResources().getColor(R.color.black));


        // The watcher is attached after setText, so the initial name does not set the button's
        // enabled state; only later edits change it.
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    toolbar_submit.setEnabled(true);
                } else {
                    toolbar_submit.setEnabled(false);
                }
            }
        });
    }


    private void updateUserName(final String value) {

        // The pspcode that identifies the user comes from the cached UserData, deserialised at the
        // moment of saving.
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String, String> params = new HashMap<>();
        params.put("pspcode", userData.getPSP_CODE());
        params.put("parameter", "username");
        params.put("value", value);
        executeRequest(new HitRequest(NicknameActivity.this, MainUrl.UPDATE_USER_INFO(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject serverStream) {

                hideLoadingDialog();
                // optBoolean yields false for a missing "success" key, so such a reply shows the
                // message instead of saving.
                if (serverStream.optBoolean("success")) {

                    // The cache is read again rather than reusing the field, so fields written
                    // since initView are kept and only the user name is replaced.
                    UserInfoModel userInfoModel = new Gson().fromJson(
                            AppCache.getString(UserInfoModel.class.getName()), UserInfoModel.class);
                    userInfoModel.setUserName(value);
                    AppCache.putString(UserInfoModel.class.getName(), new Gson().toJson(userInfoModel));

                    // RESULT_OK lets the launching screen know the name changed before this screen
                    // closes.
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
        return R.layout.me_setting_profile_nickname;
    }
}
