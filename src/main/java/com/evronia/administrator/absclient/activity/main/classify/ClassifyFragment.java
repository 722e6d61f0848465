/*
 * Shows the category screen: a tab strip of top-level categories, a recommend panel with a picture
 * carousel and sub-categories for the first tab, and a list for every other tab. onCreated loads
 * the category list from the application, fills the tabs, and selects the tab whose PCG_ID was
 * passed to setSelectId, falling back to the first tab. Selecting a tab switches between the
 * recommend panel and the list. Tapping a category opens ThirdClassifyActivity with the chosen
 * LevelModel. A RenderModel timing record is started in initView and stored in onCreated, and taps
 * are logged through saveClickRecorders.
 */
package com.evronia.administrator.absclient.activity.main.classify;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.activity.main.classify.model.RecommendAdsModel;
import com.evronia.administrator.absclient.activity.main.classify.search.ClassifySearchActivity;
import com.evronia.administrator.absclient.activity.main.classify.third.ThirdClassifyActivity;
import com.evronia.administrator.absclient.application.AbsApplication;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.sqlite.ClickEnum;
import com.evronia.administrator.absclient.sqlite.dao.RenderDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderModel;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.RenderUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.classify.ClassifyCategoryTabStrip;
import com.evronia.administrator.absclient.widget.classify.SecondClassifyItem;
import com.evronia.administrator.absclient.widget.refresh.AbsEmptyHead;
import com.evronia.administrator.absclient.widget.sliding.SlidingPlayView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类主页面
 */
public class ClassifyFragment extends BaseLazyLoadFragment implements ClassifyAdapter.OnClassifyListener {

    private ClassifyCategoryTabStrip tab_menu_list = null;//主分类菜单
    /**
     * Holds the list last loaded in onCreated; it stays null if the application returned none.
     */
    private List<LevelModel> menuList = null;
    //分类列表
    private ClassifyAdapter adapter = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private ListView listview = null;
    private View btn_toolbar_search = null;//搜索框
    private View recommend_layout = null;//推荐位

    private TextView text = null;//顶部banner 标题
    private SecondClassifyItem secondClassifyItem = null;//二级分类
    /**
     * Category id of the tab to open; -1 until setSelectId is called.
     */
    private int PCG_ID = -1;
    //广告图片
    private SlidingPlayView slidingPlayView = null;
    /**
     * One timing record per creation of this view. It is filled in initView and onCreated, then
     * written once to RenderDao.
     */
    private RenderModel renderModel = null;
    private String groupId = null;
    private TextView abs_search_placeholder_2 = null;

    @Override
    protected int inflateViewResId() {
        return R.layout.classify_main;
    }

