package com.evronia.administrator.absclient.activity.main.me.order;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsShareActivity;
import com.evronia.administrator.absclient.activity.main.me.order.history.OrderHistoryActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.CancelOrderEvent;
import com.evronia.administrator.absclient.eventbus.PaySuccessEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.widget.tab.TabView;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.jauker.widget.BadgeView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Shows five order tabs. Each tab's OrderFragment is built on first use, and the tabs reload on
 * payment and cancel events.
 */
public class OrderActivity extends AbsShareActivity implements TabView.OnTabReselectedListener{

    /**
     * Valid range is 0 to 4. It is used as both the tab position and the index into
     * orderFragments.
     */
    private int type = 0 ; //0全部，1待付款，2待发货，3配送中，4已完成
    private FragmentManager fragmentManager ;
    private OrderFragment[] orderFragments = null ;
    private TabView tabView = null ;
    private TextView toolbar_submit = null ;

    private BadgeView badgeView = null  ;


    /**
     * Forwards to every fragment created so far. Slots of tabs never opened stay null and are
     * skipped.
     */
    @Override
    public void releaseMemory() {
        super.releaseMemory();
        if(orderFragments !=null){
            for(OrderFragment orderFragment : orderFragments){
                if(orderFragment !=null){
                    orderFragment.releaseMemory();
                }
            }
        }
    }

    @Override
    public void initView() {

        setToolbarTitle("我的订单");
        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExist() ;

            }
        });
        toolbar_submit = (TextView)findViewById(R.id.toolbar_submit);
        toolbar_submit.setText("历史订单");
        toolbar_submit.setTextColor(getResources().getColor(R.color.black));
        toolbar_submit.setVisibility(View.VISIBLE);
        toolbar_submit.setTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lancherActivity(OrderHistoryActivity.class);
            }
        });
        // Defaults to tab 0 ("全部"). Any value outside 0 to 4 has no matching tab or fragment slot.
        type = getIntent().getExtras().getInt("type" ,0);
        fragmentManager = getSupportFragmentManager() ;
        // One slot per tab, in the same order as the titles passed to setTabs.
        orderFragments = new OrderFragment[5] ;
        for (int i = 0; i < orderFragments.length; i++) {
            orderFragments[i] = (OrderFragment) fragmentManager.findFragmentByTag("page" + i);
        }
        tabView = (TabView)findViewById(R.id.tabView) ;
        tabView.setIndicatorColorResource(R.color.refPrimaryBlue);
        tabView.setTabTextColor(getResources().getColor(R.color.refPrimaryBlue), getResources().getColor(R.color.black));
        tabView.setTabs(new String[]{"全部", "待付款", "待发货", "配送中", "已完成"});
        tabView.setOnTabReselectedListener(this);
        tabView.setSelection(type);
        // Registered only after the fragment array exists, because both handlers index into it. It
        // is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back press, so auto-repeat cannot call finish twice.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doExist() ;
        }
        return false;
    }

    /**
     * 退出键
      */
    private void doExist() {
        finish();
    }

    @Override
    public boolean isChangeForCircle() {
        return true;
    }


    /**
     * Hides every created fragment, then shows or adds the one for position. Fragments are kept
     * after creation, so each tab's list survives switching away.
     */
    @Override
    public void onTabReselected(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < orderFragments.length; i++) {
            if (orderFragments[i] != null)
                transaction.hide(orderFragments[i]);
        }
        //如果不为空，就先从集合中拿
        if (orderFragments[position] != null) {
            transaction.show(orderFragments[position]);
        } else {
            //如果为空，则创建一个并添加到界面上
            Bundle bundle = new Bundle();
            // The fragment's "status" filter equals the tab index. For example, 1 gives the 待付款
            // list.
            bundle.putInt("status", position);
            OrderFragment orderFragment = new OrderFragment() ;
            orderFragment.setArguments(bundle);
            orderFragments[position] = orderFragment;
            transaction.add(R.id.content, orderFragments[position], "page" + position);
        }
        // The commit still goes through after state has been saved, but this change may be lost if
        // the activity is later restored.
        transaction.commitAllowingStateLoss() ;
    }


    /**
     * Tabs 2, 1 and 0 are reloaded only if already created. Tabs not yet created load fresh data
     * when first opened.
     */
    public void onPaySuccess(){
        //刷新全部、待付款、待发货订单
        if(orderFragments[2]!=null){ orderFragments[2].reload();}
        if(orderFragments[1]!=null){ orderFragments[1].reload();}
        if(orderFragments[0]!=null){ orderFragments[0].reload();}

    }

    @Override
    public int loadLayoutId() {
        return R.layout.me_order;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void handlePaySuccessEvent(PaySuccessEvent event){
        onPaySuccess();
    }


    /**
     * Cancel type 0 refreshes 待付款 and 全部. Type 1 refreshes the same tabs as a payment. Any other
     * type is ignored.
     */
    @Subscribe
    public void handleCancelOrderEvent(CancelOrderEvent event){
        // This local shadows the type field. It only holds the event's kind.
        int type = event.getType() ;
        switch (type){
            case 0:
                if(orderFragments[1]!=null){ orderFragments[1].reload();}
                if(orderFragments[0]!=null){ orderFragments[0].reload();}
                break;
            case 1 :
                onPaySuccess();
                break ;
        }
    }



    /**
     * setShareData takes the URL before the description, unlike this method's parameter order.
     */
    public void sharePrd(String title, String desc, String Url, String thumurl) {

        setShareData(title,  Url ,desc , thumurl);

        doShare();
    }




    public void getUnreadMsg(){
        // Requires UserData to be cached as JSON under its class name.
        UserData user = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        final Map<String, String> params = new HashMap<>();
        params.put("pspcode", user.getPSP_CODE() + "");
        // Sends the last stored "LifeMsgNumbers" value, or an empty string when none is stored.
        params.put("dt",  AppCache.getString("LifeMsgNumbers", ""));
        executeRequest(new HitRequest(this, MainUrl.GET_UNREAD_MSG_COUNT(), params,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject.optBoolean("success")) {
                            int count = jsonObject.optInt("news_count" ,0) ;
                            AppCache.putInt("MsgCount" ,count);
                            // The badge shows when the stored message count plus "QiyuMsgCount" is
                            // above 0. Otherwise an existing badge is hidden.
                            if(count + AppCache.getInt("QiyuMsgCount",0)>0){
                                // The badge is created once, anchored to the "历史订单" toolbar
                                // button, and reused on later calls.
                                if (badgeView == null) {
                                    badgeView = new BadgeView(OrderActivity.this);
                                    badgeView.setGravity(Gravity.TOP | Gravity.RIGHT);
                                    badgeView.setTargetView(toolbar_submit);
                                    badgeView.setBackground(12, getResources().getColor(R.color.colorPrimary));
                                }
                                badgeView.setText(""+jsonObject.optInt("news_count"));
                                badgeView.setVisibility(View.VISIBLE);
                            }else {
                                if(badgeView !=null){
                                    badgeView.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                },
                getErrorListener()), false);
    }

}
