/*
 * Builds a settings screen whose rows open the profile, privacy policy, account, about-us and
 * feedback screens, and which also clears the cache, logs out, shares a QR image to WeChat and
 * offers an app update. initView wires every row, gives each its label, shows the current cache
 * size and then calls loadJsonData. loadJsonData caches the remote JSON under "JsonData" and hands
 * off to updateCheckVersionState, which uses that cached JSON to decide whether the update row is
 * visible. When the row is visible, getDownloadUrl sets downloadUrl and isLatest, which the update
 * row's click handler reads. loadImage reads the same cached JSON to find the share image.
 */
package com.evronia.administrator.absclient.activity.main.me.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewActivity;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewData;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.account.AccountSaveActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.FeedbackActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.ProfileActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.CarNumEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.service.download.DownloadService;
import com.evronia.administrator.absclient.service.download.UpdateInfo;
import com.evronia.administrator.absclient.utils.DateUtil;
import com.evronia.administrator.absclient.utils.DeviceUtil;
import com.evronia.administrator.absclient.utils.FileUtil;
import com.evronia.administrator.absclient.utils.PermissionUtils;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.menu_me.row.MenuRowModel;
import com.evronia.administrator.absclient.widget.menu_me.row.MenuRowView;
import com.evronia.administrator.absclient.widget.share.ShareDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends AbsActivity {

    private TextView version_name=null;
    private MenuRowView profileRow=null;
    private MenuRowView policyRow=null;
    private MenuRowView pwdRow=null;
    private MenuRowView aboutUsRow=null;
    private MenuRowView clearCache=null;
    private MenuRowView versionCheck=null;
    private MenuRowView feedbackRow=null;
    private View versionCheckContaner=null;
    private TextView qr_code_text=null;
    private View menu_logout=null;


    /**
     * Created on the first successful share-image load and reused for later shares.
     */
    private IWXAPI iwxapi;
    /**
     * Set true only by updateCheckVersionState when the cached "app_update" list enables the
     * running version; while it is false, tapping the update row does nothing.
     */
    private boolean showVersionCheck=false;
    /**
     * Filled by getDownloadUrl from the server reply and empty until then; while it is empty,
     * tapping the update row sends a new version request instead of starting a download.
     */
    private String downloadUrl="";
    /**
     * Set true when the version request did not report success; the update row's click then
     * returns at once.
     */
    private boolean isLatest=false;

    @Override
    public int loadLayoutId() {
        return R.layout.me_setting;
    }


    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public void initView() {
        setToolbarTitle("设置");
        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExist();
            }
        });

        version_name=(TextView)findViewById(R.id.version_name);
        // Prefixes the version name with "V", so a version name of "1.2.0" is shown as "V1.2.0".
        version_name.setText("V"+DeviceUtil.getVersionName1(getApplicationContext()));

        profileRow=(MenuRowView)findViewById(R.id.profileRow);
        profileRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lancherActivity(ProfileActivity.class);
            }
        });

        policyRow=(MenuRowView)findViewById(R.id.policyRow);
        policyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared web view with a WebViewData holding a numeric page code and the
                // title "Privacy policy", passed under the key "data"; the about-us row does the
                // same with its own code and title.
                Bundle bundle=new Bundle();
                bundle.putSerializable("data",new WebViewData(209,"隐私政策"));
                lancherActivity(WebViewActivity.class,bundle);

            }
        });

        pwdRow=(MenuRowView)findViewById(R.id.pwdRow);
        pwdRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lancherActivity(AccountSaveActivity.class);
            }
        });

        aboutUsRow=(MenuRowView)findViewById(R.id.aboutUsRow);
        aboutUsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("data",new WebViewData(200,"关于我们"));
                lancherActivity(WebViewActivity.class,bundle);
            }
        });

        clearCache=(MenuRowView)findViewById(R.id.clearCache);
        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog ("Clear the cache?") comes first; only its positive
                // button clears anything.
                new AlertDialog(SettingActivity.this)
                        .builder()
                        .setMsg("确定要清除缓存吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears ImageLoader's memory and disk caches, then deletes the
                                // remaining files in the app cache directory, which is the
                                // directory reloadCahcheSize measures.
                                ImageLoader.getInstance().clearMemoryCache();
                                ImageLoader.getInstance().clearDiskCache();
                                deleteCacheFile(StorageUtils.getCacheDirectory(getActivity()));

                                // Writes zero into the tip directly instead of measuring the
                                // directory again.
                                MenuRowModel menuRowModel= clearCache.getMenuRowModel();
                                menuRowModel.setMenu_tip("0.00 M");
                                clearCache.setMenuData(menuRowModel);

                            }
                        }).show();


            }
        });

        versionCheckContaner=findViewById(R.id.versionCheckContaner);
        versionCheck=(MenuRowView)findViewById(R.id.versionCheck);
        versionCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The row does nothing until updateCheckVersionState has enabled checks for this
                // version, and nothing once the server has reported that this is the latest
                // version.
                if(!showVersionCheck)
                    return;

                if(isLatest)
                    return;


                // Starts true, so devices below Android 6.0 skip the runtime permission step; if
                // the request throws, the value also stays true and the flow continues.
                boolean chkPermisson=true;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        chkPermisson=PermissionUtils.getInstance(SettingActivity.this).requestWriteExternalStoragePermissions(11000);
                    }
                } catch (Exception ex) {
                    //有些手机直接请求权限会报错，所以在这里捕获一下错误
                }

                if(!chkPermisson){
                    Toast.makeText(getActivity(),"获取读写权限失败",Toast.LENGTH_SHORT).show();
                    return;
                }


                // With no download URL yet, a fresh version request is sent, and the user has to
                // tap again once the reply has filled downloadUrl.
                if(isLatest|| downloadUrl==null || TextUtils.isEmpty(downloadUrl)){
                    getDownloadUrl();
                    return;
                }


                // From API 9 on, DownloadService receives the URL under the extra key "url"; older
                // systems open the URL in a browser instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    Intent intentService = new Intent(getActivity(), DownloadService.class);
                    intentService.putExtra("url", downloadUrl);
                    startService(intentService);
                } else {
                    // 通过跳转浏览器升级
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(downloadUrl);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });

        feedbackRow=(MenuRowView)findViewById(R.id.feedbackRow);
        feedbackRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lancherActivity(FeedbackActivity.class);
            }
        });

        // Long-pressing the QR code opens the share dialog; returning true consumes the press so
        // no normal click follows.
        findViewById(R.id.wechat_qrcode).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                doShare();
                return true;
            }
        });

        // Each row gets a fresh MenuRowModel with its label. The clear-cache "0 M" tip is replaced
        // by reloadCahcheSize below, and the update row keeps its "Already latest version" tip
        // until getDownloadUrl answers.
        MenuRowModel rowModel =new MenuRowModel();
        rowModel.setMenu_text("个人资料");
        profileRow.setMenuData(rowModel);

        rowModel =new MenuRowModel();
        rowModel.setMenu_text("隐私政策");
        policyRow.setMenuData(rowModel);

        rowModel =new MenuRowModel();
        rowModel.setMenu_text("账户与安全");
        pwdRow.setMenuData(rowModel);

        rowModel =new MenuRowModel();
        rowModel.setMenu_text("关于我们");
        aboutUsRow.setMenuData(rowModel);

        rowModel =new MenuRowModel();
        rowModel.setMenu_text("清除缓存");
        rowModel.setMenu_tip("0 M");
        clearCache.setMenuData(rowModel);

        rowModel =new MenuRowModel();
        rowModel.setMenu_text("检查更新");
        rowModel.setMenu_tip("已是最新版本");
        versionCheck.setMenuData(rowModel);

        rowModel =new MenuRowModel();
        rowModel.setMenu_text("意见反馈");
        feedbackRow.setMenuData(rowModel);

        menu_logout=findViewById(R.id.menu_logout);
        menu_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showLogoutDlg();
            }
        });

        qr_code_text=(TextView)findViewById(R.id.qr_code_text);

        // Must run after the clear-cache row has its model, since reloadCahcheSize edits that
        // model; loadJsonData then starts the request chain that decides the update row.
        reloadCahcheSize();
        loadJsonData();
    }

    /**
     * Measures the app cache directory with FileUtil.getSize and writes the result into the
     * clear-cache row with two decimals and an " M" suffix. A null or missing directory leaves the
     * size at 0, shown as "0.00 M"; a size of 12.5 is shown as "12.50 M".
     */
    private void reloadCahcheSize(){
        MenuRowModel menuRowModel= clearCache.getMenuRowModel();
        double fileSiez=0;

        File file=StorageUtils.getCacheDirectory(this);
        if(file!=null && file.exists()){
            fileSiez=FileUtil.getSize(file);
        }

        //获取缓存大小
        String mbSize=new DecimalFormat("######0.00").format(fileSiez);
        menuRowModel.setMenu_tip(mbSize+" M");
        clearCache.setMenuData(menuRowModel);
    }

    /**
     * 递归删除缓存目录中的文件
     */
    private void deleteCacheFile(File path){
        if(path==null || !path.isDirectory())
            return;
        // listFiles can return null, for example for an unreadable directory; that case and an
        // empty listing both end this level of the recursion.
        File files[]= path.listFiles();
        if(files==null || files.length==0)
            return;
        // Files are deleted and subdirectories are emptied recursively, but the directories
        // themselves remain; an exception on one entry is printed and the loop moves on to the
        // next entry.
        for(File file:files){
            try {
                if(file.isDirectory()) {
                    deleteCacheFile(file);
                }else {
                    file.delete();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Only the first back-key event, not auto-repeats, finishes the screen; the method returns
        // false in every case.
        if(keyCode== KeyEvent.KEYCODE_BACK
                && event.getRepeatCount()==0){
            doExist();
        }
        return false;
    }

    /**
     * Both the toolbar back button and the hardware back key end up here.
     */
    private void doExist(){
        finish();
    }

    private void showLogoutDlg() {
        new AlertDialog(SettingActivity.this)
                .builder()
                .setMsg("确认要退出吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A failure in logoutService is printed and ignored, so the local logout
                        // below runs regardless.
                        try {
                            logoutService();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Clears the cached user info and user data, stored under their class
                        // names, and zeroes the car count; posting CarNumEvent(0) lets EventBus
                        // subscribers see the count of zero.
                        AppCache.putString(UserInfoModel.class.getName(), null);
                        AppCache.putString(UserData.class.getName(), null);
                        AppCache.putInt("CarNumber", 0);
                        EventBus.getDefault().post(new CarNumEvent(0));

                        // NEW_TASK together with CLEAR_TASK drops the current back stack, so
                        // MainActivity becomes the only activity and back cannot return to this
                        // screen.
                        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        finish();
                    }
                }).setNegativeButton("取消",null).show();
    }

    private void doShare() {
            // The friend-circle choice passes scene 0 to loadImage and the chat-friend choice
            // passes 1; the QQ choice has no action.
            ShareDialog shareDialog = new ShareDialog(this,false);
            shareDialog.setOnShareListener(new ShareDialog.ShareListener() {
                @Override
                public void onFriendCircleClick() {
                    loadImage(0);
                }

                @Override
                public void onWechatFriendClick() {
                    loadImage(1);
                }

                @Override
                public void onQqFriendClick() {

                }
            });
            shareDialog.show();
    }

    /**
     * Looks up the share image URL at absmp.share_img_new, first in the cached "JsonData" and
     * otherwise through a GET to MainUrl.JSON_URL, loads the image with ImageLoader and sends it
     * to WeChat. Scene 0 posts to the timeline (WXSceneTimeline), and any other value goes to a
     * chat session (WXSceneSession).
     */
    private void loadImage(final int scene){
        String jsonData = AppCache.getString("JsonData", null);
        // On the cached path, a missing absmp, a missing share_img_new or a blank URL ends the
        // method without a toast; a JSON parse error is only printed.
        if(jsonData != null && !jsonData.trim().equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                if (jsonObject.has("absmp")) {
                    JSONObject temp = jsonObject.optJSONObject("absmp");
                    if (temp != null && temp.has("share_img_new")) {
                        final String share_img=temp.optString("share_img_new");
                        if(share_img!=null && !share_img.trim().equals("")){
                            ImageLoader.getInstance().loadImage(share_img, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    showToast("获取二维码图片失败");
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                     // Comparing the URLs ensures the bitmap belongs to this
                                     // request before it is shared.
                                     if(loadedImage!=null && share_img.equals(imageUri)) {
                                         if(iwxapi==null){
                                             iwxapi = WXAPIFactory.createWXAPI(SettingActivity.this, "YOUR_WECHAT_APP_ID", true);
                                             iwxapi.registerApp("YOUR_WECHAT_APP_ID");
                                         }
                                         WXImageObject imageObject = new WXImageObject(loadedImage);
                                         WXMediaMessage msg = new WXMediaMessage();
                                         msg.mediaObject = imageObject;

                                         //设置缩略图
                                         Bitmap thumb = Bitmap.createScaledBitmap(loadedImage, 120, 120, true);
                                         msg.thumbData = bmpToByteArray(thumb, true);

                                         SendMessageToWX.Req req = new SendMessageToWX.Req();
                                         // The transaction id is "img" followed by the current
                                         // time in milliseconds.
                                         req.transaction = buildTransaction("img");
                                         req.message = msg;
                                         if (scene == 0) {
                                             req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                         } else {
                                             req.scene = SendMessageToWX.Req.WXSceneSession;
                                         }
                                         iwxapi.sendReq(req);
                                     }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    showToast("获取二维码图片失败");
                                }
                            });
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // On the network path, a failed request or a reply without absmp shows the "failed to
            // get QR code image" toast; this reply is not written to "JsonData".
            executeRequest(new JsonObjectRequest(Request.Method.GET, MainUrl.JSON_URL, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if(response!=null && response.has("absmp")) {
                        JSONObject absmp = response.optJSONObject("absmp");
                        if(absmp !=null && absmp.has("share_img_new")) {
                            final String share_img=absmp.optString("share_img_new");
                            if(share_img!=null && !share_img.trim().equals("")){
                                ImageLoader.getInstance().loadImage(share_img, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        showToast("获取二维码图片失败");
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // The sharing steps match the cached path: the WeChat API
                                        // is created on first use, a 120x120 thumbnail is
                                        // attached, scene 0 goes to the timeline and other values
                                        // go to a chat session.
                                        if(loadedImage!=null && share_img.equals(imageUri)) {
                                            if(iwxapi==null){
                                                iwxapi = WXAPIFactory.createWXAPI(SettingActivity.this, "YOUR_WECHAT_APP_ID", true);
                                                iwxapi.registerApp("YOUR_WECHAT_APP_ID");
                                            }
                                            WXImageObject imageObject = new WXImageObject(loadedImage);
                                            WXMediaMessage msg = new WXMediaMessage();
                                            msg.mediaObject = imageObject;

                                            //设置缩略图
                                            Bitmap thumb = Bitmap.createScaledBitmap(loadedImage, 120, 120, true);
                                            msg.thumbData = bmpToByteArray(thumb, true);

                                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                                            req.transaction = buildTransaction("img");
                                            req.message = msg;
                                            if (scene == 0) {
                                                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                            } else {
                                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                            }
                                            iwxapi.sendReq(req);
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        showToast("获取二维码图片失败");
                                    }
                                });
                            }
                        }
                    }else{
                        showToast("获取二维码图片失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showToast("获取二维码图片失败");
                }
            }),false);
        }
    }


    /**
     * Fetches MainUrl.JSON_URL. A reply containing absmp is cached whole under "JsonData", and its
     * app_wechat_desc, if present, becomes the QR code caption. Success and error both call
     * updateCheckVersionState, which reads whatever is cached, so after a failed request an
     * earlier cached copy still decides the update row.
     */
    private void loadJsonData(){
        executeRequest(new JsonObjectRequest(Request.Method.GET, MainUrl.JSON_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               if(response!=null && response.has("absmp")){
                   AppCache.putString("JsonData",response.toString());
                   JSONObject temp=response.optJSONObject("absmp");
                   if(temp!=null && temp.has("app_wechat_desc")){
                       qr_code_text.setText(temp.optString("app_wechat_desc"));
                   }
               }

               updateCheckVersionState();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               hideLoadingDialog();
                updateCheckVersionState();
            }
        }),false);
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value 100 has no effect.
     * Compression happens before the optional recycle, so a caller that passes true must not use
     * the bitmap afterwards. The bytes are copied out before the stream is closed, so a close
     * failure does not affect the result.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds a WeChat request id from the type and the current millisecond time, for example "img"
     * followed by the millis; a null type yields the millis alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Makes the update row visible only when the cached "JsonData" has an "app_update" entry whose
     * version equals the running version name and whose enable flag is true. For example, a
     * running version of "1.2.0" with entries {1.1.0, true} and {1.2.0, true} matches the second
     * entry and the loop stops there.
     */
    private void updateCheckVersionState(){
        //版本检查
        try {
            String jsonData = AppCache.getString("JsonData", null);
            String currentVersion= DeviceUtil.getVersionName1(this);
            // Without a version name the method returns before changing visibility, so the row
            // keeps its layout state.
            if(TextUtils.isEmpty(currentVersion))
                return;

            // Any failure while reading the cached JSON lands in the catch below and sets
            // showVersionCheck to false.
            JSONObject json=new JSONObject(jsonData);
            JSONArray jsonArray= json.optJSONArray("app_update");
            if(jsonArray!=null && jsonArray.length()>0){
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject=jsonArray.optJSONObject(i);
                    String version=jsonObject.optString("version");

                    // This is the only place showVersionCheck becomes true; when no entry matches,
                    // it keeps its earlier value.
                    if(currentVersion.equals(version) && jsonObject.optBoolean("enable")){
                        showVersionCheck =true;
                        break;
                    }
                }
            }
        }catch (Exception e){
            showVersionCheck =false;
        }

        // A visible row immediately asks the server for update details.
        if(showVersionCheck){
            versionCheckContaner.setVisibility(View.VISIBLE);
            getDownloadUrl();
        } else {
            versionCheckContaner.setVisibility(View.GONE);
        }
    }

    /**
     * Posts platform "2" and the running version name to MainUrl.APP_VERSION through HitRequest,
     * and records today's date under "check_version_date" before examining the reply. A reply with
     * success true has its data stored under "UpdateInfo" and parsed into UpdateInfo, which
     * supplies downloadUrl; the row then shows "Update now" and isLatest becomes false. Any other
     * reply shows "Already latest version" and sets isLatest to true. No error listener is passed.
     */
    public void getDownloadUrl() {
        //版本检查
        Map<String, String> map = new HashMap<>();
        map.put("platform","2");
        map.put("version",DeviceUtil.getVersionName1(this));

        executeRequest(new HitRequest(this,MainUrl.APP_VERSION, map,new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                AppCache.putString("check_version_date", DateUtil.getTodate());
                boolean flag=response.optBoolean("success");
                if(flag){
                    JSONObject jsonObject = response.optJSONObject("data");
                    AppCache.putString("UpdateInfo",jsonObject.toString());
                    //有更新
                    UpdateInfo updateInfo=new Gson().fromJson(jsonObject.toString(),UpdateInfo.class);
                    if(updateInfo!=null){
                        downloadUrl = updateInfo.getAVS_UPDATE_URL();
                    }
                    MenuRowModel rowModel =new MenuRowModel();
                    rowModel.setMenu_text("检查更新");
                    rowModel.setMenu_tip("立即更新");
                    versionCheck.setMenuData(rowModel);
                    isLatest =false;
                }else{
                    MenuRowModel rowModel =new MenuRowModel();
                    rowModel.setMenu_text("检查更新");
                    rowModel.setMenu_tip("已是最新版本");
                    versionCheck.setMenuData(rowModel);
                    isLatest =true;
                }
            }
        }, null),false);
    }
}
