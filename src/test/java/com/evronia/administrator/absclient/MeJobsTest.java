/*
 * Drives the me tab, the address book and the coupon screens against the StubServer, building each
 * screen with Robolectric and waiting on Flow.run. setUp only starts the server; each test signs
 * in its own member, and some switch member partway through. Checks read AppCache, toasts, shown
 * texts and each member's JSON on the server, often keeping a JSON array as a reference and
 * reading it again after the app acts. redeem types a code, taps exchange and returns the latest
 * toast.
 */
package com.evronia.administrator.absclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import android.net.Uri;
import android.view.View;

import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.SchemeActivity;
import com.evronia.administrator.absclient.activity.main.me.coupons.CouponsActivity;
import com.evronia.administrator.absclient.activity.main.me.coupons.detail.CouponsProductActivity;
import com.evronia.administrator.absclient.activity.main.me.address.AddressModel;
import com.evronia.administrator.absclient.activity.main.me.address.EditAddressActivity;
import com.evronia.administrator.absclient.activity.main.me.address.GoodsAddressActivity;
import com.evronia.administrator.absclient.application.AppCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.StubServer;

/** The me tab, delivery addresses, coupons. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * A new one for each test; tests sign in themselves because they use different members.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void meTabShowsTheMembersSummary() throws Exception {
        Backend.signIn(server, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Startup requests settle before the tab switch; the 3500 ms after selectTab(4) also lets
        // the tab's delayed posts run.
        Flow.run(500);
        main.selectTab(4);
        Flow.run(3500);
        List<String> shown = Flow.texts(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("张小明", "金卡会员", "1200", "11个月")));
        // The me tab's requests store MsgCount and city_versions in AppCache.
        assertEquals(2, AppCache.getInt("MsgCount", 0));
        assertEquals("2", AppCache.getString("city_versions", ""));
    }

    @Test
    public void regionTreeFollowsTheServersVersion() throws Exception {
        Backend.signIn(server, "13800000001");
        // Starts the app twice. One start leaves version "2" cached, as the test above shows;
        // after the second the cache holds "3" and a city_list with 深圳市, so the second start loads
        // the newer tree.
        for (int start = 0; start < 2; start++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Flow.run(300);
            main.selectTab(4);
            Flow.run(3500);
        }
        assertEquals("3", AppCache.getString("city_versions", ""));
        assertTrue(AppCache.getString("city_list", "").contains("深圳市"));
    }

    @Test
    public void addressFormChecksEachField() throws Exception {
        Backend.signIn(server, "13800000001");
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class)).setup().get();
        Flow.run(300);
        // Each save with a field missing gets that field's toast, checked in form order.
        Flow.tap(edit, "保存");
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.user_name)).setText("王芳");
        ((EditText) edit.findViewById(R.id.mobile)).setText("1390000");
        Flow.tap(edit, "保存");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.mobile)).setText("23900000009");
        Flow.tap(edit, "保存");
        // This 11-digit number gets past the mobile step to the region check, yet the last save
        // below still refuses it as a mobile number.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.btn_city).performClick();
        // Confirms the region picker with its first entries, which fills the region.
        Flow.tapDialog("确定");
        Flow.tap(edit, "保存");
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.address)).setText("东四十条8号");
        Flow.tap(edit, "保存");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Nothing was saved: the member still has two addresses.
        assertEquals(2, server.user("13800000001").getJSONArray("addresses").length());
    }

    @Test
    public void couponCodesAreCheckedByTheServer() throws Exception {
        // This member starts with no coupons, so the empty-state text shows.
        Backend.signIn(server, "13800000003");
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class)).setup().get();
        Flow.run(300);
        assertTrue(Flow.texts(coupons).contains("您目前还没有卡券哦"));
        assertEquals("兑换码无效", redeem(coupons, "NOSUCH"));
        assertEquals("领取成功", redeem(coupons, "LASTONE10"));
        // The same member cannot redeem a code twice.
        assertEquals("您已兑换过该兑换码", redeem(coupons, "LASTONE10"));

        Backend.signIn(server, "13800000002");
        // A new screen is built so that it loads as the newly signed-in member.
        coupons = Robolectric.buildActivity(CouponsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class)).setup().get();
        Flow.run(300);
        // The other member's redeem used up this code.
        assertEquals("该兑换码已被领完", redeem(coupons, "LASTONE10"));
        String own = server.user("13800000002").getJSONArray("held_coupons").getJSONObject(0).getString("CSV_CODE");
        assertEquals("不能领取自己的卡券", redeem(coupons, own));
        // Redeeming the member's own held code adds nothing; the count stays at 3.
        assertEquals(3, server.user("13800000002").getJSONArray("held_coupons").length());
    }

    private static String redeem(CouponsActivity coupons, String code) {
        ((EditText) coupons.findViewById(R.id.edit_counpons)).setText(code);
        coupons.findViewById(R.id.exchange_counpons).performClick();
        Flow.run(300);
        // Returns the latest toast. If a click showed no toast, this is an earlier toast.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addressesAreAddedEditedDeletedAndPicked() throws Exception {
        Backend.signIn(server, "13800000001");
        GoodsAddressActivity list = Robolectric.buildActivity(GoodsAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsAddressActivity.class)).setup().get();
        Flow.run(300);
        // The list shows the member's stored address.
        assertTrue(Flow.texts(list).contains("收货地址：北京市 北京市 建国路88号1号楼1201"));

        // add: name, mobile, the region picker's first entries, street
        Flow.tap(list, "+ 新增收货地址");
        // The add button starts the form, and open builds it from that intent.
        EditAddressActivity edit = Flow.open(EditAddressActivity.class);
        ((EditText) edit.findViewById(R.id.user_name)).setText("王芳");
        ((EditText) edit.findViewById(R.id.mobile)).setText("13900000009");
        edit.findViewById(R.id.btn_city).performClick();
        Flow.tapDialog("确定");
        ((EditText) edit.findViewById(R.id.address)).setText("东四十条8号");
        Flow.tap(edit, "保存");
        JSONArray saved = server.user("13800000001").getJSONArray("addresses");
        assertEquals(3, saved.length());
        // The new, third record takes REG_DESC from the picker's first entries.
        assertEquals("东城区", saved.getJSONObject(2).getString("REG_DESC"));
        // Hands the form's result back to the list, which then shows the new address.
        Flow.back(edit, list);
        assertTrue(Flow.texts(list).contains("收货地址：北京市 北京市 东四十条8号"));

        // edit the new one (shown first), then delete it
        ListView lv = list.findViewById(R.id.swipe_target);
        // populateItems gives the ListView child rows, so getChildAt can find them.
        shadowOf(lv).populateItems();
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        edit = Flow.open(EditAddressActivity.class);
        ((EditText) edit.findViewById(R.id.address)).setText("东四十条9号");
        Flow.tap(edit, "保存");
        // saved is read again here, and the edit changed its third record in place.
        assertEquals("东四十条9号", saved.getJSONObject(2).getString("MBA_ADDRESS"));
        Flow.back(edit, list);
        // Calls the long-click listener directly; the confirm dialog it opens deletes the address.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        Flow.tapDialog("确定");
        assertEquals(2, saved.length());
        assertFalse(Flow.texts(list).contains("收货地址：北京市 北京市 东四十条9号"));

        // pick, as the order screen opens the list
        Intent pickIntent = new Intent(RuntimeEnvironment.getApplication(), GoodsAddressActivity.class).putExtra("data", true);
        GoodsAddressActivity pick = Robolectric.buildActivity(GoodsAddressActivity.class, pickIntent).setup().get();
        Flow.run(300);
        ListView pl = pick.findViewById(R.id.swipe_target);
        shadowOf(pl).populateItems();
        // The checkbox on row 1 picks that address and sets RESULT_OK, with an AddressModel under
        // "data".
        pl.getChildAt(1).findViewById(R.id.checkbox).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("漕溪北路18号", ((AddressModel) shadowOf(pick).getResultIntent().getSerializableExtra("data")).getMBA_ADDRESS());
    }

    @Test
    public void couponsAreListedRedeemedAppliedAndGiven() throws Exception {
        Backend.signIn(server, "13800000002");
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class)).setup().get();
        Flow.run(300);
        List<String> shown = Flow.texts(coupons);
        // The default tab lists only coupons that have not expired.
        assertTrue(shown.toString(), shown.contains("全场通用券") && shown.contains("锅具专享券") && !shown.contains("新人专享券"));
        // The expired tab shows the new-member coupon, and the test switches back.
        Flow.tap(coupons, "已过期");
        assertTrue(Flow.texts(coupons).contains("新人专享券"));
        Flow.tap(coupons, "未过期");

        // redeem a code
        ((EditText) coupons.findViewById(R.id.edit_counpons)).setText("WELCOME20");
        coupons.findViewById(R.id.exchange_counpons).performClick();
        Flow.run(300);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        JSONArray held = server.user("13800000002").getJSONArray("held_coupons");
        // held was fetched after the redeem and now has four entries.
        assertEquals(4, held.length());
        assertTrue(Flow.texts(coupons).contains("新人专享券"));

        // the products a product coupon applies to
        Flow.tapRow(coupons.findViewById(R.id.swipe_target), "锅具专享券");
        CouponsProductActivity prds = Flow.open(CouponsProductActivity.class);
        assertTrue(Flow.texts(prds).containsAll(List.of("铸铁炖锅", "不锈钢厨刀三件套")));

        // give the shareable one: its share card, then another member opens the link
        View shareable = Flow.row((ListView) coupons.findViewById(R.id.swipe_target), "全场通用券");
        // The row's details are opened first, then the share button opens the share dialog.
        Flow.tap(shareable, "详细信息");
        Flow.tap(shareable, "转赠好友");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The shared code is the first held coupon's CSV_CODE.
        String code = held.getJSONObject(0).getString("CSV_CODE");
        Backend.signIn(server, "13800000003");
        // A view intent with the app's scheme and a mycoupon link goes through SchemeActivity,
        // which starts the coupons screen; open builds that screen.
        SchemeActivity link = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("abschinapp://url=mycoupon&id=" + code))).setup().get();
        CouponsActivity friend = Flow.open(CouponsActivity.class);
        // The code is never typed here; it comes from the link.
        friend.findViewById(R.id.exchange_counpons).performClick();
        Flow.run(300);
        // The giver's held array, fetched earlier, drops back to three.
        assertEquals(3, held.length());
        JSONObject got = server.user("13800000003").getJSONArray("held_coupons").getJSONObject(0);
        assertEquals(code, got.getString("CSV_CODE"));
    }
}
