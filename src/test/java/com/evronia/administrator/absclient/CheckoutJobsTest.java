/*
 * Robolectric tests run checkout from the cart or a product page through the confirm screen, its
 * coupon, card, point and invoice screens, to the pay screen and the pay result, against a
 * StubServer. cartTab, checkout and placed build on each other, each going one screen further, and
 * each seeds the member's bag first. Once an order is placed, lastOrder, items, sku and held read
 * the server's JSON to check what was stored. The Alipay stub answer in GroupPayAnswer is state
 * shared between tests: one test sets it paid, and tearDown puts it back to unpaid.
 */
package com.evronia.administrator.absclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.GroupPayAnswer;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.car.order.ConfirmOrderActivity;
import com.evronia.administrator.absclient.activity.main.car.order.bill.BillActivity;
import com.evronia.administrator.absclient.activity.main.car.order.card.UseCardActivity;
import com.evronia.administrator.absclient.activity.main.car.order.coupon.UseCouponActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayResultActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayTypeModel;
import com.evronia.administrator.absclient.activity.main.car.order.pay.jianhang.JianHangPayActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.yiwangtong.CreditCardActivity;
import com.evronia.administrator.absclient.activity.main.car.order.point.UsePointActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.address.EditAddressActivity;
import com.evronia.administrator.absclient.activity.main.me.address.GoodsAddressActivity;
import com.evronia.administrator.absclient.activity.main.me.order.detail.OrderDetailActivity;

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

