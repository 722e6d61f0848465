/*
 * Robolectric tests drive the shopping-cart tab of MainActivity against a StubServer, then check
 * both what the cart screen shows and what the server stored in the member's JSON record. Each
 * test seeds the member's bag through CartFlow.signInWithCart, opens the tab with cartTab, and
 * finds rows by their visible text through the Flow helpers. Promotion screens opened from cart
 * rows are driven and left with Flow.open and Flow.back, so the cart total can be read again after
 * each change. setUp and tearDown give every test its own server.
 */
package com.evronia.administrator.absclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.car.discount.DiscountListActivity;
import com.evronia.administrator.absclient.activity.main.car.order.ConfirmOrderActivity;
import com.evronia.administrator.absclient.activity.main.home.product.car.extract.ExtractActivity;
import com.evronia.administrator.absclient.activity.main.home.product.car.freebie.SelectFreebieListActivity;
import com.evronia.administrator.absclient.activity.main.home.product.car.full_donate.SelectFullDonateListActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

/** The cart tab and its promotions. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    /**
     * Every test signs in as this member, and server.user(MEMBER) reads back the record that the
     * screens changed.
     */
    private static final String MEMBER = "13800000002";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new stub backend for each test, so bag lines and favourites from one test never carry
        // into the next.
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets up the main screen and gives it time to load, then taps the 购物车 tab and waits again so
     * the cart rows are drawn before a test reads them; the bag must be seeded before this is
     * called.
     */
    private MainActivity cartTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(300);
        Flow.tap(main, "购物车");
        Flow.run(500);
        return main;
    }

    /** The cart shows what was added; select, change the quantity and the spec, delete, move to favourites. */
    @Test
    public void cartLinesAreSelectedChangedDeletedAndKept() throws Exception {
        // The trailing ints are SKU and quantity pairs: one each of 2131, 3111 and 1132.
        CartFlow.signInWithCart(server, MEMBER, 2131, 1, 3111, 1, 1132, 1);
        View cart = CartFlow.cart(cartTab());
        RecyclerView list = cart.findViewById(R.id.recyclerview);
        TextView total = cart.findViewById(R.id.pur_amount);
        assertTrue(Flow.rows(list).containsAll(List.of("纯棉睡衣套装", "免手洗平板拖把", "每日坚果礼盒")));
        // All three lines are counted in this first total.
        assertEquals("￥313", total.getText().toString());

        Flow.click(Flow.row(list, "免手洗平板拖把").findViewById(R.id.btn_prd_state));
        assertEquals("已选(2)", ((TextView) cart.findViewById(R.id.balance_select_all)).getText().toString());
        // 313 − 194 = 119 is what the deselected mop line had added to the total.
        assertEquals("￥194", total.getText().toString());

        // The edit button opens a spec dialog; picking 30袋 and confirming with btn_drawing changes
        // the line's spec and price.
        Flow.click(Flow.row(list, "每日坚果礼盒").findViewById(R.id.btn_edit_prd));
        Flow.tapDialog("30袋");
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_drawing));
        assertTrue(Flow.texts(Flow.row(list, "每日坚果礼盒")).containsAll(List.of("尺寸：30袋  颜色：原味", "￥79.0")));
        JSONArray bag = server.user(MEMBER).getJSONArray("bag");
        // The bag's third entry now holds SKU 1131 in place of 1132, so the spec change is stored
        // on the server and not only drawn.
        assertEquals(1131, bag.getJSONObject(2).getInt("PRD_ID"));

        // two pieces reach the 满折 rule: 7折 on the line's price
        Flow.click(Flow.row(list, "纯棉睡衣套装").findViewById(R.id.btn_add));
        // Index 0 is the pajama line, whose quantity the add button raised from 1 to 2.
        assertEquals(2, bag.getJSONObject(0).getInt("qty"));
        assertTrue(Flow.rows(list).containsAll(List.of("家居服饰满2件7折", "￥194.6")));
        // The figures agree: 273.6 − 194.6 leaves 79, the nut line at its new spec price, while
        // the deselected mop stays out of the total.
        assertEquals("￥273.6", total.getText().toString());

        // A long press opens the row menu; deleting needs 删除 and then the 确定 confirmation.
        Flow.row(list, "免手洗平板拖把").performLongClick();
        Flow.tapDialog("删除");
        Flow.tapDialog("确定");
        // Checked on screen and in the stored bag, by SKU 3111.
        assertTrue(!Flow.rows(list).contains("免手洗平板拖把") && !bag.toString().contains("3111"));

        Flow.row(list, "每日坚果礼盒").performLongClick();
        Flow.tapDialog("收藏");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(13, server.user(MEMBER).getJSONArray("favorites").getInt(0));
    }

    /** A quantity beyond the stock is refused; everything deleted in edit mode leaves the empty cart. */
    @Test
    public void cartRefusesStockAndEmpties() throws Exception {
        // Twelve pieces of 2122 are seeded, which the toast below gives as the most the stock
        // allows.
        CartFlow.signInWithCart(server, MEMBER, 2122, 12, 3141, 1);
        View cart = CartFlow.cart(cartTab());
        RecyclerView list = cart.findViewById(R.id.recyclerview);
        Flow.click(Flow.row(list, "蚕丝夏被").findViewById(R.id.btn_add));
        assertEquals("库存不足，最多可购买12件", ShadowToast.getTextOfLatestToast());
        // The refused add leaves the stored quantity at 12.
        assertEquals(12, server.user(MEMBER).getJSONArray("bag").getJSONObject(0).getInt("qty"));

        // toolbar_submit switches the cart into edit mode, where edit_select_all and
        // btn_delete_all are used.
        Flow.click(cart.findViewById(R.id.toolbar_submit));
        Flow.click(cart.findViewById(R.id.edit_select_all));
        Flow.click(cart.findViewById(R.id.btn_delete_all));
        Flow.tapDialog("确定");
        // With every line removed, carEmptyView is shown and the stored bag is empty.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.carEmptyView).getVisibility());
        assertEquals(0, server.user(MEMBER).getJSONArray("bag").length());
    }

    /** The cart's promotions: take a 加价购 group, add to a 满折 rule, change the reward and the 满额赠 gifts; checkout takes them. */
    @Test
    public void cartPromotionsGoToTheOrder() throws Exception {
        CartFlow.signInWithCart(server, MEMBER, 1111, 1, 2131, 1, 2141, 1);
        MainActivity main = cartTab();
        View cart = CartFlow.cart(main);
        RecyclerView list = cart.findViewById(R.id.recyclerview);
        TextView total = cart.findViewById(R.id.pur_amount);
        List<String> rows = Flow.rows(list);
        assertTrue(rows.containsAll(List.of("家居服饰满2件7折", "买炖锅送好礼", "满199元赠好礼", "满99元加价换购")));
        // the 满折 group's rows add up to its subtotal; the saving is against the lines' prices
        double sum = 0;
        // The span runs from the 满折 title row up to its 小计： label; only texts starting with the
        // half-width ¥ are parsed as prices and summed, and every other text in between adds zero.
        for (String t : rows.subList(rows.indexOf("家居服饰满2件7折"), rows.indexOf("小计："))) {
            sum += t.startsWith("¥") ? Double.parseDouble(t.substring(1)) : 0;
        }
        assertEquals(131.6, sum, 0.001);
        // Subtotal and saving follow the label in that order: 131.6 + 56.4 = 188 at the lines'
        // prices, and 131.6 is 7折 of 188.
        assertEquals(List.of("小计：", "￥131.6", "已优惠：", "-￥56.4"), rows.subList(rows.indexOf("小计："), rows.indexOf("小计：") + 4));
        assertEquals("￥430.6", total.getText().toString());

        // 去换购 > inside the 加价购 row opens the exchange list; the picked cleaner is submitted and
        // the cart is shown again.
        Flow.tap(Flow.row(list, "满99元加价换购"), "去换购 >");
        ExtractActivity extract = Flow.open(ExtractActivity.class);
        Flow.tap(extract, "厨房重油污清洁剂");
        Flow.click(extract.findViewById(R.id.toolbar_submit));
        Flow.back(extract, main);
        // ￥430.6 + 19.9 = ￥450.5, the 加价购 price that the confirm screen later shows.
        assertEquals("￥450.5", total.getText().toString());
        assertTrue(server.user(MEMBER).getJSONArray("bag").toString().contains("\"aol\":211"));

        // 去凑单 opens the 满折 rule's product list; the L size added there joins the group.
        Flow.tap(Flow.row(list, "家居服饰满2件7折"), "去凑单");
        DiscountListActivity more = Flow.open(DiscountListActivity.class);
        Flow.tap(more, "加入购物车");
        Flow.tapDialog("L");
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_drawing));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // three pieces: 6折
        assertEquals("￥515.1", total.getText().toString());

        // The gift row and the 满额赠 row each open a picker; the chosen gift is submitted before
        // going back.
        Flow.click(Flow.row(list, "买炖锅送好礼").findViewById(R.id.btn_change_layout));
        SelectFreebieListActivity gifts = Flow.open(SelectFreebieListActivity.class);
        Flow.tap(gifts, "静音居家拖鞋");
        Flow.click(gifts.findViewById(R.id.toolbar_submit));
        Flow.back(gifts, main);
        Flow.click(Flow.row(list, "满199元赠好礼").findViewById(R.id.btn_change_prd));
        SelectFullDonateListActivity above = Flow.open(SelectFullDonateListActivity.class);
        Flow.tap(above, "可折叠收纳箱");
        Flow.click(above.findViewById(R.id.toolbar_submit));
        Flow.back(above, main);

        Flow.click(cart.findViewById(R.id.btn_balance));
        ConfirmOrderActivity confirm = Flow.open(ConfirmOrderActivity.class);
        List<String> shown = Flow.texts(confirm);
        assertTrue(shown.toString(), shown.containsAll(List.of("¥83.40", "¥29.40", "满99元加价换购：¥19.9", "可折叠收纳箱", "实付款：")));
        // The confirm screen writes a half-width ¥ while the cart footer uses ￥, so the symbol is
        // converted before the totals are compared.
        assertEquals(total.getText().toString().replace("￥", "¥"), shown.get(shown.indexOf("实付款：") + 1));
        // The chosen gifts reach the server's pre_order as rewardprdList, checked here by SKU and
        // in order.
        JSONArray given = server.user(MEMBER).getJSONObject("pre_order").getJSONArray("data").getJSONObject(0).getJSONArray("rewardprdList");
        assertEquals(2141, given.getJSONObject(0).getInt("PRD_ID"));
        assertEquals(3131, given.getJSONObject(1).getInt("PRD_ID"));

        // one more pot on the gift rule's row keeps the 满折 group
        Flow.click(Flow.row(list, "铸铁炖锅").findViewById(R.id.btn_add));
        assertTrue(Flow.rows(list).contains("家居服饰满2件7折"));
    }
}
