/*
 * Robolectric tests open the app's content pages against a StubServer: picks, topics and buyer
 * photos in the 专题 tab, home-tech articles, nearby stores, and a promotion shared for a coupon.
 * Pages are reached as a user would reach them, through in-app link strings handed to Flow.follow
 * or IntentUtil.handleMsgClick, through MainActivity's tabs and home feed, or by tapping visible
 * text. Likes, praises, comments and coupons are checked both on screen and in the server's JSON.
 * tearDown clears the baidu.location system property that the store test sets, so that location
 * does not reach later tests.
 */
package com.evronia.administrator.absclient;

import static com.evronia.administrator.absclient.Flow.all;
import static com.evronia.administrator.absclient.Flow.click;
import static com.evronia.administrator.absclient.Flow.follow;
import static com.evronia.administrator.absclient.Flow.open;
import static com.evronia.administrator.absclient.Flow.run;
import static com.evronia.administrator.absclient.Flow.seen;
import static com.evronia.administrator.absclient.Flow.tap;
import static com.evronia.administrator.absclient.Flow.text;
import static com.evronia.administrator.absclient.Flow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.classify.search.fragment.article.ArticleDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.OptimizationListActivity;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.detail.OptimizationDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.detail.prd.ProductListActivity;
import com.evronia.administrator.absclient.activity.main.home.main.share.ShareTicketActivity;
import com.evronia.administrator.absclient.activity.main.home.product.activity.ActivityDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.activity.ActivityDetailActivity_Share;
import com.evronia.administrator.absclient.activity.main.home.store.NearbyStoreActivity;
import com.evronia.administrator.absclient.activity.main.home.store.detail.NaviWebActivity;
import com.evronia.administrator.absclient.activity.main.home.store.detail.StoreDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.technology.TechnologyActivity;
import com.evronia.administrator.absclient.activity.main.life.detail.LifeDetailActivity;
import com.evronia.administrator.absclient.activity.main.special.detail.SpecialDetailActivity;
import com.evronia.administrator.absclient.activity.main.special.look.detail.LookDetailActivity;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