/** Placing an order from the cart, coupons, card and points, the invoice, paying and the pay result. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // Resets the Alipay stub after every test, so the paid answer set in
        // paidOrderShowsItsResultAndOrder cannot reach payingIsLeftUnpaid, which expects the
        // unpaid one.
        GroupPayAnswer.unpaid();
        server.stop();
    }

    /**
     * Seeds the bag with SKU and quantity pairs, signs the member in, sets up the main screen and
     * taps the cart tab; no wait follows the tap here.
     */
    private MainActivity cartTab(String mobile, int... skuQty) throws Exception {
        CartFlow.signInWithCart(server, mobile, skuQty);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(300);
        Flow.tap(main, "购物车");
        return main;
    }

    /** The confirm screen of a checkout of the whole cart, from the cart tab. */
    private ConfirmOrderActivity checkout(String mobile, int... skuQty) throws Exception {
        MainActivity main = cartTab(mobile, skuQty);
        // The cart footer's btn_balance checks out the selected lines, which after seeding are all
        // of them.
        Flow.click(CartFlow.cart(main).findViewById(R.id.btn_balance));
        return Flow.open(ConfirmOrderActivity.class);
    }

    /** The pay screen of an order placed from the whole cart. */
    private PayActivity placed(String mobile, int... skuQty) throws Exception {
        ConfirmOrderActivity confirm = checkout(mobile, skuQty);
        // The confirm screen's own btn_balance places the order, and that creates the entry
        // lastOrder reads.
        Flow.click(confirm.findViewById(R.id.btn_balance));
        return Flow.open(PayActivity.class);
    }

    /**
     * The newest order is the last one in the member's orders array; with no orders,
     * getJSONObject(-1) throws.
     */
    private JSONObject lastOrder(String mobile) throws Exception {
        JSONArray orders = server.user(mobile).getJSONArray("orders");
        return orders.getJSONObject(orders.length() - 1);
    }

    /** Taps a pay type of the pay screen. */
    private static void pay(PayActivity pay, int payId) {
        // Pay types are children of payContainer, each tagged with its PayTypeModel, and children
        // without that tag are skipped. Every child whose pay id matches is clicked; an id with no
        // child clicks nothing, so a missing type only shows up in later assertions.
        LinearLayout types = pay.findViewById(R.id.payContainer);
        for (int i = 0; i < types.getChildCount(); i++) {
            if (types.getChildAt(i).getTag() instanceof PayTypeModel && ((PayTypeModel) types.getChildAt(i).getTag()).getPayId() == payId) {
                Flow.click(types.getChildAt(i));
            }
        }
    }

    /** Checkout shows the default address, the items and totals; another address is picked; the order is placed. */
    @Test
    public void orderIsPlacedFromTheCart() throws Exception {
        // Two of SKU 1131 and one of 1141, for member 13800000001.
        ConfirmOrderActivity confirm = checkout("13800000001", 1131, 2, 1141, 1);
        List<String> shown = Flow.texts(confirm);
        // ¥286 is 2 × 79 + 128, the two seeded lines at the unit prices that items() reads back
        // below.
        assertTrue(shown.toString(), shown.containsAll(List.of("收货地址：北京市 北京市 朝阳区 建国路88号1号楼1201", "¥79.00", "x2", "高山乌龙茶", "防滑植绒衣架", "¥286")));
        Flow.click(confirm.findViewById(R.id.address_container));
        GoodsAddressActivity pick = Flow.open(GoodsAddressActivity.class);
        // The address row is found by its full text in the picker's ListView; ticking its checkbox
        // chooses it, and going back carries the choice to the confirm screen.
        Flow.row((ListView) pick.findViewById(R.id.swipe_target), "收货地址：上海市 上海市 漕溪北路18号").findViewById(R.id.checkbox).performClick();
        Flow.back(pick, confirm);
        // The confirm screen's address line also carries the district 徐汇区, which the picker row's
        // text lacks.
        assertTrue(Flow.texts(confirm).contains("收货地址：上海市 上海市 徐汇区 漕溪北路18号"));

        Flow.click(confirm.findViewById(R.id.btn_balance));
        PayActivity pay = Flow.open(PayActivity.class);
        assertTrue(Flow.texts(pay).containsAll(List.of("微信支付", "支付宝", "建行支付")));
        JSONObject order = lastOrder("13800000001");
        // A placed but unpaid order has status 1; paidOrderShowsItsResultAndOrder sees it turn to
        // 2 once paid.
        assertEquals(1, order.getInt("status"));
        assertEquals(2, order.getJSONObject("address").getInt("MBA_ID"));
        // The stored order holds a third line, SKU 3141 at price 0, that was not seeded in the
        // cart.
        assertEquals("[[1131,2,79],[1141,1,128],[3141,1,0]]", items(order));
        // Placing the order from the cart empties the stored bag.
        assertEquals(0, server.user("13800000001").getJSONArray("bag").length());
    }

    /**
     * Turns each order line into [PRD_ID, qty, price], so a whole order is compared as one string;
     * getInt drops any fraction of a decimal price.
     */
    private static String items(JSONObject order) throws Exception {
        JSONArray out = new JSONArray(), items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            out.put(new JSONArray().put(items.getJSONObject(i).getInt("PRD_ID")).put(items.getJSONObject(i).getInt("qty")).put(items.getJSONObject(i).getInt("price")));
        }
        return out.toString();
    }

    /** A buy-now from the product page is placed as its own order; the cart keeps its lines. */
    @Test
    public void buyNowIsPlacedBesideTheCart() throws Exception {
        CartFlow.signInWithCart(server, "13800000002", 1132, 1);
        // The product page opens directly with SKU 1141 as its data extra, while the cart holds
        // only 1132.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("data", 1141);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        Flow.run(1000);
        // btn_buy opens the spec dialog, and btn_drawing in it confirms and leads to the confirm
        // screen.
        Flow.click(detail.findViewById(R.id.btn_buy));
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_drawing));
        ConfirmOrderActivity confirm = Flow.open(ConfirmOrderActivity.class);
        Flow.click(confirm.findViewById(R.id.btn_balance));
        Flow.open(PayActivity.class);
        assertEquals("[[1141,1,128]]", items(lastOrder("13800000002")));
        // The buy-now order holds only 1141, and the seeded 1132 line is still first in the bag.
        assertEquals(1132, server.user("13800000002").getJSONArray("bag").getJSONObject(0).getInt("PRD_ID"));
    }

    /** Checkout needs a selection and an address; stock gone by the time the order is placed is refused. */
    @Test
    public void checkoutNeedsSelectionAddressAndStock() throws Exception {
        MainActivity main = cartTab("13800000003", 1132, 1);
        View cart = CartFlow.cart(main);
        // balance_select_all toggles every line; this first tap leaves nothing selected, so
        // checkout is refused with a toast.
        Flow.click(cart.findViewById(R.id.balance_select_all));
        Flow.click(cart.findViewById(R.id.btn_balance));
        assertEquals("请选择结算商品", ShadowToast.getTextOfLatestToast());
        // Selected again, checkout goes on, but for this member it leads to the address editor
        // instead of the confirm screen.
        Flow.click(cart.findViewById(R.id.balance_select_all));
        Flow.click(cart.findViewById(R.id.btn_balance));
        Flow.open(EditAddressActivity.class);

        // A second run with member 13800000002 reaches the confirm screen, and stock is zeroed
        // only after that, so the refusal comes when the order is placed.
        ConfirmOrderActivity confirm = checkout("13800000002", 1132, 1);
        int orders = server.user("13800000002").getJSONArray("orders").length();
        sku(1132).put("stock", 0);
        Flow.click(confirm.findViewById(R.id.btn_balance));
        assertEquals("每日坚果礼盒 库存不足", ShadowToast.getTextOfLatestToast());
        // The refused placement adds no order and leaves the bag's one line in place.
        assertEquals(orders, server.user("13800000002").getJSONArray("orders").length());
        assertEquals(1, server.user("13800000002").getJSONArray("bag").length());
    }

    /**
     * Walks the skus of every product in the server's catalog for a matching PRD_ID and returns
     * the first match, or null when none matches.
     */
    private JSONObject sku(int prdId) throws Exception {
        JSONArray prhs = server.data("catalog").getJSONArray("products");
        for (int i = 0; i < prhs.length(); i++) {
            for (int j = 0; j < prhs.getJSONObject(i).getJSONArray("skus").length(); j++) {
                JSONObject s = prhs.getJSONObject(i).getJSONArray("skus").getJSONObject(j);
                if (s.getInt("PRD_ID") == prdId) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Coupons (the mutex kinds, one kind at a time, a redeemed code) and points lower the total the order is placed at. */
    @Test
    public void couponsAndPointsLowerTheTotal() throws Exception {
        // One of SKU 1111 gives a ¥299 total, with 2张 coupons and 300.0积分 available.
        ConfirmOrderActivity confirm = checkout("13800000002", 1111, 1);
        assertTrue(Flow.texts(confirm).containsAll(List.of("2张", "300.0积分", "¥299")));
        Flow.click(confirm.findViewById(R.id.coupon_money));
        UseCouponActivity coupons = Flow.open(UseCouponActivity.class);
        ListView lv = coupons.findViewById(R.id.swipe_target);
        // Ticking 全场通用券 and then 锅具专享券 is refused, and the toast names the coupon already ticked.
        Flow.click(Flow.row(lv, "全场通用券").findViewById(R.id.checkbox));
        Flow.click(Flow.row(lv, "锅具专享券").findViewById(R.id.checkbox));
        assertEquals("此券不能和（全场通用券）同时使用", ShadowToast.getTextOfLatestToast());
        ((EditText) coupons.findViewById(R.id.edit_counpons)).setText("WELCOME20");
        // The code redeemed through exchange_counpons adds 新人专享券 to the list, which then refuses
        // to be combined with the ticked coupon.
        Flow.click(coupons.findViewById(R.id.exchange_counpons));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        Flow.click(Flow.row(lv, "新人专享券").findViewById(R.id.checkbox));
        assertEquals("该券不能使用多张，且不能与其他券混合使用", ShadowToast.getTextOfLatestToast());
        // Submitting keeps only 全场通用券, which takes 10 off: 299 − 10 = 289.
        Flow.click(coupons.findViewById(R.id.toolbar_submit));
        Flow.back(coupons, confirm);
        assertTrue(Flow.texts(confirm).containsAll(List.of("- ¥10", "¥289")));

        // 200 points come to ¥2.0 off, so 100 points count as ¥1: 289 − 2 = 287.
        Flow.click(confirm.findViewById(R.id.points_money));
        UsePointActivity points = Flow.open(UsePointActivity.class);
        ((EditText) points.findViewById(R.id.edittext)).setText("200");
        Flow.click(points.findViewById(R.id.btn_submit));
        Flow.back(points, confirm);
        assertTrue(Flow.texts(confirm).containsAll(List.of("- ¥2.0", "¥287")));

        Flow.click(confirm.findViewById(R.id.btn_balance));
        Flow.open(PayActivity.class);
        JSONObject order = lastOrder("13800000002");
        // The stored order carries both reductions, and the member's points drop from 300 to 100.
        assertEquals(10, order.getDouble("coupon_amount"), 0.001);
        assertEquals(2, order.getDouble("point_amount"), 0.001);
        assertEquals(100, server.user("13800000002").getInt("points"));
        assertTrue(held("13800000002", "全场通用券").getBoolean("used"));
    }

    /**
     * Finds a held coupon by VCA_NAME; if names repeat the first wins, and null comes back when
     * none matches.
     */
    private JSONObject held(String mobile, String name) throws Exception {
        JSONArray held = server.user(mobile).getJSONArray("held_coupons");
        for (int i = 0; i < held.length(); i++) {
            if (held.getJSONObject(i).getString("VCA_NAME").equals(name)) {
                return held.getJSONObject(i);
            }
        }
        return null;
    }

    /** A free-shipping card redeemed at checkout drops the freight; points in hundreds, up to what the member has. */
    @Test
    public void freeShippingCardAndPointRules() throws Exception {
        // One of SKU 2141 adds ¥10 freight, giving ¥59.
        ConfirmOrderActivity confirm = checkout("13800000002", 2141, 1);
        assertTrue(Flow.texts(confirm).containsAll(List.of("+ ¥10", "¥59")));
        Flow.click(confirm.findViewById(R.id.points_money));
        UsePointActivity points = Flow.open(UsePointActivity.class);
        // Each case types a point amount and checks the toast that refuses it: 150 is not a
        // multiple of 100, and 400 is more than the member's 300.
        for (String[] c : new String[][]{{"150", "使用积分必须是100的整数倍"}, {"400", "使用积分不能大于总积分"}}) {
            ((EditText) points.findViewById(R.id.edittext)).setText(c[0]);
            Flow.click(points.findViewById(R.id.btn_submit));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }

        Flow.click(confirm.findViewById(R.id.coupon_money));
        UseCouponActivity coupons = Flow.open(UseCouponActivity.class);
        ((EditText) coupons.findViewById(R.id.edit_counpons)).setText("FREESHIP");
        // FREESHIP is redeemed on the coupon screen, which is then left with its back button
        // rather than submitted; the card it adds is picked on the freight card screen.
        Flow.click(coupons.findViewById(R.id.exchange_counpons));
        Flow.click(coupons.findViewById(R.id.btn_toolbar_back));
        Flow.back(coupons, confirm);
        Flow.click(confirm.findViewById(R.id.freightage_money));
        UseCardActivity card = Flow.open(UseCardActivity.class);
        // right_layout on the card screen picks the card, and the ¥10 freight goes: 59 − 10 = 49.
        Flow.click(card.findViewById(R.id.right_layout));
        Flow.back(card, confirm);
        assertTrue(Flow.texts(confirm).toString(), Flow.texts(confirm).containsAll(List.of("+ ¥0", "¥49")));
        Flow.click(confirm.findViewById(R.id.btn_balance));
        Flow.open(PayActivity.class);
        assertEquals(0, lastOrder("13800000002").getDouble("freight"), 0.001);
        assertTrue(held("13800000002", "免邮卡").getBoolean("used"));
    }

    /** A company invoice is asked for on the order (name and tax number needed). */
    @Test
    public void invoiceIsAskedForOnTheOrder() throws Exception {
        ConfirmOrderActivity confirm = checkout("13800000002", 1141, 1);
        // Saving without switching the invoice on finishes the bill screen at once.
        Flow.click(confirm.findViewById(R.id.bill_layout));
        BillActivity none = Flow.open(BillActivity.class);
        Flow.click(none.findViewById(R.id.btn_save));
        assertTrue(none.isFinishing());
        Flow.back(none, confirm);
        Flow.click(confirm.findViewById(R.id.bill_layout));
        BillActivity bill = Flow.open(BillActivity.class);
        // bill_switch turns the invoice on and shows its kind and content options.
        Flow.click(bill.findViewById(R.id.bill_switch));
        assertTrue(Flow.texts(bill).toString(), Flow.texts(bill).containsAll(List.of("电子发票", "商品明细")));
        // With the company title chosen, save refuses an empty name and then an empty tax number,
        // one toast at a time.
        Flow.click(bill.findViewById(R.id.bill_title_company));
        Flow.click(bill.findViewById(R.id.btn_save));
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
        ((EditText) bill.findViewById(R.id.company_name)).setText("示例科技有限公司");
        Flow.click(bill.findViewById(R.id.btn_save));
        assertEquals("请输入纳税人识别号或统一社会信用代码", ShadowToast.getTextOfLatestToast());
        ((EditText) bill.findViewById(R.id.company_code)).setText("91310000MA1FL0000X");
        Flow.click(bill.findViewById(R.id.btn_save));
        Flow.back(bill, confirm);
        assertEquals("公司", ((TextView) confirm.findViewById(R.id.bill_state)).getText().toString());
        Flow.click(confirm.findViewById(R.id.btn_balance));
        Flow.open(PayActivity.class);
        JSONObject asked = lastOrder("13800000002").getJSONObject("invoice_request");
        // All four fields are joined so that one assertion covers them: type 2, the name, the tax
        // number and ivmid 2.
        assertEquals("2 示例科技有限公司 91310000MA1FL0000X 2", asked.getInt("type") + " " + asked.getString("title") + " " + asked.getString("code") + " " + asked.getInt("ivmid"));
    }

    /** WeChat (no WeChat app here) and UnionPay (no plugin) start nothing; Alipay answers unpaid: the failed result offers paying again. */
    @Test
    public void payingIsLeftUnpaid() throws Exception {
        PayActivity pay = placed("13800000002", 1141, 1);
        // Neither of these two pay types starts a payment here: the screen stays open and the
        // order stays at status 1.
        pay(pay, 1);
        pay(pay, 6);
        assertTrue(!pay.isFinishing() && lastOrder("13800000002").getInt("status") == 1);
        pay(pay, 2);
        // The real sleep gives the pay call's work off the main thread time to finish before
        // Flow.run advances the main looper to show its result.
        Thread.sleep(300);
        Flow.run(500);
        PayResultActivity result = Flow.open(PayResultActivity.class);
        assertTrue(Flow.texts(result).containsAll(List.of("支付失败", "重新支付")));
        // result_btn, shown as 重新支付, leads to a new pay screen for the same unpaid order.
        Flow.click(result.findViewById(R.id.result_btn));
        PayActivity again = Flow.open(PayActivity.class);
        assertTrue(Flow.texts(again).contains("支付宝"));
        assertEquals(1, lastOrder("13800000002").getInt("status"));
    }

    /** The bank pages: 一网通 and 建行 open their pages for the order, which stays unpaid; 建行 goes on to the order; 壹钱包 takes over. */
    @Test
    public void bankPagesLeaveTheOrderUnpaid() throws Exception {
        PayActivity pay = placed("13800000002", 1141, 1);
        // The order's PUR_CODE identifies it both in the 建行 page URL and on the order detail
        // screen.
        String code = lastOrder("13800000002").getString("PUR_CODE");
        pay(pay, 3);
        CreditCardActivity cmb = Flow.open(CreditCardActivity.class);
        assertEquals("一网通支付", ((TextView) cmb.findViewById(R.id.toolbar_title)).getText().toString());
        pay(pay, 7);
        JianHangPayActivity ccb = Flow.open(JianHangPayActivity.class);
        // The 建行 page is loaded from the stub server's base URL, with the order code as purcode.
        assertEquals(server.baseUrl() + "app/api/ccbpay/page?purcode=" + code, shadowOf((WebView) ccb.findViewById(R.id.webview)).getLastLoadedUrl());
        // Going back from the 建行 page opens the order detail, which still offers 立即付款.
        Flow.click(ccb.findViewById(R.id.btn_toolbar_back));
        OrderDetailActivity detail = Flow.open(OrderDetailActivity.class);
        assertTrue(Flow.texts(detail).containsAll(List.of(code, "待付款", "立即付款")));
        // Back on the pay screen the 订单未支付 toast shows, and the stored status is still 1.
        Flow.back(ccb, pay);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lastOrder("13800000002").getInt("status"));
    }

    /** A paid Alipay answer (set by this test) marks the order paid; the result page shows the share content and leads to the order. */
    @Test
    public void paidOrderShowsItsResultAndOrder() throws Exception {
        PayActivity pay = placed("13800000002", 1141, 1);
        JSONObject order = lastOrder("13800000002");
        // The answer has the shape of an Alipay app-pay response: code 10000, this order's
        // PUR_CODE as out_trade_no and 128.00 as total_amount.
        GroupPayAnswer.paid(new JSONObject().put("alipay_trade_app_pay_response", new JSONObject().put("code", "10000")
                .put("out_trade_no", order.getString("PUR_CODE")).put("total_amount", "128.00")).toString());
        pay(pay, 2);
        Thread.sleep(300);
        Flow.run(500);
        PayResultActivity result = Flow.open(PayResultActivity.class);
        assertEquals("2 支付宝", order.getInt("status") + " " + order.getString("pay"));
        // The result page's WebView gets HTML data that includes the product name and its
        // quantity.
        assertTrue(shadowOf((WebView) result.findViewById(R.id.webview)).getLastLoadData().data.contains("高山乌龙茶 ×1"));
        // toolbar_submit on the result page leads to the order detail, now 待发货 with the paid
        // amount.
        Flow.click(result.findViewById(R.id.toolbar_submit));
        OrderDetailActivity detail = Flow.open(OrderDetailActivity.class);
        assertTrue(Flow.texts(detail).containsAll(List.of("待发货", "支付宝", "¥128.00")));
    }
}
