/*
 * Home screen that builds a tabbed pager of category pages from the application's cached classify
 * list, and refreshes that list from the server. onCreated copies the cached categories into
 * menuList and sizes homeFragments to match, then fills the tab strip and calls loadHomeClassify.
 * With hasHotList set, a hot-sale entry is inserted at index 1. The tab strip, the pager adapter
 * and createFragment all index menuList and homeFragments by the same position, so the two must
 * stay aligned. Returning from the message list asks MainActivity to refresh the message dot.
 */
package com.evronia.administrator.absclient.activity.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.activity.main.classify.search.ClassifySearchActivity;
import com.evronia.administrator.absclient.activity.main.me.msg.MsgListActivity;
import com.evronia.administrator.absclient.application.AbsApplication;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.sqlite.ClickEnum;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.utils.statistics.HomeStatisticsUtil;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.home.HomeCategoryTabStrip;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseLazyLoadFragment {

    /**
     * appBarLayout
     */
    private AppBarLayout mAppBarLayout = null;
    /**
     * 顶部导航
     */
    private View toolbar = null;
    /**
     * 消息数量提示
     */
    private View msgDotTip = null;
    /**
     * 顶部分类导航
     */
    private HomeCategoryTabStrip tab_menu_list = null;
    /**
     * viewPager
     */
    private ViewPager viewPager = null;
    /**
     * 适配器
     */
    private TabFragmentPagerAdapter adapter = null;
    /**
     * 所有分类栏目
     */
    private List<LevelModel> menuList = null;
    /**
     * 首页栏目
     */
    private Fragment[] homeFragments = null;
    /**
     * 是否添加人气热卖频道
     */
    private boolean hasHotList = false;

    /**
     * Holds the main content; updateViewState shows either this or errorView, never both.
     */
    private CoordinatorLayout coordinatorLayout = null;

    /**
     * Shown instead of content when the category request fails and there are no categories; its
     * reload reruns loadHomeClassify with refresh true.
     */
    private ErrorView errorView = null;

    /**
     * Passed when opening MsgListActivity; onActivityResult matches only this code and ignores the
     * result code.
     */
    private final int MSG_COUNT_REQUEST_CODE = 10000;

    @Override
    protected int inflateViewResId() {
        return R.layout.home_main;
    }

    @Override
    public void initView(View group) {
        coordinatorLayout = group.findViewById(R.id.coordinatorLayout);
        errorView = group.findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                // Passing true makes a successful response rebuild menuList, the fragment array
                // and the adapter, not just update the cache.
                loadHomeClassify(true);
            }
        });
        mAppBarLayout = (AppBarLayout) group.findViewById(R.id.app_bar);
        toolbar = group.findViewById(R.id.toolbar);
        msgDotTip = group.findViewById(R.id.msgDotTip);
        // Falls back to searching inside the app bar when the lookup in the root view returns
        // null.
        if (msgDotTip == null)
            msgDotTip = mAppBarLayout.findViewById(R.id.msgDotTip);
        // Assigned here but written only by refreshHomePlaceHolder.
        abs_search_placeholder_1 = (TextView) group.findViewById(R.id.abs_search_placeholder_1);
        group.findViewById(R.id.btn_toolbar_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click through HomeStatisticsUtil, then opens the message list with a
                // request code so its result comes back to onActivityResult.
                HomeStatisticsUtil.onAppClick(2);
                lancherActivity(MsgListActivity.class, MSG_COUNT_REQUEST_CODE);
            }
        });

        group.findViewById(R.id.btn_toolbar_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lancherActivity(ClassifySearchActivity.class);
                saveClickRecorders(ClickEnum.HOME_SEARCH, v, null);
            }
        });

        tab_menu_list = (HomeCategoryTabStrip) group.findViewById(R.id.tab_menu_list);
        tab_menu_list.setOnCategoryItemClickListener(new HomeCategoryTabStrip.OnCategoryItemClickListener() {
            @Override
            public void onTabSelect(LevelModel model, int pos) {
                // Taps that arrive before any categories are loaded are ignored, because the array
                // is still null or empty.
                if (homeFragments == null || homeFragments.length == 0) return;

                // Fills the slot on demand; getItem does the same, so either path leaves at most
                // one fragment per index.
                if (homeFragments[pos] == null) {
                    createFragment(pos);
                }
                viewPager.setCurrentItem(pos);
                saveClickRecorders(ClickEnum.HOME_CLASSIFY_TAB_MENU, tab_menu_list, model.getPCG_ID());
                // The coupon tip is hidden only when the host is MainActivity.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.hideCouponsTip();
                }
            }
        });
        /**
         *
         * 内容区
         */
        viewPager = (ViewPager) group.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {//改变Tab状态
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes; tab taps drive the other direction
                // through setCurrentItem.
                tab_menu_list.onSelectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onCreated() {
        super.onCreated();

        updateStoreIconState();

        /**
         * 所有分类
         */
        menuList = new ArrayList<>();
        // Copies into a new list so that inserting the hot-sale entry changes only menuList and
        // not the list returned by the application.
        if (AbsApplication.getInstance().getAllClassifyList(true) != null && AbsApplication.getInstance().getAllClassifyList(true).size() > 0) {
            for (LevelModel model : AbsApplication.getInstance().getAllClassifyList(true)) {
                menuList.add(model);
            }
        }
        /**
         * 首页频道,需要按成首页fragment
         */
        if (menuList != null && menuList.size() > 0) {
            // Example: with 5 categories and hasHotList, the array gets 6 slots and the hot entry
            // moves the old index 1 to index 2, so the tab index still equals the array index.
            if (hasHotList) {
                homeFragments = new Fragment[menuList.size() + 1];
                LevelModel hotLevel = new LevelModel();
                hotLevel.setPCG_NAME("人气热卖");
                menuList.add(1, hotLevel);
            } else {
                homeFragments = new Fragment[menuList.size()];
            }
            // The limit equals the page count, so the pager keeps every created page attached
            // instead of destroying pages that are off screen.
            viewPager.setOffscreenPageLimit(homeFragments.length);
            tab_menu_list.setMenuData(menuList, 0);
            // With cached categories the request runs with refresh false, which only updates the
            // cache. With none, refresh true builds the tabs from the response.
            loadHomeClassify(false);
        } else {
            loadHomeClassify(true);
        }

        // getCount reads homeFragments, so while no categories exist the adapter reports 0 pages.
        adapter = new TabFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

    }

    /**
     * 加载首页分类
     */
    private void loadHomeClassify(final boolean refresh) {
        HashMap<String, String> params = new HashMap<>();
        HitRequest httpRequest = new HitRequest(getActivity(), MainUrl.CLASSIFY_LIST(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject responseObject) {
                // Any response, successful or not, hides the dialog and shows the content area.
                hideProgressDialog();
                updateViewState(false);
                if (responseObject.optBoolean("success")) {//成功
                    // Caches the raw response under the LevelModel class name and clears the
                    // application's parsed list before it is read again below.
                    AppCache.putString(LevelModel.class.getName(), responseObject.toString());
                    AbsApplication.getInstance().clearLevelModelList();
                    if (refresh) {
                        /**
                         * 所有分类
                         */
                        menuList = new ArrayList<>();
                        if (AbsApplication.getInstance().getAllClassifyList(true) != null && AbsApplication.getInstance().getAllClassifyList(true).size() > 0) {
                            for (LevelModel model : AbsApplication.getInstance().getAllClassifyList(true)) {
                                menuList.add(model);
                            }
                        }
                        /**
                         * 首页频道,需要按成首页fragment
                         */
                        if (hasHotList) {
                            homeFragments = new Fragment[menuList.size() + 1];
                            LevelModel hotLevel = new LevelModel();
                            hotLevel.setPCG_NAME("人气热卖");
                            // On an empty list, add(1, ...) would throw IndexOutOfBoundsException,
                            // so the hot entry is appended at index 0 instead.
                            if (ValidateUtil.isEmpty(menuList)) {
                                menuList.add(hotLevel);
                            } else {
                                menuList.add(1, hotLevel);
                            }
                        } else {
                            homeFragments = new Fragment[menuList.size()];
                        }
                        // A new adapter makes the pager query getCount and getItem again against
                        // the replaced array.
                        adapter = new TabFragmentPagerAdapter(getChildFragmentManager());
                        viewPager.setAdapter(adapter);
                        tab_menu_list.setMenuData(menuList, 0);

                        if (menuList != null || menuList.size() > 0) {
                            if (hasHotList) {
                                viewPager.setOffscreenPageLimit(menuList.size() + 1);
                            } else {
                                viewPager.setOffscreenPageLimit(menuList.size());
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                // A failure shows the error page only when there is nothing to display; tabs that
                // already exist stay visible.
                if (menuList == null || menuList.size() == 0) {
                    updateViewState(true);
                } else {
                    updateViewState(false);
                }
            }
        });
        // The request is queued before the dialog is shown, and the dialog is hidden in both
        // callbacks.
        executeRequest(httpRequest);
        showProgressDialog();

    }

    /**
     * 切换错误页与内容区的显示
     *
     * @param isError
     */
    private void updateViewState(boolean isError) {
        // true shows errorView and hides the content; false does the reverse.
        if (isError) {
            errorView.setVisibility(View.VISIBLE);
            coordinatorLayout.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建首页展示fragment
     *
     * @param position
     */
    private void createFragment(int position) {
        // Index 0 always gets HomePageFragment. With hasHotList, index 1 gets HotListFragment.
        // Every other index gets a HomeClassifyFragment whose LevelModel is passed under "data";
        // for example, position 3 passes menuList.get(3).
        if (position == 0) {
            // position is 0 here, so the value logged is 30.
            HomeStatisticsUtil.onAppClick(position + 30);
            homeFragments[position] = new HomePageFragment();
        } else if (hasHotList && position == 1) {
            homeFragments[position] = new HotListFragment();
        } else {
            Bundle args = new Bundle();
            args.putSerializable("data", menuList.get(position));
            homeFragments[position] = new HomeClassifyFragment();
            homeFragments[position].setArguments(args);
        }
    }

    /**
     * 滚动到顶部
     */
    public void scroolToTop() {
        // Does nothing until the first page has been created.
        if (homeFragments == null || homeFragments.length <= 0 || homeFragments[0] == null)
            return;
        // Walks every slot only when slot 0 is a HomePageFragment; slots not yet created fail the
        // instanceof checks and are skipped.
        if (homeFragments[0] instanceof HomePageFragment) {
            for (int i = 0; i < homeFragments.length; i++) {
                if (i == 0 && homeFragments[i] instanceof HomePageFragment) {
                    ((HomePageFragment) homeFragments[i]).scroolToTop();
                } else if (i == 1 && homeFragments[i] instanceof HotListFragment) {
                    ((HotListFragment) homeFragments[i]).scroolToTop();
                } else if (homeFragments[i] != null && homeFragments[i] instanceof HomeClassifyFragment) {
                    ((HomeClassifyFragment) homeFragments[i]).scroolToTop();
                }
            }
        }
    }

    /**
     * 更新消息提示点
     */
    public void updateMsgState(int systemCount, int merchantCount) {
        // The two counts are summed and the dot shows when the total is positive; for example 0 +
        // 3 gives 3, so the dot is visible. Any exception while updating the view is swallowed.
        int amount = systemCount + merchantCount;
        try {
            if (amount > 0) {
                msgDotTip.setVisibility(View.VISIBLE);
            } else {
                msgDotTip.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    public void updateStoreIconState() {
    }


    /**
     * 展位1 配置的搜索
     */
    private TextView abs_search_placeholder_1;

    public void refreshHomePlaceHolder() {
        try {
            // Null, blank or the literal text "null" (in any case) all fall back to the default
            // hint; for example "  " trims to "" and uses the default. Exceptions are swallowed.
            String placeHolder = AppCache.getString("placeholder1", null);
            if (placeHolder == null || placeHolder.trim().equals("")
                    || placeHolder.equalsIgnoreCase("null")) {
                placeHolder = "搜索更多家居好物";
            }
            abs_search_placeholder_1.setText(placeHolder);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the message screen returned, the dot state is refreshed through MainActivity.
        if (requestCode == MSG_COUNT_REQUEST_CODE) {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).refreshMegDotState();
            }
        }
    }


    /**
     * Pager adapter backed by the enclosing fragment's homeFragments array, building each page
     * lazily through createFragment the first time the pager asks for it.
     */
    public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the page on first request and keeps it in the array, so later requests for
            // the same position return the same instance.
            if (homeFragments[position] == null) {
                createFragment(position);
            }
            return homeFragments[position];
        }

        @Override
        public int getCount() {
            // Reports 0 pages while the array is still null.
            return homeFragments == null ? 0 : homeFragments.length;
        }
    }

}
