/*
 * Turns in-app link strings into screen navigation. A link such as "url=item&id=12" is split by
 * parseData into an IntentModel, and getIntent matches its url key against a fixed set of names,
 * builds an Intent with the matching extras and starts it. handleMsgClick instead asks
 * getBackIntent for a stricter Intent and starts that itself. Some keys start no Activity and only
 * post an EventBus event for a subscriber to react to. Login-gated keys check cached user data
 * through isLogin. The lancherActivity overloads just start a given Activity class, optionally
 * with a bundle and a request code.
 */
package com.evronia.administrator.absclient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.evronia.administrator.absclient.activity.commom.webview.CommonWebActivity;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewActivity;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewData;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.car.discount.DiscountListActivity;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.activity.main.classify.search.fragment.article.ArticleDetailActivity;
import com.evronia.administrator.absclient.activity.main.classify.third.ThirdClassifyActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.FightGroupsActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.FightGroupDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.detail.GroupOrderDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.flash_sale.MondayFlashSaleActivity;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.OptimizationListActivity;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.detail.OptimizationDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.main.share.ShareTicketActivity;
import com.evronia.administrator.absclient.activity.main.home.news.NewProductListActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.activity.ActivityDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.activity.ActivityDetailActivity_Share;
import com.evronia.administrator.absclient.activity.main.home.product.car.CarActivity;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageActivity;
import com.evronia.administrator.absclient.activity.main.home.store.NearbyStoreActivity;
import com.evronia.administrator.absclient.activity.main.home.technology.TechnologyActivity;
import com.evronia.administrator.absclient.activity.main.life.detail.LifeDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.accumulate_points.AccumulatePointsActivity;
import com.evronia.administrator.absclient.activity.main.me.coupons.CouponsActivity;
import com.evronia.administrator.absclient.activity.main.me.gift.GiftActivity;
import com.evronia.administrator.absclient.activity.main.me.group.GroupListActivity;
import com.evronia.administrator.absclient.activity.main.me.group.GroupModel;
import com.evronia.administrator.absclient.activity.main.me.group.detail.GroupDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.housekeep.HouseKeepActivity;
import com.evronia.administrator.absclient.activity.main.me.msg.MsgListActivity;
import com.evronia.administrator.absclient.activity.main.me.order.OrderActivity;
import com.evronia.administrator.absclient.activity.main.me.order.OrderModel;
import com.evronia.administrator.absclient.activity.main.me.order.detail.OrderDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate.OrderEvaluateListActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.SettingActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.FeedbackActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.ProfileActivity;
import com.evronia.administrator.absclient.activity.main.special.detail.SpecialDetailActivity;
import com.evronia.administrator.absclient.activity.main.special.look.detail.LookDetailActivity;
import com.evronia.administrator.absclient.application.AbsApplication;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.eventbus.ShowClassifyEvent;
import com.evronia.administrator.absclient.eventbus.ShowClassifyRecommandEvent;
import com.evronia.administrator.absclient.eventbus.ShowHomeEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;

import java.net.URLDecoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holder of static helpers only; every method takes its inputs from arguments, the app-wide
 * AppCache or the application singleton, and the class keeps no fields of its own.
 */
public class IntentUtil {
    /**
     * 跳轉到某個界面
     *
     * @param context
     * @param pClass
     */
    public static void lancherActivity(Activity context, Class<? extends Activity> pClass) {
        // Starts pClass from the calling Activity with no extras and no result expected.
        Intent intent = new Intent(context, pClass);
        context.startActivity(intent);
    }

    /**
     * 跳轉到某個界面
     *
     * @param context
     * @param pClass
     */
    public static void lancherActivity(Activity context, Class<? extends Activity> pClass, int out) {
        // The request code out comes back to this Activity's onActivityResult when the started
        // screen finishes with a result.
        Intent intent = new Intent(context, pClass);
        context.startActivityForResult(intent, out);

    }

    /**
     * 跳轉到某個界面
     *
     * @param context 当前界面
     * @param pClass  跳转的Class
     * @param bundle  传递的数据
     * @param out     返回码
     */
    public static void lancherActivity(Fragment context, Class<? extends Activity> pClass, Bundle bundle, int out) {
        // getActivity() supplies the host Activity as the Intent's context, so the fragment must
        // be attached when this is called.
        Intent intent = new Intent(context.getActivity(), pClass);
        intent.putExtras(bundle);
        // Calling startActivityForResult on the Fragment rather than on its Activity routes the
        // result to this fragment's onActivityResult with the same request code.
        context.startActivityForResult(intent, out);

    }

    /**
     * 跳轉到某個界面
     *
     * @param context 当前界面
     * @param pClass  跳转的Class
     * @param out     返回码
     */
    public static void lancherActivity(Fragment context, Class<? extends Activity> pClass, int out) {
        // Same as the bundle variant above but with no extras; the result is still routed back to
        // the fragment.
        Intent intent = new Intent(context.getActivity(), pClass);
        context.startActivityForResult(intent, out);

    }


