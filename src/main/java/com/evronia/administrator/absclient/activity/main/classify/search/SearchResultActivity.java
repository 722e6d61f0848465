/*
 * Shows search results under two tabs, products and articles, each in its own fragment that
 * receives the same title and data extras. initView reads the extras and rebuilds the fragment
 * array from the fragment manager's "page" tags. It then sets up the tabs and hides the tab bar
 * when the JSON in data has no articledata entries. onTabReselected hides every existing fragment,
 * then shows the one for the chosen tab or creates and adds it.
 */
package com.evronia.administrator.absclient.activity.main.classify.search;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.classify.search.fragment.ArtFragment;
import com.evronia.administrator.absclient.activity.main.classify.search.fragment.PrdFragment;
import com.evronia.administrator.absclient.widget.tab.TabView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends AbsActivity implements TabView.OnTabReselectedListener {


    private FragmentManager fragmentManager;

    private String title = null, data = null;

    private Fragment[] fragments = null;

    private TabView tabView = null;

    @Override
    public void releaseMemory() {
        super.releaseMemory();

    }


    @Override
    public void initView() {

        // Expects the starting intent to carry extras; data holds the JSON that is also passed on
        // to the fragments.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        data = bundle.getString("data");

        setToolbarTitle(title);

        fragmentManager = getSupportFragmentManager();

        fragments = new Fragment[2];
        // After a recreation the fragment manager may already hold fragments tagged page0 and
        // page1, so they are looked up again rather than re-added.
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = fragmentManager.findFragmentByTag("page" + i);
        }

        tabView = (TabView) findViewById(R.id.tabView);

        tabView.setIndicatorColorResource(R.color.refPrimaryBlue);
        tabView.setTabTextColor(getResources().getColor(R.color.refPrimaryBlue), getResources().getColor(R.color.black));
        tabView.setTabs(new String[]{"商品", "文章"});

        tabView.setOnTabReselectedListener(this);
        tabView.setSelection(0);

        // Counts articledata entries. A missing array, an empty one, or data that is not valid
        // JSON all leave the count at 0, which hides the tabs.
        int artCnt = 0;
        try {
            JSONObject result = new JSONObject(data);
            JSONArray jsonArray = result.optJSONArray("articledata");

            if (jsonArray != null && jsonArray.length() > 0) {
                artCnt = jsonArray.length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (artCnt <= 0) {
            tabView.setVisibility(View.GONE);
        }

    }

    /**
     * 选定了当前已经选择过的Tab
     *
     * @param position Tab的下标位置
     */
    @Override
    public void onTabReselected(int position) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Hiding every existing page first leaves only the chosen one visible.
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                fragmentTransaction.hide(fragments[i]);
            }

        }

        if (fragments[position] != null) {
            fragmentTransaction.show(fragments[position]);
        } else {
            Fragment fragment;
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("data", data);

            // Index 0 creates PrdFragment; any other index, here only 1, creates ArtFragment.
            switch (position) {
                case 0:
                    fragment = new PrdFragment();

                    break;
                default:
                    fragment = new ArtFragment();
                    break;

            }

            fragment.setArguments(bundle);

            fragments[position] = fragment;

            // The tag "page" + position matches the lookup in initView, which is how a recreated
            // activity finds this fragment again.
            fragmentTransaction.add(R.id.content, fragments[position], "page" + position);


        }
        // commitAllowingStateLoss lets the switch go through even after the activity state was
        // saved, at the cost of losing the change if that saved state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.classify_main_search_result;
    }
}
