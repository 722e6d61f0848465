/*
 * Shows the signed-in user's profile as a list of rows and lets each field be changed. initView
 * wires the rows and calls setUserInfo, which fills them from the profile JSON cached in AppCache
 * under the UserInfoModel class name. Nickname, sex, family size, children and avatar are edited
 * in screens launched for a result. Birthday, child birthday and city are picked here and posted
 * to the user-info update endpoint with the pspcode from cached UserData. On success each of these
 * writes the changed fields back into the cached profile and calls setUserInfo again, so that
 * cache entry is the state every step shares.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.profile;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.address.GoodsAddressActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.avatar.AvatarActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.children.ChildrenActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.familys.FamilyNumActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.nickname.NicknameActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.sex.SexActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.utils.DateUtil;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.widget.menu_me.row.MenuRowModel;
import com.evronia.administrator.absclient.widget.menu_me.row.MenuRowView;
import com.evronia.administrator.cityselector.CityDialog;
import com.evronia.administrator.timepicker.TimePickerView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class ProfileActivity extends AbsActivity implements CityDialog.SureListener {

    private View menu_avatar = null;//选择头像

    private ImageView avatar = null;//头像

    /**
     * Each row field is assigned once in initView. setUserInfo later reads their models back and
     * overwrites the tips, so it must run only after all of them are set.
     */
    private MenuRowView nicknameRow = null;//会员名
    private MenuRowView sexRow = null;//性别
    private MenuRowView borthdayRow = null;//生日
    private MenuRowView cityRow = null;//所在地
    private MenuRowView familyNumRow = null;//家庭人数
    private MenuRowView childrenNumRow = null;//是否有小孩
    private MenuRowView childrenBirthdayRow = null;//孩子生日
    private MenuRowView addressRow = null;//收货地址

    @Override
    public int loadLayoutId() {
        return R.layout.me_setting_profile;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    /**
     * Wires every row and gives each an initial model, then fills the rows from the cached
     * profile. It also starts the city-list download early, so the list is usually cached before
     * the location row is tapped. setUserInfo may finish the activity if no profile is cached.
     */
    @Override
    public void initView() {
        setToolbarTitle("个人信息");
        //返回
        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExist();
            }
        });

        //头像
        menu_avatar = findViewById(R.id.menu_avatar);
        // Avatar, nickname, sex, family size and children editors all start with the same
        // AVATAR_CODE, so a RESULT_OK from any of them goes through the same refresh in
        // onActivityResult.
        menu_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择头像
                lancherActivity(AvatarActivity.class, AVATAR_CODE);
            }
        });
        avatar = (ImageView) findViewById(R.id.avatar);

        //会员名
        nicknameRow = ((MenuRowView) findViewById(R.id.nicknameRow));
        nicknameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lancherActivity(NicknameActivity.class, AVATAR_CODE);
            }
        });
        // The tip texts set in this method are only initial values. setUserInfo replaces the tips
        // of the first seven rows from the cached profile, while the address row keeps "修改/添加".
        MenuRowModel data1 = new MenuRowModel();
        data1.setMenu_text("会员名");
        data1.setMenu_tip("");
        nicknameRow.setMenuData(data1);

        //性别
        sexRow = ((MenuRowView) findViewById(R.id.sexRow));
        sexRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lancherActivity(SexActivity.class, AVATAR_CODE);
            }
        });
        MenuRowModel data2 = new MenuRowModel();
        data2.setMenu_text("性别");
        data2.setMenu_tip("女");
        sexRow.setMenuData(data2);

        //生日
        borthdayRow = ((MenuRowView) findViewById(R.id.borthdayRow));
        borthdayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument picks what the chosen date updates: 0 edits the user's birthday,
                // and the child-birthday row passes 1.
                selectBirthday(0);
            }
        });
        MenuRowModel data3 = new MenuRowModel();
        data3.setMenu_text("生日");
        data3.setMenu_tip("");
        borthdayRow.setMenuData(data3);

        //所在地
        cityRow = ((MenuRowView) findViewById(R.id.cityRow));
        cityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city list is read from the AppCache entry that loadCityData fills. If it is
                // absent or blank, this tap only starts the download and no dialog opens; a later
                // tap shows it once the list is cached. A cached string that is not a JSON array
                // prints a stack trace and shows nothing.
                String cityDataStr = AppCache.getString("city_list", null);
                if (cityDataStr == null || cityDataStr.trim().equals("")) {
                    loadCityData();
                } else {
                    try {
                        JSONArray data = new JSONArray(cityDataStr);
                        showCitySelectorDlg(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        MenuRowModel data4 = new MenuRowModel();
        data4.setMenu_text("所在地");
        data4.setMenu_tip("上海");
        cityRow.setMenuData(data4);

        //家庭人数
        familyNumRow = ((MenuRowView) findViewById(R.id.familyNumRow));
        familyNumRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lancherActivity(FamilyNumActivity.class, AVATAR_CODE);
            }
        });
        MenuRowModel data5 = new MenuRowModel();
        data5.setMenu_text("家庭人数");
        data5.setMenu_tip("3人");
        familyNumRow.setMenuData(data5);

        //是否有小孩
        childrenNumRow = ((MenuRowView) findViewById(R.id.childrenNumRow));
        childrenNumRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lancherActivity(ChildrenActivity.class, AVATAR_CODE);
            }
        });
        MenuRowModel data6 = new MenuRowModel();
        data6.setMenu_text("是否有小孩");
        data6.setMenu_tip("");
        childrenNumRow.setMenuData(data6);

        //孩子生日
        childrenBirthdayRow = ((MenuRowView) findViewById(R.id.childrenBirthdayRow));
        childrenBirthdayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBirthday(1);
            }
        });
        MenuRowModel data7 = new MenuRowModel();
        data7.setMenu_text("孩子生日");
        data7.setMenu_tip("");
        childrenBirthdayRow.setMenuData(data7);

        //收货地址
        addressRow = ((MenuRowView) findViewById(R.id.addressRow));
        addressRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lancherActivity(GoodsAddressActivity.class);
            }
        });
        MenuRowModel data8 = new MenuRowModel();
        data8.setMenu_text("收货地址");
        data8.setMenu_tip("修改/添加");
        addressRow.setMenuData(data8);

        //设置用户信息
        setUserInfo();

        //加载城市数据
        loadCityData();
    }

    /**
     * Every key returns false without calling the superclass, so the event is reported as
     * unhandled. A back press finishes the activity only on its first event; auto-repeat events
     * with a repeat count above zero are ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    doExist();
                }
                break;
        }
        return false;//不执行return super.onKeyDown(keyCode, event)方法
    }


    /**
     * Shared exit path for the toolbar back button and the hardware back key.
     */
    private void doExist() {
        finish();
    }

    /**
     * 设置用户信息
     */
    private void setUserInfo() {

        // The profile JSON is read fresh from AppCache on each call. Missing or blank data, or a
        // null parse result, shows a toast and closes the screen. The return keeps the rows from
        // being touched afterward.
        String userInfoStr = AppCache.getString(UserInfoModel.class.getName(), null);
        if (userInfoStr == null || userInfoStr.trim().equals("")) {
            showToast("读取用户信息失败");
            finish();
            return;
        }

        //用户信息
        UserInfoModel userInfo = new Gson().fromJson(userInfoStr, UserInfoModel.class);
        if (userInfo == null) {
            showToast("读取用户信息失败");
            finish();
            return;
        }

        //头像
        ImageLoader.getInstance().displayImage(userInfo.getPhoto(), avatar, ImageLoaderUtil.getDefaultDisplayImageOptions());

        //会员名
        MenuRowModel data1 = nicknameRow.getMenuRowModel();
        data1.setMenu_text("会员名");
        data1.setMenu_tip(userInfo.getUserName());
        nicknameRow.setMenuData(data1);

        //性别
        MenuRowModel data2 = sexRow.getMenuRowModel();
        // Gender codes: 1 shows 男, 2 shows 女, and any other value, such as 0, shows 未知.
        if (userInfo.getGender() == 1) {
            data2.setMenu_tip("男");
        } else if (userInfo.getGender() == 2) {
            data2.setMenu_tip("女");
        } else {
            data2.setMenu_tip("未知");
        }
        sexRow.setMenuData(data2);

        //生日
        MenuRowModel data3 = borthdayRow.getMenuRowModel();
        // A literal "null" string is treated like a missing birthday and shows 请选择. Otherwise the
        // stored date, e.g. "1990/05/03", is shown followed by two spaces and the constellation
        // DateUtil computes from "1990-05-03".
        if (userInfo.getBirthDay() == null || userInfo.getBirthDay().trim().equals("") || userInfo.getBirthDay().trim().equals("null")) {
            data3.setMenu_tip("请选择");
        } else {
            data3.setMenu_tip(userInfo.getBirthDay() + "  " + DateUtil.getConstellation(userInfo.getBirthDay().replace("/", "-")));
        }
        borthdayRow.setMenuData(data3);

        //所在地
        MenuRowModel data4 = cityRow.getMenuRowModel();
        data4.setMenu_tip(userInfo.getCityName());
        cityRow.setMenuData(data4);

        //家庭人数
        MenuRowModel data5 = familyNumRow.getMenuRowModel();
        // The size is shown with the 人 suffix, so 4 becomes "4人".
        data5.setMenu_tip(userInfo.getFamilySize() + "人");
        familyNumRow.setMenuData(data5);

        //是否有小孩
        MenuRowModel data6 = childrenNumRow.getMenuRowModel();
        if (userInfo.isHasChild()) {
            data6.setMenu_tip("有");
        } else {
            data6.setMenu_tip("无");
        }
        childrenNumRow.setMenuData(data6);

        //孩子生日
        MenuRowModel data7 = childrenBirthdayRow.getMenuRowModel();
        data7.setMenu_tip(userInfo.getChildBirthDay());
        childrenBirthdayRow.setMenuData(data7);

    }

    //选择生日
    private void selectBirthday(final int type) {

        // The picker is built once and reused; its year range of 1900 to the current year is fixed
        // when it is first created.
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            //控制时间范围
            Calendar calendar_now = Calendar.getInstance();
            pvTime.setRange(1900, calendar_now.get(Calendar.YEAR));

            pvTime.setCyclic(false);// 是否循环滚动
            pvTime.setCancelable(true);// 是否能取消
        }
        // The listener is replaced on each call so the captured type matches the row that was
        // tapped. 0 sends the date as the user's birthday and any other value as the child's, both
        // in yyyy-MM-dd form.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                selectedDate = date;
                System.out.print(new SimpleDateFormat("yyyy-MM-dd").format(date));
                if (type == 0) {//修改生日
                    updateBirthay(new SimpleDateFormat("yyyy-MM-dd").format(date));
                } else {//修改孩子生日
                    updateChildBirthay(new SimpleDateFormat("yyyy-MM-dd").format(date));
                }
            }
        });
        // The starting date comes from the user's own cached birthday for both types. Slashes
        // become dashes before parsing, so "1990/05/03" becomes "1990-05-03". An absent birthday,
        // a parse exception or a null result from DateUtil.strToDate all fall back to today.
        String bir = null;
        String userInfoStr = AppCache.getString(UserInfoModel.class.getName(), null);
        if (userInfoStr != null && !userInfoStr.trim().equals("")) {
            UserInfoModel userInfo = new Gson().fromJson(userInfoStr, UserInfoModel.class);
            if (userInfo != null) {
                bir = userInfo.getBirthDay();
                if (bir != null) {
                    bir = bir.replace("/", "-");
                }
            }
        }
        if (bir != null) {
            try {
                selectedDate = DateUtil.strToDate(bir);
            } catch (Exception ex) {
                selectedDate = new Date();
            }
        } else {
            selectedDate = new Date();
        }

        if (selectedDate == null) {
            selectedDate = new Date();
        }
        pvTime.setTime(selectedDate);
        pvTime.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only AVATAR_CODE with RESULT_OK refreshes. The rows are then rebuilt from whatever
        // profile is cached at that moment; other request codes and cancelled results change
        // nothing.
        if (requestCode == AVATAR_CODE) {
            if (resultCode == RESULT_OK) {
                //加载头像
                setUserInfo();
            }
        }
    }

    /**
     * Request code shared by the five editors launched for a result.
     */
    private final int AVATAR_CODE = 1001;
    /**
     * Created on the first selectBirthday call and reused afterwards.
     */
    private TimePickerView pvTime = null;
    /**
     * Set to the picker's start date before it is shown, and to the chosen date when the user
     * confirms.
     */
    private Date selectedDate = null;

    /**
     * Sends pspcode from cached UserData with parameter "birthday" and the yyyy-MM-dd value to the
     * user-info update endpoint. On success the cached profile is re-read and given the date with
     * dashes turned to slashes ("2001-07-15" becomes "2001/07/15"). It is then written back and
     * the rows are refreshed. On failure the server's msg is toasted, and network errors go to
     * getErrorListener.
     */
    private void updateBirthay(final String birthday) {
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("pspcode", userData.getPSP_CODE());
        params.put("parameter", "birthday");
        params.put("value", birthday);
        HitRequest request = new HitRequest(ProfileActivity.this, MainUrl.UPDATE_USER_INFO(),
                params, new HitRequest.HitResponseListener() {

            @Override
            public void onResponse(JSONObject jsonObj) {
                hideLoadingDialog();
                if (jsonObj.optBoolean("success")) {
                    UserInfoModel userInfo = new Gson().fromJson(AppCache.getString(UserInfoModel.class.getName()), UserInfoModel.class);
                    userInfo.setBirthDay(birthday.replace("-", "/"));
                    AppCache.putString(UserInfoModel.class.getName(), new Gson().toJson(userInfo));
                    setUserInfo();
                } else {
                    showToast(jsonObj.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(request);
    }

    /**
     * Same flow as updateBirthay, with parameter "childbirthday". The cached child birthday is
     * stored in slash form and shown as-is by setUserInfo, without a constellation.
     */
    private void updateChildBirthay(final String childBirthday) {
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("pspcode", userData.getPSP_CODE());
        params.put("parameter", "childbirthday");
        params.put("value", childBirthday);
        HitRequest request = new HitRequest(ProfileActivity.this, MainUrl.UPDATE_USER_INFO(),
                params, new HitRequest.HitResponseListener() {

            @Override
            public void onResponse(JSONObject jsonObj) {
                hideLoadingDialog();
                if (jsonObj.optBoolean("success")) {
                    UserInfoModel userInfo = new Gson().fromJson(AppCache.getString(UserInfoModel.class.getName()), UserInfoModel.class);
                    userInfo.setChildBirthDay(childBirthday.replace("-", "/"));
                    AppCache.putString(UserInfoModel.class.getName(), new Gson().toJson(userInfo));
                    setUserInfo();
                } else {
                    showToast(jsonObj.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(request);
    }

    private void loadImg() {


    }


    //------------------------------------客户-区域选择器----------------------------------------------
    private CityDialog cityDialog = null;

    private boolean isLoadingCityList = false;

    /**
     * 加载城市数据
     */
    private void loadCityData() {

        // isLoadingCityList keeps a second request from starting while one is pending. Both the
        // response and the error listener clear it, so a failed download can be retried by the
        // next call.
        if (isLoadingCityList) {
            return;
        }

        // Sends the version of the cached list, or an empty string if none is cached yet. Only a
        // response with success true replaces both the list (the data field as JSON text) and its
        // version. Any other response leaves the old cache in place.
        String versions = AppCache.getString("city_versions", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("versions", versions);//城市数据版本
        HitRequest request = new HitRequest(this, MainUrl.CITY_LIST(), params, new HitRequest.HitResponseListener() {

            @Override
            public void onResponse(JSONObject jsonObj) {
                isLoadingCityList = false;

                if (jsonObj.optBoolean("success")) {
                    //保存地址json数据
                    AppCache.putString("city_list", jsonObj.opt("data").toString());
                    AppCache.putString("city_versions", jsonObj.optString("versions"));

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoadingCityList = false;
            }
        });
        executeRequest(request, 20);
        isLoadingCityList = true;
    }

    /**
     * The dialog is created once with the list passed on that first call. Later calls reuse it,
     * and the cityData argument is then used only to compute the preselected indexes.
     */
    private void showCitySelectorDlg(JSONArray cityData) {
        if (cityDialog == null) {
            cityDialog = new CityDialog(this, this, cityData);
            cityDialog.setAreaView(false);
        }

        //地址信息
        int sellCityId = 0;
        String userInfoStr = AppCache.getString(UserInfoModel.class.getName(), null);
        if (userInfoStr != null && !userInfoStr.trim().equals("")) {
            UserInfoModel userModel = new Gson().fromJson(userInfoStr, UserInfoModel.class);
            // Preselection is attempted only if the profile has a positive city id, a province id
            // other than null or "null", and a non-empty list.
            if (userModel != null && userModel.getCityID() > 0 && cityData != null
                    && userModel.getProvID() != null && !userModel.getProvID().toString().trim().equals("null")
                    && !userModel.toString().trim().equals("") && cityData.length() > 0) {
                // The province id is converted through its string form and a double, so "31.0" or
                // "31" both become 31.
                int prvId = (int) Double.parseDouble(userModel.getProvID().toString());
                // 未找到省份时默认选中第一项
                int sellPrvId = 0;

                // Indexes, not ids, are passed to the dialog. If PRV_ID 31 is the ninth entry and
                // its citys array holds the user's CTY_ID at position 2, setSellection(8, 2, -1)
                // is called. An unmatched province leaves both indexes at 0; an unmatched city
                // leaves the city index at 0.
                for (int i = 0; i < cityData.length(); i++) {
                    JSONObject prvObj = cityData.optJSONObject(i);
                    if (prvObj.optInt("PRV_ID") == prvId) {
                        sellPrvId = i;
                        JSONArray citys = prvObj.optJSONArray("citys");
                        if (citys != null && citys.length() > 0) {

                            for (int m = 0; m < citys.length(); m++) {
                                JSONObject cityObj = citys.optJSONObject(m);
                                if (cityObj.optInt("CTY_ID") == userModel.getCityID()) {
                                    sellCityId = m;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                // When the conditions above fail, this call is skipped and no selection is set
                // here before showing.
                cityDialog.setSellection(sellPrvId, sellCityId, -1);
            }
        }


        cityDialog.show();
    }

    @Override
    public void onSure(String provName, String cityName, String areaName, int provId, int cityId, int areaId) {
        updateCityID(provName, cityName, areaName, provId, cityId, areaId);
    }

    /**
     * Only the city id goes to the server, under parameter "cityId". On success the cached profile
     * gets the city id, the city name and the province id, and the rows are refreshed. The
     * province id is stored as a string, which showCitySelectorDlg later parses back. On failure
     * the server's msg is toasted.
     */
    private void updateCityID(final String provinceName, final String cityName,
                              final String areaName, final int provinceID, final int cityID, final int areaID) {
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("pspcode", userData.getPSP_CODE());
        params.put("parameter", "cityId");
        params.put("value", String.valueOf(cityID));
        HitRequest request = new HitRequest(ProfileActivity.this, MainUrl.UPDATE_USER_INFO(),
                params, new HitRequest.HitResponseListener() {

            @Override
            public void onResponse(JSONObject jsonObj) {
                hideLoadingDialog();
                if (jsonObj.optBoolean("success")) {
                    UserInfoModel userInfo = new Gson().fromJson(AppCache.getString(UserInfoModel.class.getName()), UserInfoModel.class);
                    userInfo.setCityID(cityID);
                    userInfo.setCityName(cityName);
                    userInfo.setProvID(String.valueOf(provinceID));
                    AppCache.putString(UserInfoModel.class.getName(), new Gson().toJson(userInfo));
                    setUserInfo();
                } else {
                    showToast(jsonObj.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(request);
    }
    //------------------------------------客户-区域选择器----------------------------------------------
}
