package com.evronia.administrator.absclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.activity.main.MainActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Start: the app starts on MainActivity with its five tabs and a home feed from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void startShowsFiveTabsAndTheServersProducts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        List<String> texts = new ArrayList<>();
        AppStart.texts(main.findViewById(R.id.bottomTabMenu), texts);
        assertEquals(List.of("首页", "分类", "专题", "购物车", "我"), texts.subList(0, 5));

        RecyclerView feed = main.findViewById(R.id.recyclerview);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            Backend.settle();
            for (int c = 0; c < feed.getChildCount(); c++) {
                AppStart.texts(feed.getChildAt(c), shown);
            }
        }
        JSONArray products = server.data("catalog").getJSONArray("products");
        int found = 0;
        for (int i = 0; i < products.length(); i++) {
            if (shown.contains(products.getJSONObject(i).getString("PRH_NAME"))) {
                found++;
            }
        }
        assertTrue("products shown: " + found + " in " + shown, found >= 3);
        assertEquals(View.VISIBLE, feed.getVisibility());
    }
}
