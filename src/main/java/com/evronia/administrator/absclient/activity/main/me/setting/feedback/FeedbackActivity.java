/*
 * Feedback form that collects text plus up to max_select_count image paths and uploads them
 * together. The grid shows the chosen images and an add tile through ImageAdapter, and both read
 * the shared list field. A tap on the add tile passes through checkPermission (or
 * onRequestPermissionsResult after a grant) to ImageSelectorActivity with request code 100. A tap
 * on an image opens PreviewActivity with request code 101. onActivityResult writes each returned
 * list back into the adapter. doSubmit checks the text and the cached login, then posts a
 * multipart request and closes the page on success.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.feedback;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.preview.activity.PreviewActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.selector.ImageModel;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.selector.ImageSelectorActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.selector.InitData;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.PermissionUtils;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends AbsActivity {

    private GridView gridview;
    private ImageAdapter adapter = null;
    private ArrayList<String> list = null;
    /**
     * Caps the selection; passed both to the adapter, which decides whether an add tile exists,
     * and to the selector, so both limits match.
     */
    private int max_select_count = 4;
    private View toolbar_submit = null;
    private EditText edit_text = null;
    private TextView tipText = null;
    private TextView imgTipText = null;

    @Override
    public int loadLayoutId() {

        return R.layout.me_setting_feedback;
    }

    @Override
    public void initView() {

        // Must be set before any grid tap, because checkPermission calls it.
        checker = PermissionUtils.getInstance(this);

        setToolbarTitle("意见反馈");

        tipText = (TextView) findViewById(R.id.tipText);

        imgTipText = (TextView) findViewById(R.id.imgTipText);

        edit_text = (EditText) findViewById(R.id.edit_text);


        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live length against 250, for example "12/250" after twelve characters;
                // this counter does not block longer input.
                tipText.setText(s.length() + "/250");
            }
        });


        edit_text.clearFocus();


        toolbar_submit = findViewById(R.id.toolbar_submit);
        toolbar_submit.setVisibility(View.VISIBLE);
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();


            }
        });


        gridview = (GridView) findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The add tile is hit when nothing is picked yet, or when there is still room and
                // the tap is on the slot just past the last image. Example with max 4 and two
                // images: the grid has three cells and position 2 is the add tile. With four
                // images every cell is an image, so every tap previews.
                boolean isAdd = (list == null || list.size() == 0) ||
                        ((list.size() < max_select_count) && position == list.size());


                if (isAdd) {
                    checkPermission();
                } else {

                    ArrayList<ImageModel> previewList = new ArrayList<>();

                    for (String t : list) {

                        previewList.add(new ImageModel(t));
                    }

                    // The tapped position is passed so the preview opens on that image; the result
                    // comes back under request code 101.
                    PreviewActivity.lancherActivity(FeedbackActivity.this, previewList, position, 101);
                }
            }
        });

        // Created after the click listener is set but before any tap can happen; the adapter gets
        // this same list object.
        list = new ArrayList<>();


        adapter = new ImageAdapter(this, list, max_select_count);


        gridview.setAdapter(adapter);


        updateImgTipText();

    }


    private void showExistDialog() {


        // The negative button is given an empty label and an empty handler, and the dialog cannot
        // be cancelled by touching outside it.
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("").setMsg("还有内容未提交，您确定要放弃吗？").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        }).setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        dialog.setCancelable(false);

        dialog.show();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {

            if (resultCode == Activity.RESULT_OK) {

                // This replaces the list object with the selector's returned list, so updateView
                // is needed to point the adapter at the new object.
                list = data.getStringArrayListExtra("list");


                adapter.updateView(list);

            }
        } else if (requestCode == 101) {

            if (resultCode == Activity.RESULT_OK) {


                // Preview hands back ImageModel objects. Their paths are copied into the existing
                // list, which is cleared first, so images removed during preview disappear from
                // the form.
                List<ImageModel> tlist = (ArrayList<ImageModel>) data.getSerializableExtra("list");


                list.clear();
                if (tlist != null) {
                    for (ImageModel i : tlist) {
                        list.add(i.path);
                    }
                }

                adapter.updateView(list);
            }
        }

        // Runs for every result, including cancelled ones, so the "n/max" text always follows the
        // current list size.
        updateImgTipText();
    }


    /**
     * 提交
     */

    private void doSubmit() {

        Gson gson = new Gson();
        final UserData que = gson.fromJson(AppCache.getString(
                UserData.class.getName(), null), UserData.class);


        String content = edit_text.getText().toString();

        // Blank or whitespace-only text is rejected before the login check, so a signed-out user
        // with an empty form sees the content prompt first.
        if (content.trim().equals("")) {

            showToast("请输入反馈内容");

            return;
        }


        // A null result means no usable cached UserData, and the user is asked to sign in.
        if (que == null) {
            showToast("请先登录");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("pspcode", que.getPSP_CODE());


        Map<String, String> fileMap = new HashMap<>();


        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {

                // Each path gets its own numbered part name; two images upload as "file0" and
                // "file1" in list order.
                fileMap.put("file" + i, list.get(i));
            }
        }

        HitRequest request = new HitRequest(FeedbackActivity.this,
                MainUrl.FEEDBACK(), params, fileMap,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Closes the loading dialog opened after the request was queued at the end
                        // of doSubmit.
                        hideLoadingDialog();

                        boolean isError = response.optBoolean("success");

                        if (isError) {

                            showToast("提交成功");

                            // Clears the form state before finish, so nothing on the page keeps
                            // the submitted text or images.
                            edit_text.setText("");
                            list.clear();
                            adapter.updateView(list);
                            finish();

                        } else {
                            showToast(response.optString("msg"));
                        }


                    }
                }, getErrorListener());

        executeRequest(request, 20);

        showLoadingDialog();
    }

    private PermissionUtils checker = null;

    private void checkPermission() {

        // Starts true so devices below API 23 skip the runtime check and go straight to the
        // selector.
        boolean acc = true;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // A false return means the permission is not yet held; the selector is then opened
            // from onRequestPermissionsResult under request code 201 once it is granted.
            acc = checker.requestReadSDCardPermissions(201);

        }


        if (acc) {

            InitData tdata = new InitData();
            // The current selection and the cap are handed over so the selector can show what is
            // already picked and limit further picks.
            tdata.selected_list = list;
            tdata.select_count = max_select_count;

            ImageSelectorActivity.lancherActivity(this, tdata, 100);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        switch (requestCode) {
            case 201:
                // Only the first grant result is checked; a denial or an empty result array shows
                // a toast and the selector is not opened.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    InitData tdata = new InitData();
                    tdata.selected_list = list;
                    tdata.select_count = max_select_count;

                    ImageSelectorActivity.lancherActivity(this, tdata, 100);

                } else {
                    showToast("获取读取SD卡权限失败");
                    return;
                }
                break;
        }
    }


    private void updateImgTipText() {
        // Shows the picked count against the cap, for example "2/4".
        imgTipText.setText(list.size() + "/" + max_select_count);
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }


}
