/*
 * Screen that lists discount products for an id taken from the intent extras and lets a logged-in
 * user add them to the cart. initView reads the extras, wires the cart button, sets up the list
 * and adapter, registers with EventBus, draws the cart badge and starts loadData. loadData fetches
 * the products, parses them with Gson and hands them to the adapter. Tapping an item's add button
 * opens AddDiscountPrdDialog, and its onAddPrd callback leads to addPrdToCar. The badge is always
 * redrawn from the cached "CarNumber" value. A successful add raises that value, and a CarNumEvent
 * overwrites it. EventBus registration in initView is paired with unregistering in releaseMemory.
 */
package com.evronia.administrator.absclient.activity.main.car.discount;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.home.product.car.CarActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.CarNumEvent;
import com.evronia.administrator.absclient.eventbus.CarReloadEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.widget.decoration.CarAdapterDecoration;
import com.evronia.administrator.absclient.widget.product.AddDiscountPrdDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 折扣商品
 */

public class DiscountListActivity extends AbsActivity {

    private SwipeToLoadLayout swipeToLoadLayout = null;
    private RecyclerView swipe_target = null;
    private DiscountAdapter adapter = null;
    private List<DiscountModel> list = null;
    private String title = null;
    /**
     * Stays 0 if the extras lack "data", and this value is sent as the request's id.
     */
    private int id = 0;
    private AddDiscountPrdDialog dialog = null;

    //购物车
    private TextView carNumber = null;

    @Override
    public int loadLayoutId() {
        return R.layout.discount_list_layout;
    }

