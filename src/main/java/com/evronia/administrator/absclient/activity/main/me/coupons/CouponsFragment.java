/*
 * Shows one tab of the user's coupons, either current ones (position 0) or expired ones (any other
 * position), with pull-to-refresh and paged load-more. onCreated binds the list to the adapter and
 * fires the first request. loadData posts the page counter and the tab's status. Its callbacks run
 * parseData, which replaces or appends rows, and then updateView, which switches between the list
 * and the empty view. The list is shared with the adapter and also changed by addCounpn and
 * releaseMemory. Only on the current tab do rows navigate on tap, a separate request fill the
 * expiring-soon tip, and the adapter's share button call loadShareData.
 */
package com.evronia.administrator.absclient.activity.main.me.coupons;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.me.coupons.detail.CouponsProductActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.DateUtil;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshFooter;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponsFragment extends BaseLazyLoadFragment implements OnRefreshListener, OnLoadMoreListener{
    private RefreshLayout refreshLayout = null;
    private ListView swipe_target = null;
    /**
     * Rows backing the adapter. parseData and addCounpn change it and then pass it to
     * adapter.updateView, and updateView checks its size to choose between the list and the empty
     * view.
     */
    private List<CouponsModel> list = null;
    private CouponsAdapter adapter = null;
    private View container_layout = null;
    private EmptyView emptyView = null;
    private TextView coupons_tip = null;
    /**
     * Tab index read from the "position" argument. A value of 0 selects status "1", tap navigation
     * and the tip; any other value selects status "2".
     */
    private int position = 0;
    /**
     * Swapped with errorView by the request callbacks: a failure with no rows hides this and shows
     * the error view, and a success does the reverse.
     */
    private View abs_content_layout = null;
    private ErrorView errorView = null;

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        // Detaches the adapter and empties the rows, but the list object itself stays, so a later
        // parseData or addCounpn reuses it.
        swipe_target.setAdapter(null);
        if(list!=null){
            list.clear();
        }
    }

    @Override
    public void initView(View view) {
        abs_content_layout = view.findViewById(R.id.abs_content_layout);
        errorView = (ErrorView) view.findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                // Retrying restarts from the first page, so parseData replaces the rows instead of
                // appending to them.
                page = 0;
                loadData();
            }
        });

        container_layout = view.findViewById(R.id.container_layout);
        coupons_tip = (TextView) view.findViewById(R.id.coupons_tip);
        emptyView = (EmptyView) view.findViewById(R.id.emptyView);
        emptyView.hideButton();
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until parseData receives a full page.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                loadData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadData();
            }
        });
        swipe_target = (ListView) view.findViewById(R.id.swipe_target);
        swipe_target.setDivider(new ColorDrawable(getResources().getColor(R.color.activity_bg)));
        swipe_target.setDividerHeight((int)ViewUtil.dip2px(10));
        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viwa, int position, long id) {
                // The click parameter position shadows the tab field, so the tab is read through
                // CouponsFragment.this; on the expired tab, taps do nothing.
                if(CouponsFragment.this.position==0){
                    // Type ids 3 and 7 open the product screen with the whole serializable model
                    // under "data". Id 6 and all other ids go to fixed targets through IntentUtil.
                    if(CouponsFragment.this.list.get(position).getVCA_VCT_ID()==3||CouponsFragment.this.list.get(position).getVCA_VCT_ID()==7){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data",CouponsFragment.this.list.get(position));
                        lancherActivity(CouponsProductActivity.class,bundle);
                    }else if(CouponsFragment.this.list.get(position).getVCA_VCT_ID()==6){
                        IntentUtil.handleClick(getContext(),"url=category2");
                    }else {
                        IntentUtil.handleClick(getContext(),"url=index");
                    }
                }
            }
        });
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // Requires fragment arguments to be set. This method also relies on initView having bound
        // emptyView and swipe_target already.
        position = getArguments().getInt("position", 0);
        EmptyModel emptyModel = new EmptyModel();
        if(position==0){
            emptyModel.setEmpty_text("您目前还没有卡券哦");
        }else {
            emptyModel.setEmpty_text("您目前还没有已过期的卡券哦");
        }
        emptyModel.setEmpty_resid(R.drawable.icon_none_coupons);
        emptyView.setViewData(emptyModel);
        list = new ArrayList<>();
        // The adapter gets this same list instance, so later in-place changes reach it when
        // adapter.updateView is called.
        adapter = new CouponsAdapter(getActivity(), list, position);
        adapter.setOnCouponAdapterListener(new CouponsAdapter.OnCouponAdapterListener() {
            @Override
            public void onItemShareClick(CouponsModel item) {
                loadShareData(item);
            }
        });
        swipe_target.setAdapter(adapter);
        loadData();

        // Only the current tab asks for the expiring-soon count.
        if( position==0 ){
            loadCouponNumbers();
        }

    }

    /**
     * Mirrors the smartrefresh callbacks in initView: refresh resets page to 0, while load-more
     * keeps the page that parseData advanced.
     */
    @Override
    public void onRefresh() {
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    private void loadData(){
        // Reads the logged-in user from JSON cached under UserData's class name. A cached record
        // must exist, because its code is sent as pspcode.
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(),null),UserData.class);
        Map<String,String> params = new HashMap<>();
        params.put("pspcode",userData.getPSP_CODE());
        params.put("page",String.valueOf(page));
        // This page size of 20 must match the threshold in parseData, which treats a 20-row reply
        // as a sign that more pages exist.
        params.put("pageSize",String.valueOf(20));
        if(position==0){
            params.put("status","1");
        }else{
            params.put("status","2");
        }
        HitRequest request = new HitRequest(getActivity(), MainUrl.COUNPONS_LIST(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                // Restores the content area and hides the error view before parsing, which clears
                // any earlier failure screen. A reply without success still updates the empty
                // state from the existing rows.
                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                hideProgressDialog();
                if(response.optBoolean("success")){
                    parseData(response);
                }
                updateView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();

                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();

                // updateView first picks the list or the empty view inside the content area. The
                // branch below then hands the whole area to the error view only when no rows are
                // loaded, so a failed load-more keeps the existing rows visible.
                updateView();

                if(list==null||list.size() == 0){
                    abs_content_layout.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }else{
                    abs_content_layout.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
            }
        });
        request.setOnTokenListener(CouponsFragment.this);
        executeRequest(request);
        // The dialog appears only for first-page loads; load-more shows just the footer.
        if(page==0){
            showProgressDialog();
        }
    }

    /**
     * Rows are replaced when page is 0 and appended otherwise. A reply without a "data" array
     * leaves rows, paging and load-more untouched. Example: a refresh returns 20 items, so page
     * becomes 1 and load-more turns on. The next load-more returns 7, giving 27 rows; page stays 1
     * and load-more turns off.
     */
    private void parseData(JSONObject response){
        try{
            JSONArray jsonArray = response.optJSONArray("data");
            if(jsonArray!=null){
                if(list==null){
                    list = new ArrayList<>();
                }
                if(page==0){
                    list.clear();
                }
                Gson gson = new Gson();
                boolean ispull = false;
                for(int i = 0; i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    list.add(gson.fromJson(jsonObject.toString(),CouponsModel.class));
                }
                // a full page means more may follow
                if(jsonArray.length()>=20){
                    page++;
                    ispull = true;
                }
                refreshLayout.setEnableLoadmore(ispull);
                adapter.updateView(list);
            }
        }catch (Exception e){
            // A parse failure is only logged. Rows added before it stay in the list, but
            // adapter.updateView is not reached.
            e.printStackTrace();
        }
    }

    /**
     * Puts the new coupon at the top without a request and refreshes both the adapter and the
     * empty-state switch. The page counter is left unchanged.
     */
    public void addCounpn(CouponsModel model){
        if(list==null){
            list = new ArrayList<>();
        }
        list.add(0, model);
        adapter.updateView(list);
        updateView();
    }

    /**
     * Only toggles container_layout against emptyView. The error view and abs_content_layout are
     * handled by the request callbacks.
     */
    public void updateView(){
        if(list==null||list.size()==0){
            container_layout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            container_layout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: a count of 3 on tab 0 shows the tip with 3 in its text. A count of 0 or less, or
     * any other tab, hides it.
     */
    public void setTips(int size){
        if(position==0&&size>0) {
            coupons_tip.setText("您有"+size+"张优惠券即将到期");
            coupons_tip.setVisibility(View.VISIBLE);
        }else{
            coupons_tip.setVisibility(View.GONE);
        }
    }


    /**
     * Requests share data for the coupon by its csvid. On success it calls the hosting
     * CouponsActivity's shareClick with title, description, photo and url. Nothing happens if
     * "sharetitle" is absent or the host is not a CouponsActivity. A failed reply shows its "msg"
     * as a toast.
     */
    private void loadShareData(CouponsModel couponsModel){
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String,String> params = new HashMap<>();
        params.put("pspcode",userData.getPSP_CODE());
        params.put("csvid",couponsModel.getCSV_ID()+"");

        HitRequest request = new HitRequest(getContext(), MainUrl.GET_COUPON_STATUS(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("success")){
                    JSONObject object = response.optJSONObject("data");
                    if(object != null && object.has("sharetitle") && getActivity()!=null && getActivity() instanceof CouponsActivity) {
                        String shareTitle = object.optString("sharetitle");
                        String shareDesc = object.optString("sharedesc");
                        String sharePhoto = object.optString("sharephoto");
                        String shareUrl = object.optString("shareurl");
                        ((CouponsActivity)getActivity()).shareClick(shareTitle, shareDesc, sharePhoto, shareUrl);
                    }

                } else {
                    showToast(response.optString("msg"));
                }
            }
        },getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    /**
     * Sends the user's code and the current time as dt, then passes the reply's "coupons_nums" to
     * setTips. If that key is missing, optInt gives 0 and the tip is hidden. An unsuccessful reply
     * leaves the tip as it was.
     */
    public void loadCouponNumbers(){
        UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String,String> params = new HashMap<>();
        params.put("pspcode", userData.getPSP_CODE() + "");
        params.put("dt", DateUtil.getCurrentTime());

        executeRequest(new HitRequest(getContext(), MainUrl.GET_UNREAD_MSG_COUNT(), params,new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("success")) {
                    setTips(response.optInt("coupons_nums"));
                }
            }
        },getErrorListener()));
    }


    @Override
    protected int inflateViewResId() {
        return R.layout.me_coupons_fragment;
    }

    @Override
    protected void onLazyLoad() {

    }
}