    /**
     * 跳轉到某個界面
     *
     * @param context 当前界面
     * @param pClass  跳转的Class
     * @param bundle  传递的数据
     */
    public static void lancherActivity(Activity context, Class<? extends Activity> pClass, Bundle bundle) {
        Intent intent = new Intent(context, pClass);
        // Copies every key of bundle into the Intent, where the target reads them back from its
        // launching Intent's extras.
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * 跳轉到某個界面
     *
     * @param context 当前界面
     * @param pClass  跳转的Class
     * @param bundle  传递的数据
     * @param out     返回码
     */
    public static void lancherActivity(Activity context, Class<? extends Activity> pClass, Bundle bundle, int out) {
        Intent intent = new Intent(context, pClass);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, out);

    }
    public static void handleWebViewUrl(Context context, WebView webViewCtrl, String pUrl) {
        try {
            if (pUrl.startsWith("abschinapp://")) {
                IntentUtil.handleClick(context, pUrl.replaceFirst("abschinapp://", ""));
            } else{
                //&external=browser 表示跳到外部浏览器
                Boolean _Flag = pUrl.endsWith("external=browser");
                // The marker must be the very last text: "...&external=browser&x=1" does not match
                // and is loaded in the WebView.
                if (_Flag) {
                    // ACTION_VIEW with the full link as data lets the system choose an app that
                    // handles the link's scheme.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(pUrl);
                    intent.setData(content_url);
                    context.startActivity(intent);
                } else {
                    webViewCtrl.loadUrl(pUrl);// 链接
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Delegates with pIsBackIntent false, so no Intent built by getIntent gets
     * FLAG_ACTIVITY_NEW_TASK; on Android that makes an Activity context necessary for the starts
     * to succeed.
     */
    public static void handleClick(Context context, String pUrl) {
        handleClick(context, pUrl, false);
    }

    /**
     * Entry point for a link string. Null or blank input does nothing. A string ending in
     * external=browser is opened by the system before any parsing; otherwise the string is parsed
     * and dispatched by getIntent. pIsBackIntent true makes getIntent add FLAG_ACTIVITY_NEW_TASK
     * to most Intents it builds, which Android requires when context is not an Activity.
     */
    public static void handleClick(Context context, String pUrl, boolean pIsBackIntent) {
        if (pUrl == null || pUrl.trim().equals("")) {
            return;
        }
        try {
            //&external=browser 表示跳到外部浏览器
            Boolean _Flag = pUrl.endsWith("external=browser");
            // The return sits inside the try, so if the system cannot open the link the exception
            // is printed and the same string still goes on to parseData and getIntent.
            if (_Flag) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(pUrl);
                intent.setData(content_url);
                context.startActivity(intent);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // parseData returns a model for any non-null string, but its url can still be null.
        IntentModel _IntentModel = IntentUtil.parseData(pUrl);
        // A string that starts with "url=" but has no usable url pair, for example "url=&id=3",
        // yields a model with a null url and stops here.
        if (_IntentModel == null || _IntentModel.url == null) {
            return;
        }

        getIntent(context, _IntentModel, pIsBackIntent);
    }

    // 通知栏跳转
    public static Intent handleMsgClick(Context context, String pUrl) {
        if (pUrl == null || pUrl.trim().equals("")) {
            return null;
        }
        IntentModel _IntentModel = IntentUtil.parseData(pUrl);
        if (_IntentModel == null || _IntentModel.url == null) {
            return null;
        }
        // Unlike handleClick, a logged-out user or an id that does not parse to a positive number
        // gets null here, rather than the login screen or a default of 0.
        Intent _Intent = getBackIntent(context, _IntentModel);
        if (_Intent == null) {
            return null;
        }
        Bundle _Bundle = new Bundle();
        // The whole parsed model travels under the key IntentModel, so the opened screen can read
        // the url, id, title and utm fields; putSerializable only accepts Serializable values, so
        // IntentModel is one.
        _Bundle.putSerializable("IntentModel", _IntentModel);
        _Intent.putExtras(_Bundle);
        context.startActivity(_Intent);
        // Returns the Intent it has already started, or null when nothing was started.
        return _Intent;
    }

    /**
     * Dispatches on the url key through an if-else chain where each branch builds an Intent,
     * starts a screen itself, or posts an EventBus event. Branches that return null early skip
     * both the common start and the web fallback at the end. Branches that leave _Intent null
     * without returning fall through to that fallback. The result is the Intent started by the
     * common block, otherwise null.
     */
    private static Intent getIntent(Context context, IntentModel _IntentModel, boolean pIsBackIntent) {
        Intent _Intent = null;

        String _Url = _IntentModel.url;
        if (_Url.equals("index")) {
            //首页
            Bundle _Bundle = new Bundle();
            int _ID = 0;
            if (_IntentModel != null) {
                try {
                    // A missing or non-numeric id is printed and leaves 0 as the data value
                    // MainActivity receives.
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            _Intent = new Intent(context, MainActivity.class); //这里可以看下在AndroidManifest配置的Activity的launchMode

            // FLAG_ACTIVITY_CLEAR_TOP finishes every Activity above an existing MainActivity in
            // the task, so this link brings the user back to it rather than stacking another
            // screen on top.
            _Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            _Bundle.putInt("data", _ID);
            _Intent.putExtras(_Bundle);

            // This branch starts MainActivity itself, and never adds FLAG_ACTIVITY_NEW_TASK, even
            // when pIsBackIntent is true.
            context.startActivity(_Intent);

            // Clearing the reference keeps the common block from starting MainActivity a second
            // time. Control then reaches the fallback, which does nothing because "index" neither
            // ends with external=browser nor starts with http, and the method returns null.
            _Intent = null;
        } else if (_Url.equals("newarrival")) {

            _Intent = new Intent(context, NewProductListActivity.class);
            // The title comes from the link's title pair, already URL-decoded by parseData, and is
            // null when the link has none.
            _Intent.putExtra("title", _IntentModel.title);
            if (pIsBackIntent) {
                // FLAG_ACTIVITY_NEW_TASK is added only in back-Intent mode; most branches below
                // repeat this pattern.
                _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (_Url.equals("iflashbuy")) {

            _Intent = new Intent(context, MondayFlashSaleActivity.class);
            _Intent.putExtra("title", _IntentModel.title);
            if (pIsBackIntent) {
                _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (_Url.equals("grouppurchase")) {

            _Intent = new Intent(context, FightGroupsActivity.class);
            _Intent.putExtra("title", _IntentModel.title);
            if (pIsBackIntent) {
                _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (_Url.equals("hometech")) {
//            家居科技详细
            int _ID = 0;
            // A blank, missing or non-numeric id becomes 0, so "id=abc" and a link with no id both
            // send 0 under data and still open the detail screen; getBackIntent opens
            // TechnologyActivity for such ids instead.
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }

            Bundle _Bundle = new Bundle();
            _Bundle.putInt("data", _ID);

            _Intent = new Intent(context, LifeDetailActivity.class);
            _Intent.putExtras(_Bundle);
            if (pIsBackIntent) {
                _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (_Url.equals("activity")) {
//            活动详情
            int _ID = 0;
            // Same id parsing and 0 default as above; here a failed parse still opens the screen,
            // whereas getBackIntent refuses ids of 0 or less.
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }

            Bundle _Bundle = new Bundle();
            _Bundle.putInt("data", _ID);

            _Intent = new Intent(context, ActivityDetailActivity.class);
            _Intent.putExtras(_Bundle);
            if (pIsBackIntent) {
                _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (_Url.equals("activity_share")) {
//            活动详情(分享)
            int _ID = 0;
            // Identical parsing to the activity key; only the target class differs.
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }

            Bundle _Bundle = new Bundle();
            _Bundle.putInt("data", _ID);

            _Intent = new Intent(context, ActivityDetailActivity_Share.class);
            _Intent.putExtras(_Bundle);
            if (pIsBackIntent) {
                _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (_Url.equals("recommend")) {
//           显示分类推荐
            EventBus.getDefault().post(new ShowClassifyRecommandEvent());
            // No screen is started for this key; returning null skips both the common start and
            // the web fallback.
            return null;
        } else if (_Url.equals("category")) {
//            跳转分类列表页
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }
            // Negative ids are raised to 0 before posting, so "id=-3" posts ShowHomeEvent(0).
            if (_ID < 0) {
                _ID = 0;
            }

            // Only the event is posted with the id; no Activity is started from this branch.
            EventBus.getDefault().post(new ShowHomeEvent(_ID));
            return null;
        } else if (_Url.equals("category2")) {
//            跳转分类列表页
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }

            // MainActivity receives the fixed value 1 under data whatever the id, while
            // getBackIntent handles this key by posting ShowClassifyEvent with the id.
            _Intent = new Intent(context, MainActivity.class); //这里可以看下在AndroidManifest配置的Activity的launchMode

            _Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle _Bundle = new Bundle();
            _Bundle.putInt("data", 1);
            _Intent.putExtras(_Bundle);

            // Started here directly without FLAG_ACTIVITY_NEW_TASK; returning null keeps the
            // common block from starting it again.
            context.startActivity(_Intent);
            return null;
        } else if (_Url.equals("category3")) {
//            分类第三层列表页
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }

            LevelModel _Item = null;
            // Searches the cached three-level category tree held by the application: the top list,
            // each entry's getData() list, and each of those entries' getData() list, comparing
            // getPCG_ID with the id. For "id=57" the first third-level node with PCG_ID 57 is
            // taken and every loop stops. Null sub-lists are skipped, and a missing or empty cache
            // leaves _Item null. A failed parse searches for 0.
            List<LevelModel> _CategoryList = AbsApplication.getInstance().getClassifyDataList();
            if (_CategoryList != null && _CategoryList.size() > 0) {
                for (int i = 0; i < _CategoryList.size(); i++) {
                    if (_CategoryList.get(i).getData() != null) {
                        for (int j = 0; j < _CategoryList.get(i).getData().size(); j++) {
                            if (_CategoryList.get(i).getData().get(j).getData() != null) {
                                boolean _IsFind = false;
                                for (int k = 0; k < _CategoryList.get(i).getData().get(j).getData().size(); k++) {
                                    if (_CategoryList.get(i).getData().get(j).getData().get(k).getPCG_ID() == _ID) {
                                        _Item = _CategoryList.get(i).getData().get(j).getData().get(k);
                                        _IsFind = true;
                                        break;
                                    }
                                }
                                // A hit in the innermost loop must also end the middle loop; the
                                // outer loop then stops through the _Item check below.
                                if (_IsFind) {
                                    _IsFind = false;
                                    break;
                                }
                            }
                        }
                    }
                    if (_Item != null) {
                        break;
                    }
                }
            }

            if (_Item != null) {
                _Intent = new Intent();// 需要跳转的窗口
                _Intent.setClass(context, ThirdClassifyActivity.class);// 传值
                Bundle bundle = new Bundle();
                // The found node itself is sent under data, so ThirdClassifyActivity gets the
                // category object rather than a bare id.
                bundle.putSerializable("data", _Item);
                _Intent.putExtras(bundle);// 跳转
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                // With no match, including when the category tree has not been loaded, nothing
                // opens and the web fallback is skipped.
                return null;
            }
        } else if (_Url.equals("item")) {
//            商品详情
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }

            Bundle _Bundle = new Bundle();
            _Bundle.putInt("data", _ID);

            // Unlike getBackIntent, an id that is blank or does not parse still opens the product
            // screen, with 0 under data.
            _Intent = new Intent(context, ProductDetailActivity.class);
            _Intent.putExtras(_Bundle);
            if (pIsBackIntent) {
                _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (_Url.equals("welife")) {
//            不做跳转
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }
            // Nothing is opened for this key; returning null also bypasses the web fallback.
            return null;
        } else if (_Url.equals("welifeitem")) {
//            生活详情
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }
            Bundle _Bundle = new Bundle();
            _Bundle.putInt("data", _ID);

            _Intent = new Intent(context, LifeDetailActivity.class);
            _Intent.putExtras(_Bundle);
            if (pIsBackIntent) {
                _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (_Url.equals("stores")) {
//           附近门店
            _Intent = new Intent(context, NearbyStoreActivity.class);
        } else if (_Url.equals("bag")) {
//            购物车
            if (isLogin()) {
                // Login-gated branches share one pattern: when logged in, the target Intent goes
                // on to the common start; otherwise LoginActivity is started right here and the
                // method returns null, so the requested screen is not started by this call.
                _Intent = new Intent(context, CarActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
        } else if (_Url.equals("usercenter")) {
//            用戶中心
            if (isLogin()) {
                _Intent = new Intent(context, ProfileActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
        } else if (_Url.equals("myorder")) {
//           订单列表
            if (isLogin()) {
                int _Type = 0;
                if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                    _Type = 0;
                } else {
                    try {
                        _Type = Integer.parseInt(_IntentModel.id);
                    } catch (Exception ex) {
                        _Type = 0;
                    }
                }
                // The order type is clamped to the range 0 to 4: "id=3" gives 3, while "id=7",
                // "id=-1" and "id=abc" all give 0.
                if (_Type < 0 || _Type > 4) {
                    _Type = 0;
                }

                Bundle _Bundle = new Bundle();
                _Bundle.putInt("type", _Type);
                _Intent = new Intent(context, OrderActivity.class);
                _Intent.putExtras(_Bundle);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
        } else if (_Url.equals("myorder_details")) {
//            订单详情
            if (isLogin()) {
                int _ID = 0;
                if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                    _ID = 0;
                } else {
                    try {
                        _ID = Integer.parseInt(_IntentModel.id);
                    } catch (Exception ex) {
                        _ID = 0;
                    }
                }

                Bundle _Bundle = new Bundle();
                // The order detail screen takes an OrderModel, so a fresh one carries only the
                // parsed PUR_ID; its other fields keep whatever the constructor sets.
                OrderModel _OrderModel = new OrderModel();
                _OrderModel.setPUR_ID(_ID);
                _Bundle.putSerializable("data", _OrderModel);

                _Intent = new Intent(context, OrderDetailActivity.class);
                _Intent.putExtras(_Bundle);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
        } else if (_Url.equals("mygift")) {
//            我的礼品
            if (isLogin()) {
                _Intent = new Intent(context, GiftActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
        } else if (_Url.equals("mycoupon")) {
//            我的优惠券
            if (isLogin()) {
                _Intent = new Intent(context, CouponsActivity.class);
                Bundle _Bundle = new Bundle();
                // The raw id string, possibly null, is passed under data without any parsing.
                _Bundle.putString("data", _IntentModel.id);
                _Intent.putExtras(_Bundle);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
        } else if (_Url.equals("mypoints")) {
//            积分兑换
            if (isLogin()) {
                _Intent = new Intent(context, AccumulatePointsActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
        } else if (_Url.equals("mysteward")) {
//            我的管家
            if (isLogin()) {
                _Intent = new Intent(context, HouseKeepActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
        } else if (_Url.equals("messages")) {
//           消息
            _Intent = new Intent(context, MsgListActivity.class);
            // Messages open without a login check here, while getBackIntent requires login for the
            // same key.
            if (pIsBackIntent) {
                _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (_Url.equals("settings")) {
//            设置
            if (isLogin()) {
                _Intent = new Intent(context, SettingActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
        } else if (_Url.equals("profile")) {
//            基础信息
            if (isLogin()) {
                _Intent = new Intent(context, ProfileActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
        } else if (_Url.equals("privacy")) {
//            隐私政策
            if (isLogin()) {
                Bundle bundle = new Bundle();
                _Intent = new Intent(context, WebViewActivity.class);
                // WebViewActivity is given a WebViewData built from fixed arguments rather than a
                // url taken from the link.
                bundle.putSerializable("data", new WebViewData(208, "隐私政策"));
                _Intent.putExtras(bundle);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
        } else if (_Url.equals("feedback")) {
//            意见反馈
            if (isLogin()) {
                _Intent = new Intent(context, FeedbackActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
        } else if (_Url.equals("groupitem")) {
//            正在开团详情
            try {
                Bundle _Bundle = new Bundle();
                // Integer.parseInt throws NumberFormatException for a null, blank or non-numeric
                // id. The catch leaves _Intent null, so the common start is skipped, the fallback
                // does nothing for this key, and the method returns null. The branches below that
                // parse inside a try behave the same way.
                _Bundle.putInt("data", Integer.parseInt(_IntentModel.id));
                // An empty title is sent here rather than the link's title.
                _Bundle.putString("title", "");
                _Intent = new Intent(context, FightGroupDetailActivity.class);
                _Intent.putExtras(_Bundle);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } catch (Exception e) {
                e.printStackTrace();
                _Intent = null;
            }
        } else if (_Url.equals("grouplist")) {
//            拼团订单列表
            if (isLogin()) {
                _Intent = new Intent(context, GroupListActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                _Intent = new Intent(context, LoginActivity.class);

                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
        } else if (_Url.equals("groupdetail")) {
//            拼团详情
            if (isLogin()) {
                _Intent = new Intent(context, GroupDetailActivity.class);
                Bundle _Bundle = new Bundle();
                // The id string goes under the key ID unparsed, unlike most branches, which send
                // an int under data.
                _Bundle.putString("ID", _IntentModel.id);
                _Intent.putExtras(_Bundle);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
        } else if (_Url.equals("grouporder")) {
//            拼团订单详情
            if (!isLogin()) {
                // The login check comes first, so the parse below runs only for a logged-in user.
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
            try {
                _Intent = new Intent(context, GroupOrderDetailActivity.class);
                GroupModel _Item = new GroupModel();
                _Item.setGUR_ID(Integer.parseInt(_IntentModel.id));
                Bundle _Bundle = new Bundle();
                _Bundle.putSerializable("data", _Item);
                _Intent.putExtras(_Bundle);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // _Intent was assigned before the parse could fail, so the catch must reset it, or
                // a half-built Intent without extras would be started.
                _Intent = null;
            }
        } else if (_Url.equals("tickets")) {
//            活动页
            _Intent = new Intent(context, ShareTicketActivity.class);
            _Intent.putExtra("title", _IntentModel.title);
            if (pIsBackIntent) {
                _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (_Url.equals("optimization")) {
//            优化方案
            _Intent = new Intent(context, OptimizationListActivity.class);

            if (pIsBackIntent) {
                _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (_Url.equals("evaluate")) {
//            订单评价
            if (!isLogin()) {
                _Intent = new Intent(context, LoginActivity.class);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(_Intent);
                return null;
            }
            try {
                _Intent = new Intent(context, OrderEvaluateListActivity.class);
                Bundle _Bundle = new Bundle();
                _Bundle.putInt("data", Integer.parseInt(_IntentModel.id));
                _Intent.putExtras(_Bundle);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } catch (Exception e) {
                e.printStackTrace();
                _Intent = null;
            }

        } else if (_Url.equals("package")) {
//            套餐活动界面
            try {
                _Intent = new Intent(context, PackageActivity.class);
                Bundle _Bundle = new Bundle();
                _Bundle.putInt("data", Integer.parseInt(_IntentModel.id));
                _Intent.putExtras(_Bundle);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } catch (Exception e) {
                e.printStackTrace();
                _Intent = null;
            }

        } else if (_Url.equals("special_1")) {
//          方案专题详情
            try {
                _Intent = new Intent(context, OptimizationDetailActivity.class);
                Bundle _Bundle = new Bundle();
                _Bundle.putInt("data", Integer.parseInt(_IntentModel.id));
                _Intent.putExtras(_Bundle);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } catch (Exception e) {
                e.printStackTrace();
                _Intent = null;
            }

        } else if (_Url.equals("special_2")) {
//          专题详情
            try {
                _Intent = new Intent(context, SpecialDetailActivity.class);
                Bundle _Bundle = new Bundle();
                _Bundle.putInt("data", Integer.parseInt(_IntentModel.id));
                _Intent.putExtras(_Bundle);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } catch (Exception e) {
                e.printStackTrace();
                _Intent = null;
            }

        } else if (_Url.equals("special_3")) {
//          文章详情
            try {
                _Intent = new Intent(context, ArticleDetailActivity.class);
                Bundle _Bundle = new Bundle();
                _Bundle.putInt("data", Integer.parseInt(_IntentModel.id));
                _Intent.putExtras(_Bundle);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } catch (Exception e) {
                e.printStackTrace();
                _Intent = null;
            }

        } else if (_Url.equals("discount_list")) {
//          折扣商品列表
            try {
                _Intent = new Intent(context, DiscountListActivity.class);
                Bundle _Bundle = new Bundle();
                // Both the parsed id and the decoded title are sent; a bad id discards the whole
                // Intent even when the title is present.
                _Bundle.putInt("data", Integer.parseInt(_IntentModel.id));
                _Bundle.putString("title", _IntentModel.title);
                _Intent.putExtras(_Bundle);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } catch (Exception e) {
                e.printStackTrace();
                _Intent = null;
            }

        } else if (_Url.equals("chosen_detail")) {
//          首页甄选详情
            try {
                _Intent = new Intent(context, LookDetailActivity.class);
                Bundle _Bundle = new Bundle();
                _Bundle.putInt("data", Integer.parseInt(_IntentModel.id));
                _Intent.putExtras(_Bundle);
                if (pIsBackIntent) {
                    _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } catch (Exception e) {
                e.printStackTrace();
                _Intent = null;
            }

        }

        // Common start for every branch that left an Intent in place; a failure to start, such as
        // an undeclared target, is printed and reported as null.
        if (_Intent != null) {
            try {
                context.startActivity(_Intent);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            // Reached when no branch produced an Intent: unknown keys, the index branch, and
            // branches whose id parsing failed. Because parseData keeps a string without the
            // "url=" prefix whole as the url, a plain web address reaches this point.
            try {
                //&external=browser 表示跳到外部浏览器
                Boolean _Flag = _Url.endsWith("external=browser");
                // Same external=browser rule as in handleClick, here applied to the url value,
                // which matters for strings that arrived without the url= prefix.
                if (_Flag) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(_Url);
                    intent.setData(content_url);
                    if (pIsBackIntent) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else if (_Url.startsWith("http") || _Url.startsWith("https")) {
                    // Any value beginning with http, which covers https as well, is shown in the
                    // app's CommonWebActivity with the address under data; any other unknown key
                    // is silently ignored.
                    Bundle _Bundle = new Bundle();
                    _Bundle.putString("data", _Url);

                    Intent intent = new Intent(context, CommonWebActivity.class);
                    if (pIsBackIntent) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtras(_Bundle);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null on every path except a successful common start; handleClick ignores this value.
        return _Intent;
    }

    /**
     * Parses a link into an IntentModel. A string beginning with lowercase "url=" is split on &
     * into pairs and each pair on =; the keys url, id, utm_source, utm and title match ignoring
     * case, a later duplicate overwrites an earlier one, and unknown keys are dropped. Any other
     * string becomes a model whose url is the whole string, so "URL=item" or a web address is kept
     * as-is. Null input returns null.
     */
    public static IntentModel parseData(String pBuff) {
        IntentModel _IntentModel = null;
        if (pBuff != null) {
            if (pBuff.startsWith("url=")) {
                String[] _Data = pBuff.split("&");
                if (_Data == null) {
                    return null;
                }
                _IntentModel = new IntentModel();
                for (String str : _Data) {
                    // Only the text between the first and second = is kept, so "title=a=b" stores
                    // a. A pair with no = or nothing after it, like "id=", is skipped and leaves
                    // that field null.
                    String[] _Buff = str.split("=");
                    if (_Buff == null || _Buff.length <= 1) {
                        continue;
                    }
                    if (_Buff[0].equalsIgnoreCase("url")) {
                        _IntentModel.url = _Buff[1];
                    } else if (_Buff[0].equalsIgnoreCase("id")) {
                        _IntentModel.id = _Buff[1];
                    } else if (_Buff[0].equalsIgnoreCase("utm_source")) {
                        _IntentModel.utm_source = _Buff[1];
                    } else if (_Buff[0].equalsIgnoreCase("utm")) {
                        _IntentModel.utm = _Buff[1];
                    } else if (_Buff[0].equalsIgnoreCase("title")) {
                        // Only the title is URL-decoded, so "+" becomes a space and percent
                        // escapes are expanded. Other values stay raw. A malformed percent escape
                        // makes URLDecoder throw IllegalArgumentException, and the raw value is
                        // kept instead.
                        try {
                            _IntentModel.title = URLDecoder.decode(_Buff[1]);
                        } catch (IllegalArgumentException e) {
                            _IntentModel.title = _Buff[1];
                        }
                    }
                }
            } else {
                _IntentModel = new IntentModel();
                _IntentModel.url = pBuff;
            }
        }
        return _IntentModel;
    }

    /**
     * Treats the user as logged in only when AppCache holds non-blank strings under both the
     * UserData and the UserInfoModel class names as keys; if either is missing or blank, the user
     * counts as logged out.
     */
    private static boolean isLogin() {
        String val1 = AppCache.getString(UserData.class.getName(), null);
        String val2 = AppCache.getString(UserInfoModel.class.getName(), null);
        if (val1 == null || val1.trim().equals("") || val2 == null || val2.trim().equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Builds the Intent for a parsed link without starting it, for handleMsgClick to start. It is
     * stricter than getIntent: detail keys need an id above 0, login-gated keys return null
     * instead of opening LoginActivity, no FLAG_ACTIVITY_NEW_TASK is added, and keys not listed
     * here, including index and web addresses, give null. recommend, category and category2 still
     * post their EventBus events and return null. The model's url must not be null.
     */
    public static Intent getBackIntent(Context context, IntentModel _IntentModel) {
        Intent _Intent = null;
        String _Url = _IntentModel.url;
        // The title-carrying list keys build the same Intents as in getIntent, only without the
        // new-task flag.
        if (_Url.equals("newarrival")) {
            _Intent = new Intent(context, NewProductListActivity.class);
            _Intent.putExtra("title", _IntentModel.title);
            return _Intent;
        } else if (_Url.equals("iflashbuy")) {
            _Intent = new Intent(context, MondayFlashSaleActivity.class);
            _Intent.putExtra("title", _IntentModel.title);
            return _Intent;
        } else if (_Url.equals("grouppurchase")) {
            _Intent = new Intent(context, FightGroupsActivity.class);
            _Intent.putExtra("title", _IntentModel.title);
            return _Intent;
        } else if (_Url.equals("hometech")) {
//            家居科技详细
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }
            // A positive id opens LifeDetailActivity with that id; 0 or less, including blank or
            // non-numeric ids, opens TechnologyActivity with no extras. For example, "id=15" opens
            // detail 15 and "id=0" opens TechnologyActivity.
            if (_ID > 0) {
                Bundle _Bundle = new Bundle();
                _Bundle.putInt("data", _ID);
                _Intent = new Intent(context, LifeDetailActivity.class);
                _Intent.putExtras(_Bundle);
            } else {
                _Intent = new Intent(context, TechnologyActivity.class);
            }
            return _Intent;
        } else if (_Url.equals("activity")) {
//            活动详情
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }
            // An id of 0 or less yields null, so handleMsgClick starts nothing.
            if (_ID <= 0) {
                return null;
            }

            Bundle _Bundle = new Bundle();
            _Bundle.putInt("data", _ID);

            _Intent = new Intent(context, ActivityDetailActivity.class);
            _Intent.putExtras(_Bundle);
            return _Intent;
        } else if (_Url.equals("activity_share")) {
//            活动详情(分享)
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }
            if (_ID <= 0) {
                return null;
            }

            Bundle _Bundle = new Bundle();
            _Bundle.putInt("data", _ID);

            _Intent = new Intent(context, ActivityDetailActivity_Share.class);
            _Intent.putExtras(_Bundle);
            return _Intent;
        } else if (_Url.equals("recommend")) {
//           显示分类推荐
            EventBus.getDefault().post(new ShowClassifyRecommandEvent());
            return null;
        } else if (_Url.equals("category")) {
//            跳转分类列表页
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }
            if (_ID < 0) {
                _ID = 0;
            }

            EventBus.getDefault().post(new ShowHomeEvent(_ID));
            return null;
        } else if (_Url.equals("category2")) {
//            跳转分类列表页
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }
            if (_ID < 0) {
                _ID = 0;
            }

            // This path posts ShowClassifyEvent with the clamped id instead of starting
            // MainActivity as getIntent does.
            EventBus.getDefault().post(new ShowClassifyEvent(_ID));

            return null;
        } else if (_Url.equals("category3")) {
//            分类第三层列表页
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }
            // Negative ids stop here, while 0 still goes through the tree search below.
            if (_ID < 0) {
                return null;
            }

            LevelModel _Item = null;
            // Same three-level search as in getIntent; the first node whose PCG_ID equals the id
            // is taken, and the search yields nothing when the cache is empty.
            List<LevelModel> _CategoryList = AbsApplication.getInstance().getClassifyDataList();
            if (_CategoryList != null && _CategoryList.size() > 0) {
                for (int i = 0; i < _CategoryList.size(); i++) {
                    if (_CategoryList.get(i).getData() != null) {
                        for (int j = 0; j < _CategoryList.get(i).getData().size(); j++) {
                            if (_CategoryList.get(i).getData().get(j).getData() != null) {
                                boolean _IsFind = false;
                                for (int k = 0; k < _CategoryList.get(i).getData().get(j).getData().size(); k++) {
                                    if (_CategoryList.get(i).getData().get(j).getData().get(k).getPCG_ID() == _ID) {
                                        _Item = _CategoryList.get(i).getData().get(j).getData().get(k);
                                        _IsFind = true;
                                        break;
                                    }
                                }
                                if (_IsFind) {
                                    _IsFind = false;
                                    break;
                                }
                            }
                        }
                    }
                    if (_Item != null) {
                        break;
                    }
                }
            }

            if (_Item != null) {
                _Intent = new Intent();// 需要跳转的窗口
                _Intent.setClass(context, ThirdClassifyActivity.class);// 传值
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", _Item);
                _Intent.putExtras(bundle);// 跳转
                return _Intent;
            } else {
                return null;
            }
        } else if (_Url.equals("item")) {
//            商品详情
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }
            // Unlike getIntent, a blank or non-numeric id gives null instead of opening product 0.
            if (_ID <= 0) {
                return null;
            }

            Bundle _Bundle = new Bundle();
            _Bundle.putInt("data", _ID);

            _Intent = new Intent(context, ProductDetailActivity.class);
            _Intent.putExtras(_Bundle);
            return _Intent;
        } else if (_Url.equals("welife")) {
//            不做跳转
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }
            // As in getIntent, this key produces nothing.
            return null;
        } else if (_Url.equals("welifeitem")) {
//            生活详情
            int _ID = 0;
            if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                _ID = 0;
            } else {
                try {
                    _ID = Integer.parseInt(_IntentModel.id);
                } catch (Exception ex) {
                    _ID = 0;
                }
            }
            // Only a positive id opens the detail; otherwise the branch ends without returning and
            // reaches the final return null.
            if (_ID > 0) {
                Bundle _Bundle = new Bundle();
                _Bundle.putInt("data", _ID);
                _Intent = new Intent(context, LifeDetailActivity.class);
                _Intent.putExtras(_Bundle);
                return _Intent;
            }
        } else if (_Url.equals("stores")) {
//           附近门店
            _Intent = new Intent(context, NearbyStoreActivity.class);
            // Stores need no login on either path.
            return _Intent;
        } else if (_Url.equals("bag")) {
//            购物车
            if (isLogin()) {
                // From here on, each login-gated branch returns its Intent only when isLogin
                // holds; otherwise control drops to the final return null, so this path never
                // shows the login screen.
                _Intent = new Intent(context, CarActivity.class);
                return _Intent;
            }
        } else if (_Url.equals("usercenter")) {
//            用戶中心
            if (isLogin()) {
                _Intent = new Intent(context, ProfileActivity.class);
                return _Intent;
            }
        } else if (_Url.equals("myorder")) {
//           订单列表
            if (isLogin()) {
                int _Type = 0;
                if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                    _Type = 0;
                } else {
                    try {
                        _Type = Integer.parseInt(_IntentModel.id);
                    } catch (Exception ex) {
                        _Type = 0;
                    }
                }
                // Same 0 to 4 clamp as in getIntent.
                if (_Type < 0 || _Type > 4) {
                    _Type = 0;
                }

                Bundle _Bundle = new Bundle();
                _Bundle.putInt("type", _Type);
                _Intent = new Intent(context, OrderActivity.class);
                _Intent.putExtras(_Bundle);
                return _Intent;
            }
        } else if (_Url.equals("myorder_details")) {
//            订单详情
            if (isLogin()) {
                int _ID = 0;
                if (_IntentModel.id == null || _IntentModel.id.trim().equals("")) {
                    _ID = 0;
                } else {
                    try {
                        _ID = Integer.parseInt(_IntentModel.id);
                    } catch (Exception ex) {
                        _ID = 0;
                    }
                }
                // Unlike getIntent, an id of 0 or less gives null instead of an order with PUR_ID
                // 0.
                if (_ID <= 0) {
                    return null;
                }

                Bundle _Bundle = new Bundle();
                OrderModel _OrderModel = new OrderModel();
                _OrderModel.setPUR_ID(_ID);
                _Bundle.putSerializable("data", _OrderModel);

                _Intent = new Intent(context, OrderDetailActivity.class);
                _Intent.putExtras(_Bundle);
                return _Intent;
            }
        } else if (_Url.equals("mygift")) {
//            我的礼品
            if (isLogin()) {
                _Intent = new Intent(context, GiftActivity.class);
                return _Intent;
            }
        } else if (_Url.equals("mycoupon")) {
//            我的优惠券
            if (isLogin()) {
                _Intent = new Intent(context, CouponsActivity.class);
                Bundle _Bundle = new Bundle();
                // The id string is passed unparsed under data, as in getIntent.
                _Bundle.putString("data", _IntentModel.id);
                _Intent.putExtras(_Bundle);
                return _Intent;
            }
        } else if (_Url.equals("mypoints")) {
//            积分兑换
            if (isLogin()) {
                _Intent = new Intent(context, AccumulatePointsActivity.class);
                return _Intent;
            }
        } else if (_Url.equals("mysteward")) {
//            我的管家
            if (isLogin()) {
                _Intent = new Intent(context, HouseKeepActivity.class);
                return _Intent;
            }
        } else if (_Url.equals("messages")) {
//           消息
            if (isLogin()) {
                // Messages need login on this path, although getIntent opens them without it.
                _Intent = new Intent(context, MsgListActivity.class);
                return _Intent;
            }
        } else if (_Url.equals("settings")) {
//            设置
            if (isLogin()) {
                _Intent = new Intent(context, SettingActivity.class);
                return _Intent;
            }
        } else if (_Url.equals("profile")) {
//            基础信息
            if (isLogin()) {
                _Intent = new Intent(context, ProfileActivity.class);
                return _Intent;
            }
        } else if (_Url.equals("privacy")) {
//            隐私政策
            if (isLogin()) {
                Bundle bundle = new Bundle();
                _Intent = new Intent(context, WebViewActivity.class);
                // Same fixed WebViewData arguments as in getIntent.
                bundle.putSerializable("data", new WebViewData(208, "隐私政策"));
                _Intent.putExtras(bundle);
                return _Intent;
            }
        } else if (_Url.equals("feedback")) {
//            意见反馈
            if (isLogin()) {
                _Intent = new Intent(context, FeedbackActivity.class);
                return _Intent;
            }
        }

        // Reached by unlisted keys and by gated or id-checked branches that did not return an
        // Intent.
        return null;
    }
}
