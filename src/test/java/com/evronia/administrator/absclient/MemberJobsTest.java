/*
 * Tests the member-centre screens from end to end against a local stub server, starting each test
 * with a fresh server in setUp and stopping it in tearDown. Each test signs in a member by mobile
 * number, launches or follows screens through the Flow helpers, taps labels and dialogs, and then
 * checks three things: the visible texts, the latest toast, and the server's stored user record.
 * Some tests also check values cached in AppCache. Gallery stands in for MediaStore so that the
 * image picker has files to list, and photos() supplies those files.
 */
package com.evronia.administrator.absclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.activity.main.me.accumulate_points.AccumulatePointsActivity;
import com.evronia.administrator.absclient.activity.main.me.accumulate_points.donate.DonatePointActivity;
import com.evronia.administrator.absclient.activity.main.me.collection.CollectionListActivity;
import com.evronia.administrator.absclient.activity.main.me.collection.similar.SimilarListActivity;
import com.evronia.administrator.absclient.activity.main.me.gift.GiftActivity;
import com.evronia.administrator.absclient.activity.main.me.gift.history.GiftHistoryActivity;
import com.evronia.administrator.absclient.activity.main.me.group.GroupListActivity;
import com.evronia.administrator.absclient.activity.main.me.group.detail.GroupDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.help.HelpCenterActivity;
import com.evronia.administrator.absclient.activity.main.me.help.classify.HelpCenterClassifyActivity;
import com.evronia.administrator.absclient.activity.main.me.help.detail.HelpCenterDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.help.search.HelpCenterSearchListActivity;
import com.evronia.administrator.absclient.activity.main.me.housekeep.HouseKeepActivity;
import com.evronia.administrator.absclient.activity.main.me.housekeep.detail.HouseKeepDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.housekeep.second.HouseKeepSecondActivity;
import com.evronia.administrator.absclient.activity.main.me.msg.MsgListActivity;
import com.evronia.administrator.absclient.activity.main.me.msg.detail.MsgDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.member_rights.MemberRightsActivity;
import com.evronia.administrator.absclient.activity.main.me.qrcode.QrcodeActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.FeedbackActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.selector.ImageSelectorActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.ProfileActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.avatar.AvatarActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.children.ChildrenActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.clip.ClipImageActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.familys.FamilyNumActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.nickname.NicknameActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.sex.SexActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.widget.share.ShareDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.StubServer;