/** Picks, topics, buyer photos, home-tech articles, stores, promotions, share for a coupon. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location");
        server.stop();
    }

    /**
     * Finds an article by BAA_ID in the server's articles data, returning null when none matches.
     */
    private JSONObject pick(int id) throws Exception {
        JSONArray as = server.data("articles").getJSONArray("articles");
        for (int i = 0; i < as.length(); i++) {
            if (as.getJSONObject(i).getInt("BAA_ID") == id) {
                return as.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void picksListDetailLikeCommentAndProducts() throws Exception {
        Backend.signIn(server, "13800000001");
        // The url=optimization link opens the picks list for the signed-in member.
        OptimizationListActivity list = follow("url=optimization", OptimizationListActivity.class);
        List<String> shown = seen(list);
        // The pillow pick must be listed before the pot pick.
        assertTrue(shown.indexOf("睡个好觉从选对枕头开始") < shown.indexOf("一口好锅，炖出家的味道"));
        tap(list, "一口好锅，炖出家的味道");
        OptimizationDetailActivity page = open(OptimizationDetailActivity.class);
        assertEquals("1521", text(page, R.id.number_view));
        assertTrue(seen(page).contains("照着买了一口，炖肉真香。"));

        // shineButton likes the pick: the count shows 87, and the server's BAA_LIKE_QTY for
        // article 501 holds the same value.
        click(page, R.id.shineButton);
        assertEquals("87", text(page, R.id.number_like));
        assertEquals(87, pick(501).getInt("BAA_LIKE_QTY"));

        // btn_add_comment_2 opens the comment box, and the submitted text then appears on the
        // page.
        click(page, R.id.btn_add_comment_2);
        ((EditText) page.findViewById(R.id.edittext_comment)).setText("已下单，期待");
        click(page, R.id.btn_submit);
        assertTrue(seen(page).contains("已下单，期待"));

        click(page, R.id.btn_view_prd);
        ProductListActivity products = open(ProductListActivity.class);
        assertTrue(seen(products).containsAll(List.of("铸铁炖锅", "不锈钢厨刀三件套")));
    }

    @Test
    public void picksNeedALoginAndAComment() throws Exception {
        // Without signing in, this link opens pick 502 directly.
        OptimizationDetailActivity page = follow("url=special_1&id=502", OptimizationDetailActivity.class);
        click(page, R.id.shineButton);
        // The like is not counted: LoginActivity is started instead, and the count stays at 140.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("140", text(page, R.id.number_like));

        // Once signed in, submitting an empty comment is refused with a toast.
        Backend.signIn(server, "13800000002");
        click(page, R.id.btn_add_comment_1);
        click(page, R.id.btn_submit);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
    }

    /** MainActivity with the 专题 tab chosen. */
    private MainActivity topicsTab() {
        // The tab label is matched inside bottomTabMenu only, with waits before and after so the
        // tab's lists load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(500);
        tap(main.findViewById(R.id.bottomTabMenu), "专题");
        run(500);
        return main;
    }

    @Test
    public void topicsTabTypesListsAndDetails() throws Exception {
        Backend.signIn(server, "13800000001");
        MainActivity main = topicsTab();
        List<String> shown = seen(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("全部", "居家指南", "好物清单", "精选晒单", "卧室改造前后对比", "换季收纳三步走")));

        tap(main, "卧室改造前后对比");
        SpecialDetailActivity pictures = open(SpecialDetailActivity.class);
        // The picture topic has 3 pages, and liking it shows 34.
        assertEquals("3", text(pictures, R.id.special_total_page));
        click(pictures, R.id.shineButton);
        assertEquals("34", text(pictures, R.id.special_like_number));

        tap(main, "换季收纳三步走");
        // Text topics open ArticleDetailActivity, whose WebView gets its content as a
        // data:text/html URL.
        ArticleDetailActivity article = open(ArticleDetailActivity.class);
        assertEquals("411", text(article, R.id.number_view));
        assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("data:text/html"));

        // The 好物清单 type filters the list: it keeps the pillow pick and drops 换季收纳三步走.
        tap(main, "好物清单");
        shown = seen(main);
        assertTrue(shown.contains("睡个好觉从选对枕头开始"));
        assertTrue(!shown.contains("换季收纳三步走"));
    }

    @Test
    public void buyerPhotosGridPraiseDetailAndComments() throws Exception {
        Backend.signIn(server, "13800000001");
        MainActivity main = topicsTab();
        tap(main, "精选晒单");
        List<String> shown = seen(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("坚果很新鲜，每天一袋刚刚好。", "枕头很软，睡得很香，颈椎舒服多了。")));
        // all gathers every btn_praise_layout in the window; the first one is praised, and its
        // count of 6 is shown.
        click(all(main.getWindow().getDecorView(), R.id.btn_praise_layout).get(0));
        assertTrue(texts(main).contains("6"));

        tap(main, "枕头很软，睡得很香，颈椎舒服多了。");
        LookDetailActivity detail = open(LookDetailActivity.class);
        assertEquals("记忆棉护颈枕", text(detail, R.id.prd_name));
        assertTrue(seen(detail).contains("看起来不错，准备入手。"));
        // Praising inside the detail shows 13.
        click(detail, R.id.btn_praise_layout);
        assertEquals("13", text(detail, R.id.text_number));

        click(detail, R.id.btn_add_comment_2);
        ((EditText) detail.findViewById(R.id.edittext_comment)).setText("同款，好用");
        click(detail, R.id.btn_submit);
        assertTrue(seen(detail).contains("同款，好用"));
        JSONObject me = server.user("13800000001");
        // praised_photos lists both praises in order, the grid's first and the detail's second.
        assertEquals("[2,1]", me.getJSONArray("praised_photos").toString());
    }

    @Test
    public void homeTechListDetailViewsAndLike() throws Exception {
        Backend.signIn(server, "13800000001");
        // A plain Activity serves as the starting screen for handleMsgClick, which opens the tech
        // list for url=hometech.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.handleMsgClick(from, "url=hometech");
        TechnologyActivity tech = open(TechnologyActivity.class);
        List<String> shown = seen(tech);
        assertTrue(shown.toString(), shown.containsAll(List.of("全部", "智能家电", "收纳妙招", "电磁炉能用什么锅", "小户型收纳的五个技巧")));
        // Articles are listed in this order.
        assertTrue(shown.indexOf("电磁炉能用什么锅") < shown.indexOf("小户型收纳的五个技巧"));

        tap(tech, "扫地机器人怎么选");
        LifeDetailActivity detail = open(LifeDetailActivity.class);
        shown = seen(detail);
        assertTrue(shown.toString(), shown.containsAll(List.of("821查看", "免手洗平板拖把")));
        // tv_like_icon likes the article: the tv_like view becomes selected and the server stores
        // 701 in liked_dcvs.
        click(detail, R.id.tv_like_icon);
        assertTrue(detail.findViewById(R.id.tv_like).isSelected());
        assertEquals("[701]", server.user("13800000001").getJSONArray("liked_dcvs").toString());
    }

    @Test
    public void nearbyStoresMapDetailCallAndNavigate() throws Exception {
        // The stub location is read from this system property; tearDown clears it.
        System.setProperty("baidu.location", "39.9087,116.3975");
        NearbyStoreActivity stores = follow("url=stores", NearbyStoreActivity.class);
        ListView list = stores.findViewById(R.id.listview);
        // Four stores are listed; after textView is clicked, the first row's first text is 示例生活馆
        // 西单店.
        assertEquals(4, list.getAdapter().getCount());
        click(stores, R.id.textView);
        assertEquals("示例生活馆 西单店", texts(list.getChildAt(0)).get(0));

        shadowOf(list).performItemClick(0);
        StoreDetailActivity store = open(StoreDetailActivity.class);
        assertEquals("10:00-22:00", text(store, R.id.business_hours));
        // btn_call opens a dialog, and its 呼叫 button starts an intent whose data is the store's
        // tel: number.
        click(store, R.id.btn_call);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫");
        Intent dial = shadowOf(store).getNextStartedActivity();
        assertEquals("tel:010-66020002", dial.getDataString());

        // Turns on Robolectric's check that started intents resolve to an activity, so an intent
        // that no installed app answers fails instead of being recorded; navigation then has to
        // land on the web map page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(store, R.id.btn_navigation);
        NaviWebActivity navi = open(NaviWebActivity.class);
        // The navigation page loads an amap.com marker URL whose position starts with the
        // longitude near the location set above.
        assertTrue(shadowOf((WebView) navi.findViewById(R.id.webview)).getLastLoadedUrl().contains("uri.amap.com/marker?position=116.3"));
    }

    @Test
    public void promotionPageAndShareForACoupon() throws Exception {
        // Without signing in, the url=activity&id=802 link opens the promotion page with its title
        // and products.
        ActivityDetailActivity promo = follow("url=activity&id=802", ActivityDetailActivity.class);
        assertTrue(seen(promo).containsAll(List.of("厨房好物专场", "铸铁炖锅", "厨房重油污清洁剂")));

        Backend.signIn(server, "13800000002");
        // The home feed's middle ad opens the campaign list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(300);
        RecyclerView feed = main.findViewById(R.id.recyclerview);
        // Feed position 2 holds adsBannerView; its first child is the pager, and the pager's first
        // child is the ad that gets clicked.
        ViewGroup pager = (ViewGroup) ((ViewGroup) feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.adsBannerView)).getChildAt(0);
        click(pager.getChildAt(0));
        ShareTicketActivity tickets = open(ShareTicketActivity.class);
        // Each campaign row is an imageview, and exactly one is listed.
        List<View> rows = all(tickets.getWindow().getDecorView(), R.id.imageview);
        assertEquals(1, rows.size());
        Flow.press(rows.get(0));
        ActivityDetailActivity_Share share = open(ActivityDetailActivity_Share.class);
        assertEquals("分享得10元券", text(share, R.id.toolbar_title));
        // The held-coupon count is noted before sharing, so the new coupon is looked for at that
        // index.
        int held = server.user("13800000002").getJSONArray("held_coupons").length();
        // btn_toolbar_search on the share page starts the share.
        click(share, R.id.btn_toolbar_search);

        // WeChat reports the share done to the app's callback.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // errCode 0 is the WeChat SDK's success code; onResp gets it the way WeChat would report a
        // finished share.
        SendMessageToWX.Resp done = new SendMessageToWX.Resp();
        done.errCode = 0;
        wx.onResp(done);
        run(300);
        assertEquals("领取成功，优惠券已放入您的账户", ShadowToast.getTextOfLatestToast());
        JSONArray coupons = server.user("13800000002").getJSONArray("held_coupons");
        assertEquals(held + 1, coupons.length());
        // The new coupon is appended at the old length and has CSV_VCA_ID 2.
        assertEquals(2, coupons.getJSONObject(held).getInt("CSV_VCA_ID"));
        // A second success report for the same share is refused as already claimed.
        wx.onResp(done);
        run(300);
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
    }
}
