/*
 * Drives the group buy and package flows through the Flow helpers, starting each from an in-app
 * link and checking both what the screens show and the JSON the StubServer holds. setUp starts a
 * fresh server and signs one member in before each test, and tearDown puts GroupPayAnswer back to
 * unpaid before stopping the server. joinPillowGroup walks list, detail, spec dialog, confirm and
 * pay screen, and both group tests build on it. pick fills one package slot through its dialog.
 * Order objects read from the server before a payment are read again after it, so the tests expect
 * the server to change those same objects in place.
 */
package com.evronia.administrator.absclient;

import static com.evronia.administrator.absclient.Flow.all;
import static com.evronia.administrator.absclient.Flow.click;
import static com.evronia.administrator.absclient.Flow.find;
import static com.evronia.administrator.absclient.Flow.follow;
import static com.evronia.administrator.absclient.Flow.open;
import static com.evronia.administrator.absclient.Flow.run;
import static com.evronia.administrator.absclient.Flow.tap;
import static com.evronia.administrator.absclient.Flow.text;
import static com.evronia.administrator.absclient.Flow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.GroupPayAnswer;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.FightGroupsActivity;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageActivity;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.view.ViewPackageActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.FightGroupDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.confirm.ConfirmGroupOrderActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.detail.GroupOrderDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.pay.PayGroupActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.order.pay.result.GroupPayResultActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