/** Points, favourites, group buys, housekeeping, gifts, messages, help, feedback, profile, QR, rights. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so changes one test makes to points, bags or feedback do
        // not carry into the next.
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pointsAreListedAndGiven() throws Exception {
        Backend.signIn(server, "13800000001");
        AccumulatePointsActivity points = Flow.launch(AccumulatePointsActivity.class, null);
        // Member 13800000001 starts with 1200 points in the stub data; the transfer below moves
        // 200 of them.
        assertEquals("1200", ((TextView) points.findViewById(R.id.points_value)).getText().toString());
        List<String> shown = Flow.texts(points);
        // The default tab lists income rows such as "+500"; the "积分抵现" row only appears under the
        // other tab, so its absence proves the tab filter.
        assertTrue(shown.toString(), shown.contains("购物积分") && shown.contains("+500") && !shown.contains("积分抵现"));
        // Switching to the "支出" tab brings up the spending row of -300.
        Flow.tap(points, "支出");
        assertTrue(Flow.texts(points).contains("-300"));

        Flow.tap(points, "积分转赠");
        DonatePointActivity donate = Flow.open(DonatePointActivity.class);
        ((EditText) donate.findViewById(R.id.mobile)).setText("13800000002");
        ((EditText) donate.findViewById(R.id.donate_point)).setText("200");
        // The confirmation dialog must be accepted before the transfer is sent; the toast and the
        // server balances are checked only after that.
        donate.findViewById(R.id.btn_donate).performClick();
        Flow.tapDialog("确定");
        assertEquals("积分转赠成功", ShadowToast.getTextOfLatestToast());
        // 1200 minus the 200 given leaves 1000 for the giver, and the recipient reads 500
        // afterwards.
        assertEquals(1000, server.user("13800000001").getInt("points"));
        assertEquals(500, server.user("13800000002").getInt("points"));
        // The last recipient is remembered under a key built from the giver's own mobile, so each
        // member keeps a separate last-used number.
        assertEquals("13800000002", AppCache.getString("DonateMobile_13800000001", null));
        // Returning to the points screen must refresh it: the balance drops to 1000 and a "-200"
        // row appears without relaunching.
        Flow.back(donate, points);
        assertEquals("1000", ((TextView) points.findViewById(R.id.points_value)).getText().toString());
        assertTrue(Flow.texts(points).toString(), Flow.texts(points).contains("-200"));
    }

    @Test
    public void givingPointsChecksTheFormAndTheServerRefusals() throws Exception {
        Backend.signIn(server, "13800000001");
        Bundle b = new Bundle();
        // The screen takes the current balance from the "point" extra, which is how the 1300-point
        // case below knows it exceeds 1200.
        b.putDouble("point", 1200);
        DonatePointActivity donate = Flow.launch(DonatePointActivity.class, b);
        EditText mobile = donate.findViewById(R.id.mobile), amount = donate.findViewById(R.id.donate_point);
        // Each row holds a mobile number, an amount and the expected toast. Taken in order, the
        // rows cover an empty form, giving to one's own number, an amount over the balance, and an
        // unregistered number.
        String[][] cases = {{"", "", "请输入您的手机号"}, {"13800000001", "10", "积分不能转赠给自己的账户哦！"},
                {"13800000002", "1300", "转赠积分不能大于现有积分！"}, {"13900000000", "10", "该手机号尚未注册会员"}};
        for (String[] c : cases) {
            mobile.setText(c[0]);
            amount.setText(c[1]);
            donate.findViewById(R.id.btn_donate).performClick();
            // Only the unregistered-number row reaches the confirmation dialog; the first three
            // are refused by the form before any dialog shows.
            if (c[2].startsWith("该")) Flow.tapDialog("确定");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the four attempts may change the balance.
        assertEquals(1200, server.user("13800000001").getInt("points"));
        amount.setText("12.34");
        // Typing "5" in front of "12.34" must leave "512.34", so the amount field keeps both the
        // decimal part and a prepended digit as typed.
        amount.getText().insert(0, "5");
        assertEquals("512.34", amount.getText().toString());

        Backend.signIn(server, "13800000003");
        AccumulatePointsActivity none = Flow.launch(AccumulatePointsActivity.class, null);
        // Member 13800000003 has no point records, so the empty view shows and the transfer entry
        // is not offered.
        assertEquals(View.VISIBLE, none.findViewById(R.id.emptyView).getVisibility());
        assertFalse(Flow.texts(none).contains("积分转赠"));
    }

    @Test
    public void favouritesFootprintsAndSimilarProducts() throws Exception {
        Backend.signIn(server, "13800000002");
        Bundle b = new Bundle();
        // The "data" extra chooses the list: 0 opens favourites and 1 opens footprints, both on
        // the same screen class.
        b.putInt("data", 0);
        CollectionListActivity favs = Flow.launch(CollectionListActivity.class, b);
        List<String> shown = Flow.texts(favs);
        // Entries are grouped under a day heading, here "今日", with the products listed beneath it.
        assertTrue(shown.toString(), shown.containsAll(List.of("我的收藏", "今日", "防滑植绒衣架", "可折叠收纳箱", "静音居家拖鞋")));
        Flow.tap(favs, "找相似");
        SimilarListActivity similar = Flow.open(SimilarListActivity.class);
        assertTrue(Flow.texts(similar).toString(), Flow.texts(similar).contains("防滑植绒衣架"));

        b.putInt("data", 1);
        CollectionListActivity trail = Flow.launch(CollectionListActivity.class, b);
        assertTrue(Flow.texts(trail).containsAll(List.of("我的足迹", "今日", "昨天", "防滑植绒衣架")));
        // Clearing footprints needs the dialog confirmed; it then empties the server's footprints
        // array and switches the list to its empty view.
        Flow.tap(trail, "清空");
        Flow.tapDialog("确定");
        assertEquals(0, server.user("13800000002").getJSONArray("footprints").length());
        assertEquals(View.VISIBLE, trail.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void myGroupBuysAreListedOpenedSharedAndDeleted() throws Exception {
        Backend.signIn(server, "13800000002");
        GroupListActivity list = Flow.launch(GroupListActivity.class, null);
        List<String> shown = Flow.texts(list);
        // One group buy is still running (a 3-person group) and one has succeeded, so the test
        // checks both status labels.
        assertTrue(shown.toString(), shown.containsAll(List.of("记忆棉护颈枕", "拼团中", "3人团", "铸铁炖锅", "拼团成功")));

        Flow.tap(list, "拼团详情");
        GroupDetailActivity detail = Flow.open(GroupDetailActivity.class);
        // The detail screen shows how many people have joined, 2 in the stub data.
        assertEquals("2", ((TextView) detail.findViewById(R.id.jion_group_number)).getText().toString());
        Flow.tap(detail, "邀请好友");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // The list screen stays reachable behind the detail screen, so the delete tap goes to it;
        // after confirming, one of the two group orders remains and "铸铁炖锅" leaves the list.
        Flow.tap(list, "删除");
        Flow.tapDialog("确定");
        assertEquals(1, server.user("13800000002").getJSONArray("group_orders").length());
        assertFalse(Flow.texts(list).contains("铸铁炖锅"));
    }

    @Test
    public void housekeepingRecordsDownToOneGuide() throws Exception {
        Backend.signIn(server, "13800000001");
        HouseKeepActivity keep = Flow.launch(HouseKeepActivity.class, null);
        List<String> shown = Flow.texts(keep);
        // The summary line counts 2 records; the "3" is another value shown for these records.
        assertTrue(shown.toString(), shown.containsAll(List.of("总共有2条记录", "免手洗平板拖把", "铸铁炖锅", "3")));
        Flow.tap(keep, "查看详情");
        HouseKeepSecondActivity items = Flow.open(HouseKeepSecondActivity.class);
        assertTrue(Flow.texts(items).containsAll(List.of("拖把安装与使用", "更换拖布提醒")));
        Flow.tap(items, "更换拖布提醒");
        HouseKeepDetailActivity guide = Flow.open(HouseKeepDetailActivity.class);
        // Choosing a guide loads its HTML into the WebView as data, which the shadow captures for
        // the text check.
        assertTrue(shadowOf((WebView) guide.findViewById(R.id.webview)).getLastLoadData().data.contains("更换新拖布"));

        Backend.signIn(server, "13800000003");
        HouseKeepActivity none = Flow.launch(HouseKeepActivity.class, null);
        // For a member with no housekeeping records, the WebView is shown instead of a list.
        assertEquals(View.VISIBLE, none.findViewById(R.id.webview).getVisibility());
    }

    @Test
    public void monthlyGiftIsClaimedOnceAndShownInTheHistory() throws Exception {
        Backend.signIn(server, "13800000001");
        GiftActivity gifts = Flow.launch(GiftActivity.class, null);
        assertTrue(Flow.texts(gifts).containsAll(List.of("高山乌龙茶", "厨房重油污清洁剂", "静音居家拖鞋")));
        Flow.tap(gifts, "立即领取");
        // The first tap opens a dialog whose own "立即领取" button sends the claim.
        Flow.tapDialog("立即领取");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        JSONObject line = server.user("13800000001").getJSONArray("bag").getJSONObject(0);
        // The claim puts the gift product 1141 into the member's bag with month_gift set, so
        // checkout can tell it apart from bought items.
        assertEquals(1141, line.getInt("PRD_ID"));
        assertTrue(line.getBoolean("month_gift"));
        // After a successful claim, nothing is left to claim this month and the screen switches to
        // its empty view.
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.emptyView).getVisibility());

        Flow.tap(gifts, "历史月礼");
        GiftHistoryActivity history = Flow.open(GiftHistoryActivity.class);
        // History rows show the product name with a trailing space, so the match includes that
        // space.
        assertTrue(Flow.texts(history).toString(), Flow.texts(history).contains("高山乌龙茶 "));
        // The "已过期" tab lists expired gifts, here the cleaner the member did not claim.
        Flow.tap(history, "已过期");
        assertTrue(Flow.texts(history).toString(), Flow.texts(history).contains("厨房重油污清洁剂 "));
    }

    @Test
    public void messagesAreReadAndTheirLinksFollowed() throws Exception {
        Backend.signIn(server, "13800000001");
        MsgListActivity msgs = Flow.launch(MsgListActivity.class, null);
        assertTrue(Flow.texts(msgs).containsAll(List.of("物流消息", "订单已发货", "活动消息", "会员礼包已上架", "欢迎加入")));
        Flow.tap(msgs, "订单已发货");
        MsgDetailActivity detail = Flow.open(MsgDetailActivity.class);
        assertEquals("订单已发货", ((TextView) detail.findViewById(R.id.msg_title)).getText().toString());
        Flow.tap(msgs, "会员礼包已上架");
        Flow.open(GiftActivity.class);
        // Opening the first message and following the second's link to the gift screen marks all
        // three stored messages read.
        for (int i = 0; i < 3; i++) assertTrue(server.user("13800000001").getJSONArray("messages").getJSONObject(i).getBoolean("read"));
        // The cached unread count falls to 0; the default of -1 makes a missing key fail the
        // check.
        assertEquals(0, AppCache.getInt("MsgCount", -1));
        // Emptying the server's messages and then refreshing proves the list reloads from the
        // server rather than keeping old rows.
        server.user("13800000001").put("messages", new JSONArray());
        msgs.onRefresh();
        Flow.run(300);
        assertEquals(View.VISIBLE, msgs.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void helpCentreTypesQuestionsSearchAndAnswer() throws Exception {
        // The help centre needs no sign-in, so this test launches it without one.
        HelpCenterActivity help = Flow.launch(HelpCenterActivity.class, null);
        assertTrue(Flow.texts(help).containsAll(List.of("订单与配送", "支付与发票", "会员与积分", "售后服务")));
        Flow.tap(help, "会员与积分");
        HelpCenterClassifyActivity type = Flow.open(HelpCenterClassifyActivity.class);
        assertTrue(Flow.texts(type).containsAll(List.of("积分有什么用？", "如何领取会员月礼？")));
        Flow.tap(type, "积分有什么用？");
        HelpCenterDetailActivity answer = Flow.open(HelpCenterDetailActivity.class);
        assertTrue(shadowOf((WebView) answer.findViewById(R.id.webview)).getLastLoadData().data.contains("转赠"));

        Flow.tap(help, "⌕  搜索您遇到的问题");
        // The search entry opens a popup window, and the query box lives in that popup's content
        // view.
        EditText words = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edittext);
        words.setText("发票");
        // Sending the search editor action is what opens the result list; typing alone does not.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HelpCenterSearchListActivity found = Flow.open(HelpCenterSearchListActivity.class);
        assertTrue(Flow.texts(found).toString(), Flow.texts(found).contains("如何申请发票？"));
        ((EditText) found.findViewById(R.id.edittext)).setText("没有这个词");
        ((EditText) found.findViewById(R.id.edittext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A term with no match, searched again from the result screen, leaves the result list
        // empty and shows empty_layout.
        Flow.run(300);
        assertEquals(View.VISIBLE, found.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void aGiftClaimedElsewhereIsRefusedAndNonMembersHaveNone() throws Exception {
        Backend.signIn(server, "13800000001");
        GiftActivity gifts = Flow.launch(GiftActivity.class, null);
        // Adding this month's key (yyyy-MM) to gift_claims after the screen has loaded makes the
        // server treat the gift as already claimed elsewhere.
        server.user("13800000001").getJSONArray("gift_claims").put(new SimpleDateFormat("yyyy-MM").format(new Date()));
        Flow.tap(gifts, "立即领取");
        Dialog draw = ShadowDialog.getLatestDialog();
        Flow.tapDialog("立即领取");
        assertEquals("本月没有可领取的会员礼包", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the claim dialog open and the bag untouched.
        assertTrue(draw.isShowing());
        assertFalse(server.user("13800000001").has("bag") && server.user("13800000001").getJSONArray("bag").length() > 0);

        Backend.signIn(server, "13800000002");
        // Member 13800000002 has no monthly gift, so the screen opens straight to its empty view.
        assertEquals(View.VISIBLE, Flow.launch(GiftActivity.class, null).findViewById(R.id.emptyView).getVisibility());
    }

    /** A stand-in gallery: the images MediaStore lists to the image picker. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the list lives as long as the class is loaded; the feedback test adds its two
         * files here before the provider is set up.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String p : paths) c.addRow(new Object[]{p, new File(p).getName(), 0L});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Two image files on the device (copies of the server's placeholder image). */
    private List<String> photos() throws Exception {
        List<String> out = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.copy(new File("stubs/server/data/placeholder.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            out.add(f.getPath());
        }
        return out;
    }

    @Test
    public void feedbackIsSentWithTwoPickedImages() throws Exception {
        Backend.signIn(server, "13800000001");
        Gallery.paths.addAll(photos());
        // MediaStore's authority is "media", so the image picker's queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Without the storage permission, the picker would not query the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FeedbackActivity feedback = Flow.launch(FeedbackActivity.class, null);
        Flow.tap(feedback, "提交");
        // Submitting with no text is refused before any image is needed.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        GridView cells = feedback.findViewById(R.id.gridview);
        // Tapping the first cell of the feedback grid opens the image picker.
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        ImageSelectorActivity picker = Flow.open(ImageSelectorActivity.class);
        GridView grid = picker.findViewById(R.id.grid);
        // Picker children 1 and 2 are clicked; the button label "完成(2/4)" then shows two of a
        // four-image limit chosen.
        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        Flow.tap(picker, "完成(2/4)");
        Flow.back(picker, feedback);
        // The picked count returns to the feedback screen as "2/4".
        assertEquals("2/4", ((TextView) feedback.findViewById(R.id.imgTipText)).getText().toString());

        ((EditText) feedback.findViewById(R.id.edit_text)).setText("希望增加夜间配送");
        Flow.tap(feedback, "提交");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = server.user("13800000001").getJSONArray("feedback").getJSONObject(0);
        assertEquals("希望增加夜间配送", sent.getString("content"));
        assertEquals(2, sent.getJSONArray("images").length());
        // The server records each uploaded image's size, and the first must equal the byte length
        // of the first picked file.
        assertEquals(new File(Gallery.paths.get(0)).length(), sent.getJSONArray("images").getJSONObject(0).getLong("size"));
    }

    @Test
    public void profileIsFilledInRowByRow() throws Exception {
        // Member 13800000003 starts with an empty profile, so each row is filled from scratch.
        Backend.signIn(server, "13800000003");
        ProfileActivity profile = Flow.launch(ProfileActivity.class, null);
        Flow.tap(profile, "会员名");
        NicknameActivity name = Flow.open(NicknameActivity.class);
        ((EditText) name.findViewById(R.id.edittext)).setText("小王");
        Flow.tap(name, "保存");
        Flow.back(name, profile);
        Flow.tap(profile, "性别");
        SexActivity sex = Flow.open(SexActivity.class);
        Flow.tap(sex, "女");
        Flow.back(sex, profile);
        Flow.tap(profile, "家庭人数");
        FamilyNumActivity family = Flow.open(FamilyNumActivity.class);
        ((EditText) family.findViewById(R.id.edittext)).setText("4");
        Flow.tap(family, "保存");
        Flow.back(family, profile);
        Flow.tap(profile, "是否有小孩");
        ChildrenActivity children = Flow.open(ChildrenActivity.class);
        Flow.tap(children, "有");
        Flow.back(children, profile);
        Flow.tap(profile, "孩子生日");
        // The child-birthday and location dialogs are accepted with their preselected values:
        // today's date and the city and province asserted below.
        Flow.tapDialog("确定");
        Flow.tap(profile, "所在地");
        Flow.tapDialog("确定");

        JSONObject u = server.user("13800000003");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // All saved fields are joined into one string, so a single failing assert shows every
        // value. Picking "女" stores gender 2.
        assertEquals("小王 2 4 true " + today + " 110100 北京市 110000", u.getString("UserName") + " " + u.getInt("Gender") + " "
                + u.getInt("FamilySize") + " " + u.getBoolean("HasChild") + " " + u.getString("ChildBirthDay") + " "
                + u.getInt("CityID") + " " + u.getString("CityName") + " " + u.getInt("ProvID"));
        // The profile shows the saved values in its own format: family size as "4人" and the date
        // with slashes instead of dashes.
        assertTrue(Flow.texts(profile).toString(), Flow.texts(profile).containsAll(List.of("小王", "女", "4人", "有", "北京市", today.replace("-", "/"))));

        Flow.tap(profile, "家庭人数");
        family = Flow.open(FamilyNumActivity.class);
        ((EditText) family.findViewById(R.id.edittext)).setText("0");
        Flow.tap(family, "保存");
        // A family size of 0 is refused with a toast.
        assertEquals("家庭人数至少为1人", ShadowToast.getTextOfLatestToast());
        ((EditText) family.findViewById(R.id.edittext)).setText("12345678901");
        Flow.tap(family, "保存");
        assertEquals(4, u.getInt("FamilySize"));
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        Backend.signIn(server, "13800000001");
        // The crop step writes the clipped image to storage, which needs this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileActivity profile = Flow.launch(ProfileActivity.class, null);
        profile.findViewById(R.id.menu_avatar).performClick();
        AvatarActivity avatar = Flow.open(AvatarActivity.class);
        Flow.tap(avatar, "从相册选择");
        // Picking from the album starts an outside gallery activity; the test captures that intent
        // and answers it with a file URI, as a gallery app would.
        Intent pick = shadowOf(avatar).getNextStartedActivity();
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photos().get(0)))));
        ClipImageActivity clip = Flow.open(ClipImageActivity.class);
        Flow.tap(clip, "确定");
        Flow.back(clip, avatar);
        Flow.tap(avatar, "保存");
        String photo = server.user("13800000001").getString("photo_url");
        // The uploaded avatar is served from the stub server's files/ path, and fetching it must
        // return bytes.
        assertTrue(photo, photo.startsWith(server.baseUrl() + "files/"));
        assertTrue(new URL(photo).openStream().readAllBytes().length > 0);
        // The cached user model, stored under the class's name, must already contain the new photo
        // URL.
        assertTrue(AppCache.getString(UserInfoModel.class.getName(), "").contains(photo));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void memberQrCodeEncodesTheMobile() throws Exception {
        Backend.signIn(server, "13800000001");
        QrcodeActivity qr = Flow.launch(QrcodeActivity.class, null);
        // The shown mobile keeps the first 3 and last 4 digits and masks the middle four.
        assertEquals("138****0001", ((TextView) qr.findViewById(R.id.username)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageviewQrcode)).getDrawable()).getBitmap();
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The bitmap's ARGB pixels are binarised and decoded with ZXing, so the check covers the
        // encoded content and not just the image.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)));
        assertEquals("13800000001", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void memberRightsShowTheLevelAndItsPage() throws Exception {
        Backend.signIn(server, "13800000001");
        MemberRightsActivity rights = Flow.launch(MemberRightsActivity.class, null);
        // The name and card level share one text with two spaces between them; "2680.00" is a
        // figure shown with two decimals.
        assertTrue(Flow.texts(rights).containsAll(List.of("张小明  金卡会员", "2680.00", "每月领取会员礼包")));
        assertTrue(shadowOf((WebView) rights.findViewById(R.id.webview)).getLastLoadData().data.contains("金卡会员：每月领取会员礼包"));
    }
}
