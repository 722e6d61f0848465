/*
 * Lets the user create a new delivery address or edit an existing one, and hands the saved address
 * back to the calling screen. initView wires the views. When the intent carries an AddressModel
 * under "data", it prefills the form and switches to edit mode; in both modes it starts a
 * background refresh of the cached region list. The region button opens a CityDialog built from
 * that cached JSON, and onSure writes the chosen names and IDs back into this screen. The save
 * button runs loadData, which validates the form and posts it; on success it returns an
 * AddressModel and the edit type through setResult.
 */
package com.evronia.administrator.absclient.activity.main.me.address;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.cityselector.CityDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends AbsActivity implements CityDialog.SureListener {

    private TextView toolbar_submit = null;
    private EditText user_name = null;
    private EditText mobile = null;
    private TextView address_city = null;
    private EditText address = null;
    private TextView set_default = null;

    /**
     * Region IDs come from the dialog or from the edited model. A value of 0 means nothing is
     * chosen: loadData rejects a province or city of 0, but a district of 0 is allowed.
     */
    private int proviceID = 0;
    private int cityID = 0;
    private int districtID = 0;
    /**
     * Server ID of the edited address. It stays 0 for a new address and is still posted as mbaId.
     */
    private int mbaId=0;

    /**
     * Region display names are kept only so the returned model carries them; they are never
     * posted.
     */
    private String province;
    private String city;
    private String area;
    private String edittype="1";  // 1表示新增，2表示修改

    private boolean isLoadingCityList = false;
    /**
     * Created on the first open and reused afterwards, so later opens keep the list it was built
     * with.
     */
    private CityDialog cityDialog = null;

    @Override
    public void initView() {
        toolbar_submit = (TextView) findViewById(R.id.toolbar_submit);
        toolbar_submit.setText("保存");
        toolbar_submit.setVisibility(View.VISIBLE);
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        user_name = (EditText) findViewById(R.id.user_name);
        user_name.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(50)});
        mobile = (EditText) findViewById(R.id.mobile);
        address_city = (TextView) findViewById(R.id.address_city);
        address = (EditText) findViewById(R.id.address);
        address.setFilters(emojiFilters);
        set_default = (TextView) findViewById(R.id.set_default);

        findViewById(R.id.btn_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region list is read from AppCache under city_list as a JSON array. When the
                // cache is empty, a tap only starts a download, so the dialog opens on a later tap
                // once loadCityData has stored the list.
                String sName = "city_list";
                String sVal = AppCache.getString(sName, null);
                if (sVal != null && !sVal.trim().equals("")) {
                    try {
                        JSONArray list = new JSONArray(sVal);
                        showCitySelectorDlg(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    loadCityData();
                }
            }
        });

        set_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default flag lives only in this view's selected state, which loadData reads
                // both when posting and when building the result.
                set_default.setSelected(!set_default.isSelected());
            }
        });

        // Without extras the screen is in create mode; any extras are read as an AddressModel
        // under data.
        if (getIntent().getExtras() == null) {
            setToolbarTitle("新建地址");
            edittype="1";
        } else {
            setToolbarTitle("编辑地址");
            AddressModel model = (AddressModel) getIntent().getExtras().getSerializable("data");
            user_name.setText(model.getMBA_NAME());
            mobile.setText(model.getMBA_MOBILE());
            address.setText(model.getMBA_ADDRESS());
            set_default.setSelected(model.isMBA_DEFAULT_FLAG());
            proviceID = model.getPRV_ID();
            cityID = model.getCTY_ID();
            districtID = model.getREG_ID();
            // Edit mode posts the existing MBA_ID so the server updates that record.
            edittype="2";
            mbaId=model.getMBA_ID();
            address_city.setText(model.getPRV_DESC() + " " + model.getCTY_DESC() + " " + model.getREG_DESC());
            province = model.getPRV_DESC();
            city = model.getCTY_DESC();
            area = model.getREG_DESC();
        }
        // Runs in both modes, so the cached list is refreshed against the stored version tag
        // before the user opens the dialog.
        loadCityData();
    }


    /**
     * 提交
     */
    private void loadData() {
        // Checks run in this order and stop at the first failure with a toast: name, phone
        // present, phone at least 11 characters, province and city chosen, then detail address. A
        // 10-digit number such as 1380013800 fails the length check.
        final String name = user_name.getText().toString().trim();
        if (name.equals("")) {
            showToast("请输入收货人姓名");
            return;
        }
        final String phone = mobile.getText().toString().trim();
        if (phone.equals("")) {
            showToast("请输入联系方式");
            return;
        }
        if (phone.trim().length() < 11) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (proviceID == 0 || cityID == 0) {
            showToast("请选择所在地区");
            return;
        }

        final String addressStr = address.getText().toString().trim();
        if (addressStr.equals("")) {
            showToast("请输入详细地址");
            return;
        }
        // The signed-in user's record is parsed back from its JSON in AppCache to get the PSP_CODE
        // sent with the request.
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

        final Map<String, String> paramValue = new HashMap<>();
        paramValue.put("pspcode", userData.getPSP_CODE());

        paramValue.put("edittype", edittype);
        paramValue.put("mbaId", String.valueOf(mbaId));
        paramValue.put("mbaName", name);
        paramValue.put("mbaMobile", phone);
        paramValue.put("mbaCtyId", String.valueOf(cityID));
        paramValue.put("mbaRegId", String.valueOf(districtID));
        paramValue.put("mbaAddress", addressStr);
        // String.valueOf on the boolean posts the literal text true or false.
        paramValue.put("mbaDefault", String.valueOf(set_default.isSelected()));

        HitRequest request = new HitRequest(this, MainUrl.EDIT_ADDRESS(), paramValue, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideLoadingDialog();
                if (jsonObject.optBoolean("success")) {
                    AddressModel model=new AddressModel();
                    // For a new address the server's new ID is read from the data field; an edit
                    // keeps mbaId.
                    if(edittype.equals("1")){
                        model.setMBA_ID(jsonObject.optInt("data"));
                    }else {
                        model.setMBA_ID(mbaId);
                    }
                    model.setMBA_MOBILE(phone);
                    model.setMBA_NAME(name);
                    model.setPRV_ID(proviceID);
                    model.setCTY_ID(cityID);
                    model.setREG_ID(districtID);
                    model.setMBA_ADDRESS(addressStr);
                    model.setMBA_VALID_FLAG(true);
                    // The returned model is marked default as set_default shows.
                    model.setMBA_DEFAULT_FLAG(set_default.isSelected());

                    // The names come from the last dialog choice or, if none was made, from the
                    // edited model.
                    model.setPRV_DESC(province);
                    model.setCTY_DESC(city);
                    model.setREG_DESC(area);

                    Intent intent=new Intent();
                    intent.putExtra("data",model);
                    // The caller uses type to decide whether to prepend the address to its list or
                    // replace an existing entry.
                    intent.putExtra("type", edittype);
                    setResult(Activity.RESULT_OK,intent);
                   finish();
                } else {
                    showToast(jsonObject.optString("msg"));
                }

            }
        },getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    private void loadCityData() {
        // Only one city-list request may be pending at a time; each of the two listeners clears
        // the flag.
        if (isLoadingCityList) {
            return;
        }
        final Map<String, String> paramValue = new HashMap<>();
        // The stored version tag is sent with the request, or an empty string when none is cached.
        paramValue.put("versions", AppCache.getString("city_versions", ""));
        HitRequest requst = new HitRequest(this, MainUrl.CITY_LIST(), paramValue, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                isLoadingCityList = false;
                boolean result = jsonObject.optBoolean("success");
                if (result) {
                    // On success, the cached list and its version are overwritten together, and
                    // the data value is stored as its JSON text.
                    AppCache.putString("city_list", jsonObject.opt("data").toString());
                    AppCache.putString("city_versions", jsonObject.optString("versions"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isLoadingCityList = false;
            }
        });

        executeRequest(requst, 20);
        // The flag is set right after enqueuing and stays true until one of the two listeners
        // runs.
        isLoadingCityList = true;
    }

    private void showCitySelectorDlg(JSONArray list) {
        if (cityDialog == null) {
            cityDialog = new CityDialog(this, this, list);
        }
        // Preselection runs only when both a province and a city are known. The loops find the
        // list index of proviceID, then of cityID inside its citys array, then of districtID
        // inside that city's regions. Any level that is not found keeps index 0. For example, a
        // province at index 3 and a city at index 1 with no matching region give setSellection(3,
        // 1, 0).
        if (list != null && list.length() > 0 && proviceID != 0 && cityID != 0) {
            int p = 0;
            int c = 0;
            int d = 0;
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item.optInt("PRV_ID") == proviceID) {
                    p = i;
                    JSONArray val = item.optJSONArray("citys");
                    if (val != null && val.length() > 0) {
                        for (int j = 0; j < val.length(); j++) {
                            JSONObject item1 = val.optJSONObject(j);
                            if (item1.optInt("CTY_ID") == cityID) {
                                c = j;
                                val = item1.optJSONArray("regions");
                                if (val != null && val.length() > 0) {
                                    for (int k = 0; k < val.length(); k++) {
                                        JSONObject item2 = val.optJSONObject(k);
                                        if (item2.optInt("REG_ID") == districtID) {
                                            d = k;
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            cityDialog.setSellection(p, c, d);
        }
        cityDialog.show();
    }

    @Override
    public void onSure(String province, String city, String area, int proviceID, int cityID, int districtID) {
        this.province = province;
        this.city = city;
        this.area = area;
        address_city.setText(province + " " + city + " " + area);
        this.proviceID = proviceID;
        this.cityID = cityID;
        this.districtID = districtID;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    private InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Every char in the inserted range must be a letter, digit, underscore or hyphen. A
            // single other char, such as a space, makes the filter return an empty string, which
            // drops the whole inserted chunk; returning null keeps the input unchanged.
            for (int index = start; index < end; index++) {
                if (!Character.isLetterOrDigit(source.charAt(index))
                        && !Character.toString(source.charAt(index)).equals("_")
                        && !Character.toString(source.charAt(index)).equals("-")) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Single-filter array for the address field, which gets no length cap.
     */
    private InputFilter[] emojiFilters = new InputFilter[]{emojiFilter};

    @Override
    public int loadLayoutId() {
        return R.layout.me_address_edit;
    }
}
