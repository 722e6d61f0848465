/*
 * Drives the product detail screen under Robolectric against a local StubServer and checks both
 * what the screen shows and what the server has recorded for the signed-in user. Each test gets
 * its own server from Backend.start and signs in a user by phone number before any step that needs
 * an account. Screens are reached either by real taps through the Flow helpers or by open, which
 * builds the detail activity directly. A Flow.run with a millisecond figure follows each action
 * before the assertions read text, toasts or server state.
 */
package com.evronia.administrator.absclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.car.order.ConfirmOrderActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.buy.SelectDonateActivity;
import com.evronia.administrator.absclient.activity.login.LoginActivity;
import com.evronia.administrator.absclient.activity.main.home.product.evaluate_list.EvaluateListActivity;
import com.evronia.administrator.absclient.activity.main.home.product.freebie.FreebiePrdListActivity;
import com.evronia.administrator.absclient.activity.main.me.address.EditAddressActivity;

import org.json.JSONArray;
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

/** A product's page, and adding it to the cart or buying it now. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * Assigned anew before each test; server.user(phone) exposes that user's stored JSON, such as
     * footprints, favorites and bag.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test and stopped after it, so every test begins with its own server
        // instance.
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The product page as a product list opens it (the SKU id under "data"), a second after the last tap (ClickUtil). */
    private static ProductDetailActivity open(int prdId) throws InterruptedException {
        // This sleep puts a full second between this open and any earlier tap, following the
        // ClickUtil note in the Javadoc, so two opens in one test are not treated as a double tap.
        Thread.sleep(1000);
        Bundle bundle = new Bundle();
        // The detail screen reads the SKU id from this int extra; productPageBranches passes 9999,
        // an id the server has no product for.
        bundle.putInt("data", prdId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtras(bundle);
        // setup() drives create, start and resume, so the screen issues its load here, and the run
        // after it gives that load time to finish.
        ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        Flow.run(1500);
        return a;
    }

    /**
     * The cast assumes the id names a TextView; any other view type throws ClassCastException.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the weekly picks to the page: prices, stock, promotions, the latest review; favourite it; all reviews. */
    @Test
    public void productPageShowsTheProductAndKeepsFavouriteAndFootprint() throws Exception {
        Backend.signIn(server, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(300);
        RecyclerView feed = main.findViewById(R.id.recyclerview);
        // Scrolling to position 6 lays out the row holding the weekly picks, so the tap below can
        // find the product by its title.
        feed.scrollToPosition(6);
        Flow.run(100);
        Flow.tap(feed, "铸铁炖锅");
        ProductDetailActivity detail = Flow.open(ProductDetailActivity.class);
        Flow.run(1000);
        assertEquals("铸铁炖锅", text(detail, R.id.prd_name));
        // The plain price shows as a bare double (299.0), while the member price field is
        // formatted with the currency sign and two decimals (¥399.00).
        assertEquals("299.0", text(detail, R.id.prd_price));
        assertEquals("¥399.00", text(detail, R.id.prd_merber_price));
        assertEquals("40", text(detail, R.id.psvqty));
        // The count of 2 matches the two reviews listed on the full review screen at the end of
        // this test.
        assertEquals("评价（2）", text(detail, R.id.evaluate_text));
        assertEquals("有点重，但是保温效果很好。", text(detail, R.id.content_text));
        assertTrue(Flow.texts(detail).containsAll(List.of("包邮", "新品", "赠品", "✓ 正品保障", "一口好锅，炖出家的味道")));
        // Opening the page records SKU 1111 as the first footprint, while favouriting below stores
        // 11, so footprints and favourites keep different ids for the same pot.
        assertEquals(1111, server.user("13800000001").getJSONArray("footprints").getInt(0));

        detail.findViewById(R.id.shineButton).performClick();
        Flow.run(1000);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(11, server.user("13800000001").getJSONArray("favorites").getInt(0));

        detail.findViewById(R.id.evaluate_number_layout).performClick();
        EvaluateListActivity reviews = Flow.open(EvaluateListActivity.class);
        List<String> shown = Flow.texts(reviews);
        assertTrue(shown.toString(), shown.containsAll(List.of("锅很厚实，炖肉特别香，颜色也好看。", "有点重，但是保温效果很好。")));
    }

    /** Pick a spec and a quantity into the cart; buy another product now, choose its gift, confirm the order. */
    @Test
    public void addToCartAndBuyNowWithAGift() throws Exception {
        Backend.signIn(server, "13800000001");
        ProductDetailActivity nuts = open(1131);
        // Adding to the cart first opens a spec picker dialog, which is why the next step reads
        // the latest dialog.
        nuts.findViewById(R.id.btn_add_car).performClick();
        Flow.run(300);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Picking the 15-bag spec switches the picker to SKU 1132, as the bag entry confirms
        // below, and its price to ¥55.0.
        Flow.tap(picker.getWindow().getDecorView(), "15袋");
        assertEquals("¥55.0", ((TextView) picker.findViewById(R.id.price_text)).getText().toString());
        // One press of increase takes the quantity from 1 to the 2 asserted in the bag.
        picker.findViewById(R.id.btn_increase).performClick();
        picker.findViewById(R.id.btn_drawing).performClick();
        Flow.run(1000);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        JSONArray bag = server.user("13800000001").getJSONArray("bag");
        // Exactly one bag line: the chosen spec's SKU, not the page's 1131, with qty 2.
        assertEquals(1, bag.length());
        assertEquals(1132, bag.getJSONObject(0).getInt("PRD_ID"));
        assertEquals(2, bag.getJSONObject(0).getInt("qty"));

        ProductDetailActivity pot = open(1111);
        pot.findViewById(R.id.btn_buy).performClick();
        Flow.run(300);
        // Buy now confirms the picker with its default spec and quantity; for the pot this leads
        // to gift selection, and only after a gift is chosen to the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_drawing).performClick();
        Flow.run(1000);
        SelectDonateActivity gifts = Flow.open(SelectDonateActivity.class);
        assertTrue(Flow.texts(gifts).contains("买炖锅送好礼"));
        Flow.tap(gifts, "静音居家拖鞋");
        gifts.findViewById(R.id.toolbar_submit).performClick();
        Flow.run(1000);
        ConfirmOrderActivity confirm = Flow.open(ConfirmOrderActivity.class);
        List<String> shown = Flow.texts(confirm);
        assertTrue(shown.toString(), shown.containsAll(List.of("铸铁炖锅", "静音居家拖鞋")));
        // The order shows ¥299.00, the page price, so the chosen gift adds nothing to the total.
        assertTrue(shown.toString(), shown.contains("¥299.00"));
    }

    /** The page's branches: the gift promotion lists its gifts, un-favouriting, sharing the code image, a product that is gone. */
    @Test
    public void productPageBranches() throws Exception {
        Backend.signIn(server, "13800000002");
        // Seeding favourite 11 makes the pot open as already favourited, so the collected icon
        // below un-favourites it.
        server.user("13800000002").put("favorites", new JSONArray().put(11));
        ProductDetailActivity pot = open(1111);
        Flow.tap(pot, "赠品");
        FreebiePrdListActivity gifts = Flow.open(FreebiePrdListActivity.class);
        // Flow.rows reads the list row by row, giving the promotion title followed by its two
        // gifts.
        List<String> shown = Flow.rows(gifts.findViewById(R.id.recyclerview));
        assertTrue(shown.toString(), shown.containsAll(List.of("买炖锅送好礼", "厨房重油污清洁剂", "静音居家拖鞋")));

        pot.findViewById(R.id.img_prd_collected).performClick();
        Flow.run(1000);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        // Un-favouriting removes the only entry, leaving an empty array rather than no key.
        assertEquals(0, server.user("13800000002").getJSONArray("favorites").length());

        pot.findViewById(R.id.btn_toolbar_search).performClick();
        Flow.run(300);
        // Sharing to moments builds the product code image; the real sleep plus Flow.run gives
        // that image time before the new dialog is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_circle).performClick();
        Thread.sleep(500);
        Flow.run(1000);
        assertTrue(Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("保存图片", "分享朋友圈")));

        // An unknown SKU shows a not-found toast and the screen finishes itself.
        ProductDetailActivity gone = open(9999);
        assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
        assertTrue(gone.isFinishing());
    }

    /** Buying is refused or sent elsewhere: a guest goes to login, a sold-out colour is refused, no address leads to adding one. */
    @Test
    public void buyingRefusals() throws Exception {
        // No signIn yet, so the user is a guest and buy now goes to the login screen.
        ProductDetailActivity guest = open(1131);
        guest.findViewById(R.id.btn_buy).performClick();
        Flow.open(LoginActivity.class);

        Backend.signIn(server, "13800000003");
        ProductDetailActivity pot = open(1111);
        pot.findViewById(R.id.btn_add_car).performClick();
        Flow.run(300);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The black colour has no stock, so the picker shows 0 and confirming is refused with a
        // toast rather than sent to the server.
        Flow.tap(picker.getWindow().getDecorView(), "黑色");
        assertEquals("库存0件", ((TextView) picker.findViewById(R.id.inventory_text)).getText().toString());
        picker.findViewById(R.id.btn_drawing).performClick();
        Flow.run(1000);
        assertEquals("库存不足，最多可购买0件", ShadowToast.getTextOfLatestToast());
        // A bag that is absent or empty both count as nothing added.
        assertTrue(!server.user("13800000003").has("bag") || server.user("13800000003").getJSONArray("bag").length() == 0);

        // User 13800000003 has no saved address, so buy now on a product without a gift promotion
        // ends on the add-address screen.
        ProductDetailActivity nuts = open(1131);
        Flow.run(1000);
        nuts.findViewById(R.id.btn_buy).performClick();
        Flow.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_drawing).performClick();
        Flow.run(1000);
        Flow.open(EditAddressActivity.class);
    }
}