    @Override
    public void initView(View view) {

        // Page name, group and first time are set here; onCreated adds the later time and the URL
        // before saving, so it must run after initView.
        groupId = RenderUtil.getGroupId();
        renderModel = new RenderModel();
        renderModel.setPage("main/classify");
        renderModel.setTime1(RenderUtil.getTime());
        renderModel.setGroup(groupId);

        abs_search_placeholder_2 = (TextView) view.findViewById(R.id.abs_search_placeholder_2);
        // A missing, blank or literal "null" cached value falls back to the built-in placeholder
        // text.
        String ab_search_Placeholder2 = AppCache.getString("placeholder2", null);
        if (ab_search_Placeholder2 == null || ab_search_Placeholder2.trim().equals("") || ab_search_Placeholder2.equalsIgnoreCase("null")) {
            ab_search_Placeholder2 = "搜索更多家居好物";
        }
        abs_search_placeholder_2.setText(ab_search_Placeholder2);
        //搜索框
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search screen opens first, then the tap is logged with the button as the
                // view and no category id.
                lancherActivity(ClassifySearchActivity.class);
                saveClickRecorders(ClickEnum.CLASSIFY_SEARCH, view, null);
            }
        });
        tab_menu_list = (ClassifyCategoryTabStrip) view.findViewById(R.id.tab_menu_list);
        // This listener reads text, secondClassifyItem, slidingPlayView, smartRefreshLayout,
        // recommend_layout and listview, which are only assigned further down. No tab may be
        // selected before initView returns.
        tab_menu_list.setOnClassifyCategoryTabListener(new ClassifyCategoryTabStrip.OnClassifyCategoryTabListener() {
            @Override
            public void onTabSelect(int index, LevelModel levelModel) {
                // Index 0 is the recommend tab. It shows the sub-category grid and carousel
                // instead of the list, and logs no click.
                if (index == 0) {
                    //推荐
                    if (text.getText().toString().equals("")) {
                        // text is cleared at the end of initView, so the first recommend selection
                        // sets the title and later selections keep it.
                        text.setText(levelModel.getPCG_DESC());
                    }
                    // The sub-category listener sends taps to onItemClick, the same path that list
                    // adapter clicks use.
                    secondClassifyItem.setMenuData(levelModel.getData());
                    secondClassifyItem.setOnClassifyItemClickListener(new SecondClassifyItem.OnClassifyItemClickListener() {
                        @Override
                        public void onClick(LevelModel model) {
                            onItemClick(model);
                        }
                    });
                    //设置轮播图
                    List<View> viewList = new ArrayList<View>();
                    // With no pictures, the carousel gets one placeholder image with no click
                    // handler.
                    if (null == levelModel.getPicList() || levelModel.getPicList().size() == 0) {
                        //没有推荐
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageResource(R.drawable.default_img_525x196);
                        viewList.add(imageView);
                    } else {
                        //有推荐图片
                        for (int i = 0; i < levelModel.getPicList().size(); i++) {
                            RecommendAdsModel recommendAdsModel = levelModel.getPicList().get(i);
                            // Final copies let the click handler and the load callbacks below use
                            // this picture's own URL and link.
                            final String picStr = recommendAdsModel.getPic();
                            final String urlStr = recommendAdsModel.getUrl();
                            final ImageView imageView = new ImageView(getActivity());
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setImageResource(R.drawable.default_img_525x196);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    IntentUtil.handleClick(getActivity(), urlStr);
                                }
                            });
                            // Each image starts with the placeholder, so a failed or cancelled
                            // load leaves something visible.
                            imageView.setTag(picStr);
                            ImageLoader.getInstance().displayImage(picStr, imageView, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    imageView.setImageResource(R.drawable.default_img_525x196);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap arg2) {
                                    // The display width is the screen width less 60dp. For
                                    // example, a 1080px screen at density 3 gives 1080 - 180 =
                                    // 900.
                                    int width = (int) (ViewUtil.getScreenWidth() - ViewUtil.dip2px(60));
                                    //设置当前显示的大小
                                    if (null != imageUri && imageUri.equals(picStr) && arg2 != null) {
                                        //获取图片宽高，按显示宽度等比缩放高度
                                        int bitmapWidth = arg2.getWidth();
                                        // Height keeps the bitmap's aspect ratio using integer
                                        // maths. A 525x196 bitmap at width 900 gives 196 * 900 /
                                        // 525 = 336.
                                        int height = arg2.getHeight() * width / bitmapWidth;
                                        imageView.setImageBitmap(arg2);
                                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                        // Layout params can be null while the view is not yet in a
                                        // parent, so new ones are created before sizing.
                                        if (null == params) {
                                            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                                        }
                                        params.width = width;
                                        params.height = height;
                                        imageView.setLayoutParams(params);
                                    } else {
                                        // The callback's URI does not match this view's picture,
                                        // or there is no bitmap, so the placeholder is kept.
                                        imageView.setImageResource(R.drawable.default_img_525x196);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    imageView.setImageResource(R.drawable.default_img_525x196);
                                }
                            });
                            viewList.add(imageView);
                        }
                    }
                    //添加轮播图
                    slidingPlayView.addViews(viewList);

                    //是否显示底部小点点
                    if (null != levelModel.getPicList() && levelModel.getPicList().size() > 1) {
                        // Dots and auto-play are only used with two or more pictures; with one or
                        // none, play is stopped.
                        slidingPlayView.setShowDotView(true);
                        slidingPlayView.startPlay();
                    } else {
                        slidingPlayView.setShowDotView(false);
                        slidingPlayView.stopPlay();
                    }
                    // The recommend panel and the refreshable list are never visible together.
                    smartRefreshLayout.setVisibility(View.GONE);
                    recommend_layout.setVisibility(View.VISIBLE);
                } else {
                    recommend_layout.setVisibility(View.GONE);
                    smartRefreshLayout.setVisibility(View.VISIBLE);
                    // A new adapter is built on every non-recommend selection, so no state carries
                    // over between tabs.
                    adapter = new ClassifyAdapter(getActivity(), levelModel.getData());
                    adapter.setOnClassifyListener(ClassifyFragment.this);
                    listview.setAdapter(adapter);
                    // The tab strip is logged as the view, along with the selected category's id.
                    saveClickRecorders(ClickEnum.CLASSIFY_ITEM, tab_menu_list, levelModel.getPCG_ID());
                }
            }
        });

        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        // Only pull-to-refresh is enabled, with no load-more.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setRefreshHeader(new AbsEmptyHead(getActivity()));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh ends at once and nothing is reloaded, so the pull gesture only shows
                // the empty header.
                smartRefreshLayout.finishRefresh(0);
            }
        });
        listview = (ListView) view.findViewById(R.id.listview);
        //推荐
        recommend_layout = view.findViewById(R.id.recommend_layout);

        text = (TextView) view.findViewById(R.id.text);
        // Cleared here so that the first recommend selection fills in the banner title.
        text.setText("");
        secondClassifyItem = (SecondClassifyItem) view.findViewById(R.id.secondClassifyItem);
        slidingPlayView = (SlidingPlayView) view.findViewById(R.id.slidingPlayView);
    }

    /**
     * Switches to the recommend tab; the tabs must already be filled.
     */
    public void showRecommend() {
        tab_menu_list.onSelect(0);
    }

    @Override
    public void onCreated() {
        super.onCreated();

        // The second time is taken after the base class setup, paired with the category list URL.
        renderModel.setTime4(RenderUtil.getTime());
        renderModel.setUrl(MainUrl.CLASSIFY_LIST());

        // If this returns null, no tab is selected and the tabs stay empty.
        menuList = AbsApplication.getInstance().getAllClassifyList(false);
        if (null != menuList) {
            tab_menu_list.setMenuData(menuList);
            // The tab is picked only after setMenuData, because selectMenuId searches the tab
            // strip's list.
            selectMenuId(PCG_ID);
        }
        // The render record is saved even when no menu list was loaded.
        new RenderDao(getContext()).add(renderModel);
    }

    /**
     * Only takes effect when onCreated next calls selectMenuId. With the default -1, the first tab
     * opens unless some entry carries that id.
     */
    public void setSelectId(int selectId) {
        PCG_ID = selectId;
    }

    /**
     * Linear scan where the first match wins. For ids 3, 7, 9, pcgId 7 selects index 1, while
     * pcgId 5 or a null list selects index 0.
     */
    public void selectMenuId(int pcgId) {
        if (null != tab_menu_list.getMenuList()) {
            for (int i = 0; i < tab_menu_list.getMenuList().size(); i++) {
                if (tab_menu_list.getMenuList().get(i).getPCG_ID() == pcgId) {
                    tab_menu_list.onSelect(i);
                    return;
                }
            }
        }
        tab_menu_list.onSelect(0);
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    public void onItemClick(LevelModel model) {
        Bundle bundle = new Bundle();
        // The LevelModel is passed whole, under the key "data".
        bundle.putSerializable("data", model);
        lancherActivity(ThirdClassifyActivity.class, bundle);
        saveClickRecorders(ClickEnum.CLASSIFY_ITEM, null, model.getPCG_ID());
    }

    @Override
    public void onItemTitleClick(LevelModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", model);
        // Same as onItemClick, plus isAll set to true, which marks a tap on the group title rather
        // than on a single item.
        bundle.putBoolean("isAll", true);
        lancherActivity(ThirdClassifyActivity.class, bundle);
        saveClickRecorders(ClickEnum.CLASSIFY_ITEM, null, model.getPCG_ID());
    }
}
