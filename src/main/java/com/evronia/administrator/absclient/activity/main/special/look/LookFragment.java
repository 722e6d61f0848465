/*
 * Shows a paged, two-column staggered feed of LookModel entries with pull-to-refresh and
 * load-more. loadData requests pages of 20 using the shared page counter, parses each record with
 * Gson, works out each picture's display size from its Scale text, and hands the list to
 * setAdapter, which builds the LookAdapter once and afterwards only refreshes it. The adapter
 * shows the same list object this fragment fills; doPraise and onActivityResult change entries in
 * place and then call setAdapter to redraw. Comment and like taps first require login, and item
 * taps open a detail screen whose result carries back the updated like state.
 */
package com.evronia.administrator.absclient.activity.main.special.look;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.me.order.OrderActivity;
import com.evronia.administrator.absclient.activity.main.special.look.detail.LookDetailActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshFooter;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LookFragment extends BaseLazyLoadFragment {

    private SmartRefreshLayout refreshLayout=null;
    private RecyclerView recyclerView=null;
    private LookAdapter adapter=null;
    /**
     * Stays null until the first successful response with data; page 0 clears it in place rather
     * than replacing it, so the adapter keeps pointing at the same object.
     */
    private List<LookModel> list=null;
    /**
     * Kept so that reloading page 0 can remove the old spacing decoration before adding a new one;
     * added decorations otherwise accumulate.
     */
    private LookItemDecoration decoration=null;
    private EmptyView empty_view=null;

    @Override
    protected int inflateViewResId() {
        return R.layout.special_list;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void initView(View view) {
        //计算屏幕宽度，减去间距后除以2，得出每个图片的宽度
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        float padding_left = getResources().getDimension(R.dimen.padding_left);
        // Same formula as LookAdapter's column width, so model sizes and the adapter's bitmap
        // scaling agree.
        imgWidth=(int) ((screenWidth-(padding_left*3)) / 2f);

        empty_view=view.findViewById(R.id.empty_view);
        EmptyModel emptyModel=new EmptyModel();
        emptyModel.setEmpty_text("暂时没有内容哦~");
        emptyModel.setEmpty_resid(R.drawable.icon_none_prd);
        empty_view.setViewData(emptyModel);


        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setBackgroundColor(Color.WHITE);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        refreshLayout.setRefreshFooter(new AbsRefreshFooter(getActivity()));
        refreshLayout.setEnableRefresh(true);
        // Load-more is switched back on from the response handler once a full page arrives.
        refreshLayout.setEnableLoadmore(false);//先关闭加载更多，数据够一页时再打开
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 0, which also makes the response handler clear the list
                // and rebuild the spacing decoration.
                page=0;
                loadData(false);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more reuses the page field, which the last full page already advanced.
                loadData(false);
            }
        });


        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    //布局管理器
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                    //防止item乱跳
                    layoutManager.invalidateSpanAssignments();
                } catch (Exception e) {
                }
            }
        });

        // Two vertical columns; the header spans both through the full-span params LookAdapter
        // gives it.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);//防止item交换位置导致闪屏（item顺序错位）
        manager.invalidateSpanAssignments();//防止第一行到顶部有空格
        recyclerView.setLayoutManager(manager);

        empty_view.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);


    }

    /**
     * Models are sized from this value, so a response handled before initView sets it would give
     * zero-sized pictures.
     */
    private int imgWidth=0;
    @Override
    public void onCreated() {
        super.onCreated();
        // Only this first load passes true, so only it shows the progress dialog.
        loadData(true);
    }

    /**
     * Both the success and error callbacks hide the dialog and stop the refresh and load-more
     * animations before doing anything else.
     */
    private void loadData(boolean showDialog){
        Map<String, String> mHashMap = new HashMap<String, String>();
        mHashMap.put("pageIndex", "" + page);
        // This size has to match the 20 used below to decide whether another page exists.
        mHashMap.put("pageSize", "20");
        HitRequest request = null;
        request = new HitRequest(getContext(), MainUrl.CHOSEN_ORDER_LIST(), mHashMap,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        hideProgressDialog();
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                        // The page field is read here before it may be advanced further down, so
                        // the decoration is only rebuilt for a first page.
                        if (page == 0) {
                            try {
                                if(decoration!=null){
                                    recyclerView.removeItemDecoration(decoration);
                                }
                                //item的间距
                                int space = (int) (getResources().getDimension(R.dimen.padding_left) * MultireSolutionManager.getScanl());
                                decoration = new LookItemDecoration(space,2);
                                recyclerView.addItemDecoration(decoration);
                            } catch (Exception e) {

                            }
                        }

                        // A false or missing success flag shows the server's msg, and setAdapter
                        // still runs with the unchanged list.
                        if (response.optBoolean("success")) {
                            JSONArray records = response.optJSONArray("data");
                            // A success without a data array leaves both the list and the
                            // load-more state untouched.
                            if (records != null) {
                                if (list == null) {
                                    list = new ArrayList<LookModel>();
                                }
                                if (page == 0) {
                                    list.clear();
                                }
                                boolean hasMore = false;
                                Gson gson=new Gson();
                                for (int i = 0; i < records.length(); i++) {
                                    final JSONObject item = records.optJSONObject(i);
                                    LookModel model=gson.fromJson(item.toString(),LookModel.class);
                                    // A square at column width is the default, kept whenever Scale
                                    // is missing or malformed, since the catch swallows the null,
                                    // index and number-format exceptions.
                                    model.setImgWidth(imgWidth);
                                    model.setImgHeight(imgWidth);
                                    try{
                                        String scale=model.getScale();
                                        // Scale is read as width*height; the asterisk is escaped
                                        // because split takes a regular expression.
                                        String[] scales=scale.split("\\*");
                                        int height=Integer.parseInt(scales[1]);
                                        int width=Integer.parseInt(scales[0]);
                                        // A width part of 0 throws in the division below, and the
                                        // square default stays.
                                        model.setImgWidth(imgWidth);
                                        // Integer arithmetic: with imgWidth 510 and Scale "3*4",
                                        // the height is 510 * 4 / 3 = 680.
                                        model.setImgHeight((int) ((imgWidth*height)/width));
                                    }catch (Exception e){

                                    }
                                    list.add(model);
                                }

                                // A full page means more may follow: 20 records on page 0 set page
                                // to 1 and enable load-more, while a shorter page disables it.
                                if (records.length() >= 20) {
                                    page += 1;
                                    hasMore = true;
                                }
                                refreshLayout.setEnableLoadmore(hasMore);
                            }
                        } else {
                            showToast(response.optString("msg"));
                        }

                        setAdapter();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                updateView();
            }
        });
        executeRequest(request);
        if (showDialog) {
            showProgressDialog();
        }

    }

    /**
     * The first call creates the adapter, registers the click callbacks and attaches it; later
     * calls only hand over the same list and redraw every row.
     */
    public void setAdapter(){
        if(adapter==null){
            adapter=new LookAdapter(getContext(),list);
            // This has to come before recyclerView.setAdapter, as RecyclerView refuses to change
            // stable-id mode once the adapter has observers.
            adapter.setHasStableIds(true);
            adapter.setOnLookAdapterListener(new LookAdapter.OnLookAdapterListener() {
                @Override
                public void onCommentClick() {
                    if(!isLogin()){
                        lancherActivity(LoginActivity.class);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 4);
                    lancherActivity(OrderActivity.class,bundle);
                }

                @Override
                public void onItemClick(LookModel model) {
                    Bundle bundle = new Bundle();
                    // Started for a result with REQUEST_CODE_VIEW, so like changes made on the
                    // detail screen come back through onActivityResult.
                    bundle.putInt("data", model.getWEE_ID());
                    bundle.putInt("wpeId", model.getWPE_ID());
                    lancherActivity(LookDetailActivity.class, bundle, REQUEST_CODE_VIEW);
                }

                @Override
                public void onPraiseClick(LookModel model) {
                    if(!isLogin()){
                        lancherActivity(LoginActivity.class);
                        return;
                    }

                    doPraise(model);
                }
            });

            recyclerView.setAdapter(adapter);

        }else{
            adapter.updateView(list);
        }
        updateView();
    }

    /**
     * Sends the toggled state, and the local entry changes only after the server reports success.
     */
    private void doPraise(LookModel model){
        Map<String, String> mHashMap = new HashMap<String, String>();
        mHashMap.put("weeId", "" + model.getWEE_ID());
        mHashMap.put("wpeId", "" + model.getWPE_ID());
        // "1" when the model is not yet liked, "0" when it is.
        mHashMap.put("goodStatus", model.isGoodStatus() == false ? "1" : "0");
        HitRequest request = new HitRequest(getContext(), MainUrl.PRAISE_GOODS(), mHashMap,
                new HitRequest.HitResponseListener(){

                    @Override
                    public void onResponse(JSONObject response) {
                        if(response.optBoolean("success")){
                            if(list!=null) {
                                for(int i = 0; i<list.size(); i++){
                                    // Matches by WEE_ID and flips from the model's state at tap
                                    // time: liked with 7 likes becomes unliked with 6. Only the
                                    // first match is changed.
                                    if(list.get(i).getWEE_ID() == model.getWEE_ID()){
                                        if(model.isGoodStatus()){
                                            list.get(i).setGoodStatus(false);
                                            list.get(i).setGoodCount(model.getGoodCount()-1);
                                        } else {
                                            list.get(i).setGoodStatus(true);
                                            list.get(i).setGoodCount(model.getGoodCount()+1);
                                        }
                                        setAdapter();
                                        break;
                                    }
                                }
                            }
                        } else {
                            showToast(response.optString("msg"));
                        }
                    }
                }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    /**
     * Identifies the detail screen's result in onActivityResult.
     */
    private final int REQUEST_CODE_VIEW=1000;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applied whatever the resultCode; a null intent, extras or list throws, and the catch
        // leaves the list unchanged.
        if(requestCode==REQUEST_CODE_VIEW){
            try{
                Bundle returnBundle=data.getExtras();
                int WEE_ID=returnBundle.getInt("WEE_ID",0);
                int GoodCount=returnBundle.getInt("GoodCount",0);
                boolean GoodStatus=returnBundle.getBoolean("GoodStatus",false);
                for(int i=0;i<list.size();i++){
                    // Missing extras default to 0 and false, so an id of 0 only matches an entry
                    // whose WEE_ID is 0.
                    if(list.get(i).getWEE_ID()==WEE_ID){
                        list.get(i).setWEE_ID(WEE_ID);
                        list.get(i).setGoodCount(GoodCount);
                        list.get(i).setGoodStatus(GoodStatus);
                        setAdapter();
                        break;
                    }
                }

            }catch (Exception e){

            }


        }
    }

    private void updateView(){
    }
}
