/*
 * Hosts the app's five bottom tabs as fragments: home, categories, topics, cart and me. Each
 * fragment is created the first time its tab is shown, and after that it is only hidden and shown
 * in R.id.content. The cart and me tabs need cached login data. On creation the activity runs a
 * fixed chain of startup prompts: notification check, version check, new-user gift, first-month
 * gift, coupon tips, and finally the store flag and message-tip request. Each step hands on to the
 * next when its dialog closes, its request fails or its launched page returns through
 * onActivityResult. EventBus events switch tabs, refresh the cart badge and reload fragments, and
 * AppCache holds values these paths share, such as CarNumber, MsgCount and QiyuMsgCount.
 */
package com.evronia.administrator.absclient.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbstractActivity;
import com.evronia.administrator.absclient.activity.commom.webview.CommonWebActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.car.CarFragment;
import com.evronia.administrator.absclient.activity.main.classify.ClassifyFragment;
import com.evronia.administrator.absclient.activity.main.home.HomeFragment;
import com.evronia.administrator.absclient.activity.main.me.MeFragment;
import com.evronia.administrator.absclient.activity.main.me.coupons.CouponsActivity;
import com.evronia.administrator.absclient.activity.main.me.coupons.CouponsModel;
import com.evronia.administrator.absclient.activity.main.me.gift.GiftActivity;
import com.evronia.administrator.absclient.activity.main.special.SpecialFragment;
import com.evronia.administrator.absclient.activity.start.SplashActivity;
import com.evronia.administrator.absclient.application.AbsApplication;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.CarNumEvent;
import com.evronia.administrator.absclient.eventbus.CarReloadMainEvent;
import com.evronia.administrator.absclient.eventbus.ClearTokenEvent;
import com.evronia.administrator.absclient.eventbus.LoginEvent;
import com.evronia.administrator.absclient.eventbus.PaySuccessEvent;
import com.evronia.administrator.absclient.eventbus.ShowClassifyEvent;
import com.evronia.administrator.absclient.eventbus.ShowClassifyRecommandEvent;
import com.evronia.administrator.absclient.eventbus.ShowHomeEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.service.download.DownloadService;
import com.evronia.administrator.absclient.service.download.LancherService;
import com.evronia.administrator.absclient.service.download.UpdateAsyncTask;
import com.evronia.administrator.absclient.service.download.UpdateInfo;
import com.evronia.administrator.absclient.utils.DateUtil;
import com.evronia.administrator.absclient.utils.DeviceUtil;
import com.evronia.administrator.absclient.utils.NotificationUtil;
import com.evronia.administrator.absclient.utils.PermissionUtils;
import com.evronia.administrator.absclient.utils.PollingUtil;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.utils.soft.SoftInputUtil;
import com.evronia.administrator.absclient.utils.statistics.HomeStatisticsUtil;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.alert.update.UpdateDialog;
import com.evronia.administrator.absclient.widget.coupons.CouponTipsDialog;
import com.evronia.administrator.absclient.widget.main.MonthGiftDialog;
import com.evronia.administrator.absclient.widget.main.NewUserGiftDialog;
import com.evronia.administrator.absclient.widget.main_tab.BottomTabMenu;
import com.evronia.administrator.absclient.widget.main_tab.MainTabMenu;
import com.evronia.administrator.absclient.widget.main_tab.TabMenu;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.lsn.multiresolution.MultireSolutionManager;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the menuFilter and onTabSelected callbacks from BottomTabMenu. Positions 0 to 4 index
 * both menuList and fragmentList.
 */
public class MainActivity extends AbstractActivity implements BottomTabMenu.TabMenuListener {
    private BottomTabMenu bottomTabMenu = null;
    private List<MainTabMenu> menuList = null;
    private FragmentManager fragmentManager;
    /**
     * Holds one slot per tab, in menuList order, and a null slot means that tab has not been
     * created yet. Code below relies on slot 0 being HomeFragment, 1 ClassifyFragment, 3
     * CarFragment and 4 MeFragment.
     */
    private Fragment[] fragmentList = null;
    /**
     * Set by the first back press and cleared by the timer task two seconds later. A back press
     * while it is true finishes the activity and kills the process.
     */
    private boolean isExit = false;
    /**
     * Tells onKeyDown whether the task held in the task field has already run and must be replaced
     * before the next schedule.
     */
    private boolean hasTask = false;
    private Timer tExit = null;
    private TimerTask task = null;
    /**
     * Position of the tab last shown by showTab or setupClassifyFragment. getStatusBarTintColor
     * reads it to pick the colour for tab 4.
     */
    private int tabIndex = 0;
    /**
     * Holds the "data" extra from onNewIntent, and starts at 0. It is used as the tab to click. If
     * the home fragment is created afterwards it is passed in as that fragment's "data" argument,
     * then showTab sets it to -1 so it is handed over only once.
     */
    private int tabId = 0;
    private View btn_coupon_tip = null;
    private TextView btn_coupon_tip_text = null;
    /**
     * Bound to the looper of the thread that constructs the activity. It runs runnable three
     * seconds after hideCouponsTip, and onDestroy removes that callback again.
     */
    private Handler handler = new Handler();

