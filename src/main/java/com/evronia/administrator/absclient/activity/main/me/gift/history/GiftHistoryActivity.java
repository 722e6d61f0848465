/*
 * Shows the user's monthly gift history as two tabs, claimed and expired, each backed by a
 * HistoryFragment that is created on its first selection and then only hidden or shown. initView
 * sets up the toolbar and the TabView, registers this activity as the tab listener and selects tab
 * 0; tab changes arrive in onTabReselected. The fragment array is shared by tab switching and
 * releaseMemory, which passes the release on to every fragment created so far. The back key and
 * the toolbar back button both end in finish().
 */
package com.evronia.administrator.absclient.activity.main.me.gift.history;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.widget.tab.TabView;

/**
 * 类描述：历史月礼列表
 *
 */
public class GiftHistoryActivity extends AbsActivity implements TabView.OnTabReselectedListener{
    /**
     * Holds one slot per tab, indexed in tab order; a null slot means that tab's fragment has not
     * been created yet.
     */
    private HistoryFragment[] list = null;
    private FragmentManager fragmentManager = null;
    private TabView tabView = null;
    /**
     * 释放资源
     */
    public void releaseMemory() {
        super.releaseMemory();
        // Null entries are skipped because fragments exist only for tabs that have been opened.
        if(list != null){
            for(HistoryFragment fragment : list){
                if(fragment != null){
                    fragment.releaseMemory();
                }
            }
        }
    }

    /**
     * 初始化Views
     */
    @Override
    public void initView() {
        setToolbarTitle("我的月礼");
        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doExist();
            }
        });


        // There are two slots, matching the two tab titles set below; the length must equal the
        // tab count or onTabReselected would index out of range.
        list = new HistoryFragment[2];
        fragmentManager = getSupportFragmentManager();
        tabView = (TabView) findViewById(R.id.tabView);
        tabView.setIndicatorColorResource(R.color.refPrimaryBlue);
        tabView.setTabTextColor(getResources().getColor(R.color.refPrimaryBlue), getResources().getColor(R.color.black));
        tabView.setTabs(new String[]{"已领取","已过期"});
        tabView.setOnTabReselectedListener(this);
        tabView.setSelection(0);
    }



    /**
     * 捕获返回事件按钮
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press (repeat count 0) exits, so holding the key does not call finish
        // again; returning false reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.doExist();
        }
        return false;
    }

    /**
     * 退出当前界面　Activity
     */
    private void doExist() {
        finish();
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    /**
     * tab选中改变刷新列表
     */
    @Override
    public void onTabReselected(int index) {
        // One transaction hides every existing fragment and then shows or adds the selected one,
        // so only one list is visible in R.id.content at a time.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for(int i = 0 ; i < list.length; i++){
            if(list[i] != null){
                ft.hide(list[i]);
            }
        }
        if(list[index] != null){
            ft.show(list[index]);
        }else{
            HistoryFragment fragment = new HistoryFragment();
            Bundle bundle = new Bundle();
            // Maps the tab index to the status sent to the server: tab 0 gives 1 (claimed) and tab
            // 1 gives 2 (expired); HistoryFragment reads it back with a default of 1.
            switch (index){
                case 0:
                    bundle.putInt("status",1);
                    break;
                case 1:
                    bundle.putInt("status",2);
                    break;
            }
            fragment.setArguments(bundle);
            // The fragment is cached here, so later selections of this tab only show it and keep
            // its loaded pages.
            list[index] = fragment;
            ft.add(R.id.content,list[index]);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, although that change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.me_gift_history;
    }
}
