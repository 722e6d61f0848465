/*
 * Shows the user's coupons: a toolbar with back and "usage rules" buttons, a header where a coupon
 * code can be typed in and exchanged, and two tabs (unexpired, expired) that switch between
 * CouponsFragment pages. Tab pages are created on first selection, then hidden and shown rather
 * than recreated, and are found again by their "page" tags when the fragment manager restores
 * them. A successful exchange clears the header's code and adds the returned coupon to the
 * unexpired page if that page already exists.
 */
package com.evronia.administrator.absclient.activity.main.me.coupons;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsShareActivity;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewActivity;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewData;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.TextUtil;
import com.evronia.administrator.absclient.widget.coupons.CouponsHeaderView;
import com.evronia.administrator.absclient.widget.coupons.CouponsRuleDialog;
import com.evronia.administrator.absclient.widget.tab.TabView;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的卡券界面
 */

public class CouponsActivity extends AbsShareActivity implements TabView.OnTabReselectedListener {

    /**
     * Used both to look up restored pages by tag and to run the hide/show/add transactions in
     * onTabReselected.
     */
    private FragmentManager fragmentManager;

    private TextView toolbar_submit = null;  //toolbar 提交
    private String edm_html = null;          // 使用规则
    private CouponsRuleDialog couponsRuleDialog = null;
    private CouponsHeaderView headerView = null;
    private TabView tabView = null;
    private CouponsFragment[] fragments = null;

    @Override
    public int loadLayoutId() {
        return R.layout.me_coupons;
    }

    @Override
    public void initView() {
        setToolbarTitle("我的卡券");
        findViewById(R.id.btn_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doExist();
            }
        });
        toolbar_submit = (TextView) findViewById(R.id.toolbar_submit);
        toolbar_submit.setText("使用规则");
        toolbar_submit.setTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar_submit.setVisibility(View.VISIBLE);

        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRuleData();
            }
        });

        fragmentManager = getSupportFragmentManager();

        headerView = (CouponsHeaderView) findViewById(R.id.couponsHeaderView);
        headerView.setOnCouponsListener(new CouponsHeaderView.CouponsListener() {
            @Override
            public void onexchange(String code) {
                exchangeCoupons(code);
            }
        });

        // One slot per tab: 0 is unexpired, 1 is expired. Each stays null until its tab is first
        // selected, unless the page was restored by the fragment manager.
        fragments = new CouponsFragment[2];
        for (int i = 0; i < fragments.length; i++) {
            // The "page" + index tag must match the tag used when adding in onTabReselected;
            // otherwise a restored page would not be found and a second copy would be added.
            fragments[i] = (CouponsFragment) fragmentManager.findFragmentByTag("page" + i);
        }
        tabView = (TabView) findViewById(R.id.tabView);
        tabView.setIndicatorColorResource(R.color.refPrimaryBlue);
        tabView.setTabTextColor(getResources().getColor(R.color.refPrimaryBlue), getResources().getColor(R.color.black));
        tabView.setTabs(new String[]{"未过期", "已过期"});
        tabView.setOnTabReselectedListener(this);
        // The fragments array is filled before the listener is attached and a selection is made,
        // because onTabReselected indexes into it directly.
        tabView.setSelection(0);

        try {

            // An optional "data" string extra prefills the header's code field; a missing or empty
            // value leaves the field as is, and any exception while reading the extras is
            // swallowed so the screen still opens.
            if (getIntent() != null && getIntent().getExtras() != null) {
                String code = getIntent().getExtras().getString("data");
                if (!TextUtil.isEmpty(code)) {
                    headerView.setCouponCode(code);
                }

            }

        } catch (Exception ee) {


        }
    }


    /**
     * Hides both pages, then shows the chosen one or creates it. For example, the first selection
     * of index 1 hides page0, builds a fragment with argument position 1, and adds it to
     * R.id.content under the tag "page1".
     */
    @Override
    public void onTabReselected(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragments[0] != null)
            fragmentTransaction.hide(fragments[0]);
        if (fragments[1] != null)
            fragmentTransaction.hide(fragments[1]);
        if (fragments[index] != null) {
            fragmentTransaction.show(fragments[index]);
        } else {

            CouponsFragment cf = new CouponsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", index);
            cf.setArguments(bundle);
            fragments[index] = cf;
            fragmentTransaction.add(R.id.content, fragments[index], "page" + index);
        }
        // Allows the commit even after the activity's state has been saved, at the cost that this
        // change may be missing when the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press finishes the screen; the key is still reported as unhandled by
        // returning false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doExist();
        }
        return false;
    }


    private void doExist() {
        finish();
    }


    private void loadRuleData() {

        Bundle bundle = new Bundle();
        // Opens the rules in a web view screen, passing a WebViewData under the "data" extra.
        bundle.putSerializable("data", new WebViewData(210, "使用规则"));

        lancherActivity(WebViewActivity.class, bundle);

    }

    /**
     * The dialog is built once and then reused, so it keeps the edm_html value it was given on its
     * first showing.
     */
    private void showRuleDlg() {
        if (couponsRuleDialog == null) {
            couponsRuleDialog = new CouponsRuleDialog(CouponsActivity.this, edm_html);
        }
        couponsRuleDialog.show();
    }


    private void exchangeCoupons(String code) {
        // The logged-in user is kept in the cache as JSON under the UserData class name; its PSP
        // code identifies who redeems the coupon.
        String userData = AppCache.getString(UserData.class.getName(), null);
        final UserData ud = new Gson().fromJson(userData, UserData.class);

        Map<String, String> params = new HashMap<>();

        params.put("pspcode", ud.getPSP_CODE());
        params.put("csvcode", code);
        params.put("type", "1");

        HitRequest request = new HitRequest(CouponsActivity.this, MainUrl.EXCHANGE_COUPON(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject result) {
                // The loading dialog is shown right after the request is queued and is dismissed
                // here, when the response arrives.
                hideLoadingDialog();
                if (result.optBoolean("success")) {
                    showToast("领取成功");

                    headerView.setCouponCode("");

                    // The redeemed coupon is parsed from the "data" object; it is only pushed into
                    // the unexpired page when that page has been created, otherwise nothing is
                    // added.
                    CouponsModel cp = result.optJSONObject("data") == null ? null : new Gson().fromJson(result.optJSONObject("data").toString(), CouponsModel.class);

                    if (cp != null && fragments[0] != null) {
                        fragments[0].addCounpn(cp);
                    }
                } else {
                    showToast(result.optString("msg"));
                }
            }
        }, getErrorListener());

        // The activity itself is registered as the token listener for this request.
        request.setOnTokenListener(this);
        executeRequest(request);
        showLoadingDialog();

    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        // After the superclass cleanup, each page that was actually created releases its own
        // memory; unopened tabs stay null and are skipped.
        if (fragments != null) {
            for (CouponsFragment cf : fragments) {
                if (cf != null) {
                    cf.releaseMemory();

                }
            }
        }

    }

    /**
     * Stores the share content and starts sharing straight away.
     */
    public void shareClick(String eventTitle, String eventContent, String eventUrl, String imageUrl) {
        setShareData(eventTitle, eventContent, eventUrl, imageUrl);
        doShare();
    }

    @Override
    protected boolean allowSwipeBack() {
        // Lets this screen be closed with a swipe gesture.
        return true;
    }


}
