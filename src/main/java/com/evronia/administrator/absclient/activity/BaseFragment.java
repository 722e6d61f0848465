/*
 * Base fragment with shared helpers for login checks, toasts, a loading dialog, network requests,
 * click tracking and activity launches. Login state is read from two cached JSON strings, keyed by
 * the UserData and UserInfoModel class names, and both must be non-blank for the user to count as
 * logged in; onTokenError clears them both. Requests go through executeRequest, which sets a
 * single-attempt retry policy, and the default error listener answers connectivity failures by
 * calling reloadJsonData, which may replace the server root URL in MainUrl. Click events are
 * turned into page paths and stored as ViewRecorder rows through ViewRecorderDao.
 */
package com.evronia.administrator.absclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.application.AbsApplication;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.application.http.ParamsTag;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.sqlite.ClickEnum;
import com.evronia.administrator.absclient.sqlite.dao.ViewRecorder;
import com.evronia.administrator.absclient.sqlite.dao.ViewRecorderDao;
import com.evronia.administrator.absclient.utils.DateUtil;
import com.evronia.administrator.absclient.utils.DeviceUtil;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.RequestManager;
import com.evronia.administrator.absclient.utils.TextUtil;
import com.evronia.administrator.absclient.widget.LoadingDialog;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements ParamsTag, HitRequest.TokenListener {

    /**
     * 当前的环境
     */
    private Context currentContent = null;

    public int page = 0;

    /**
     * Created on the first showProgressDialog call and reused after that.
     */
    private Dialog progressDialog = null;

    /**
     * <p>clearCahe</p>
     *
     *         <p>功能描述:清空缓存</p>
     */
    private void clearCahe() {
        // Only the image loader's in-memory cache is cleared; onDestroy calls this after the
        // superclass teardown.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that getContext still has a fallback while the fragment is attached; onDetach
        // clears it.
        this.currentContent = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.currentContent = null;
    }

    @Override
    public Context getContext() {
        // Tries the framework context first, then the context stored at attach, then the
        // application context, so callers still get a context after detach as long as the
        // application instance exists.
        if (super.getContext() != null)
            return super.getContext();
        else if (currentContent != null)
            return currentContent;
        else
            return AbsApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
        clearCahe();
    }

    /**
     * <p>isLogin</p>
     *
     * @return boolean 返回类型
     *         <p>功能描述:判断用户是否登录</p>
     */
    public final boolean isLogin() {
        String infoValue = AppCache.getString(UserData.class.getName(), null);
        String userInfoValue = AppCache.getString(UserInfoModel.class.getName(), null);
        // Whitespace-only values count as logged out, the same as missing ones.
        if (infoValue == null || infoValue.trim().equals("") || userInfoValue == null || userInfoValue.trim().equals(""))
            return false;
        else
            return true;
    }

    /**
     * <p>showToast</p>
     *
     * @param message 字符串
     *         <p>功能描述:为了统一效果加入的土司方法</p>
     */
    public final void showToast(String message) {
        // Null, empty or whitespace-only messages show nothing.
        if (message == null || message.trim().equals(""))
            return;
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        // The same dialog instance is reused, so repeated calls show it again instead of stacking
        // new dialogs.
        if (progressDialog == null)
            progressDialog = LoadingDialog.createLoadingDialog(getContext());
        progressDialog.show();
    }

    public void hideProgressDialog() {
        try {
            // Any exception thrown while dismissing is printed and swallowed, so onDestroy can go
            // on with its teardown.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void executeRequest(Request<?> request) {
        // Sets a 10000 ms timeout, 0 retries and a backoff multiplier of 1.0, so each request is
        // sent once and fails after ten seconds without a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        // The fragment itself is passed along as a HitRequest.TokenListener, whose onTokenError is
        // defined below.
        RequestManager.addRequest(request, this);
    }

    /**
     * <p>getErrorListener</p>
     *
     * @return Response.ErrorListener 返回类型
     *         <p>功能描述:错误监听事件</p>
     */
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                try {
                    // Only timeout and connectivity failures start a reload of the remote
                    // configuration, which may switch MainUrl.ROOT; other error types just close
                    // the dialog.
                    if (error instanceof TimeoutError || error instanceof NetworkError || error instanceof NoConnectionError) {
                        reloadJsonData();
                    }
                } catch (Exception ex) {
                }
            }
        };
    }

    /**
     * <p>isLogined</p>
     *
     * @return boolean 返回类型
     *         <p>功能描述:判断用户是否登录,未登录时跳转登录页</p>
     */
    public final boolean isLogined() {
        String infoValue = AppCache.getString(UserData.class.getName(), null);
        String userInfoValue = AppCache.getString(UserInfoModel.class.getName(), null);
        // Uses the same test as isLogin, but a logged-out user is sent to LoginActivity with
        // request code 10000 before false is returned.
        if (infoValue == null || infoValue.trim().equals("") || userInfoValue == null || userInfoValue.trim().equals(""))
        {
            IntentUtil.lancherActivity(getActivity(), LoginActivity.class, 10000);
            return false;
        }
        else
            return true;
    }

    /**
     * <p>onTokenError</p>
     *
     * @param errorResponse JSONObject
     *         <p>功能描述:Token 异常</p>
     */
    @Override
    public void onTokenError(JSONObject errorResponse)
    {
        final Activity activity = getActivity();
        // Without a live activity there is no window for the dialog, so nothing is shown when the
        // fragment is detached or its activity is finishing.
        if (activity == null || activity.isFinishing())
            return;
        // The dialog is built as not cancelable, so the only way out is the confirm button, which
        // leads to login.
        new AlertDialog(activity).builder().setMsg("您的账号在其他设备登录！").
                setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // Clearing both cached strings makes isLogin and isLogined report logged
                        // out from now on.
                        AppCache.putString(UserData.class.getName(), null);
                        AppCache.putString(UserInfoModel.class.getName(), null);
                        Bundle mBundle = new Bundle();
                        mBundle.putBoolean("data", true);
                        Intent intent = new Intent();
                        intent.putExtras(mBundle);
                        intent.setClass(activity, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the current
                        // task, so the user cannot go back to screens from the old session.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }).setCancelable(false).show();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void releaseMemory() {

    }

    /**
     * Maps a click type to a fixed page path and records it; when an entity is given, its string
     * form is appended, so PRD_SHARE with the entity 42 is stored as "/prd/share/data=42".
     */
    public final void saveClickRecorders(ClickEnum clickEnum, View view, Object entity) {
        String pageurl = null;

        switch (clickEnum) {
            case PRD_VIEW_DETAIL:       //商品点击
                pageurl = "/prd/ViewDetail";
                break;
            case PRD_ADD_BAG:           //商品加入购物袋
                pageurl = "/prd/AddBag";
                break;
            case PRD_SHARE:          //商品分享
                pageurl = "/prd/share";
                break;
            case PRD_PKG:                //商品-检查项
                pageurl = "/prd/pkg";
                break;
            case PRD_ACTIVITY:              //商品-活动
                pageurl = "/prd/activity";
                break;
            case PRD_COLLECT:           //商品-收藏
                pageurl = "/prd/collection";
                break;
            case PRD_MENU_HOME:      //商品-栏目-首页
                pageurl = "/prd/menu_home";
                break;
            case PRD_MENU_SEARCH:           //商品-栏目-搜索
                pageurl = "/prd/menu_search";
                break;
            case PRD_MENU_MY_COLLECTION:         //商品-栏目-我的收藏
                pageurl = "/prd/menu_collection";
                break;
            case GROUP_MENU_HOME:       //套餐-栏目-首页
                pageurl = "/group/menu_home";
                break;
            case GROUP_MENU_SEARCH:             //套餐-栏目-搜索
                pageurl = "/group/menu_search";
                break;
            case GROUP_MENU_MY_COLLECTION:      //套餐-栏目-我的收藏
                pageurl = "/group/my_collection";
                break;
            case GROUP_MENU_MY_TRIP:        //套餐-栏目-我的行程
                pageurl = "/group/trip";
                break;
            case GROUP_COLLECTION:           //套餐-收藏
                pageurl = "/group/collection";
                break;
            case GROUP_ADD_BAG:                 //套餐-加入购物袋
                pageurl = "/group/add_bag";
                break;
            case GROUP_BUY_ORIGINAL:                //套餐-原价购买
                pageurl = "/group/buy_original";
                break;
            case PRD_MENU_MY_TRIP:          //商品-栏目-我的行程
                pageurl = "/prd/menu_trip";
                break;
            case HOME_STORE:                    //首页-预约到店
                pageurl = "/home/store";
                break;
            case HOME_STORE_CLIXK:         //首页-预约到店-点击
                pageurl = "/home/store/click";
                break;
            case HOME_SEARCH:               //首页-搜索
                pageurl = "/home/search";
                break;
            case HOME_CLASSIFY_TAB_MENU:    //首页-分类tab-点击栏目
                pageurl = "/home/classify_tab_menu";
                break;
            case HOME_NOTICE:               //首页-查看公告
                pageurl = "/home/notice";
                break;
            case HOME_MENU:                 //首页-栏目
                pageurl = "/home/menu";
                break;
            case CLASSIFY_SEARCH:               //分类-搜索
                pageurl = "/classify/search";
                break;
            case CLASSIFY_ITEM:                 //分类-栏目项
                pageurl = "/classify/item";
                break;
            case CLASSIFY_PRD_ITEM:             //分类-商品项
                pageurl = "/classify/prd_item";
                break;
            case CAR_BALANCE:                   //结算购物袋
                pageurl = "/car/balance";
                break;
            case PAY_METHOD:                    //支付方式
                pageurl = "/pay/method";
                break;
            default:
                break;
        }

        // pageurl stays null for click types that have no case above, so nothing is recorded for
        // them.
        if (pageurl != null) {
            if (entity != null)
                saveClickRecorders(pageurl + "/data=" + entity, view);
            else
                saveClickRecorders(pageurl, view);
        }
    }

    /**
     * Builds one ViewRecorder row with type 1, the current time, the user's PSP_CODE and the
     * view's position, and stores it through a new ViewRecorderDao bound to the hosting activity.
     */
    private final void saveClickRecorders(String url, View view) {
        String pspCode = "";
        // PSP_CODE comes from the cached UserData JSON; it stays empty when no user is cached or
        // the JSON fails to parse.
        if (AppCache.getString(UserData.class.getName(), null) != null && !AppCache.getString(UserData.class.getName(), null).trim().equals("")) {
            JSONObject json = null;
            try {
                json = new JSONObject(AppCache.getString(UserData.class.getName()));
                pspCode = json.optString("PSP_CODE", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ViewRecorder recorder = new ViewRecorder();
        recorder.setPageurl(url);
        recorder.setType(1);
        recorder.setPspcode(pspCode);
        recorder.setTime(DateUtil.getCurrentTime());

        // When there is no view, both coordinates are recorded as "0".
        if (view == null) {
            recorder.setCoordx("0");
            recorder.setCoordy("0");
        } else {
            //将控件的视图位置写入数据库
            int location[] = new int[2];
            // Fills location with the absolute screen x and y of the view's top-left corner.
            view.getLocationOnScreen(location);
            recorder.setCoordx(location[0] + "");
            recorder.setCoordy(location[1] + "");
        }
        ViewRecorderDao recorderDao = new ViewRecorderDao(getActivity());
        recorderDao.addRecorder(recorder);
    }

    public final void lancherActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    /**
     * Because the fragment starts the activity, the result comes back to this fragment's
     * onActivityResult with state as the request code.
     */
    public final void lancherActivity(Class<? extends Activity> cls, int state) {
        Intent intent = new Intent(getActivity(), cls);
        startActivityForResult(intent, state);
    }

    public final void lancherActivity(Fragment fragment, Class<? extends Activity> cls, int requestCode) {
        IntentUtil.lancherActivity(fragment, cls, requestCode);
    }

    public final void lancherActivity(Class<? extends Activity> cls, Bundle bundle, int state) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, state);
    }

    public final void lancherActivity(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Parses the cached UserData with fastjson and returns null when nothing is cached or the
     * field is unset, and an empty string only when parsing throws.
     */
    public final String getPspcode() {
        String key = null;
        try {
            UserData data = JSON.parseObject(AppCache.getString(UserData.class.getName(), null), UserData.class);
            if (data != null) {
                key = data.getPSP_CODE();
            }
        } catch (Exception e) {
            e.printStackTrace();
            key = "";
        }
        return key;
    }

    public final UserInfoModel getUserInfoModel() {
        try {
            // Any parse exception is printed and the method returns null.
            UserInfoModel info = JSON.parseObject(AppCache.getString(UserInfoModel.class.getName(), null), UserInfoModel.class);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final UserData getUserData() {
        try {
            String value = AppCache.getString(UserData.class.getName(), null);
            // Unlike the two methods above, this one parses with Gson; a missing cached value and
            // any exception both give null.
            UserData data = new Gson().fromJson(value, UserData.class);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the remote configuration JSON and caches it whole under "JsonData", then scans its
     * api_url array for entries whose version equals the installed app's version name and whose
     * url is non-empty. Each such url replaces MainUrl.ROOT, so when several entries match, the
     * last one wins. Parse failures and request errors are ignored, which leaves ROOT as it was.
     */
    public final void reloadJsonData() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, MainUrl.JSON_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        AppCache.putString("JsonData", jsonObject.toString());
                    }
                    JSONArray jsonArray = jsonObject.optJSONArray("api_url");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        if (!jsonArray.equals(MainUrl.ROOT)) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.optJSONObject(i);
                                if (json.optString("version") != null && json.optString("version").equals(DeviceUtil.getVersionName1(getContext())) && !TextUtil.isEmpty(json.optString("url"))) {
                                    if (!json.optString("url").equals(MainUrl.ROOT)) {
                                        MainUrl.ROOT = json.optString("url");
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // Goes through executeRequest, so the same single-attempt, ten-second policy applies here.
        executeRequest(request);
    }
}
