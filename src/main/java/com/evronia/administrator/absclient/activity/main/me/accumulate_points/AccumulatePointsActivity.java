/*
 * Shows the user's point balance above two tabs, income and expense, each backed by an
 * AccumulatePointsFragment that is created on first selection. The balance starts from the cached
 * user JSON in AppCache. It is then replaced by setPoint whenever a page's response carries
 * "points", and setPoint also writes the new value back to that cache. The toolbar button parses
 * the displayed balance and opens DonatePointActivity with request code 1000; a RESULT_OK result
 * for that code makes every created page reload from its first page. A page may call setEmptyView
 * to swap the content for the empty placeholder.
 */
package com.evronia.administrator.absclient.activity.main.me.accumulate_points;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.me.accumulate_points.donate.DonatePointActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.tab.TabView;
import com.google.gson.Gson;

/**
 * 积分页面
 */
public class AccumulatePointsActivity extends AbsActivity implements TabView.OnTabReselectedListener {
    /**
     * Income/expense switcher; its callbacks arrive in onTabReselected with the tab index.
     */
    private TabView tabView = null;
    /**
     * Balance text; it is both shown to the user and read back as the amount handed to the donate
     * screen.
     */
    private TextView points_value = null;
    private FragmentManager fragmentManager = null;
    /**
     * Holds one page per tab: index 0 is income (收入), 1 is expense (支出). A slot stays null until
     * its tab is first selected, unless the page was restored by the fragment manager.
     */
    private Fragment[] fragments = null;
    /**
     * 空占位布局
     */
    private EmptyView emptyView = null;
    private View contentLayout = null;
    private TextView toolbar_submit = null;


    @Override
    public int loadLayoutId() {
        return R.layout.me_accumulate_point;
    }

    @Override
    public void initView() {
        setToolbarTitle("积分钱包");
        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExist();
            }
        });
        toolbar_submit = (TextView) findViewById(R.id.toolbar_submit);
        toolbar_submit.setTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar_submit.setText("积分转赠");
        toolbar_submit.setVisibility(View.VISIBLE);
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The displayed text is the only source of the balance passed on; if it is not
                // numeric (for example still empty), pots stays 0 and the donate screen opens
                // anyway.
                String point=points_value.getText().toString().trim();
                double pots=0;
                try {
                    pots= Double.parseDouble(point);
                }catch (Exception e){
                    e.printStackTrace();
                }

                Bundle bundle = new Bundle();
                bundle.putDouble("point", pots);
                // Request code 1000 must match the check in onActivityResult, otherwise a finished
                // donation will not refresh the pages.
                lancherActivity(DonatePointActivity.class, bundle, 1000);

            }
        });


        contentLayout = findViewById(R.id.contentLayout);
        emptyView = (EmptyView) findViewById(R.id.emptyView);
        EmptyModel model = new EmptyModel();
        model.setEmpty_text("您目前还没有积分哦");
        model.setEmpty_resid(R.drawable.icon_none_point);
        emptyView.setViewData(model);

        //获取FragmentManager管理器
        fragmentManager = getSupportFragmentManager();

        points_value = (TextView) findViewById(R.id.points_value);

        // The cached user is stored as JSON keyed by the model's full class name; a missing or
        // blank entry leaves the balance text as the layout defines it.
        String userStr=AppCache.getString(UserInfoModel.class.getName(),null);
        if(userStr!=null&&!userStr.trim().equals("")){
            Gson gson=new Gson();
            UserInfoModel userInfoModel=gson.fromJson(userStr,UserInfoModel.class);
            if(userInfoModel!=null){
                // Prefixing the empty string turns whatever getPoints returns into text.
                points_value.setText(""+userInfoModel.getPoints());
            }
        }

        fragments = new Fragment[2];
        for (int i = 0; i < fragments.length; i++) {
            // Looks up pages by the tags "page0" and "page1" so fragments restored after
            // recreation are reused rather than added again; these tags must match the ones used
            // in onTabReselected.
            fragments[i] = fragmentManager.findFragmentByTag("page" + i);
        }
        //收入/支出切换标签
        tabView = (TabView) findViewById(R.id.tabView);
        tabView.setIndicatorColorResource(R.color.refPrimaryBlue);
        tabView.setTabTextColor(getResources().getColor(R.color.refPrimaryBlue), getResources().getColor(R.color.black));
        tabView.setTabs(new String[]{"收入", "支出"});
        tabView.setOnTabReselectedListener(this);
        tabView.setSelection(0);
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for no repeat means holding the back key finishes the screen once, not on every
        // repeat event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doExist();
        }
        return false;
    }

    private void doExist() {
        finish();
    }

    @Override
    public void onTabReselected(int index) {
        // Hides both existing pages first and then shows or creates the chosen one, so exactly one
        // page is visible after the commit.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragments[0] != null) {
            ft.hide(fragments[0]);
        }
        if (fragments[1] != null) {
            ft.hide(fragments[1]);
        }

        if (fragments[index] != null) {
            ft.show(fragments[index]);
        } else {
            // The "position" argument tells the new page which status to request (0 income, 1
            // expense), and the tag lets initView find it again after recreation.
            AccumulatePointsFragment f = new AccumulatePointsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", index);
            f.setArguments(bundle);
            fragments[index] = f;
            ft.add(R.id.content, fragments[index], "page" + index);
        }
        // Allowing state loss lets the switch commit even after the state has been saved, at the
        // price that this switch may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * 显示空样式
     */
    public void setEmptyView() {
        // Hiding the submit button as well means a donation cannot be started from the empty
        // state.
        contentLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        toolbar_submit.setVisibility(View.GONE);
    }

    /**
     * 设置剩余积分
     */
    public void setPoint(String points) {
        // Shows the server value exactly as given, then stores it in the cached user JSON so the
        // next initView starts from the new balance; if setPoints or serialisation throws, the
        // error is printed and the cache keeps its old value.
        points_value.setText(points);

        String userStr=AppCache.getString(UserInfoModel.class.getName(),null);
        if(userStr!=null&&!userStr.trim().equals("")){
            Gson gson=new Gson();
            UserInfoModel userInfoModel=gson.fromJson(userStr,UserInfoModel.class);
            if(userInfoModel==null){
                return;
            }
            try {
                userInfoModel.setPoints(points);
                AppCache.putString(UserInfoModel.class.getName(),gson.toJson(userInfoModel));
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful donate result triggers reloads; pages never opened are still null and
        // will load fresh when first selected.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (fragments[0] != null) {
                ((AccumulatePointsFragment)fragments[0]).reload();
            }
            if (fragments[1] != null) {
                ((AccumulatePointsFragment)fragments[1]).reload();
            }
        }
    }
}
