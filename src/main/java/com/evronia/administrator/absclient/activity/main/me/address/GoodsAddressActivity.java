/*
 * Shows the signed-in user's delivery addresses and lets the user add, edit or delete them, or
 * pick one in pick mode. initView reads two optional extras: a boolean data flag that turns on
 * pick mode, and an ID passed to AddressAdapter. It then calls loadData to fetch the list. Tapping
 * a row or the add button opens EditAddressActivity with request code 1000. onActivityResult
 * merges the returned address into the shared list or, in pick mode, forwards it to this screen's
 * caller. A long press asks for confirmation before deleteAddress removes the entry on the server.
 */
package com.evronia.administrator.absclient.activity.main.me.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsAddressActivity extends AbsActivity {

    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Backing list shared with the adapter. loadData, deleteAddress and onActivityResult all
     * change it and then call adapter.updateView.
     */
    private List<AddressModel> list = null;
    private ListView swipe_target = null;
    private AddressAdapter adapter = null;
    /**
     * True when the caller wants an address back. Both the adapter checkbox and a saved edit then
     * finish this screen with RESULT_OK.
     */
    private boolean needResult = false;

    private View btn_add_address = null;

    /**
     * Passed unchanged to AddressAdapter; it is -1 when the caller supplies none.
     */
    private int ID = -1;

    private View abs_content_layout = null;
    private ErrorView errorView = null;

    @Override
    public void initView() {
        abs_content_layout = findViewById(R.id.abs_content_layout);
        errorView = (ErrorView) findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });

        setToolbarTitle("管理收货地址");
        btn_add_address = findViewById(R.id.btn_add_address);
        btn_add_address.setVisibility(View.VISIBLE);
        btn_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lancherActivity(EditAddressActivity.class, 1000);
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        // Pull-to-refresh and load-more are both switched off, so the list changes only through
        // loadData and the local edits.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);

        swipe_target = (ListView) findViewById(R.id.swipe_target);
        swipe_target.setDivider(null);

        //上拉加载
        swipe_target.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row visible and no further downward
                // scroll possible.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check ignores clicks on positions beyond the loaded list.
                if (list != null && list.size() > position) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", list.get(position));
                    // The chosen AddressModel goes in the serializable data extra, which
                    // EditAddressActivity reads to enter edit mode.
                    lancherActivity(EditAddressActivity.class, bundle, 1000);
                }
            }
        });

        swipe_target.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (list != null && list.size() > position) {
                    AlertDialog dialog = new AlertDialog(GoodsAddressActivity.this).builder();
                    dialog.setMsg("确定要删除吗？");
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteAddress(position);
                        }
                    });
                    dialog.show();
                    // Returning true consumes the long press, so no row click follows it.
                    return true;
                }
                return false;
            }
        });


        if (getIntent() != null && getIntent().getExtras() != null) {
            // Both extras have defaults when missing: pick mode is off and ID is -1.
            needResult = getIntent().getExtras().getBoolean("data", false);
            ID = getIntent().getExtras().getInt("ID", -1);
        }
        list = new ArrayList<>();
        adapter = new AddressAdapter(this, list, ID);
        swipe_target.setAdapter(adapter);
        if (needResult) {
            // Only in pick mode does the adapter's checkbox hand the item back to the caller.
            adapter.setOnAddressListener(new AddressAdapter.OnAddressListener() {
                @Override
                public void onCheckBoxClick(AddressModel item) {
                    Intent intent = new Intent();
                    intent.putExtra("data", item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
        loadData();
    }

    private void loadData() {
        // The cached user JSON supplies the PSP_CODE that identifies whose addresses to fetch.
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

        final Map<String, String> paramValue = new HashMap<>();
        paramValue.put("pspcode", userData.getPSP_CODE());
        HitRequest request = new HitRequest(this, MainUrl.MEMBER_ADDRESS(), paramValue, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Any response, even one with success false, hides the error view and shows the
                // content.
                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                hideLoadingDialog();
                try {
                    if (jsonObject.optBoolean("success")) {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // The list is cleared and refilled in place, so the adapter keeps the same
                        // instance. Each array element is parsed into an AddressModel with Gson.
                        list.clear();
                        JSONArray optJSONArray = jsonObject.optJSONArray("data");
                        if (optJSONArray != null) {
                            Gson gson = new Gson();
                            for (int i = 0; i < optJSONArray.length(); i++) {
                                list.add(gson.fromJson(optJSONArray.optJSONObject(i).toString(), AddressModel.class));
                            }
                        }
                        adapter.updateView(list);
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                    updateFootView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoadingDialog();
                // A network failure shows the error view only when nothing has been loaded yet;
                // otherwise the previous rows stay visible.
                if (list == null || list.size() == 0) {
                    abs_content_layout.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    abs_content_layout.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
            }
        });
        request.setOnTokenListener(this);
        executeRequest(request);
        // The loading dialog is shown after enqueuing, and each of the two listeners hides it.
        showLoadingDialog();
    }

    private void deleteAddress(final int position) {
        if (list != null && list.size() > position) {
            UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);

            Map<String, String> paramValue = new HashMap<>();
            // The delete request identifies the user by ID and PSP_CODE, and the address by its
            // MBA_ID.
            paramValue.put("userId", "" + userData.getID());
            paramValue.put("pspcode", userData.getPSP_CODE());
            paramValue.put("mbaId", "" + list.get(position).getMBA_ID());


            HitRequest request = new HitRequest(this, MainUrl.DELETE_ADDRESS(), paramValue, new HitRequest.HitResponseListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    hideLoadingDialog();

                    if (jsonObject.optBoolean("success")) {
                        // On success a fresh fetch starts, and the row at the same position is
                        // also removed locally so the screen updates before the reload returns.
                        loadData();
                        list.remove(position);
                        adapter.updateView(list);
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }, getErrorListener());
            request.setOnTokenListener(this);
            executeRequest(request);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // In pick mode, a newly saved or edited address is passed straight through to this
            // screen's caller.
            if (needResult) {
                Intent intent = new Intent();
                intent.putExtra("data",data.getSerializableExtra("data"));
                setResult(Activity.RESULT_OK,intent);
                finish();
            }else {
                String type = data.getStringExtra("type");
                // Type 1 is a new address and goes to the top of the list. Type 2 replaces the
                // entry with the same MBA_ID; if none matches, the list is left as it is. Any
                // other type triggers a full reload.
                if("1".equals(type)){
                    AddressModel item=(AddressModel)data.getSerializableExtra("data");
                    if(list==null){
                        list=new ArrayList<>();
                    }
                    list.add(0,item);
                    adapter.updateView(list);
                }else if("2".equals(type)){
                    AddressModel item=(AddressModel)data.getSerializableExtra("data");
                    if(list!=null){
                        for(int i=0;i<list.size();i++){
                            if(list.get(i).getMBA_ID()==item.getMBA_ID()){
                                list.set(i,item);
                                break;
                            }
                        }
                    }
                    adapter.updateView(list);
                } else {
                    loadData();
                }
            }

        }
    }

    private void updateFootView() {
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.me_address;
    }
}
