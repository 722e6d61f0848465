/*
 * Tests the order screens end to end against a stub server, with member 13800000001 signed in
 * before every test. Most tests reach OrderActivity as a user would, through the main screen's me
 * tab and an order-status label, via orders(). From there they drive detail, history, search,
 * invoice, share and review screens, then check the visible texts, toasts, started intents and the
 * server's stored orders and catalog. photos() and the Photos provider put real image files where
 * the image selector's media-store query finds them.
 */
package com.evronia.administrator.absclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.idlestar.ratingstar.RatingStarView;

import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayActivity;
import com.evronia.administrator.absclient.activity.main.car.order.pay.PayModel;
import com.evronia.administrator.absclient.activity.main.me.order.OrderActivity;
import com.evronia.administrator.absclient.activity.main.me.order.detail.OrderDetailActivity;
import com.evronia.administrator.absclient.activity.main.me.order.bill.ApplyBillActivity;
import com.evronia.administrator.absclient.activity.main.me.order.bill.PdfActivity;
import com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate.OrderEvaluateListActivity;
import com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate.draw.DrawActivity;
import com.evronia.administrator.absclient.activity.main.me.order.detail.express.LogisticsActivity;
import com.evronia.administrator.absclient.activity.main.me.order.history.OrderHistoryActivity;
import com.evronia.administrator.absclient.activity.main.me.order.history.search.SearchHistoryResultActivity;
import com.evronia.administrator.absclient.activity.main.me.order.history.search.SearchOrderActivity;
import com.evronia.administrator.absclient.activity.main.me.order.share.PrdShareActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.selector.ImageSelectorActivity;
import com.evronia.administrator.absclient.service.download.LancherService;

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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Orders by status, detail and service, history and search, tracking, share, invoices, reviews. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private static final String MEMBER = "13800000001";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // Every test here acts as the same member, so signing in once in setUp covers them all.
        Backend.signIn(server, MEMBER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The me tab's order entry with this label, opened as a person taps it. */
    private OrderActivity orders(String tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(300);
        main.selectTab(4);
        Flow.run(300);
        Flow.tap(main, tab);
        OrderActivity orders = Flow.open(OrderActivity.class);
        Flow.run(500);
        return orders;
    }

    /** Puts n photos in the device's Pictures folder, where the image selector finds them through the media store. */
    private static List<File> photos(int n) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        List<File> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "photo" + i + ".png");
            Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            b.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream os = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            out.add(f);
        }
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        return out;
    }

    /** The device's media store as the image selector queries it: the images in the Pictures folder. */
    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
            // listFiles returns null when the folder is missing; the loop then adds no rows and
            // returns an empty cursor.
            for (int i = 0; files != null && i < files.length; i++) {
                c.addRow(new Object[]{files[i].getAbsolutePath(), files[i].getName(), files[i].lastModified() / 1000});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every entry is reported as a PNG, matching the files photos() writes.
            return "image/png";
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

    /**
     * Finds the member's order by PUR_ID with a linear scan and returns null when no order
     * matches.
     */
    private JSONObject order(int id) throws Exception {
        for (int i = 0; i < server.user(MEMBER).getJSONArray("orders").length(); i++) {
            JSONObject o = server.user(MEMBER).getJSONArray("orders").getJSONObject(i);
            if (o.getInt("PUR_ID") == id) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void unpaidOrderIsPaidOrCancelled() throws Exception {
        OrderActivity orders = orders("待付款");
        List<String> shown = Flow.texts(orders);
        // Unpaid order 9004 holds 2 items totalling ¥69.80.
        assertTrue(shown.toString(), shown.contains("厨房重油污清洁剂") && shown.contains("¥69.80") && shown.contains("共2件商品"));

        Flow.tap(orders, "立即付款");
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Paying hands the amount to PayActivity inside a serialised PayModel, as the same "69.80"
        // string.
        assertEquals("69.80", ((PayModel) pay.getSerializableExtra("data")).getPur_amount());

        // The stock of product 9's first SKU is read before cancelling, so the check below does
        // not depend on the catalog's starting figure.
        int stock = server.data("catalog").getJSONArray("products").getJSONObject(9).getJSONArray("skus").getJSONObject(0).getInt("stock");
        Flow.tap(orders, "取消订单");
        Flow.tapDialog("确定");
        assertEquals(7, order(9004).getInt("status"));
        // Cancelling sets status 7 and returns the order's 2 units to stock.
        assertEquals(stock + 2, server.data("catalog").getJSONArray("products").getJSONObject(9).getJSONArray("skus").getJSONObject(0).getInt("stock"));
        assertTrue(Flow.texts(orders).contains("您还没有相关的订单"));
    }

    @Test
    public void orderDetailShowsTheOrderAndCallsService() throws Exception {
        OrderActivity orders = orders("配送中");
        Flow.tap(orders, "查看详情");
        OrderDetailActivity detail = Flow.open(OrderDetailActivity.class);
        List<String> shown = Flow.texts(detail);
        // The detail shows the receiver, address, payment method, item, price and status of the
        // order being delivered.
        assertTrue(shown.toString(), shown.containsAll(List.of("张小明", "13800000001", "北京市 北京市 朝阳区建国路88号1号楼1201", "微信支付", "每日坚果礼盒", "¥198.00", "配送中")));

        Flow.tap(detail, "☎ 拨打电话");
        Flow.tapDialog("呼叫");
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Confirming the call dialog starts ACTION_DIAL with the service number; dialling, not
        // calling, needs no phone permission.
        assertEquals("tel:400 000 0000", dial.getData().toString());

        // the me tab's service centre: phone service through the call dialog
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(300);
        main.selectTab(4);
        Flow.run(300);
        Flow.tap(main, "服务中心");
        // The service centre first offers a choice, and "电话客服" leads to the same call dialog.
        Flow.tapDialog("电话客服");
        Flow.tapDialog("呼叫");
        dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void shipmentIsTracked() throws Exception {
        OrderActivity orders = orders("配送中");
        Flow.tap(orders, "查看详情");
        OrderDetailActivity detail = Flow.open(OrderDetailActivity.class);
        Flow.tap(detail, "查看物流");
        LogisticsActivity track = Flow.open(LogisticsActivity.class);
        List<String> shown = Flow.texts(track);
        assertTrue(shown.toString(), shown.containsAll(List.of("物流公司：顺丰速运", "运单编号：SF1400000901", "运输中",
                "快件已到达北京市转运中心", "快件已由顺丰速运揽收")));
        // Only tracking events up to transit are present, so the later delivery step must not
        // show.
        assertFalse(shown.contains("快件正在派送中"));
    }

    @Test
    public void oldOrdersAreListedAndSearched() throws Exception {
        OrderActivity orders = orders("已完成");
        Flow.tap(orders, "历史订单");
        OrderHistoryActivity history = Flow.open(OrderHistoryActivity.class);
        List<String> shown = Flow.texts(history);
        // History holds older orders such as "蚕丝夏被" and leaves out recent ones such as "铸铁炖锅".
        assertTrue(shown.toString(), shown.contains("蚕丝夏被") && !shown.contains("铸铁炖锅"));

        history.findViewById(R.id.btn_toolbar_search).performClick();
        SearchOrderActivity search = Flow.open(SearchOrderActivity.class);
        EditText box = search.findViewById(R.id.edittext);
        box.setText("蚕丝");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Flow.run(300);
        SearchHistoryResultActivity found = Flow.open(SearchHistoryResultActivity.class);
        assertTrue(Flow.texts(found).contains("蚕丝夏被"));
        // The search screen keeps the term it sent, so "蚕丝" shows there after the search.
        assertTrue(Flow.texts(search).contains("蚕丝"));

        box.setText("拖把");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Flow.run(300);
        found = Flow.open(SearchHistoryResultActivity.class);
        assertTrue(Flow.texts(found).contains("您还没有相关的订单"));
    }

    @Test
    public void paidOrderIsShared() throws Exception {
        OrderActivity orders = orders("已完成");
        Flow.tap(orders, "晒单分享");
        PrdShareActivity share = Flow.open(PrdShareActivity.class);
        // Opening the share screen already counts one share on order 9002.
        assertEquals(1, order(9002).getInt("shares"));
        Flow.tap(share, "分享给好友");
        assertTrue(Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(), ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void invoiceIsAppliedViewedAndMailed() throws Exception {
        OrderActivity orders = orders("已完成");
        Flow.tap(orders, "申请发票");
        ApplyBillActivity apply = Flow.open(ApplyBillActivity.class);
        ((EditText) apply.findViewById(R.id.person_name)).setText("张小明");
        // Only the person name is filled, which is enough for a personal invoice title once the
        // dialog is confirmed.
        Flow.tap(apply, "保存");
        Flow.tapDialog("确定");
        JSONObject invoice = order(9002).getJSONObject("invoice");
        assertEquals("张小明", invoice.getString("title"));
        Flow.back(apply, orders);

        // the PDF the server made, downloaded by the PDF screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Flow.tap(orders, "查看发票");
        Flow.open(PdfActivity.class);
        // The PDF screen downloads to the download service's folder under a name built from the
        // order code.
        File pdf = new File(LancherService.getPath(), "invoice_" + order(9002).getString("PUR_CODE") + ".pdf");
        // Polls up to 50 times at 100 ms, about 5 seconds, for the download to appear.
        for (int i = 0; i < 50 && !pdf.exists(); i++) {
            Flow.run(100);
        }
        // ISO-8859-1 maps every byte to one character, so the binary PDF reads without decoding
        // errors and the header and plain text stay searchable.
        String body = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(body, body.startsWith("%PDF-") && body.contains("Order: " + order(9002).getString("PUR_CODE")));

        // mailed from the order's page
        Flow.tap(orders, "评价有礼");
        OrderDetailActivity detail = Flow.open(OrderDetailActivity.class);
        // Mailing starts from the order's detail page; the dialog's address field is filled, and
        // "发送" sends it.
        Flow.tap(detail, "发送到邮箱");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mailEditText)).setText("zhang.san@mail-box.example");
        Flow.tapDialog("发送");
        assertEquals("发票已发送至zhang.san@mail-box.example", ShadowToast.getTextOfLatestToast());
        // Each mailed address is appended to the invoice's mails list.
        assertEquals("zhang.san@mail-box.example", invoice.getJSONArray("mails").getString(0));
    }

    @Test
    public void productIsReviewedWithStarsTextPhotosAndADraw() throws Exception {
        List<File> photos = photos(2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        OrderActivity orders = orders("已完成");
        Flow.tap(orders, "评价有礼");
        OrderDetailActivity detail = Flow.open(OrderDetailActivity.class);
        Flow.tap(detail, "评价有礼");
        OrderEvaluateListActivity eval = Flow.open(OrderEvaluateListActivity.class);
        ListView list = eval.findViewById(R.id.swipe_target);

        // two photos from the selector
        Flow.tap(Flow.row(list, "铸铁炖锅"), "+");
        ImageSelectorActivity pick = Flow.open(ImageSelectorActivity.class);
        GridView grid = pick.findViewById(R.id.grid);
        // The grid is measured and laid out at a fixed 1080x1600 so it creates child views the
        // test can click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1600);
        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        Flow.tap(pick, "完成(2/4)");
        Flow.back(pick, eval);

        // four stars, a text, submit
        View row = Flow.row(list, "铸铁炖锅");
        RatingStarView stars = row.findViewById(R.id.ratingStarView);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP at 70% of the star bar's width sets the rating that the stored grade
        // later shows as 4.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, stars.getWidth() * 0.7f, 5, 0));
        EditText text = row.findViewById(R.id.edit_tip);
        // The row's text field is focused before typing, as a person tapping it would do.
        text.requestFocus();
        text.setText("锅很厚实，炖肉很香");
        row.findViewById(R.id.btn_submit).performClick();
        Flow.run(300);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        JSONArray reviews = server.data("catalog").getJSONArray("reviews");
        // The new review is the last entry in the catalog's reviews array.
        JSONObject review = reviews.getJSONObject(reviews.length() - 1);
        assertEquals(4, review.getInt("WPE_GRADE"));
        assertEquals("锅很厚实，炖肉很香", review.getString("WPE_CONTENT"));
        // Both picked photos are stored with the review.
        assertEquals(2, review.getJSONArray("pics").length());
        assertTrue(Flow.texts(list).contains("锅很厚实，炖肉很香"));

        // the lucky draw for this review
        DrawActivity draw = Flow.open(DrawActivity.class);
        int held = server.user(MEMBER).getJSONArray("held_coupons").length();
        draw.findViewById(R.id.img_1).performClick();
        Flow.run(300);
        // Drawing adds one coupon to the member's held coupons, and the prize dialog names it.
        assertEquals(held + 1, server.user(MEMBER).getJSONArray("held_coupons").length());
        List<String> prize = Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(prize.toString(), prize.contains("全场通用券"));
    }

    @Test
    public void cancelAndInvoiceFormsAreChecked() throws Exception {
        OrderActivity orders = orders("待付款");
        // Status 7 set on the server after the list loaded means the screen still offers
        // cancelling, but the server refuses it.
        order(9004).put("status", 7); // cancelled meanwhile on another device
        Flow.tap(orders, "取消订单");
        Flow.tapDialog("确定");
        assertEquals("该订单当前不能取消", ShadowToast.getTextOfLatestToast());

        orders = orders("已完成");
        Flow.tap(orders, "申请发票");
        ApplyBillActivity apply = Flow.open(ApplyBillActivity.class);
        Flow.tap(apply, "保存");
        assertEquals("请输入个人姓氏或名称", ShadowToast.getTextOfLatestToast());
        // Switching to a company title makes a taxpayer number required in addition to the name.
        apply.findViewById(R.id.bill_title_company).performClick();
        ((EditText) apply.findViewById(R.id.company_name)).setText("示例科技有限公司");
        Flow.tap(apply, "保存");
        assertEquals("请输入纳税人识别号或统一社会信用代码", ShadowToast.getTextOfLatestToast());
        // Neither refused form may create an invoice on order 9002.
        assertFalse(order(9002).has("invoice"));
    }

    @Test
    public void reviewNeedsTextAndEachReviewDrawsOnce() throws Exception {
        OrderActivity orders = orders("已完成");
        Flow.tap(orders, "评价有礼");
        OrderDetailActivity detail = Flow.open(OrderDetailActivity.class);
        Flow.tap(detail, "评价有礼");
        OrderEvaluateListActivity eval = Flow.open(OrderEvaluateListActivity.class);
        View row = Flow.row((ListView) eval.findViewById(R.id.swipe_target), "静音居家拖鞋");
        row.findViewById(R.id.btn_submit).performClick();
        // A review with no text is refused before anything is sent.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        EditText text = row.findViewById(R.id.edit_tip);
        text.requestFocus();
        text.setText("很软很舒服");
        row.findViewById(R.id.btn_submit).performClick();
        Flow.run(300);
        DrawActivity draw = Flow.open(DrawActivity.class);
        draw.findViewById(R.id.img_3).performClick();
        Flow.run(300);
        draw.findViewById(R.id.img_4).performClick();
        Flow.run(300);
        // After one draw on a review, a second draw on the same review is refused with a toast.
        assertEquals("这条评价已经抽过奖了", ShadowToast.getTextOfLatestToast());
    }
}