    @Override
    public void initView() {
        // Any failure reading the extras, such as a null Bundle, is swallowed. The screen then
        // continues with id 0 and a null title.
        try {
            id = getIntent().getExtras().getInt("data");
            title = getIntent().getExtras().getString("title");
        }catch (Exception e){

        }
        setToolbarTitle(title);
        findViewById(R.id.btn_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the cart needs a login, so LoginActivity is started instead when the
                // user is not logged in.
                if (!isLogin()) {
                    lancherActivity(LoginActivity.class);
                    return;
                }
                lancherActivity(CarActivity.class);
            }
        });
        carNumber = (TextView) findViewById(R.id.carNumber);
        swipeToLoadLayout = (SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout);
        // Pull-to-refresh and load-more are both off, so the whole list comes from the single
        // loadData call.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipe_target = (RecyclerView) findViewById(R.id.swipe_target);
        swipe_target.setLayoutManager(new LinearLayoutManager(this));
        swipe_target.addItemDecoration(new CarAdapterDecoration(this,1));
        // The activity and adapter share this empty list at first. loadData later replaces it for
        // both at once.
        list = new ArrayList<>();
        adapter = new DiscountAdapter(this,list,title);
        adapter.setOnDiscountAdapterListener(new DiscountAdapter.OnDiscountAdapterListener() {
            @Override
            public void onItemClick(int position) {
                // When the user is not logged in, the tap is ignored silently. This differs from
                // the cart button, which opens login.
                if (!isLogin()) {
                    return;
                }
                try {
                    // position already excludes the header because the adapter subtracts it. An
                    // out-of-range index is swallowed by the catch.
                    DiscountModel model = list.get(position);
                    showAddPrdDlg(model);
                } catch (Exception e) {

                }
            }

            @Override
            public void onViewItemPrd(int id) {
                Bundle bundle = new Bundle();
                bundle.putInt("data",id);
                lancherActivity(ProductDetailActivity.class,bundle);
            }
        });
        swipe_target.setAdapter(adapter);

        // Must stay paired with the unregister in releaseMemory. EventBus refuses to register the
        // same subscriber twice.
        EventBus.getDefault().register(this);
        // Shows the cached count immediately, before any network reply.
        updateCarNumber();
        loadData();
    }


    private void loadData(){
        Map<String,String> params = new HashMap<>();
        params.put("id",""+id);
        HitRequest request = new HitRequest(this, MainUrl.GET_DISCOUNT_PROD(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Both the response and error listeners hide the loading dialog, so it closes on
                // every outcome.
                hideLoadingDialog();
                try {
                    // A reply without success leaves the screen unchanged.
                    if(response.optBoolean("success")){
                        JSONArray array = response.optJSONArray("data");
                        if(array!=null){
                            Gson gson = new Gson();
                            // Assigning a new list to the field keeps onItemClick indexing the
                            // same list the adapter is given. If "data" is absent, the old list is
                            // kept and simply redrawn.
                            list = new ArrayList<>();
                            for(int i=0;i<array.length();i++){
                                // A parse error is swallowed by the catch below, and the adapter
                                // is then not updated for this response.
                                DiscountModel model = gson.fromJson(array.optJSONObject(i).toString(),DiscountModel.class);
                                list.add(model);
                            }
                        }
                        adapter.updateView(list);
                    }
                }catch (Exception e){

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
            }
        });
        executeRequest(request);
    }


    @Override
    public void releaseMemory() {
        super.releaseMemory();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe()
    public void handleCarNumEvent(CarNumEvent event) {
        // The event's count replaces the cached value. The badge is then redrawn from the cache.
        AppCache.putInt("CarNumber", event.getNumber());
        updateCarNumber();
    }

    //显示添加选择型号的弹框
    private void showAddPrdDlg(DiscountModel model) {
        // Only one dialog is kept. A dialog that is showing is dismissed before the field is
        // replaced, and errors from dismiss are ignored.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
        dialog = new AddDiscountPrdDialog(this,model);
        dialog.setOnAddDiscountPrdDialog(new AddDiscountPrdDialog.OnAddDiscountPrdDialog() {
            @Override
            public void onAddPrd(int number, String color, String special, ProductModel model, Drawable drawable,int[] pos) {
                // Forwards the chosen quantity and product to the cart request.
                addPrdToCar(number, color, special, model);
            }

            @Override
            public void onSelected(ProductModel model) {

            }
        });
        dialog.show();
    }

    //商品添加至购物车
    private void addPrdToCar(final int number,String color,String size,final ProductModel model){
        // Expects the user data saved in AppCache under the UserData class name. This method is
        // reached only after onItemClick's isLogin() check passes.
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(),null), UserData.class);
        Map<String,String> params = new HashMap<>();
        // The request sends three strings: the product id, the quantity and the user's PSP code.
        params.put("prd",""+model.getPRD_ID());
        params.put("qty",""+number);
        params.put("pspcode",userData.getPSP_CODE());
        HitRequest request = new HitRequest(this, MainUrl.ADD_BAG(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                // The dialog is closed whether the add succeeds or fails.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if(response.optBoolean("success")){
                    // The local count is raised by the added quantity rather than fetched again.
                    // For example, 5 in the cart plus 2 added gives 7.
                    AppCache.putInt("CarNumber", AppCache.getInt("CarNumber", 0) + number);
                    showToast("加入购物车成功");
                    // Posted for other subscribers. This activity itself subscribes only to
                    // CarNumEvent.
                    EventBus.getDefault().post(new CarReloadEvent());
                    updateCarNumber();
                }else{
                    // When the add fails, the server's msg text is shown to the user.
                    showToast(response.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Unlike loadData, this request registers the activity as its token listener.
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    //更新购物车的数量
    private void updateCarNumber() {
        int number = AppCache.getInt("CarNumber", 0);
        // A count of 0 or less hides the badge. A count of 42 shows "42", and 150 shows "99+".
        if (number > 0) {
            carNumber.setVisibility(View.VISIBLE);
            if (number > 99) {
                carNumber.setText("99+");
            } else {
                carNumber.setText(number + "");
            }
        } else {
            carNumber.setVisibility(View.GONE);
        }
    }
}
