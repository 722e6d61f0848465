/*
 * Tests the browsing screens end to end, each against its own StubServer built by Backend.start in
 * setUp and stopped in tearDown. A test builds an activity, calls Flow.run after each step, taps
 * views by their visible text and asserts on the texts Flow collects, often only on their relative
 * order through the order helper. Some tests edit the server's data in place through server.data
 * between steps, to show that a reload or a list follows the current data; the search test instead
 * restarts the server on a copied data folder. pull and shown are a gesture helper and a lookup
 * helper shared by the tests.
 */
package com.evronia.administrator.absclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.activity.main.home.HomeClassifyFragment;
import com.evronia.administrator.absclient.activity.main.home.HomeFragment;
import com.evronia.administrator.absclient.activity.main.classify.search.ClassifySearchActivity;
import com.evronia.administrator.absclient.activity.main.classify.search.SearchResultActivity;
import com.evronia.administrator.absclient.activity.main.classify.third.ThirdClassifyActivity;
import com.evronia.administrator.absclient.activity.main.home.flash_sale.MondayFlashSaleActivity;
import com.evronia.administrator.absclient.activity.main.home.news.NewProductListActivity;
import com.evronia.administrator.absclient.activity.main.home.newprd.PopularHotListActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Browsing the home feed, categories, search, the flash sale and the new / popular lists. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * Reassigned inside the search test when it restarts the server, so tearDown stops the latest
     * one.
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

    /** The feed shows its sections from the server; a pull down reloads it with the server's new state; a category tab shows its products. */
    @Test
    public void homeFeedShowsItsSectionsAndPullToRefreshReloadsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(300);
        RecyclerView feed = main.findViewById(R.id.recyclerview);
        List<String> shown = Flow.rows(feed);
        // contains matches whole entries, so each title must appear as one exact entry of what
        // Flow.rows returns for the feed.
        for (String section : new String[]{"周一闪购", "一起拼团更优惠", "本周推荐", "好物优选", "热销专区", "美食", "为你推荐",
                "一口好锅，炖出家的味道", "蚕丝夏被", "防滑植绒衣架"}) {
            assertTrue(section + " in " + shown, shown.contains(section));
        }

        // Changes the home data on the running server; the feed only shows it after the pull below
        // makes it load again.
        server.data("home").getJSONObject("week").put("title", "本周精选");
        feed.scrollToPosition(0);
        Flow.run(100);
        pull(main.findViewById(R.id.refreshLayout), 900);
        shown = Flow.rows(feed);
        // Both checks together show the old title was replaced, not merely joined by the new one.
        assertTrue(shown.toString(), shown.contains("本周精选"));
        assertFalse(shown.contains("本周推荐"));
        assertEquals(View.VISIBLE, feed.getVisibility());

        Flow.tap(main.findViewById(R.id.tab_menu_list), "美食");
        RecyclerView page = null;
        Fragment home = null;
        // The last HomeFragment in the manager's list is kept; the category page is then picked
        // among its child fragments by the LevelModel stored under the argument key data.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = f;
        }
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeClassifyFragment && "美食".equals(((LevelModel) f.getArguments().getSerializable("data")).getPCG_NAME())) {
                page = f.getView().findViewById(R.id.recyclerView);
            }
        }
        List<String> food = Flow.rows(page);
        assertTrue(food.toString(), food.containsAll(List.of("厨具", "零食", "铸铁炖锅", "每日坚果礼盒")));
        // a sub-category opens each time it is tapped, the same one again too
        Flow.tap(page, "坚果");
        Flow.started(ThirdClassifyActivity.class);
        Flow.tap(page, "坚果");
        Flow.started(ThirdClassifyActivity.class);
    }

    /** Those of the names that the texts show, in the order shown. */
    private static List<String> order(List<String> shown, String... names) {
        // retainAll keeps the shown order and any repeats: shown [A, x, B, A] with names A, B
        // gives [A, B, A].
        List<String> out = new ArrayList<>(shown);
        out.retainAll(List.of(names));
        return out;
    }

    /** A finger pulling the view down by dy pixels and letting go. */
    private static void pull(View v, int dy) {
        // All events share down time t and event time grows with the distance: for dy 900 that is
        // 45 moves 20 px apart and a release at t + 920 ms at y 1000.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 20; y <= dy; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 100 + y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + dy + 20, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
        // The run after the release gives the refresh time to load before the caller reads the
        // rows.
        Flow.run(500);
    }

    /** The view of the fragment the screen shows now. */
    private static View shown(FragmentActivity a) {
        // Returns the first visible fragment in the manager's order, so with two visible fragments
        // the earlier one wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no fragment shown");
    }

    /** 分类 tab → 美食 → 坚果 opens the product grid; 全部 lists the whole 零食 category, sorted by price both ways. */
    @Test
    public void categoriesLeadToAProductGridSortedByPrice() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(300);
        Flow.tap(main.findViewById(R.id.bottomTabMenu), "分类");
        Flow.tap(main, "美食");
        ListView rows = main.findViewById(R.id.listview);
        // Robolectric's populateItems makes the ListView create its rows from the adapter, so the
        // tap below can find the sub-category by its text.
        shadowOf(rows).populateItems();
        Flow.tap(rows, "坚果");
        ThirdClassifyActivity third = Flow.open(ThirdClassifyActivity.class);
        // Filtering to both product names shows the sub-category page holds the first and not the
        // second.
        assertEquals(List.of("每日坚果礼盒"), order(Flow.rows(shown(third).findViewById(R.id.recyclerview)), "每日坚果礼盒", "高山乌龙茶"));

        Flow.tap(third, "全部");
        View grid = shown(third);
        RecyclerView list = grid.findViewById(R.id.recyclerview);
        // The whole category holds both products, in this order before any sort is chosen.
        assertEquals(List.of("每日坚果礼盒", "高山乌龙茶"), order(Flow.rows(list), "每日坚果礼盒", "高山乌龙茶"));
        // The first price tap reverses the two products, the second brings back the first order;
        // prices must appear as row texts in the ¥ form.
        grid.findViewById(R.id.btn_price).performClick();
        Flow.run(300);
        List<String> desc = Flow.rows(list);
        assertEquals(List.of("高山乌龙茶", "每日坚果礼盒"), order(desc, "每日坚果礼盒", "高山乌龙茶"));
        assertTrue(desc.toString(), desc.contains("¥128") && desc.contains("¥99"));
        grid.findViewById(R.id.btn_price).performClick();
        Flow.run(300);
        assertEquals(List.of("每日坚果礼盒", "高山乌龙茶"), order(Flow.rows(list), "每日坚果礼盒", "高山乌龙茶"));
    }

    /** Hot words, suggestions while typing, a search with products and articles, kept in the history here and on the server. */
    @Test
    public void searchFindsProductsAndArticlesAndKeepsTheHistory() throws Exception {
        // 15 hot words: ten on the first page, the last five on the next
        server.stop();
        // The files are copied to a temporary folder, so adding hot words leaves stubs/server/data
        // unchanged.
        File dir = Files.createTempDirectory("data").toFile();
        for (File f : new File("stubs/server/data").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        JSONObject product = new JSONObject(Files.readString(new File(dir, "product.json").toPath()));
        for (int i = 0; i < 7; i++) {
            product.getJSONArray("hot_words").put(new JSONObject().put("word", "热词" + i).put("count", 1));
        }
        Files.writeString(new File(dir, "product.json").toPath(), product.toString());
        // The property is set only around Backend.start, so servers started by later tests do not
        // see it.
        System.setProperty("stub.data", dir.getPath());
        server = Backend.start();
        System.clearProperty("stub.data");

        // Signed in so the search can be kept on the member's record, which the last assertion
        // reads.
        Backend.signIn(server, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(300);
        main.findViewById(R.id.btn_toolbar_search).performClick();
        ClassifySearchActivity search = Flow.open(ClassifySearchActivity.class);
        // The first four hot words in the order the server lists them; subList fails if fewer are
        // shown.
        assertEquals(List.of("坚果", "护颈枕", "拖把", "炖锅"), Flow.texts(search.findViewById(R.id.flowLayout)).subList(0, 4));
        search.findViewById(R.id.btn_refresh).performClick();
        assertEquals(5, Flow.texts(search.findViewById(R.id.flowLayout)).size());

        EditText edit = search.findViewById(R.id.edittext);
        edit.setText("锅");
        Flow.run(300);
        // Typing alone, without a search action, must fill the suggestion rows.
        List<String> hints = Flow.rows(search.findViewById(R.id.recyclerView));
        assertTrue(hints.toString(), hints.containsAll(List.of("炖锅", "铸铁炖锅", "锅具")));

        edit.setText("炖锅");
        // onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Flow.run(300);
        SearchResultActivity result = Flow.open(SearchResultActivity.class);
        assertTrue(Flow.rows(shown(result).findViewById(R.id.recyclerview)).contains("铸铁炖锅"));
        // shown is called again after the tab tap, since another fragment is visible now.
        Flow.tap(result, "文章");
        assertTrue(Flow.rows(shown(result).findViewById(R.id.recyclerview)).contains("一口好锅，炖出家的味道"));

        // The search screen stays under the result screen, and its history now holds the keyword
        // exactly once; the server keeps it first in the member's searches.
        assertEquals(List.of("炖锅"), Flow.texts(search.findViewById(R.id.searchListFlowLayout)));
        assertEquals("炖锅", server.user("13800000001").getJSONArray("searches").getJSONObject(0).getString("keywords"));
    }

    /** The 周一闪购 menu opens today's flash sale; a sold-out item cannot be bought, another opens at its flash price. */
    @Test
    public void flashSaleListsTodaysItems() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(300);
        Flow.tap(main.findViewById(R.id.recyclerview), "周一闪购");
        MondayFlashSaleActivity flash = Flow.open(MondayFlashSaleActivity.class);
        List<String> shown = Flow.rows(flash.findViewById(R.id.swipe_target));
        // Names, flash prices and the sold-out marker must all be row texts of the sale list.
        assertTrue(shown.toString(), shown.containsAll(List.of("每日坚果礼盒", "¥79", "记忆棉护颈枕", "¥119", "免手洗平板拖把", "已抢光")));
        assertTrue(shown.toString(), shown.contains("距本场结束") && !shown.contains("10天以上"));

        Flow.tap(flash, "立即抢购");
        ProductDetailActivity detail = Flow.open(ProductDetailActivity.class);
        // The detail page shows the flash price as a plain number, 79.0, where the list showed
        // ¥79.
        assertEquals("每日坚果礼盒", ((android.widget.TextView) detail.findViewById(R.id.prd_name)).getText().toString());
        assertEquals("79.0", ((android.widget.TextView) detail.findViewById(R.id.prd_price)).getText().toString());
    }

    /** 新品上市 lists the products of the last 30 days, newest first or by price; the popular list ranks by sales. */
    @Test
    public void newAndPopularListsFollowTheCatalogue() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(300);
        RecyclerView feed = main.findViewById(R.id.recyclerview);
        Flow.tap(feed, "新品上市");
        NewProductListActivity fresh = Flow.open(NewProductListActivity.class);
        String[] news = {"免手洗平板拖把", "每日坚果礼盒", "铸铁炖锅", "记忆棉护颈枕", "纯棉睡衣套装", "可折叠收纳箱"};
        RecyclerView list = fresh.findViewById(R.id.recyclerview);
        // Filtering to the six names checks only their relative order, newest first, whatever
        // other rows show.
        assertEquals(List.of(news), order(Flow.rows(list), news));
        fresh.findViewById(R.id.btn_price).performClick();
        Flow.run(300);
        // After the price tap the same six come in price order.
        assertEquals(List.of("铸铁炖锅", "记忆棉护颈枕", "纯棉睡衣套装", "免手洗平板拖把", "每日坚果礼盒", "可折叠收纳箱"),
                order(Flow.rows(list), news));

        // Raises the sales of the catalogue's sixth product on the running server before the
        // popular list is opened, so the expected ranking reflects it.
        server.data("catalog").getJSONArray("products").getJSONObject(5).put("sales", 5000);
        // Row 9 must be laid out before findViewHolderForAdapterPosition returns its holder; the
        // scroll and run bring it on screen.
        feed.scrollToPosition(9);
        Flow.run(100);
        feed.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.btn_more).performClick();
        PopularHotListActivity popular = Flow.open(PopularHotListActivity.class);
        assertEquals(List.of("蚕丝夏被", "防滑植绒衣架", "静音居家拖鞋", "每日坚果礼盒"),
                order(Flow.rows(popular.findViewById(R.id.recyclerview)), "蚕丝夏被", "防滑植绒衣架", "静音居家拖鞋", "每日坚果礼盒"));
    }

    /** Search branches: nothing found shows best sellers and no article tab; an empty box searches the hint, newest first in the history. */
    @Test
    public void searchWithoutResultsAndWithTheHint() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.run(300);
        main.findViewById(R.id.btn_toolbar_search).performClick();
        ClassifySearchActivity search = Flow.open(ClassifySearchActivity.class);
        EditText edit = search.findViewById(R.id.edittext);
        // The hint is checked first because the empty search below uses it.
        assertEquals("平板拖把", edit.getHint().toString());
        edit.setText("电视机");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Flow.run(300);
        SearchResultActivity none = Flow.open(SearchResultActivity.class);
        // With no result the tab row is gone and the list shows other products instead.
        assertEquals(View.GONE, none.findViewById(R.id.tabView).getVisibility());
        assertEquals(List.of("防滑植绒衣架", "静音居家拖鞋"), order(Flow.rows(shown(none).findViewById(R.id.recyclerview)), "防滑植绒衣架", "静音居家拖鞋"));

        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Flow.run(300);
        // A new SearchResultActivity is opened for the second search; the search screen underneath
        // keeps the history, newest first.
        SearchResultActivity hint = Flow.open(SearchResultActivity.class);
        assertTrue(Flow.rows(shown(hint).findViewById(R.id.recyclerview)).contains("免手洗平板拖把"));
        assertEquals(List.of("平板拖把", "电视机"), Flow.texts(search.findViewById(R.id.searchListFlowLayout)));
    }

    /** A day without a flash sale: the server says so and the list shows its empty picture. */
    @Test
    public void flashSaleWithoutItemsShowsTheEmptyPage() throws Exception {
        // Emptied before the activity is built, so its first load already finds no items.
        server.data("promotions").getJSONObject("flash").put("items", new org.json.JSONArray());
        MondayFlashSaleActivity flash = Robolectric.buildActivity(MondayFlashSaleActivity.class).setup().get();
        Flow.run(300);
        assertEquals(View.VISIBLE, flash.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, flash.findViewById(R.id.swipeToLoadLayout).getVisibility());
    }
}
