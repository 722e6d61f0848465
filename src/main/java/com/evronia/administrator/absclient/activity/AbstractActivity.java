/*
 * Provides shared setup for the app's screens. onCreate installs swipe-back, reads the IntentModel
 * extra, maps the concrete class to a page path saved through ViewRecorderDao, and registers a
 * connectivity receiver that toggles noNetworkView and calls networkChange. Requests go through
 * executeRequest, which sets a timeout without retries and may show the shared loading dialog;
 * network-level failures trigger reloadJsonData, whose cached config and chosen MainUrl.ROOT later
 * calls rely on. Session data is read from AppCache JSON keyed by the UserData and UserInfoModel
 * class names, and a token error clears it and opens login. onDestroy releases the dialog, image
 * memory cache and receiver.
 */
package com.evronia.administrator.absclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.login.ForgetPwdActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.login.ResetPwdActivity;
import com.evronia.administrator.absclient.activity.main.car.order.ConfirmOrderActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayActivity;
import com.evronia.administrator.absclient.activity.main.classify.search.ClassifySearchActivity;
import com.evronia.administrator.absclient.activity.main.classify.search.SearchResultActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.FightGroupsActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.FightGroupDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.detail.GroupOrderDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.flash_sale.MondayFlashSaleActivity;
import com.evronia.administrator.absclient.activity.main.home.news.NewProductListActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.activity.ActivityDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.activity.ActivityDetailActivity_Share;
import com.evronia.administrator.absclient.activity.main.home.product.car.CarActivity;
import com.evronia.administrator.absclient.activity.main.home.store.NearbyStoreActivity;
import com.evronia.administrator.absclient.activity.main.home.technology.TechnologyActivity;
import com.evronia.administrator.absclient.activity.main.life.detail.LifeDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.accumulate_points.AccumulatePointsActivity;
import com.evronia.administrator.absclient.activity.main.me.accumulate_points.donate.DonatePointActivity;
import com.evronia.administrator.absclient.activity.main.me.collection.CollectionListActivity;
import com.evronia.administrator.absclient.activity.main.me.coupons.CouponsActivity;
import com.evronia.administrator.absclient.activity.main.me.coupons.CouponsModel;
import com.evronia.administrator.absclient.activity.main.me.coupons.detail.CouponsDetail;
import com.evronia.administrator.absclient.activity.main.me.gift.GiftActivity;
import com.evronia.administrator.absclient.activity.main.me.group.GroupListActivity;
import com.evronia.administrator.absclient.activity.main.me.group.GroupModel;
import com.evronia.administrator.absclient.activity.main.me.group.detail.GroupDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.housekeep.HouseKeepActivity;
import com.evronia.administrator.absclient.activity.main.me.housekeep.HouseKeepModel;
import com.evronia.administrator.absclient.activity.main.me.housekeep.detail.HouseKeepDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.housekeep.second.HouseKeepSecondActivity;
import com.evronia.administrator.absclient.activity.main.me.housekeep.second.SecondModel;
import com.evronia.administrator.absclient.activity.main.me.msg.MsgListActivity;
import com.evronia.administrator.absclient.activity.main.me.order.OrderActivity;
import com.evronia.administrator.absclient.activity.main.me.order.OrderModel;
import com.evronia.administrator.absclient.activity.main.me.order.detail.OrderDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.SettingActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.FeedbackActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.ProfileActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.application.http.ParamsTag;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.sqlite.ClickEnum;
import com.evronia.administrator.absclient.sqlite.dao.ViewRecorder;
import com.evronia.administrator.absclient.sqlite.dao.ViewRecorderDao;
import com.evronia.administrator.absclient.theme.StatusBarUtil;
import com.evronia.administrator.absclient.utils.BarTextColorUtils;
import com.evronia.administrator.absclient.utils.DateUtil;
import com.evronia.administrator.absclient.utils.DeviceUtil;
import com.evronia.administrator.absclient.utils.IntentModel;
import com.evronia.administrator.absclient.utils.RequestManager;
import com.evronia.administrator.absclient.utils.TextUtil;
import com.evronia.administrator.absclient.widget.LoadingDialog;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.lsn.swipetoback.SwipeBackActivityBase;
import com.lsn.swipetoback.SwipeBackActivityHelper;
import com.lsn.swipetoback.SwipeBackLayout;
import com.lsn.swipetoback.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses change behaviour by overriding hooks such as networkChange, releaseMemory,
 * addSwipeBackLayout, allowSwipeBack, isForceChangeStatusColor and getStatusBarTintColor, while
 * the lifecycle code here stays shared.
 */