    // 注意这里，捕获的是一个匿名Runnable类对象
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Clearing the flag before hiding lets the next hideCouponsTip call schedule a new
            // delayed hide.
            isHidding = false;
            btn_coupon_tip.setVisibility(View.GONE);
        }
    };

    /*
     * 当前隐藏的状态
     */
    private boolean isHidding = false;

    private View btn_back_top = null;
    private View bottom_menu_layout = null;
    private View giftDotTip = null;

    /**
     * Kept so onDestroy can pass the same instance to Unicorn with false.
     */
    private UnreadCountChangeListener unreadCountChangeListener = null;

    /**
     * The two permission codes go to PermissionUtils in onCreate. The two gift codes let
     * onActivityResult tell which gift page returned, so the startup chain continues from the
     * right step.
     */
    private final int PERMISSION_CODE_SD = 1000;
    private final int PERMISSION_CODE_LOCATION = 1001;
    private final int REQUEST_CODE_TIP_NEW_GIFT = 3000;
    private final int REQUEST_CODE_TIP_MONTH_GIFT = 3001;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated separately so the same root view can be handed to MultireSolutionManager.scale
        // once it is the content view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_main, null, false);
        setContentView(contentView);
        MultireSolutionManager.scale(contentView);// 设置适配
        setBlackStatusbarState();
        initNoNetworkView();
        btn_coupon_tip = findViewById(R.id.btn_coupon_tip);
        btn_coupon_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the coupon list only for a logged-in user, but it hides the tip in
                // every case, without touching isHidding or a pending runnable.
                if (isLogin()) {
                    lancherActivity(CouponsActivity.class);
                }
                btn_coupon_tip.setVisibility(View.GONE);
            }
        });
        btn_coupon_tip_text = (TextView) findViewById(R.id.btn_coupon_tip_text);
        bottom_menu_layout = findViewById(R.id.bottom_menu_layout);
        btn_back_top = findViewById(R.id.btn_back_top);
        btn_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 0 stays null until home has been shown, so the type check also covers the
                // null case.
                if (fragmentList != null && fragmentList.length > 0 && fragmentList[0] instanceof HomeFragment) {
                    HomeFragment homeFragment = (HomeFragment) fragmentList[0];
                    homeFragment.scroolToTop();
                }
            }
        });
        giftDotTip = findViewById(R.id.giftDotTip);
        findViewById(R.id.btn_house_keeper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to the login page first; logged-in users go straight to the gift
                // page.
                if (!isLogin()) {
                    lancherActivity(LoginActivity.class);
                } else
                    lancherActivity(GiftActivity.class);
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            // The extra defaults to LancherService.hasAd(), so a launch without the extra still
            // opens the splash page whenever that call reports an ad. The splash page is started
            // on top of this activity.
            boolean hasAds = intent.getBooleanExtra("hasAds", LancherService.hasAd());
            if (hasAds) {
                Intent palmIntent = new Intent(MainActivity.this, SplashActivity.class);
                startActivity(palmIntent);
            }
        }
        startService(new Intent(this, LancherService.class));
        // Must run before anything that touches bottomTabMenu, because it finds that view, sets
        // its menus and shows the cart badge.
        onViewCreated();
        PollingUtil.startService(getApplicationContext());
        unreadCountChangeListener = new UnreadCountChangeListener() {
            @Override
            public void onUnreadCountChange(int count) {
                // Unicorn passes its own unread count, which is cached as QiyuMsgCount. It is
                // paired with the MsgCount cached by loadMsgTip, so the home and me fragments both
                // show the two sources together. Fragments not yet created are skipped by the type
                // checks.
                int msgCount = AppCache.getInt("MsgCount", 0);
                AppCache.putInt("QiyuMsgCount", count);
                if (fragmentList != null && fragmentList.length > 0 && fragmentList[0] instanceof HomeFragment) {
                    HomeFragment homeFragment = (HomeFragment) fragmentList[0];
                    homeFragment.updateMsgState(msgCount, count);
                }
                if (fragmentList != null && fragmentList.length > 4 && fragmentList[4] instanceof MeFragment) {
                    MeFragment meFragment = (MeFragment) fragmentList[4];
                    meFragment.updateMsgState(msgCount, count);
                }
            }
        };
        // The second argument true registers the listener; onDestroy makes the same call with
        // false.
        Unicorn.addUnreadCountChangeListener(this.unreadCountChangeListener, true);
        // Registration must come before checkNotification, which may post a ClearTokenEvent that
        // handleClearTokenEvent on this activity has to receive.
        EventBus.getDefault().register(this);
        PermissionUtils.getInstance(this).requestWriteExternalStoragePermissions(PERMISSION_CODE_SD);//SD读写权限
        PermissionUtils.getInstance(this).requestLocationPermissions(PERMISSION_CODE_LOCATION);//定位权限
        reloadJsonData();
        // Starts the startup chain, which leads on to checkVersion and then to the gift and coupon
        // prompts.
        checkNotification();
        uploadLocation(true);//定位
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // setIntent makes later getIntent calls return this intent instead of the one that
            // first started the activity.
            setIntent(intent);
            if (intent != null && intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("data")) {
                    try {
                        // A missing or non-int value falls back to 0, the home tab. If showTab
                        // then creates the home fragment, the same value also becomes that
                        // fragment's argument.
                        tabId = bundle.getInt("data", 0);
                    } catch (Exception e1) {
                        tabId = 0;
                    }
                    bottomTabMenu.tabPerformClick(tabId);
                }
            }
            // Called even without a "data" extra. loadMsgTip itself returns early until
            // home_store_flag has been set.
            loadMsgTip();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getStatusBarTintColor() {
        // Tab 4 (me) gets the blue status bar colour; every other tab keeps the parent's colour.
        if (tabIndex == 4) {
            return getResources().getColor(R.color.refPrimaryBlue);
        } else {
            return super.getStatusBarTintColor();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a press counts, so holding the key does not trigger the
        // exit.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (!isExit) {
                // exit
                isExit = true;

                showToast("再按一次退出程序");

                if (hasTask) {
                    // A TimerTask can be scheduled only once; scheduling it again throws
                    // IllegalStateException, so once the first one has run each window gets a new one.
                    task = new TimerTask() {
                        public void run() {
                            isExit = false;
                        }
                    };
                }
                // The task clears isExit after 2000 ms. For example, a second press 1.5 seconds
                // after the first still finishes the app, while one after 3 seconds only shows the
                // toast again.
                tExit.schedule(task, 2000);
            } else {
                // After finish, killProcess ends the app's process at once.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        // No key, back or otherwise, is passed on to super.onKeyDown.
        return false;
    }

    public void onViewCreated() {
        fragmentManager = getSupportFragmentManager();
        // The timer and its first task are created here so onKeyDown can schedule without a null
        // check. This first task is the only one that sets hasTask when it runs.
        tExit = new Timer();
        task = new TimerTask() {
            public void run() {
                isExit = false;
                hasTask = true;
            }
        };

        // The order of menu entries fixes the positions used throughout: 0 home, 1 categories, 2
        // topics (R.id.id_life), 3 cart, 4 me.
        menuList = new ArrayList<>();
        MainTabMenu menu = new MainTabMenu();
        menu.setNormalId(R.drawable.icon_main_tab_home);
        menu.setSelectedId(R.drawable.icon_main_tab_home_selected);
        menu.setText("首页");
        menu.setMid(R.id.id_home);
        menuList.add(menu);

        MainTabMenu menu1 = new MainTabMenu();
        menu1.setNormalId(R.drawable.icon_main_tab_classify);
        menu1.setSelectedId(R.drawable.icon_main_tab_classify_selected);
        menu1.setText("分类");
        menu1.setMid(R.id.id_classify);
        menuList.add(menu1);

        MainTabMenu menu3 = new MainTabMenu();
        menu3.setNormalId(R.drawable.icon_main_tab_specail);
        menu3.setSelectedId(R.drawable.icon_main_tab_specail_selected);
        menu3.setText("专题");
        menu3.setMid(R.id.id_life);
        menuList.add(menu3);

        MainTabMenu menu4 = new MainTabMenu();
        menu4.setNormalId(R.drawable.icon_main_tab_car);
        menu4.setSelectedId(R.drawable.icon_main_tab_car_selected);
        menu4.setText("购物车");
        // Only the cart entry carries a number badge. Its real value is set from the cache at the
        // end of this method.
        menu4.setNumber(0);
        menu4.setMid(R.id.id_car);
        menuList.add(menu4);

        MainTabMenu menu5 = new MainTabMenu();
        menu5.setNormalId(R.drawable.icon_main_tab_me);
        menu5.setSelectedId(R.drawable.icon_main_tab_me_selected);
        menu5.setText("我");
        menu5.setMid(R.id.id_me);
        menuList.add(menu5);

        // Sized from menuList, so a tab added above also gets a fragment slot.
        fragmentList = new Fragment[menuList.size()];
        bottomTabMenu = (BottomTabMenu) findViewById(R.id.bottomTabMenu);
        bottomTabMenu.setOnTabMenuListener(this);
        bottomTabMenu.setMenuDatas(menuList);
        // The count cached by an earlier run or by CarNumEvent is shown at once, before any cart
        // data loads.
        int carNumber = AppCache.getInt("CarNumber", 0);
        setCarNumber(carNumber);
    }

    @Override
    public boolean menuFilter(int position) {
        // Every tab press starts the delayed hide of the coupon tip.
        hideCouponsTip();
        // Cart and me need both the cached UserData and UserInfoModel strings. If either is null
        // or blank, the login page opens with request code 10000 and false is returned to the tab
        // menu.
        if (position == 3 || position == 4) {
            String data = AppCache.getString(UserData.class.getName(), null);
            String data1 = AppCache.getString(UserInfoModel.class.getName(), null);
            if (data == null || data.trim().equals("")
                    || data1 == null || data1.trim().equals("")) {
                lancherActivity(LoginActivity.class,10000);
                return false;
            }
        }
        return true;
    }

    public void selectTab(int index) {
        // Delegates to bottomTabMenu.tabPerformClick, the same call the event handlers use to
        // change tabs.
        bottomTabMenu.tabPerformClick(index);
    }

    @Override
    public void onTabSelected(int position) {
        // showTab swaps the fragment first; then the badge is redrawn from the cache and the soft
        // keyboard is closed.
        showTab(position);
        refreshCarNumber();
        SoftInputUtil.hideSoftKeyboard(MainActivity.this);
    }

    private void showTab(int position) {
        // Statistics ids run from 25 to 29, one per tab; for example the cart tab, position 3,
        // reports 28.
        HomeStatisticsUtil.onAppClick(25 + position);
        // bottom_menu_layout is visible on the home tab only.
        if (position == 0) {
            bottom_menu_layout.setVisibility(View.VISIBLE);
        } else {
            bottom_menu_layout.setVisibility(View.GONE);
        }
        if (position != 3 && fragmentList != null && fragmentList.length > 3
                && fragmentList[3] != null && fragmentList[3] instanceof CarFragment) {
        }
        // tabIndex is updated before reloadStatusBarTheme below, so the status bar colour can
        // follow the new tab.
        tabIndex = position;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every created fragment is hidden first, so only the added or shown one is visible after
        // the commit.
        for (int i = 0; i < fragmentList.length; i++) {
            if (fragmentList[i] != null) {
                transaction.hide(fragmentList[i]);
            }
        }
        // On the first visit the fragment for this slot is built and added to R.id.content; later
        // visits only show the existing one.
        if (fragmentList[position] == null) {
            if (position == 4) {
                // Cart and me call loginService before their fragment is built. The me tab also
                // posts loadCityData one second later.
                loginService();
                fragmentList[position] = new MeFragment();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCityData();
                    }
                }, 1000);
            } else if (position == 3) {
                loginService();
                fragmentList[position] = new CarFragment();//刷新购物车
            } else if (position == 2) {
                fragmentList[position] = new SpecialFragment();
            } else if (position == 1) {
                fragmentList[position] = new ClassifyFragment();
            } else {
                fragmentList[position] = new HomeFragment();
                // tabId is either the onNewIntent value or the initial 0. It goes in as the "data"
                // argument and is then set to -1, so any later rebuild of home gets no argument.
                if (tabId != -1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("data", tabId);
                    fragmentList[position].setArguments(bundle);
                }
                tabId = -1;
            }
            transaction.add(R.id.content, fragmentList[position]);
        } else {
            transaction.show(fragmentList[position]);
            if (fragmentList[position] instanceof MeFragment) {
                MeFragment meFragment = (MeFragment) fragmentList[position];
                // Returning to the me tab refreshes the user info every time.
                meFragment.refreshUserInfo();
            } else if (fragmentList[position] instanceof HomeFragment) {
                tabId = -1;
            }
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved, for
        // example when an event arrives while the app is in the background. The change may then be
        // lost on restore.
        transaction.commitAllowingStateLoss();
        reloadStatusBarTheme();
        // Opening topics clears the text tip on its tab by writing an empty string into its menu
        // model and redrawing the tab.
        if (position == 2) {
            if (bottomTabMenu.getChildCount() > 2 && bottomTabMenu.getChildAt(2) instanceof TabMenu) {
                TabMenu tab = (TabMenu) bottomTabMenu.getChildAt(2);
                MainTabMenu model = tab.getMenu();
                model.setTip_text("");
                tab.resetData(model);
            }
        }
        // Records one page path per tab for statistics.
        switch (position) {
            case 0:
                savePageRecorde("/home");//统计
                break;
            case 1:
                savePageRecorde("/main/categorys");
                break;
            case 2:
                savePageRecorde("/main/life/list");
                break;
            case 3:
                savePageRecorde("/car");
                break;
            case 4:
                savePageRecorde("/me");
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void handleCarNumberChange(CarNumEvent event) {
        // Does the same as setCarNumber. The cache keeps the count for refreshCarNumber and for
        // the next onViewCreated.
        AppCache.putInt("CarNumber", event.getNumber());
        bottomTabMenu.getTabMenuView(3).setMenuTipNumber(event.getNumber());
    }

    @Subscribe
    public void handlePaySuccessEvent(PaySuccessEvent event) {
        // Slots are cast without a type check, and the null checks skip tabs never opened. The
        // cart reload here passes true to loadData, while handleCarReloadMainEvent passes false.
        if (fragmentList[3] != null) {
            CarFragment carFragment = (CarFragment) fragmentList[3];
            carFragment.loadData(true);
        }
        if (fragmentList[4] != null) {
            MeFragment meFragment = (MeFragment) fragmentList[4];
            meFragment.refreshUserInfo();
        }
    }

    @Subscribe
    public void handleShowClassifyRecommandEvent(ShowClassifyRecommandEvent event) {
        // Both branches click tab 1. showRecommend is only called when the fragment already
        // existed before this event.
        if (fragmentList[1] == null) {
            bottomTabMenu.tabPerformClick(1);
        } else {
            bottomTabMenu.tabPerformClick(1);
            ClassifyFragment classifyFragment = (ClassifyFragment) fragmentList[1];
            classifyFragment.showRecommend();
        }
    }

    @Subscribe
    public void handleShowHomeEvent(ShowHomeEvent event) {
        bottomTabMenu.tabPerformClick(0);
    }

    @Subscribe
    public void handleShowClassifyEvent(ShowClassifyEvent event) {
        // If the categories tab was never opened, setupClassifyFragment builds it with the
        // requested id already set. Otherwise the tab is clicked and the existing fragment is
        // asked to select the id.
        if (fragmentList[1] == null) {
            setupClassifyFragment(event.getId());
        } else {
            bottomTabMenu.tabPerformClick(1);
            ClassifyFragment classifyFragment = (ClassifyFragment) fragmentList[1];
            classifyFragment.selectMenuId(event.getId());
        }
    }

    @Subscribe
    public void handleCarReloadMainEvent(CarReloadMainEvent event) {
        // Any exception while reloading the cart is swallowed.
        try {
            if (fragmentList != null && fragmentList.length > 3 && fragmentList[3] != null && fragmentList[3] instanceof CarFragment) {
                CarFragment carFragment = (CarFragment) fragmentList[3];
                carFragment.loadData(false);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Caches the count and redraws the badge on tab 3; onViewCreated calls it once with the cached
     * value.
     */
    public void setCarNumber(int number) {
        AppCache.putInt("CarNumber", number);
        bottomTabMenu.getTabMenuView(3).setMenuTipNumber(number);
    }

    private void refreshCarNumber() {
        try {
            // Any exception from the cache read or from the tab view is ignored.
            int carNumber = AppCache.getInt("CarNumber", 0);
            bottomTabMenu.getTabMenuView(3).setMenuTipNumber(carNumber);
        } catch (Exception e) {
        }
    }
    @Override
    protected void onResume() {
        reloadStatusBarTheme();
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops the polling service started in onCreate and unregisters the Unicorn listener
            // by passing false.
            PollingUtil.stopPollingService(getApplicationContext());
            Unicorn.addUnreadCountChangeListener(unreadCountChangeListener, false);
            // Removes the delayed hide only while one is pending, as isHidding marks.
            if (isHidding) {
                handler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the other cleanup, and still runs when that cleanup throws, because the try
        // block catches any exception.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen starts the same three-second hide as a tab press.
        hideCouponsTip();
    }

    public void hideCouponsTip() {
        // isHidding stops repeated calls from posting another runnable while one is pending, and
        // nothing is posted unless the tip is visible.
        if (!isHidding && btn_coupon_tip.getVisibility() == View.VISIBLE) {
            isHidding = true;
            handler.postDelayed(runnable, 3000);
        }
    }
    
    private void setupClassifyFragment(int id) {
        // Set to 1 first so the new fragment goes into slot 1.
        tabIndex = 1;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ClassifyFragment classifyFragment = new ClassifyFragment();
        classifyFragment.setSelectId(id);
        for (int i = 0; i < fragmentList.length; i++) {
            if (fragmentList[i] != null) {
                transaction.hide(fragmentList[i]);
            }
        }

        // Slot 1 is filled before the click, so when showTab runs for position 1 it finds this
        // fragment and shows it instead of building a plain ClassifyFragment without the selected
        // id.
        fragmentList[tabIndex] = classifyFragment;
        transaction.add(R.id.content, fragmentList[tabIndex]);
        transaction.commitAllowingStateLoss();
        bottomTabMenu.tabPerformClick(tabIndex);
    }

    public void checkVersion() {
        // The application-level flag marks a check already made in this process. In that case the
        // chain goes straight on to newUserGift.
        if (AbsApplication.getInstance().isCheckVersion()) {
            newUserGift();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("platform", "2");
        params.put("version", DeviceUtil.getVersionName1(this));
        HitRequest request = new HitRequest(this, MainUrl.APP_VERSION, params,
                new HitRequest.HitResponseListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The check date is stored for every response, whether it reports success
                        // or not.
                        AppCache.putString("check_version_date", DateUtil.getTodate());
                        if (response.optBoolean("success")) {
                            try {
                                // The flag is set before parsing, so a later call in this process
                                // skips the request even if the rest of this block throws.
                                AbsApplication.getInstance().setCheckVersion(true);
                                JSONObject data = response.optJSONObject("data");
                                AppCache.putString("UpdateInfo", data.toString());
                                UpdateInfo info = new Gson().fromJson(data.toString(), UpdateInfo.class);
                                // If the APK for this URL and version is already on the device,
                                // only the install dialog is shown. This path returns without
                                // calling newUserGift, so the gift and coupon prompts are not
                                // started from here.
                                if (DownloadService.isApkExist(MainActivity.this, info.getAVS_UPDATE_URL(), info.getAVS_VERSION())) {
                                    showInstallDialog(info);
                                    return;
                                }

                                UpdateDialog dialog = new UpdateDialog(MainActivity.this).builder(info);
                                dialog.setOnUpdateDialogListener(new UpdateDialog.OnUpdateDialogListener() {
                                    @Override
                                    public void onUpdate(final boolean force) {
                                        // flag stays true below API 23, where the code makes no
                                        // runtime request. It also stays true if the request call
                                        // throws.
                                        boolean flag = true;
                                        try {
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                flag = PermissionUtils.getInstance(MainActivity.this).requestWriteExternalStoragePermissions(11000);
                                            }
                                        } catch (Exception e) {
                                        }
                                        // Without permission a toast is shown and this branch
                                        // ends; newUserGift is not called on this path.
                                        if (!flag) {
                                            showToast("获取读写权限失败");
                                            return;
                                        }
                                        // Starts the download with false for both the task flag
                                        // and the force argument. The chain then continues, and a
                                        // notice says the download runs in the background.
                                        new UpdateAsyncTask(MainActivity.this, false).execute(info, false);
                                        newUserGift();
                                        AlertDialog dialog = new AlertDialog(MainActivity.this).builder();
                                        dialog.setMsg("应用已在后台下载");
                                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                        dialog.show();
                                    }

                                    @Override
                                    public void onCancel() {
                                        // Cancel continues the chain first. If permission allows,
                                        // it then still starts an UpdateAsyncTask, with true for
                                        // the task flag and force set to true.
                                        newUserGift();
                                        final boolean force = true;
                                        boolean flag = true;
                                        try {
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                flag = PermissionUtils.getInstance(MainActivity.this).requestWriteExternalStoragePermissions(11000);
                                            }
                                        } catch (Exception e) {
                                        }
                                        if (!flag) {
                                            return;
                                        }
                                        new UpdateAsyncTask(MainActivity.this, true).execute(info, force);
                                    }
                                });
                                dialog.show();
                            } catch (Exception e) {
                            }
                        } else
                            newUserGift();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network errors also continue the chain.
                newUserGift();
            }
        });
        executeRequest(request, false);
    }

    private void newUserGift() {
        // The flag is written before the dialog shows, so the new-user dialog appears at most once
        // while the cached flag persists. Later runs go straight to monthGift.
        if (AppCache.getBoolean("notification_flag_new_gift", false)) {
            monthGift();
        } else {
            AppCache.putBoolean("notification_flag_new_gift", true);
            NewUserGiftDialog dialog = new NewUserGiftDialog(this);
            dialog.setListener(new NewUserGiftDialog.NewUserGiftDialogListener() {
                @Override
                public void onConfirmClick() {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", MainUrl.NEW_USER_GIFT_H5);
                    // Opened for result: onActivityResult with REQUEST_CODE_TIP_NEW_GIFT calls
                    // monthGift, so the chain goes on after the page closes.
                    lancherActivity(CommonWebActivity.class, bundle, REQUEST_CODE_TIP_NEW_GIFT);
                }

                @Override
                public void onCloseClick() {
                    monthGift();
                }
            });
            dialog.show();
        }
    }

    private void monthGift() {
        // The flag is set only when the server reports success, so until then the request repeats
        // on each pass through the chain.
        if (AppCache.getBoolean("notification_flag_month_gift", false)) {
            loadCouponsTips();
        } else {
            HashMap<String, String> params = new HashMap<>();
            HitRequest request = new HitRequest(this, MainUrl.HAS_FIRST_MONTH_GIFT(), params,
                    new HitRequest.HitResponseListener() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response.optBoolean("success")) {
                                AppCache.putBoolean("notification_flag_month_gift", true);
                                // 弹出礼包窗口
                                MonthGiftDialog dialog = new MonthGiftDialog(MainActivity.this);
                                dialog.setListener(new MonthGiftDialog.MonthGiftDialogListener() {
                                    @Override
                                    public void onConfirmClick() {
                                        // Opened for result: onActivityResult with
                                        // REQUEST_CODE_TIP_MONTH_GIFT resumes the chain with
                                        // loadCouponsTips.
                                        lancherActivity(GiftActivity.class, REQUEST_CODE_TIP_MONTH_GIFT);
                                    }

                                    @Override
                                    public void onCloseClick() {
                                        loadCouponsTips();
                                    }
                                });
                                dialog.show();
                            } else {
                                loadCouponsTips();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    loadCouponsTips();
                }
            });
            executeRequest(request, false);
        }
    }

    public void loadCouponsTips() {
        Map<String, String> params = new HashMap<>();
        // last_dt is the cached load_home_data_time, or an empty string if that was never stored.
        params.put("pspcode", getPspcode());
        params.put("last_dt", AppCache.getString("load_home_data_time", ""));

        HitRequest request = new HitRequest(getActivity(), MainUrl.GET_NEW_VOUCHER(), params,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optBoolean("success")) {
                            JSONArray array = response.optJSONArray("data");
                            // Each element is parsed with Gson into a CouponsModel. A missing or
                            // empty array skips the dialog.
                            if (array != null && array.length() > 0) {
                                List<CouponsModel> list = new ArrayList<>();
                                Gson gson = new Gson();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = array.optJSONObject(i);
                                    list.add(gson.fromJson(json.toString(), CouponsModel.class));
                                }

                                final CouponTipsDialog tipsDialog = new CouponTipsDialog(getActivity(), list);
                                tipsDialog.setOnCouponTipsDialogListener(new CouponTipsDialog.OnCouponTipsDialogListener() {
                                    @Override
                                    public void onItemClick(CouponsModel model) {
                                        lancherActivity(CouponsActivity.class);
                                    }
                                });
                                // storeGuide runs whenever the dialog is dismissed, however the
                                // dismissal happens.
                                tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        storeGuide();
                                    }
                                });
                                tipsDialog.show();
                            } else {
                                // A failed response, a network error or an empty coupon list also
                                // ends at storeGuide, so every path of this request reaches it.
                                storeGuide();
                            }
                        } else {
                            storeGuide();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                storeGuide();
            }
        });

        executeRequest(request, false);
    }

    private void storeGuide() {
        // Setting home_store_flag lets loadMsgTip send its request, both here and in later calls
        // from onNewIntent or handleLoginEvent.
        AppCache.putBoolean("home_store_flag", true);
        loadMsgTip();
    }

    private void checkNotification() {
        if (!NotificationUtil.isNotificationEnabled(getApplicationContext())) {
            // With notifications off, ClearTokenEvent is posted so handleClearTokenEvent asks the
            // server to clear the client token.
            EventBus.getDefault().post(new ClearTokenEvent());
            String notificationDate = AppCache.getString("NOTIFICATION_TIME");
            // flag is true when a prompt time is stored and DateUtil.getLeftDays from it to now is
            // under 7, for example 3. The dialog is then skipped, and this method does not call
            // checkVersion.
            boolean flag = notificationDate != null && !notificationDate.trim().equals("") && DateUtil.getLeftDays(notificationDate, DateUtil.getCurrentTime()) < 7;
            if (!flag) {
                AlertDialog dialog = new AlertDialog(this).builder();
                // Both buttons continue to checkVersion; the positive one opens the notification
                // settings first.
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkVersion();
                    }
                });
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationUtil.goToSetNotification(getApplicationContext());
                        checkVersion();
                    }
                });
                dialog.setTitle("\"示例商城\"想给您发通知");
                dialog.setMsg("为了您能获取更好的用户体验，请立刻前往设置");
                dialog.show();
                // The prompt time is stored as soon as the dialog shows, which starts the
                // seven-day window whichever button is chosen.
                AppCache.putString("NOTIFICATION_TIME", DateUtil.getCurrentTime());
            }
        } else {
            // With notifications enabled, the chain goes straight to the version check.
            checkVersion();
        }
    }

    public void loadMsgTip() {
        boolean home_store_flag = AppCache.getBoolean("home_store_flag", false);
        // No request is sent until storeGuide has set the flag at least once.
        if (!home_store_flag) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pspcode", getPspcode());
        // dt is the time of the last successful response, which the success branch stores at its
        // end.
        params.put("dt", AppCache.getString("LifeMsgNumbers", ""));
        HitRequest request = new HitRequest(this, MainUrl.GET_UNREAD_MSG_COUNT(), params,
                new HitRequest.HitResponseListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optBoolean("success")) {
                            int number = response.optInt("coupons_nums", 0);
                            // The expiring-coupon tip needs a logged-in user, a positive count and
                            // no tip shown yet today. For example, 2 coupons on a new day shows
                            // 您有2张优惠券即将过期 and records today in CouponTipDay.
                            boolean needShow = isLogin() && number > 0
                                    && !DateUtil.getTodate().equals(AppCache.getString("CouponTipDay", ""));
                            if (needShow) {
                                btn_coupon_tip_text.setText("您有" + number + "张优惠券即将过期");
                                btn_coupon_tip.setVisibility(View.VISIBLE);
                                AppCache.putString("CouponTipDay", DateUtil.getTodate());
                            } else {
                                btn_coupon_tip_text.setText("您有0张优惠券即将过期");
                                btn_coupon_tip.setVisibility(View.GONE);
                            }
                            try {
                                if (fragmentList != null && fragmentList.length > 0
                                        && fragmentList[0] instanceof HomeFragment) {
                                    HomeFragment homeFragment = (HomeFragment) fragmentList[0];
                                    // news_count is cached as MsgCount, so the Unicorn listener
                                    // and refreshMegDotState can later combine it with
                                    // QiyuMsgCount.
                                    int msgCount = response.optInt("news_count", 0);
                                    int qiyuCount = AppCache.getInt("QiyuMsgCount", 0);
                                    AppCache.putInt("MsgCount", msgCount);
                                    homeFragment.updateMsgState(msgCount, qiyuCount);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // nowgiftflag shows or hides the dot on the gift button.
                            if (response.optBoolean("nowgiftflag", false)) {
                                giftDotTip.setVisibility(View.VISIBLE);
                            } else {
                                giftDotTip.setVisibility(View.GONE);
                            }
                            AppCache.putString("LifeMsgNumbers", DateUtil.getCurrentTime());
                        }
                    }
                }, getErrorListener());
        executeRequest(request, false);
    }

    public void scrollDistance(int desY) {
        // The back-to-top button shows from 1000 up; for example 1200 shows it and 999 hides it.
        if (desY >= 1000) {
            btn_back_top.setVisibility(View.VISIBLE);
        } else {
            btn_back_top.setVisibility(View.GONE);
        }
    }

    public void refreshMegDotState() {
        // Redraws both fragments' message state from the two cached counts without a network call.
        // Fragments not yet created are skipped.
        int msgCount = AppCache.getInt("MsgCount", 0);
        int qiyuCount = AppCache.getInt("QiyuMsgCount", 0);
        if (fragmentList != null && fragmentList.length > 0 && fragmentList[0] instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) fragmentList[0];
            homeFragment.updateMsgState(msgCount, qiyuCount);
        }
        if (fragmentList != null && fragmentList.length > 4 && fragmentList[4] instanceof MeFragment) {
            MeFragment meFragment = (MeFragment) fragmentList[4];
            meFragment.updateMsgState(msgCount, qiyuCount);
        }
    }

    public void refreshHomePlaceHolder() {
        // Forwards to the home fragment only when slot 0 holds one.
        if (fragmentList != null && fragmentList.length > 0 && fragmentList[0] instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) fragmentList[0];
            homeFragment.refreshHomePlaceHolder();
        }
    }

    @Subscribe
    public void handleClearTokenEvent(ClearTokenEvent event) {
        // Returns without sending a request when ValidateUtil reports getPspcode as empty.
        if (ValidateUtil.isEmpty(getPspcode())) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The request sends an empty parameter map and takes no action on either the response or
        // an error.
        HitRequest request = new HitRequest(this, MainUrl.CLEAR_CLIENT_TOKEN(), params,
                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optBoolean("success")) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

                Log.i("", "");
            }
        });
        executeRequest(request, false);
    }

    @Subscribe
    public void handleLoginEvent(LoginEvent event) {
        // After a login the coupon, message and gift tips reload, subject to home_store_flag.
        if (isLogin()) {
            loadMsgTip();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumes the startup chain after a gift page opened for result: the new-user page leads
        // to monthGift, and the month-gift page leads to loadCouponsTips.
        if (requestCode == REQUEST_CODE_TIP_NEW_GIFT) {
            monthGift();
        } else if (requestCode == REQUEST_CODE_TIP_MONTH_GIFT) {
            loadCouponsTips();
        }
    }

    private void showInstallDialog(final UpdateInfo updateInfo) {
        // With the force flag the dialog offers only the install button. Otherwise it also has a
        // 下次再说 button, which closes it with no action.
        if (updateInfo.isAVS_FORCE_FLAG()) {
            AlertDialog alertDialog = new AlertDialog(this).builder();
            alertDialog.setMsg("发现有新版本，是否安装？");
            alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadService.installApk(MainActivity.this, updateInfo.getAVS_UPDATE_URL());
                }
            });
            alertDialog.show();
        } else {
            AlertDialog dialog = new AlertDialog(this).builder();
            dialog.setMsg("发现有新版本，是否安装？");
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadService.installApk(MainActivity.this, updateInfo.getAVS_UPDATE_URL());
                }
            });
            dialog.setNegativeButton("下次再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.show();
        }
    }

    private void loadCityData() {
    }

    public void reloadStatusBarTheme() {
    }
}