/** Group buy and packages, run from the app's own links against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    /**
     * A new one from Backend.start for each test; every server.user and server.data read in the
     * tests goes to it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // signIn takes the started server, so it must follow start; every test in this class acts
        // as this one member.
        Backend.signIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        // Without this reset, an answer set with paid(...) would carry into later tests; the
        // refusal test pays without setting one and expects the unpaid outcome.
        GroupPayAnswer.unpaid();
        server.stop();
    }

    /**
     * Scans each product's skus in the server catalog for this PRD_ID and returns its stock. An
     * unknown id gives -1, so an assertion on it fails with a wrong number rather than throwing.
     */
    private int stock(int prdId) throws Exception {
        JSONArray prhs = server.data("catalog").getJSONArray("products");
        for (int i = 0; i < prhs.length(); i++) {
            JSONArray skus = prhs.getJSONObject(i).getJSONArray("skus");
            for (int j = 0; j < skus.length(); j++) {
                if (skus.getJSONObject(j).getInt("PRD_ID") == prdId) {
                    return skus.getJSONObject(j).getInt("stock");
                }
            }
        }
        return -1;
    }

    /** From the list to a joined group: pick the spec, confirm at the default address, return to the page. */
    private PayGroupActivity joinPillowGroup() {
        // follow routes the link through IntentUtil from a throwaway screen, then builds the
        // FightGroupsActivity from the intent that routing started.
        FightGroupsActivity list = follow("url=grouppurchase", FightGroupsActivity.class);
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        // Two group buys are listed; the pillow is picked by its shown text, with tap scrolling
        // the list if the row is off screen.
        assertEquals(2, rows.getAdapter().getItemCount());
        tap(list, "记忆棉护颈枕");
        FightGroupDetailActivity detail = open(FightGroupDetailActivity.class);
        assertEquals("成团人数：3人", text(detail, R.id.group_number_limit));
        click(detail, R.id.btn_add_car);
        // getLatestDialog is the spec dialog that btn_add_car just opened; its btn_drawing
        // confirms the preselected spec and starts the confirm screen.
        Dialog spec = ShadowDialog.getLatestDialog();
        click(spec.findViewById(R.id.btn_drawing));
        ConfirmGroupOrderActivity confirm = open(ConfirmGroupOrderActivity.class);
        // The confirm screen arrives with the member's default address already filled in, so
        // nothing is picked here.
        assertTrue(text(confirm, R.id.address_text).contains("建国路88号"));
        assertEquals("¥129", text(confirm, R.id.pur_amount));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.prd_merber_price).getVisibility());
        // btn_balance places the order, which creates the entry in group_orders that the callers
        // read, and then starts the pay screen.
        click(confirm, R.id.btn_balance);
        return open(PayGroupActivity.class);
    }

    @Test
    public void groupBuyJoinPayAndSeeTheGroupOrder() throws Exception {
        PayGroupActivity pay = joinPillowGroup();
        // Kept as a reference: the assertions after payment read this same object again.
        JSONObject order = server.user("13800000001").getJSONArray("group_orders").getJSONObject(0);
        assertFalse(order.getBoolean("paid"));
        // Stock of SKU 2111, read right after the order is placed and before any payment.
        assertEquals(79, stock(2111));

        // The next pay answer carries this order's own GUR_PUR_CODE and the 129.00 total that the
        // confirm screen showed, so the app can match it to this order.
        GroupPayAnswer.paid("{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"out_trade_no\":\""
                + order.getString("GUR_PUR_CODE") + "\",\"total_amount\":\"129.00\"}}");
        click(pay, R.id.pay_zhifubao);
        // The click's own 300 ms wait is not enough here; the extra 500 ms lets the pay answer and
        // its follow-up requests finish before the result screen is opened.
        run(500);
        GroupPayResultActivity result = open(GroupPayResultActivity.class);
        assertEquals("支付成功", text(result, R.id.result_type_text));
        // The order object read before paying now reads paid, with LPP_STATUS 1.
        assertTrue(order.getBoolean("paid"));
        assertEquals(1, order.getInt("LPP_STATUS"));

        // Reaches the order detail through its link, keyed by GUR_ID, rather than through the
        // result screen.
        GroupOrderDetailActivity detail = follow("url=grouporder&id=" + order.getInt("GUR_ID"), GroupOrderDetailActivity.class);
        assertEquals("拼团成功", text(detail, R.id.order_state));
        assertEquals(order.getString("GUR_PUR_CODE"), text(detail, R.id.order_code));
        assertEquals("¥129.00", text(detail, R.id.pay_money));
        assertEquals("支付宝", text(detail, R.id.pay_way));
    }

    @Test
    public void groupBuyRefusals() throws Exception {
        // WeChat is not installed: nothing happens. Alipay answers unpaid: the result says so and
        // offers to pay again; the order stays unpaid.
        PayGroupActivity pay = joinPillowGroup();
        click(pay, R.id.pay_wechat);
        // pay_wechat starts no screen at all.
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
        // No paid(...) call comes first, so the pay answer is the unpaid default and the result
        // screen reports failure.
        click(pay, R.id.pay_zhifubao);
        run(500);
        GroupPayResultActivity result = open(GroupPayResultActivity.class);
        assertEquals("支付失败", text(result, R.id.result_type_text));
        assertEquals("重新支付", text(result, R.id.btn_result));
        assertFalse(server.user("13800000001").getJSONArray("group_orders").getJSONObject(0).getBoolean("paid"));

        // The pot's group buy is for a black pot that is sold out.
        FightGroupsActivity list = follow("url=grouppurchase", FightGroupsActivity.class);
        // The second group buy; its spec confirm is refused, so no confirm screen is opened.
        tap(list, "铸铁炖锅");
        FightGroupDetailActivity detail = open(FightGroupDetailActivity.class);
        click(detail, R.id.btn_add_car);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_drawing));
        // The refusal shows only as a toast.
        assertEquals("该商品库存不足", ShadowToast.getTextOfLatestToast());

    }

    /** Picks the product at this place of the package page (slots in order) and adds it once. */
    private void pick(PackageActivity page, int place) {
        // all gathers the shown btn_draw buttons in layout order, so place counts slots from the
        // top; the dialog's btn_drawing then adds the product it chose.
        click(all(page.getWindow().getDecorView(), R.id.btn_draw).get(place));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_drawing));
    }

    @Test
    public void buyAPackage() throws Exception {
        PackageActivity page = follow("url=package&id=1", PackageActivity.class);
        assertTrue(texts(page).containsAll(List.of("锅具刀具", "清洁用品", "铸铁炖锅", "厨房重油污清洁剂", "¥329")));
        // A group's second product shows under its first.
        TextView pot = find(page.getWindow().getDecorView(), "铸铁炖锅");
        TextView knives = find(page.getWindow().getDecorView(), "不锈钢厨刀三件套");
        int[] first = new int[2], second = new int[2];
        pot.getLocationOnScreen(first);
        knives.getLocationOnScreen(second);
        // Screen positions show the knives laid out (width above zero) and lower on screen than
        // the pot.
        assertTrue(knives.getWidth() > 0 && second[1] > first[1]);
        pick(page, 0);
        // Picking slot 0 a second time leaves the count at 1, so repeating a pick does not add the
        // product again.
        pick(page, 0);
        assertEquals("查看套餐(1)", text(page, R.id.tv_prd_numbers));
        pick(page, 2);
        // Slots 0, 2 and 3 are filled and slot 1 is left empty, which gives a count of 3.
        pick(page, 3);
        assertEquals("查看套餐(3)", text(page, R.id.tv_prd_numbers));
        click(page, R.id.tv_prd_numbers);
        ViewPackageActivity view = open(ViewPackageActivity.class);
        assertTrue(texts(view).containsAll(List.of("铸铁炖锅", "免手洗平板拖把", "厨房重油污清洁剂")));
        click(view, R.id.btn_add_car);
        // Adding to the bag closes the package view.
        assertTrue(view.isFinishing());
        JSONObject bag = server.user("13800000001").getJSONArray("bag_packages").getJSONObject(0);
        assertEquals(1, bag.getInt("PPG_ID"));
        JSONArray prds = bag.getJSONArray("prds");
        // The server stores package 1 with its three PRD_IDs in slot order.
        assertEquals(List.of(1111, 3111, 3121), List.of(prds.getJSONObject(0).getInt("PRD_ID"), prds.getJSONObject(1).getInt("PRD_ID"), prds.getJSONObject(2).getInt("PRD_ID")));
    }

    @Test
    public void aPackageNeedsEverySlotFilled() throws Exception {
        PackageActivity page = follow("url=package&id=1", PackageActivity.class);
        pick(page, 0);
        // Only two slots are picked this time.
        pick(page, 2);
        click(page, R.id.tv_prd_numbers);
        ViewPackageActivity view = open(ViewPackageActivity.class);
        click(view, R.id.btn_add_car);
        assertEquals("套餐商品数量有误", ShadowToast.getTextOfLatestToast());
        // After the refusal the member has no bag_packages key at all, not just an empty list.
        assertFalse(server.user("13800000001").has("bag_packages"));
    }
}