public abstract class AbstractActivity extends AppCompatActivity implements HitRequest.TokenListener,
        ParamsTag, SwipeBackActivityBase {
    public final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";//微博授权号
    /**
     * Filled from the "IntentModel" extra by getIntentModel during onCreate, before the page
     * record is saved; stays null when that extra is absent, in which case no utm is written.
     */
    public IntentModel intentModel = null;//点击意图对象的模型,记录来源以及点击位置等等相关的信息

    /**
     * Public so the receiver and initNoNetworkView share it; stays null until a subclass calls
     * initNoNetworkView, and the receiver skips the visibility toggle while it is null.
     */
    public View noNetworkView = null;
    /**
     * Created in registerReceiver during onCreate and removed in onDestroy; each activity instance
     * owns its own receiver.
     */
    private NetworkConnectChangedReceiver receiver = null;
    /**
     * Created lazily by the KitKat branch of either status bar method and added to the decor view
     * once; later calls only recolour it.
     */
    private View statusBarView = null;
    /**
     * Set to this in onCreate; getActivity falls back to the application context until then.
     */
    private Activity instance = null;

    /**
     * Both helper fields stay null when addSwipeBackLayout() returns false, so the swipe-back
     * methods below may only be called when it returns true.
     */
    private SwipeBackActivityHelper mHelper;
    private SwipeBackLayout mSwipeBackLayout;

    public int page = 0;

    /**
     * Receives connectivity broadcasts: success means there is an active network that reports
     * isAvailable(); the result drives noNetworkView's visibility and is then passed to
     * networkChange.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean success = false;
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                success = true;
            }
            try {
                if (noNetworkView != null) {
                    // On API 19 and above the view is changed only while attached to a window;
                    // below 19 isAttachedToWindow does not exist, so the view is toggled without
                    // that check.
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (noNetworkView.isAttachedToWindow()) {
                            if (success) {
                                noNetworkView.setVisibility(View.GONE);
                            } else {
                                noNetworkView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (success) {
                            noNetworkView.setVisibility(View.GONE);
                        } else {
                            noNetworkView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when noNetworkView is null or the toggle threw, so subclasses see every
            // change.
            networkChange(success);
        }
    }

    /*网络状态改变的时候*/
    public void networkChange(boolean success) {
    }

    //需要释放的资源
    public void releaseMemory() {

    }

    /**
     * 清空对应的缓存
     */
    private void clearCahe() {
        // ImageLoader is a process-wide singleton, so this clears cached bitmaps held for every
        // screen, not only this one.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * The dialog is dismissed while the window still exists, the releaseMemory hook runs before
     * super, and the receiver registered in onCreate is removed last; a failure to unregister is
     * caught and only printed.
     */
    @Override
    protected void onDestroy() {
        doGc();
        hideLoadingDialog();
        clearCahe();
        releaseMemory();
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Throttles explicit garbage collection to at most once per 30 seconds across all activities
     * by storing the last run time in AppCache. Example: if last_gc_time is 45 000 ms in the past,
     * cha is 45, so gc runs and the timestamp is reset; at 20 000 ms cha is 20 and nothing
     * happens. Any exception is swallowed.
     */
    private void doGc() {
        try {
            long time1 = AppCache.getLong("last_gc_time");
            long cha = (System.currentTimeMillis() - time1) / 1000;
            if (cha >= 30) {//相隔30s才能gc
                Runtime.getRuntime().gc();
                AppCache.putLong("last_gc_time", System.currentTimeMillis());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns this activity once onCreate has run; before that it hands back the application
     * context, so callers always get a non-null Context.
     */
    public Context getActivity() {
        if (instance != null) {
            return instance;
        } else {
            return getApplication().getApplicationContext();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Shared setup runs right after super: status bar text mode, swipe-back helper, intent
        // model, page-view record and connectivity receiver, all before the subclass sets its
        // content.
        super.onCreate(savedInstanceState);
        BarTextColorUtils.StatusBarLightMode(AbstractActivity.this);
        this.instance = this;

        //进行swipetoback框架的初始化
        if (addSwipeBackLayout()) {
            // The helper must exist before getSwipeBackLayout is called on the next lines, since
            // that method reads mHelper directly.
            mHelper = new SwipeBackActivityHelper(this);
            mHelper.onActivityCreate();
            mSwipeBackLayout = getSwipeBackLayout();
            mSwipeBackLayout.setEdgeTrackingEnabled(1);
            // allowSwipeBack() defaults to false, so the gesture stays off unless a subclass opts
            // in, even though the layout is installed.
            setSwipeBackEnable(allowSwipeBack());
        }

        //拉取当前的页面的意图对象
        getIntentModel();
        //根据页面的类型记录对应的页面事件
        String pageUrl = null;
        // getIntentModel has already run so savePageRecorde can attach intentModel.utm. Pages are
        // matched by exact simple class name; any screen not listed leaves pageUrl null and no
        // page record is saved.
        String className = getClass().getSimpleName();
        if (className.equals(NearbyStoreActivity.class.getSimpleName())) {
            pageUrl = "/home/store";
        } else if (className.equals(NewProductListActivity.class.getSimpleName())) {
            pageUrl = "/home/newPrd";
        } else if (className.equals(MondayFlashSaleActivity.class.getSimpleName())) {
            pageUrl = "/home/MondayFlashSale";
        } else if (className.equals(FightGroupsActivity.class.getSimpleName())) {
            pageUrl = "/home/FightGroups";
        } else if (className.equals(FightGroupDetailActivity.class.getSimpleName())) {
            pageUrl = "/home/FightGroups/item/";
            // getInt returns 0 for a missing key, so a detail page opened with extras but no
            // "data" id is recorded as /home/FightGroups/item/0; with no extras at all the path
            // ends at item/.
            if (getIntent() != null && getIntent().getExtras() != null) {
                pageUrl += (getIntent().getExtras().getInt("data"));
            }
        } else if (className.equals(TechnologyActivity.class.getSimpleName())) {
            pageUrl = "/home/Technology";
        } else if (className.equals(ProductDetailActivity.class.getSimpleName())) {
            // Example: an intent with extra data=42 yields /home/product/item/42.
            pageUrl = "/home/product/item/";
            if (getIntent() != null && getIntent().getExtras() != null) {
                pageUrl += (getIntent().getExtras().getInt("data"));
            }
        }
        //分类
        else if (className.equals(ClassifySearchActivity.class.getSimpleName())) {
            pageUrl = "/categorys/search";
        } else if (className.equals(SearchResultActivity.class.getSimpleName())) {
            pageUrl = "/categorys/search/result";
        }
        //生活页面
        else if (className.equals(LifeDetailActivity.class.getSimpleName())) {
            pageUrl = "/life/item/";
            if (getIntent() != null && getIntent().getExtras() != null) {
                pageUrl += (getIntent().getExtras().getInt("data", 0));
            }
        }
        //购物车
        else if (className.equals(CarActivity.class.getSimpleName())) {
            pageUrl = "/car";
        } else if (className.equals(ConfirmOrderActivity.class.getSimpleName())) {
            pageUrl = "/car/ConfirmOrder";
        } else if (className.equals(PayActivity.class.getSimpleName())) {
            pageUrl = "/car/pay";
        }

        //我的

        //设置
        else if (className.equals(SettingActivity.class.getSimpleName())) {
            pageUrl = "/me/setting";
        } else if (className.equals(ProfileActivity.class.getSimpleName())) {
            pageUrl = "/me/Profile";
        } else if (className.equals(FeedbackActivity.class.getSimpleName())) {
            pageUrl = "/me/feedback";
        }

        //订单首页
        else if (className.equals(OrderActivity.class.getSimpleName())) {
            pageUrl = "/me/order";
        } else if (className.equals(OrderDetailActivity.class.getSimpleName())) {
            pageUrl = "/me/order/item";
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Appends the order's PUR_ID after a slash; a missing or null "data" extra leaves
                // the path as /me/order/item with no trailing slash.
                OrderModel orderModel = (OrderModel) getIntent().getExtras().getSerializable("data");
                if (orderModel != null) {
                    pageUrl += ("/" + orderModel.getPUR_ID());
                }
            }
        }
        //礼品
        else if (className.equals(GiftActivity.class.getSimpleName())) {
            pageUrl = "/me/gift";
        }
        //点券
        else if (className.equals(CouponsActivity.class.getSimpleName())) {
            pageUrl = "/me/Coupons";
        } else if (className.equals(CouponsDetail.class.getSimpleName())) {
            pageUrl = "/me/Coupons/item";
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Same pattern as the order page, using the coupon's CSV_ID.
                CouponsModel orderModel = (CouponsModel) getIntent().getExtras().getSerializable("data");
                if (orderModel != null) {
                    pageUrl += ("/" + orderModel.getCSV_ID());
                }
            }
        } else if (className.equals(AccumulatePointsActivity.class.getSimpleName())) {//积分
            pageUrl = "/me/points";
        }

        //旅游
        else if (className.equals(CollectionListActivity.class.getSimpleName())) {
            pageUrl = "/me/collection";
            if (getIntent() != null && getIntent().getExtras() != null) {
                // One screen serves two lists: data=1 records it as /me/trip, any other value or a
                // missing key as /me/collection.
                int itemID = getIntent().getExtras().getInt("data", 0);
                if (itemID == 1) {
                    pageUrl = "/me/trip";
                }
            }
        }
        //家政
        else if (className.equals(HouseKeepActivity.class.getSimpleName())) {
            pageUrl = "/me/HouseKeep";
        } else if (className.equals(HouseKeepSecondActivity.class.getSimpleName())) {
            pageUrl = "/me/HouseKeep/second/item/";
            if (getIntent() != null && getIntent().getExtras() != null) {
                HouseKeepModel orderModel = (HouseKeepModel) getIntent().getExtras().getSerializable("data");
                if (orderModel != null) {
                    // Appended with no separator because the base path already ends in a slash.
                    pageUrl += orderModel.getLPK_PRD_ID();
                }
            }
        } else if (className.equals(HouseKeepDetailActivity.class.getSimpleName())) {
            pageUrl = "/me/HouseKeep/detail/item/";
            if (getIntent() != null && getIntent().getExtras() != null) {
                SecondModel orderModel = (SecondModel) getIntent().getExtras().getSerializable("data");
                if (orderModel != null) {
                    pageUrl += orderModel.getId();
                }
            }
        } else if (className.equals(MsgListActivity.class.getSimpleName())) {
            pageUrl = "/me/msg";
        }

        //活动分享
        else if (className.equals(ActivityDetailActivity.class.getSimpleName())
                || className.equals(ActivityDetailActivity_Share.class.getSimpleName())) {
            // Both the normal and the share variant of the activity detail screen record under the
            // same /activity/item/ path.
            pageUrl = "/activity/item/";
            if (getIntent() != null && getIntent().getExtras() != null) {
                pageUrl += (getIntent().getExtras().getInt("data", 0));
            }
        }

        //我的 拼团
        else if (className.equals(GroupListActivity.class.getSimpleName())) {
            pageUrl = "/group/list";
        } else if (className.equals(GroupDetailActivity.class.getSimpleName())) {
            pageUrl = "/group/detail/data=";
            if (getIntent() != null && getIntent().getExtras() != null) {
                try {
                    // If "data" is absent, getSerializable returns null and the call throws; the
                    // catch keeps the record as /group/detail/data= with no id, and a value of
                    // another type is handled the same way.
                    pageUrl += (((GroupModel) getIntent().getExtras().getSerializable("data")).getGUR_ID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (className.equals(GroupOrderDetailActivity.class.getSimpleName())) {
            pageUrl = "/group/order/data=";
            if (getIntent() != null && getIntent().getExtras() != null) {
                try {
                    // Same fallback as the group detail page: on any failure the path stays
                    // /group/order/data= without an id.
                    pageUrl += (((GroupModel) getIntent().getExtras().getSerializable("data")).getGUR_ID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //修改密码 common
        else if (className.equals(ForgetPwdActivity.class.getSimpleName())) {
            pageUrl = "/me/pwd/code";
        } else if (className.equals(ResetPwdActivity.class.getSimpleName())) {
            pageUrl = "/me/pwd/reset";
        }

        //捐赠积分
        else if (className.equals(DonatePointActivity.class.getSimpleName())) {
            pageUrl = "/me/point/donate";
        }

        //记录页面日志
        if (pageUrl != null) {
            // Only pages matched above reach the database; a null path skips the write.
            savePageRecorde(pageUrl);
        }
        //注册网络状况监听
        registerReceiver();
    }

    /**
     * Writes a page-view row (type 0) with path, current time and the user's PSP_CODE. The utm
     * from intentModel is copied only when it is non-null, non-blank and not the literal text
     * "null". Public so subclasses can log pages that onCreate does not map.
     */
    public final void savePageRecorde(String pageUrl) {
        String pspcode = "";
        // A missing or blank cached UserData keeps pspcode as the empty string rather than null,
        // unlike getPspcode.
        if (AppCache.getString(UserData.class.getName(), null) != null && !AppCache.getString(UserData.class.getName(), null).trim().equals("")) {
            UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
            if (userData != null) {
                pspcode = userData.getPSP_CODE();
            }
        }

        //记录页面事件
        ViewRecorder viewRecorder = new ViewRecorder();
        viewRecorder.setPageurl(pageUrl);
        viewRecorder.setType(0);
        viewRecorder.setPspcode(pspcode);
        viewRecorder.setTime(DateUtil.getCurrentTime());
        if (intentModel != null && intentModel.utm != null
                && !intentModel.utm.trim().equals("null") && !intentModel.utm.trim().equals("")) {
            viewRecorder.setUtm(intentModel.utm);
        }
        // A new DAO is built for every record.
        new ViewRecorderDao(AbstractActivity.this).addRecorder(viewRecorder);
    }

    /**
     * Maps a ClickEnum to a fixed path and, when config is non-null, appends /data= plus config's
     * toString(). Example: PRD_SHARE with config 7 records /prd/share/data=7; with null config,
     * /prd/share. Any constant not listed leaves pageUrl null and nothing is recorded.
     */
    public final void saveClickRecorders(ClickEnum clickIt, View view, Object config) {
        String pageUrl = null;
        switch (clickIt) {
            case PRD_VIEW_DETAIL:
                pageUrl = "/prd/ViewDetail";
                break;
            case PRD_ADD_BAG:
                pageUrl = "/prd/AddBag";
                break;
            case PRD_SHARE:
                pageUrl = "/prd/share";
                break;
            case PRD_PKG:
                pageUrl = "/prd/pkg";
                break;
            case PRD_ACTIVITY:
                pageUrl = "/prd/activity";
                break;
            case PRD_COLLECT:
                pageUrl = "/prd/collection";
                break;
            case PRD_MENU_HOME:
                pageUrl = "/prd/menu_home";
                break;
            case PRD_MENU_SEARCH:
                pageUrl = "/prd/menu_search";
                break;
            case PRD_MENU_MY_COLLECTION:
                pageUrl = "/prd/menu_collection";
                break;
            case GROUP_MENU_HOME:
                pageUrl = "/group/menu_home";
                break;
            case GROUP_MENU_SEARCH:
                pageUrl = "/group/menu_search";
                break;
            case GROUP_MENU_MY_COLLECTION:
                pageUrl = "/group/my_collection";
                break;
            case GROUP_MENU_MY_TRIP:
                pageUrl = "/group/trip";
                break;
            case GROUP_COLLECTION:
                pageUrl = "/group/collection";
                break;
            case GROUP_ADD_BAG:
                pageUrl = "/group/add_bag";
                break;
            case GROUP_BUY_ORIGINAL:
                pageUrl = "/group/buy_original";
                break;
            case PRD_MENU_MY_TRIP:
                pageUrl = "/prd/menu_trip";
                break;
            case HOME_STORE:
                // Same path as the NearbyStoreActivity page record, but stored as a click row
                // (type 1), so the two stay distinguishable.
                pageUrl = "/home/store";
                break;
            case HOME_STORE_CLIXK:
                pageUrl = "/home/store/click";
                break;
            case HOME_SEARCH:
                pageUrl = "/home/search";
                break;
            case HOME_CLASSIFY_TAB_MENU:
                pageUrl = "/home/classify_tab_menu";
                break;
            case HOME_NOTICE:
                pageUrl = "/home/notice";
                break;
            case HOME_MENU:
                pageUrl = "/home/menu";
                break;
            case CLASSIFY_SEARCH:
                pageUrl = "/classify/search";
                break;
            case CLASSIFY_ITEM:
                pageUrl = "/classify/item";
                break;
            case CLASSIFY_PRD_ITEM:
                pageUrl = "/classify/prd_item";
                break;
            case CAR_BALANCE:
                pageUrl = "/car/balance";
                break;
            case PAY_METHOD:
                pageUrl = "/pay/method";
                break;
            case CAR_CONFIRM_PAY:
                pageUrl = "/car/confirmPay";
                break;

        }
        if (pageUrl != null) {
            saveClickRecorders(config != null ? (pageUrl + "/data=" + config) : pageUrl, view);
        }
    }

    /**
     * Click rows use type 1 and carry the on-screen pixel position of the clicked view's top-left
     * corner; a null view stores "0" and "0". Example: a button at x=120, y=640 is stored as
     * coordx "120", coordy "640".
     */
    private final void saveClickRecorders(String pageUrl, View v) {
        String pspcode = "";
        if (AppCache.getString(UserData.class.getName(), null) != null && !AppCache.getString(UserData.class.getName(), null).trim().equals("")) {
            UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
            if (userData != null) {
                pspcode = userData.getPSP_CODE();
            }
        }
        //记录事件
        ViewRecorder viewRecorder = new ViewRecorder();
        viewRecorder.setPageurl(pageUrl);
        viewRecorder.setType(1);
        viewRecorder.setPspcode(pspcode);
        viewRecorder.setTime(DateUtil.getCurrentTime());
        if (v == null) {
            viewRecorder.setCoordx("0");
            viewRecorder.setCoordy("0");
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
            viewRecorder.setCoordx((location[0]) + "");
            viewRecorder.setCoordy((location[1]) + "");
        }
        new ViewRecorderDao(AbstractActivity.this).addRecorder(viewRecorder);
    }

    /**
     * 从Bundle中获取到意图对象的数据源
     */
    private void getIntentModel() {
        // Reads only a Serializable stored under "IntentModel"; otherwise intentModel keeps its
        // null default.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("IntentModel")) {
            intentModel = (IntentModel) getIntent().getExtras().getSerializable("IntentModel");
        }
    }


    /**
     * Does nothing below KitKat. On Lollipop and above the window draws its own bar background:
     * white when StatusBarUtil.StatusBarLightMode returns a positive value, otherwise
     * getStatusBarTintColor(), unless isForceChangeStatusColor() forces the tint. On KitKat the
     * bar is made translucent and a coloured View of status bar height is laid over the decor view
     * instead.
     */
    public void setStatusbarState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置状态栏透明
            int type = StatusBarUtil.StatusBarLightMode(AbstractActivity.this);
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Layout-fullscreen lets content draw under the status bar; with translucency cleared
            // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, setStatusBarColor takes effect.
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (isForceChangeStatusColor()) {
                win.setStatusBarColor(getStatusBarTintColor());//设置状态栏颜色
            } else {
                if (type > 0) {
                    win.setStatusBarColor(Color.WHITE);//设置状态栏颜色
                } else {
                    win.setStatusBarColor(getStatusBarTintColor());//设置状态栏颜色
                }
            }
            StatusBarUtil.StatusBarLightMode(AbstractActivity.this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4以上5.0以下状态栏颜色设置代码
            // 设置状态栏透明
            int type = StatusBarUtil.StatusBarLightMode(AbstractActivity.this);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Height comes from getStatusBarHeight; if that lookup fails it is 0 and the overlay
            // view has no visible height.
            int statusHeight = getStatusBarHeight();
            //动态生成statusbar，并对layout进行适配
            if (statusBarView == null) {
                statusBarView = new View(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                statusBarView.setLayoutParams(params);
                statusBarView.getLayoutParams().height = statusHeight;
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                decorView.addView(statusBarView);
            }
            // This branch ignores isForceChangeStatusColor and chooses only by the light-mode
            // result.
            if (type > 0) {
                statusBarView.setBackgroundColor(Color.WHITE);
            } else {
                statusBarView.setBackgroundColor(getStatusBarTintColor());
            }
            StatusBarUtil.StatusBarLightMode(AbstractActivity.this);
        }
    }

    /**
     * set黑色statusbar
     */
    public void setBlackStatusbarState() {
        // Same window setup as setStatusbarState but always uses getStatusBarTintColor(), with no
        // switch to white; it shares statusBarView, so calling both keeps a single overlay on
        // KitKat.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // 设置状态栏透明
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getStatusBarTintColor());//设置状态栏颜色
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4以上5.0以下状态栏颜色设置代码
            // 设置状态栏透明
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusHeight = getStatusBarHeight();
            //动态生成statusbar，并对layout进行适配
            if (statusBarView == null) {
                statusBarView = new View(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                statusBarView.setLayoutParams(params);
                statusBarView.getLayoutParams().height = statusHeight;
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                decorView.addView(statusBarView);
            }
            statusBarView.setBackgroundColor(getStatusBarTintColor());
        }
    }

    /**
     * 设置statusbar颜色.
     */
    public int getStatusBarTintColor() {
        // Overridable colour used by both status bar methods.
        return this.getResources().getColor(R.color.status_bar_bg_color);
    }

    /**
     * 获取通知栏高度，单位px
     *
     * @return int
     */
    public final int getStatusBarHeight() {
        // Reads the platform's internal status_bar_height dimension id by reflection and converts
        // it with getDimensionPixelSize. Any failure, such as the internal class being
        // unavailable, is printed and 0 is returned.
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, not a size, so it must go through getResources() to
            // get pixels.
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //==============================================弹出对话框==============================================================

    public final void showToast(int msgres) {
        Toast.makeText(this, msgres, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null or whitespace-only messages are ignored, so callers can pass server messages without
     * checking them.
     */
    public final void showToast(String msg) {
        if (msg != null && !msg.trim().equals("")) {
            Toast.makeText(AbstractActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same blank check as showToast, but the toast is placed at the screen centre.
     */
    public final void showCenterToast(String msg) {
        if (msg != null && !msg.trim().equals("")) {
            Toast toast = Toast.makeText(AbstractActivity.this, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * One loading dialog per activity, created lazily by showLoadingDialog and dismissed by
     * hideLoadingDialog, the error listeners and onDestroy.
     */
    private Dialog dialog = null;//自定义对话框


    /**
     * 执行标准化的请求接口
     * 默认显示菊花,10S超时
     */
    public void executeRequest(Request<?> request) {
        executeRequest(request, true);
    }

    public void executeRequest(Request<?> request, boolean showDialog) {
        // Timeout 10 000 ms with 0 retries, so a slow request fails once instead of being resent;
        // the dialog is shown after queuing and must be closed by the caller's listeners, for
        // example through getErrorListener.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.addRequest(request, this);
        if (showDialog) {
            showLoadingDialog();
        }
    }

    public void executeRequest(Request<?> request, int sec) {
        // Timeout given in seconds, no retries and no dialog. Example: sec=5 gives a 5000 ms
        // timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(sec * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.addRequest(request, this);
    }

    /**
     * Error listener for subclasses' requests: always hides the loading dialog, and on timeout or
     * network-level failures refetches the remote config through reloadJsonData, which may switch
     * MainUrl.ROOT for later requests. Other error types only close the dialog.
     */
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                try {
                    if (error instanceof TimeoutError || error instanceof NetworkError || error instanceof NoConnectionError) {
                        reloadJsonData();
                    }
                } catch (Exception e) {
                }
            }
        };
    }


    public void showLoadingDialog() {
        // The same dialog instance is reused across calls.
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(this);
        }
        dialog.show();
    }


    public void hideLoadingDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //拦截处理AC对象
    @Override
    public void onTokenError(JSONObject result) {
        // Skips the prompt while the activity is finishing, since a dialog cannot be shown on a
        // window that is going away.
        if (isFinishing())
            return;
        // The dialog cannot be cancelled; its only button clears both cached session strings, so
        // isLogin() turns false, and then opens the login screen.
        AlertDialog alertDialog = new AlertDialog(AbstractActivity.this).builder().setMsg("您的账号在其他设备登录！").setPositiveButton("确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppCache.putString(UserData.class.getName(), null);
                        AppCache.putString(UserInfoModel.class.getName(), null);
                        toLogin();
                    }
                }).setCancelable(false);
        alertDialog.show();
    }

    /**
     * 进入到登陆页面
     */
    public final void toLogin() {
        // Passes data=true to LoginActivity. NEW_TASK with CLEAR_TASK removes every activity in
        // the task, so back cannot return to a screen of the old session; finish() ends this one
        // as well.
        Bundle b = new Bundle();
        b.putBoolean("data", true);
        Intent it = new Intent();
        it.setClass(AbstractActivity.this, LoginActivity.class);
        it.putExtras(b);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
        finish();
    }

    public final void lancherActivity(Class<? extends Activity> ac) {
        Intent it = new Intent(this, ac);
        startActivity(it);
    }

    public final void lancherActivity(Class<? extends Activity> ac, int requestCode) {
        Intent it = new Intent(AbstractActivity.this, ac);
        startActivityForResult(it, requestCode);
    }

    /**
     * Starts from the fragment so the result is delivered to the fragment's onActivityResult
     * rather than the activity's.
     */
    public final void lancherActivity(Fragment fg, Class<? extends Activity> ac, int requestCode) {
        Intent it = new Intent(fg.getActivity(), ac);
        fg.startActivityForResult(it, requestCode);
    }

    public final void lancherActivity(Class<? extends Activity> ac, Bundle data, int requestCode) {
        Intent it = new Intent(AbstractActivity.this, ac);
        it.putExtras(data);
        startActivityForResult(it, requestCode);
    }

    public final void lancherActivity(Class<? extends Activity> ac, Bundle data) {
        Intent it = new Intent(AbstractActivity.this, ac);
        it.putExtras(data);
        startActivity(it);
    }


    public final boolean isLogin() {
        // Both cached JSON strings must be present and non-blank; they are only checked, not
        // parsed.
        String userData = AppCache.getString(UserData.class.getName(), null);
        String userInfoModel = AppCache.getString(UserInfoModel.class.getName(), null);
        if (userData == null || userData.trim().equals("") || userInfoModel == null || userInfoModel.trim().equals("")) {
            return false;
        }
        return true;
    }

    public final String getPspcode() {
        // Parses the cached UserData with fastjson. Returns null when parsing yields no object and
        // the empty string when parsing throws, so callers must handle both.
        String pspcode = null;
        try {
            String userInfo = AppCache.getString(UserData.class.getName(), null);
            UserData userData = JSON.parseObject(userInfo, UserData.class);
            if (userData != null) {
                pspcode = userData.getPSP_CODE();
            }
        } catch (Exception e) {
            e.printStackTrace();
            pspcode = "";
        }
        return pspcode;
    }

    public final String getPspId() {
        String pspid = null;
        try {
            // Returns the ID as a string, or null on any failure, including no cached UserData,
            // where the dereference throws and is swallowed.
            pspid = "" + JSON.parseObject(AppCache.getString(UserData.class.getName(), null), UserData.class).getID();
        } catch (Exception e) {
        }
        return pspid;
    }

    public final UserData getUserData() {
        UserData userData = null;
        try {
            // Returns null when the cached JSON is missing or cannot be parsed; parse errors are
            // printed, not thrown.
            userData = JSON.parseObject(AppCache.getString(UserData.class.getName(), null), UserData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userData;
    }

    public final UserInfoModel getUserInfoModel() {
        UserInfoModel userInfoModel = null;
        try {
            // Same contract as getUserData, for the cached UserInfoModel.
            userInfoModel = JSON.parseObject(AppCache.getString(UserInfoModel.class.getName(), null), UserInfoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoModel;
    }


    public final void loginService() {
        // Pushes the logged-in user into the Unicorn SDK: userId is UserData's ID, authToken is
        // the PSP code, and data is a JSON array of key/value entries built from UserInfoModel. If
        // either model is null the first dereference throws, the generic catch prints it, and
        // Unicorn.setUserInfo is never called.
        try {
            YSFUserInfo userInfo = new YSFUserInfo();
            final UserData userData = getUserData();
            final UserInfoModel userInfoModel = getUserInfoModel();
            userInfo.userId = userData.getID() + "";
            userInfo.authToken = getPspcode();
            // 第三方的 userData 属性展示顺序根据 index 升序，位置考前；
            JSONArray array = new JSONArray();
            JSONObject obj0 = new JSONObject();
            obj0.put("key", "real_name");
            obj0.put("value", userInfoModel.getUserName());
            array.put(obj0);

            JSONObject obj1 = new JSONObject();
            obj1.put("key", "mobile_phone");
            obj1.put("hidden", false);
            obj1.put("value", userInfoModel.getMobile());
            array.put(obj1);

            JSONObject obj2 = new JSONObject();
            obj2.put("key", "avatar");
            obj2.put("value", userInfoModel.getPhoto());
            array.put(obj2);

            JSONObject obj3 = new JSONObject();
            obj3.put("index", 0);
            obj3.put("key", "account");
            obj3.put("label", "账号");
            obj3.put("value", userInfoModel.getMobile());
            array.put(obj3);

            JSONObject obj4 = new JSONObject();
            obj4.put("index", 1);
            obj4.put("key", "sex");
            obj4.put("label", "性别");
            // Gender 1 maps to 男, 2 to 女 and every other value, including 0, to 未知.
            if (userInfoModel.getGender() == 1) {
                obj4.put("value", "男");
            } else if (userInfoModel.getGender() == 2) {
                obj4.put("value", "女");
            } else {
                obj4.put("value", "未知");
            }
            array.put(obj4);

            JSONObject obj5 = new JSONObject();
            obj5.put("key", "pspcode");
            obj5.put("label", "pspcode");
            obj5.put("value", userData.getPSP_CODE());
            array.put(obj5);

            userInfo.data = array.toString();
            Unicorn.setUserInfo(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logoutService() {
        Unicorn.logout();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Forwards onPostCreate to the helper, after the content view exists, only when swipe-back
        // was set up in onCreate.
        if (addSwipeBackLayout()) {
            if (mHelper != null) {
                mHelper.onPostCreate();
            }
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Looks up the activity's own views first and asks the helper only on a miss, so views
        // held by the swipe-back layout can still be found by id.
        T v = super.findViewById(id);
        if (v == null && addSwipeBackLayout()) {
            if (mHelper != null) {
                return (T) mHelper.findViewById(id);
            }
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Requires mHelper, which exists only when addSwipeBackLayout() returned true during
        // onCreate.
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent first, then the layout scrolls the page away and finishes
        // the activity.
        Utils.convertActivityToTranslucent(AbstractActivity.this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /***
     * 增加滑动返回界面（右滑）
     */
    protected boolean addSwipeBackLayout() {
        return true;
    }

    protected boolean allowSwipeBack() {
        // Default false: the swipe layout is installed but the gesture is disabled; subclasses
        // return true to enable it.
        return false;
    }

    /**
     * 初始化无网络的黑板
     */
    public final void initNoNetworkView() {
        // Requires the current layout to contain R.id.noNetworkView, otherwise the next line
        // throws; call after setContentView so the receiver can toggle the view on later
        // broadcasts.
        noNetworkView = (View) findViewById(R.id.noNetworkView);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNetwork();
            }
        });
    }

    /**
     * 处理当前的网络点击
     */
    public final void setNetwork() {
        try {
            Intent intent;
            // API levels above 10 use the public wireless settings action; older ones target the
            // settings component by class name.
            if (android.os.Build.VERSION.SDK_INT > 10) {
                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            } else {
                intent = new Intent();
                ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                intent.setComponent(component);
                intent.setAction("android.intent.action.VIEW");
            }
            // If no settings screen matches, startActivity throws and the catch only prints it.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否强制需要改变状态栏颜色
     */
    public boolean isForceChangeStatusColor() {
        // Returning true makes the Lollipop branch of setStatusbarState always use
        // getStatusBarTintColor(); the KitKat branch ignores it.
        return false;
    }


    private final void registerReceiver() {
        try {
            // Builds a new receiver on each call; if registration throws, the failure is printed
            // and the later unregister call throws and prints as well.
            receiver = new NetworkConnectChangedReceiver();
            IntentFilter promoFilter = new IntentFilter();
            promoFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(receiver, promoFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final void unregisterReceiver() {
        try {
            // unregisterReceiver throws for a receiver that was never registered; the catch keeps
            // onDestroy from failing.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stricter than the receiver's check: requires isConnected() and a CONNECTED state, whereas
     * the receiver accepts any available network. Returns false when the service or active network
     * is missing.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                return (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED);
            }
        }
        return false;
    }

    public final void reloadJsonData() {
        // Fetches the remote config from MainUrl.JSON_URL without a dialog, caches the whole
        // response under "JsonData" and, from its "api_url" array, takes the "url" of entries
        // whose "version" equals the app's version name as the new MainUrl.ROOT. Later matching
        // entries overwrite earlier ones, and empty or unchanged URLs are skipped; any parsing
        // error is swallowed, leaving ROOT as it was.
        JsonObjectRequest jsonData = new JsonObjectRequest(JsonObjectRequest.Method.GET, MainUrl.JSON_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                try {
                    if (response != null) {
                        // Cached before the URL scan so uploadLocation can read the "getloc" flag
                        // even if the scan fails.
                        AppCache.putString("JsonData", response.toString());
                    }
                    JSONArray arr = response.optJSONArray("api_url");
                    if (arr != null && arr.length() > 0) {
                        if (!arr.equals(MainUrl.ROOT)) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject subArray = arr.optJSONObject(i);
                                // Example: an entry whose version equals the app's version name
                                // and whose url is non-empty and differs from ROOT replaces ROOT;
                                // an entry for any other version is ignored.
                                if (subArray.optString("version") != null && subArray.optString("version").equals(DeviceUtil.getVersionName1(AbstractActivity.this)) && !TextUtil.isEmpty(subArray.optString("url")) && !subArray.optString("url").equals(MainUrl.ROOT)) {
                                    MainUrl.ROOT = subArray.optString("url");
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure leaves the cached config and ROOT unchanged.
                hideLoadingDialog();
            }
        });
        executeRequest(jsonData, false);
    }

    /**
     * 上传位置信息
     */
    public final void uploadLocation(final boolean bl) {
        //根据后台的配置判断是否需要打开上传定位信息
        boolean uploadLocation = true;
        // The flag stays true only when no config can be read: with no cached "JsonData" the
        // constructor throws and the default remains. Once config exists, optBoolean returns false
        // for a missing "getloc" key, so uploads then need that key set to true.
        try {
            String jsonData = AppCache.getString("JsonData", null);
            JSONObject json = new JSONObject(jsonData);
            uploadLocation = json.optBoolean("getloc");
        } catch (Exception e) {

        }
        if (!uploadLocation) {
            return;
        }
        //开始后台的定位
        if (bl) {
            // bl=true starts a fresh location fix; bl=false resends the last cached coordinates
            // without locating.
            final LocationClient mLocClient = new LocationClient(getApplicationContext());
            mLocClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation loc) {
                    if (loc == null) return;
                    try {
                        // Stopped on the first non-null fix, so one upload happens per call even
                        // though the client would otherwise repeat every 2000 ms.
                        mLocClient.stop();
                        //更新坐标
                        if (loc.getLatitude() != Double.MIN_VALUE) {//百度坐标
                            AppCache.putString("Latitude", loc.getLatitude() + "");
                            AppCache.putString("Longitude", loc.getLongitude() + "");
                            String Latitude = AppCache.getString("Latitude", "");
                            String Longitude = AppCache.getString("Longitude", "");
                            doUplocate(Longitude, Latitude);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // GPS on, coordinates in bd09ll, and a 2000 ms interval between fixes until the client
            // is stopped.
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setScanSpan(2000);
            mLocClient.setLocOption(option);
            mLocClient.start();
        } else {
            String Latitude = AppCache.getString("Latitude", "");
            String Longitude = AppCache.getString("Longitude", "");
            doUplocate(Longitude, Latitude);
        }
    }

    /**
     * Sends nothing when either coordinate is empty, as before any fix has been cached. Otherwise
     * posts geo with longitude first, a Unix time in seconds and the device IP. Example: lng
     * "116.4", lat "39.9" at currentTimeMillis 5 000 999 gives geo "116.4,39.9" and dt "5000".
     */
    private void doUplocate(String lng, String lat) {
        if (!TextUtil.isEmpty(lng) && !TextUtil.isEmpty(lat)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("geo", (lng + "," + lat));//经度,纬度
            params.put("dt", (System.currentTimeMillis() / 1000) + "");
            String ip = DeviceUtil.getIP(this);
            params.put("ip", ip);
            HitRequest request = new HitRequest(AbstractActivity.this, MainUrl.getRecordLocation(), params, new HitRequest.HitResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("", response + "");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("", "");
                }
            });
            // Sent without a dialog; the response and any error are only logged.
            executeRequest(request, false);
        }
    }

}
