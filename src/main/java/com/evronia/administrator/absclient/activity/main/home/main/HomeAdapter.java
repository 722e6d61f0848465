/*
 * Feeds the home screen's RecyclerView with ten fixed section rows (top banner, icon menu, second
 * banner, flash sale, group buy, sale topic, weekly picks, curated picks, new products, popular
 * products), then one row per hot topic, then at most one recommendation row. The constructor and
 * the long updateView take every section's data at once, while the smaller update methods replace
 * one piece each. Every update method ends in notifyDataSetChanged, so all rows rebind.
 * getItemViewType, getItemCount and onBindViewHolder each work out a row's meaning from its
 * position with the same offset of 10, so they must be changed together. A section with no data
 * keeps its row but is bound with height 0, and taps open activities or go through IntentUtil,
 * most of them also reporting a numbered statistics event.
 */
package com.evronia.administrator.absclient.activity.main.home.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.AdsModel;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.FightGroupsActivity;
import com.evronia.administrator.absclient.activity.main.home.fight_groups.detail.FightGroupDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.flash_sale.MondayFlashSaleActivity;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.AdsHolder;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.AdsViewHolder;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.BaseHomeHolder;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.GroupHolder;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.HotHolder;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.NewPrdHolder;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.OptimizationHolder;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.PopularHot;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.PurchaseHolder;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.RecommandTitleHolder;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.SaleTopicHolder;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.TypeMenuViewHolder;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.WeekRecommandHolder;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.newprd.NewPrdAdapter;
import com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.recommand.RecommandAdapter;
import com.evronia.administrator.absclient.activity.main.home.main.model.OptimizationModel;
import com.evronia.administrator.absclient.activity.main.home.main.model.WeekRecommand;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.OptimizationListActivity;
import com.evronia.administrator.absclient.activity.main.home.newprd.PopularHotListActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.sqlite.ClickEnum;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.utils.statistics.HomeStatisticsUtil;
import com.evronia.administrator.absclient.widget.ads.AdsBannerView;
import com.evronia.administrator.absclient.widget.home.product_type.HomeProductTypeListView;
import com.evronia.administrator.absclient.widget.home.product_type.TypeModel;
import com.evronia.administrator.absclient.widget.home.recommend.topic.SpecialTopicModel;
import com.evronia.administrator.absclient.widget.hot_topic.HotTopicScollView;
import com.evronia.administrator.absclient.widget.purchase.PurchaseModel;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds references to the lists and JSON objects it is given rather than copies. The only state it
 * derives itself is purchaseDataList, rebuilt from purchaseData whenever that object is set.
 */
public class HomeAdapter extends RecyclerView.Adapter<BaseHomeHolder> {

    /**
     * Used to inflate rows, read string and color resources, build the inner adapters and start
     * every activity opened from a tap.
     */
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Top banner entries. The banner is fed their img values in order, and a tapped banner index
     * is looked up in this same list for its url, so the two must stay aligned.
     */
    private List<AdsModel> adsModelList = null;
    private List<TypeModel> typeModelList = null;
    /**
     * Second banner entries. When null or empty, the second banner row is collapsed to zero
     * height.
     */
    private List<AdsModel> adsModelList_1 = null;

    //特卖会
    private JSONObject purchaseData = null;

    //拼团
    private JSONObject groupData = null;

    //本周推荐
    private String weekRecommandTitle = null;
    /**
     * When null or empty, the weekly picks row collapses. Otherwise its size is shown as the page
     * total.
     */
    private List<WeekRecommand> weekRecommendList = null;

    //好物优选
    private String optimizationTitle = null;
    /**
     * When null or empty, the curated picks row collapses and its title is not applied.
     */
    private List<OptimizationModel> optimizationModelList = null;

    //热销区专题块
    private JSONObject saleTopicData = null;
    //热销产品
    private List<SpecialTopicModel> hotList = null;

    /**
     * Start time handed to the flash-sale countdown, paired with the flp_end_time read from
     * purchaseData. It is replaced by each full updateView.
     */
    private long currenttime = 0L;//系统时间

    /**
     * Models parsed from purchaseData's data array. It is rebuilt as a new list by the constructor
     * and the full updateView, and it is empty when purchaseData is null or has no non-empty data
     * array.
     */
    private List<PurchaseModel> purchaseDataList = null;

    /**
     * Title of the recommendation row. The two-argument updateView replaces it, and
     * setRecommandList falls back to this same text when it is empty.
     */
    private String recommandTitle = "为你推荐";
    private List<ProductModel> recommandPrdList = null;//为你推荐
    /**
     * Created by setRecommandList the first time the recommendation row's RecyclerView has no
     * adapter, then updated in place on later binds.
     */
    private RecommandAdapter recommandAdapter = null;//为你推荐adapter

    /**
     * Filled only through updateNewprdView. Until then it is null and the new-products row is
     * bound collapsed.
     */
    private List<ProductModel> newprdModelList = null;//新品
    /**
     * Filled only through updatePopularprdView. Until then it is null and the popular products row
     * is bound collapsed.
     */
    private List<ProductModel> popularprdModelList = null;//人气爆品

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. Types 0 to 9
     * equal their row position, while 10 and 11 cover every row from position 10 on.
     */
    public final int VIEW_TYPE_ADS = 0;// 广告
    public final int VIEW_TYPE_MENU = 1;// 图标菜单
    public final int VIEW_TYPE_ADS_1 = 2;// 广告
    public final int VIEW_TYPE_PURCHASE = 3;// 特卖会
    public final int VIEW_TYPE_GROUP = 4;// 拼团
    public final int VIEW_TYPE_SALE_TOPIC = 5;// 热销区
    public final int VIEW_TYPE_WEEK_RECOMMEND = 6;// 本周推荐
    public final int VIEW_TYPE_OPTIMIZATION = 7;// 好物优选
    public final int VIEW_TYPE_NEW_PRD = 8;// 新品
    public final int VIEW_TYPE_POPULAR_HOT = 9;// 人气爆品
    public final int VIEW_TYPE_HOT_TOPIC  = 10;// 热销专题
    public final int VIEW_TYPE_RECOMMAND_TITLE = 11;// 推荐
    /**
     * Screen width, read once in the constructor.
     */
    int width = 0;

    /**
     * Stores each section's data as given and parses the flash-sale products into
     * purchaseDataList. No notification is sent here; the first layout pass reads whatever is
     * stored.
     */
    public HomeAdapter(Context context
            , List<AdsModel> adsModelList  //主页顶部广告
            , List<TypeModel> typeModelList  //图标列表
            , List<AdsModel> adsModelList_1  //主页banner广告
            , JSONObject purchaseData  //特卖会
            , JSONObject groupData  //拼团
            , String weekRecommandTitle
            , List<WeekRecommand> weekRecommendList  //本周推荐
            , String optimizationTitle
            , List<OptimizationModel> optimizationModelList  //好物优选
            , JSONObject saleTopicData  //热销区专题块
            , List<SpecialTopicModel> hotList //热销区产品
            , List<ProductModel> recommandPrdList  //为你推荐
            , long currenttime  //系统时间
    ) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.adsModelList = adsModelList;
        this.typeModelList = typeModelList;
        this.adsModelList_1 = adsModelList_1;

        //特卖会
        this.purchaseData = purchaseData;

        //拼团
        this.groupData = groupData;

        //本周推荐
        this.weekRecommandTitle = weekRecommandTitle;
        this.weekRecommendList = weekRecommendList;

        //好物优选
        this.optimizationTitle = optimizationTitle;
        this.optimizationModelList = optimizationModelList;

        //热销区专题块
        this.saleTopicData = saleTopicData;
        this.hotList = hotList;
        //推荐产品
        this.recommandPrdList = recommandPrdList;

        this.currenttime = currenttime;

        width = ViewUtil.getScreenWidth();

        //特卖商品列表
        purchaseDataList = new ArrayList<>();
        // Each element of the data array is turned back into text and parsed by fastjson into a
        // PurchaseModel. For example, an array of 4 objects yields 4 models in the same order, and
        // a missing or empty array leaves the list empty.
        if (purchaseData != null) {
            JSONArray array = purchaseData.optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    purchaseDataList.add(JSON.parseObject(array.opt(i).toString(), PurchaseModel.class));
                }
            }
        }
    }

    /**
     * Replaces every section the constructor took and rebuilds purchaseDataList the same way. It
     * leaves newprdModelList, popularprdModelList and recommandTitle as they were, since those
     * have their own update methods.
     */
    public void updateView(List<AdsModel> adsModelList  //主页顶部广告
            , List<TypeModel> typeModelList  //图标列表
            , List<AdsModel> adsModelList_1  //主页banner广告
            , JSONObject purchaseData //特卖会
            , JSONObject groupData   //拼团
            , String weekRecommandTitle
            , List<WeekRecommand> weekRecommendList //本周推荐
            , String optimizationTitle
            , List<OptimizationModel> optimizationModelList  //好物优选
            , JSONObject saleTopicData  //热销区专题块
            , List<SpecialTopicModel> hotList  //热销区产品
            , List<ProductModel> recommandPrdList  //为你推荐
            , long currenttime  //系统时间
    ) {
        this.adsModelList = adsModelList;
        this.typeModelList = typeModelList;
        this.adsModelList_1 = adsModelList_1;

        //特卖会
        this.purchaseData = purchaseData;
        //拼团
        this.groupData = groupData;
        //本周推荐
        this.weekRecommandTitle = weekRecommandTitle;
        this.weekRecommendList = weekRecommendList;
        //好物优选
        this.optimizationTitle = optimizationTitle;
        this.optimizationModelList = optimizationModelList;
        //热销区专题块
        this.saleTopicData = saleTopicData;
        //热销产品
        this.hotList = hotList;

        this.recommandPrdList = recommandPrdList;

        this.currenttime = currenttime;

        //特卖商品列表
        purchaseDataList = new ArrayList<>();
        if (purchaseData != null) {
            JSONArray array = purchaseData.optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    purchaseDataList.add(JSON.parseObject(array.opt(i).toString(), PurchaseModel.class));
                }
            }
        }
        // Rebinds every row and re-reads getItemCount. A changed hotList size therefore shifts the
        // position of the recommendation row, and a newly empty recommandPrdList removes it.
        notifyDataSetChanged();
    }

    //刷新推荐
    public void updateView(List<ProductModel> recommandPrdList, String recommandTitle) {
        // Replaces only the recommendation data and title. If the list goes from empty to
        // non-empty, getItemCount grows by one and the recommendation row appears after the hot
        // topics.
        this.recommandPrdList = recommandPrdList;
        this.recommandTitle = recommandTitle;
        notifyDataSetChanged();
    }
    //刷新新品
    public void updateNewprdView(List<ProductModel> newprdModelList) {
        // On the next bind, the new-products row builds a fresh NewPrdAdapter from this list, or
        // collapses if the list is empty.
        this.newprdModelList = newprdModelList;
        notifyDataSetChanged();
    }
    //刷新人气爆品
    public void updatePopularprdView(List<ProductModel> popularprdModelList) {
        // On the next bind, the popular products row builds a fresh NewPrdAdapter from this list,
        // or collapses if the list is empty.
        this.popularprdModelList = popularprdModelList;
        notifyDataSetChanged();
    }

    //刷新菜单数据
    public void updateMenuView(final List<TypeModel> typeModelList) {
        // The menu row rebinds with this list. A null or empty list leaves the row as it was last
        // bound, because onBindViewHolder breaks before touching it.
        this.typeModelList = typeModelList;
        notifyDataSetChanged();
    }

    /**
     * Positions 0 to 9 map one-to-one to the fixed sections. From 10 on, the first hotList.size()
     * positions are hot topics and any later position is the recommendation row. For example, with
     * 3 hot topics, positions 10, 11 and 12 give VIEW_TYPE_HOT_TOPIC and 13 gives
     * VIEW_TYPE_RECOMMAND_TITLE.
     */
    @Override
    public int getItemViewType(int position) {

        switch (position) {
            case 0:
                return VIEW_TYPE_ADS;
            case 1:
                return VIEW_TYPE_MENU;
            case 2:
                return VIEW_TYPE_ADS_1;
            case 3:
                return VIEW_TYPE_PURCHASE;

            case 4:
                return VIEW_TYPE_GROUP;

            case 5:
                return VIEW_TYPE_SALE_TOPIC;

            case 6:
                return VIEW_TYPE_WEEK_RECOMMEND;

            case 7:
                return VIEW_TYPE_OPTIMIZATION;

            case 8:
                return VIEW_TYPE_NEW_PRD;

            case 9:
                return VIEW_TYPE_POPULAR_HOT;

            default:
                // With hotList null or empty, every position from 10 on is the recommendation row,
                // which matches getItemCount adding at most one row in that case.
                if (hotList != null && hotList.size() > 0) {
                    if (position - 10 < hotList.size()) {
                        return VIEW_TYPE_HOT_TOPIC;
                    }
                }
                return VIEW_TYPE_RECOMMAND_TITLE;
        }
    }

    /**
     * Inflates the layout for the view type and wraps it in its holder class. onBindViewHolder
     * later casts the holder by position, so the holder made here for a given type must be the one
     * that cast expects. Any other type gets the recommendation layout.
     */
    @Override
    public BaseHomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ADS) {
            View view = inflater.inflate(R.layout.home_content_fragment_ads, parent, false);
            AdsViewHolder holder = new AdsViewHolder(view);
            return holder;
        } else if (viewType == VIEW_TYPE_MENU) {
            View view = inflater.inflate(R.layout.home_main_fragment_menu, parent, false);
            TypeMenuViewHolder holder = new TypeMenuViewHolder(view);
            return holder;
        } else if (viewType == VIEW_TYPE_ADS_1) {
            View view = inflater.inflate(R.layout.home_item_ads_1, parent, false);
            AdsHolder holder = new AdsHolder(view);
            return holder;
        } else if (viewType == VIEW_TYPE_PURCHASE) {
            View view = inflater.inflate(R.layout.home_item_purchase, parent, false);
            PurchaseHolder holder = new PurchaseHolder(view);
            return holder;
        } else if (viewType == VIEW_TYPE_GROUP) {
            View view = inflater.inflate(R.layout.home_item_group, parent, false);
            GroupHolder holder = new GroupHolder(view);
            return holder;
        } else if (viewType == VIEW_TYPE_SALE_TOPIC) {
            View view = inflater.inflate(R.layout.home_item_sale_topic, parent, false);
            SaleTopicHolder holder = new SaleTopicHolder(view);
            return holder;
        } else if (viewType == VIEW_TYPE_WEEK_RECOMMEND) {
            View view = inflater.inflate(R.layout.home_item_week_recommand, parent, false);
            WeekRecommandHolder holder = new WeekRecommandHolder(view);
            return holder;
        } else if (viewType == VIEW_TYPE_OPTIMIZATION) {
            View view = inflater.inflate(R.layout.home_item_optimization, parent, false);
            OptimizationHolder holder = new OptimizationHolder(view);
            return holder;
        } else if (viewType == VIEW_TYPE_NEW_PRD) {
            View view = inflater.inflate(R.layout.home_item_new_prd, parent, false);
            NewPrdHolder holder = new NewPrdHolder(view,context);
            return holder;
        } else if (viewType == VIEW_TYPE_POPULAR_HOT) {
            View view = inflater.inflate(R.layout.home_item_new_popular_hot, parent, false);
            PopularHot holder = new PopularHot(view,context);
            return holder;
        } else if (viewType == VIEW_TYPE_HOT_TOPIC) {
            View view = inflater.inflate(R.layout.home_item_hot_topic, parent, false);
            HotHolder holder = new HotHolder(view);
            return holder;
        } else if (viewType == VIEW_TYPE_RECOMMAND_TITLE) {
            View view = inflater.inflate(R.layout.home_item_recommand_title, parent, false);
            RecommandTitleHolder holder = new RecommandTitleHolder(view,context);
            return holder;
        } else {
            View view = inflater.inflate(R.layout.home_item_recommand_title, parent, false);
            RecommandTitleHolder holder = new RecommandTitleHolder(view,context);
            return holder;
        }
    }

    /**
     * Switches on position, not on holder type, and relies on getItemViewType having produced the
     * matching holder for that same position. Sections without data are bound with height 0 so the
     * row keeps its place but takes no space. When data is present, the height is set back to
     * WRAP_CONTENT, so a recycled collapsed row can reappear.
     */
    @Override
    public void onBindViewHolder(BaseHomeHolder holder, int position) {

        switch (position) {
            case 0:
                final AdsViewHolder viewHolder = (AdsViewHolder) holder;
                //广告banner
                List<String> list = new ArrayList<>();
                // Only img values go to the banner. A tap reports its index, which is used to read
                // the url from adsModelList at tap time, so the list must still hold that index
                // when the user taps.
                if (adsModelList != null && adsModelList.size() > 0) {
                    for (int i = 0; i < adsModelList.size(); i++) {
                        list.add(adsModelList.get(i).getImg());
                    }
                }
                viewHolder.adsBannerView.setUrlList(list);
                viewHolder.adsBannerView.setOnAdsBannerListener(new AdsBannerView.OnAdsBannerListener() {
                    @Override
                    public void onAdsItemClick(int position) {
                        IntentUtil.handleClick(context, adsModelList.get(position).getUrl());

                        // Statistics event 1 marks a top-banner tap.
                        HomeStatisticsUtil.onAppClick(1);
                    }
                });
                break;
            case 1:
                final TypeMenuViewHolder viewHolder1 = (TypeMenuViewHolder) holder;

                // Without menu data nothing is set, so neither the listener nor the item list of a
                // recycled holder changes.
                if(typeModelList == null || typeModelList.size() == 0){
                    break;
                }

                viewHolder1.homeProductTypeListView.setOnHomeProductTypeListener(new HomeProductTypeListView.OnHomeProductTypeListener(){
                    @Override
                    public void onItemClick(TypeModel typeModel,int position) {
                        IntentUtil.handleClick(context,typeModel.getData().getUrl());
                        // Menu taps are the only clicks also passed to saveClickRecorders. It
                        // hands ClickEnum.HOME_MENU, the menu view and the tapped url to the
                        // registered listener, if there is one.
                        saveClickRecorders(ClickEnum.HOME_MENU,viewHolder1.homeProductTypeListView,typeModel.getData().getUrl());

                        // Only the first five menu items report statistics, as events 3 to 7.
                        // Position 2, for instance, reports 5, and items from position 5 on report
                        // nothing.
                        if(position < 5){
                            HomeStatisticsUtil.onAppClick(3+position);
                        }
                    }
                });
                viewHolder1.homeProductTypeListView.setMenuDataList(typeModelList);
                break;
            case 2:
                final AdsHolder holder_1 = (AdsHolder) holder;
                //广告banner_1
                List<String> list_1 = new ArrayList<>();

                //设置广告显示的高度
                ViewGroup.LayoutParams layoutParams = holder_1.rootView.getLayoutParams();

                // Collapses the second banner to height 0 when there is nothing to show. Otherwise
                // it feeds the banner its image urls, a placeholder drawable and a click handler,
                // then lets it size to its content.
                if (adsModelList_1 == null || adsModelList_1.size() <= 0) {
                    layoutParams.height = 0;
                } else {
                    for (int i = 0; i < adsModelList_1.size(); i++) {
                        list_1.add(adsModelList_1.get(i).getImg());
                    }
                    holder_1.adsBannerView.setHolderResid(R.drawable.default_img_525x196);
                    holder_1.adsBannerView.setUrlList(list_1);
                    holder_1.adsBannerView.setOnAdsBannerListener(new AdsBannerView.OnAdsBannerListener() {
                        @Override
                        public void onAdsItemClick(int position) {
                            // Event 8 is a second-banner tap. The url is read from adsModelList_1
                            // at the tapped index.
                            HomeStatisticsUtil.onAppClick(8);
                            IntentUtil.handleClick(context, adsModelList_1.get(position).getUrl());
                        }
                    });

                    holder_1.adsBannerView.setRefreshHeight(true);

                    layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                }
                // The params object is written back in both branches. Changing its height field
                // alone does not request a new layout, but setLayoutParams does, so a recycled row
                // picks up its new height.
                holder_1.rootView.setLayoutParams(layoutParams);

                break;
            case 3:
                //特卖会
                final PurchaseHolder holder_2 = (PurchaseHolder) holder;
                ViewGroup.LayoutParams layout_1 = holder_2.rootView.getLayoutParams();
                // The flash sale collapses only when purchaseData itself is null. An object
                // without a data array still shows its title, button and countdown next to an
                // empty banner.
                if (purchaseData == null) {
                    layout_1.height = 0;
                } else {

                    layout_1.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    holder_2.purchase_title.setText(purchaseData.optString("title"));

                    holder_2.btn_purchase_more.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Event 9 is the flash-sale more button, which opens
                            // MondayFlashSaleActivity with no extras.
                            HomeStatisticsUtil.onAppClick(9);

                            Intent intent = new Intent(context, MondayFlashSaleActivity.class);
                            context.startActivity(intent);
                        }
                    });

                    // optLong returns 0 for a missing key, so a missing or non-positive
                    // flp_end_time hides the countdown. Otherwise the countdown runs from
                    // currenttime to that end value.
                    if (purchaseData.optLong("flp_end_time") <= 0) {
                        holder_2.countDownView.setVisibility(View.GONE);
                    } else {
                        holder_2.countDownView.setVisibility(View.VISIBLE);
                        //设置倒计时
                        holder_2.countDownView.start(currenttime, purchaseData.optLong("flp_end_time"));
                    }

                    // The banner receives the models parsed in the constructor or updateView, not
                    // the raw JSON.
                    holder_2.purchaseBannerView.setDataList(purchaseDataList);
                }
                holder_2.rootView.setLayoutParams(layout_1);

                break;
            case 4:
                //拼团
                final GroupHolder holder_4 = (GroupHolder) holder;

                ViewGroup.LayoutParams layout_3 = holder_4.rootView.getLayoutParams();
                // The group-buy row collapses only when groupData is null. Every other branch
                // expects the keys read below to be present.
                if (groupData == null) {
                    layout_3.height = 0;
                } else {
                    layout_3.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    holder_4.group_title.setText(groupData.optString("title"));

                    //拼团更多按钮
                    holder_4.btn_more.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HomeStatisticsUtil.onAppClick(10);
                            Intent intent = new Intent(context, FightGroupsActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    // Product fields come from the nested V_PRODUCT1 object, while group fields
                    // (GPP_TITLE, GPP_PRICE, GPP_QTY, GPP_ID) sit on groupData itself. A non-null
                    // groupData must therefore carry V_PRODUCT1.
                    JSONObject jsonObject = groupData.optJSONObject("V_PRODUCT1");
                    holder_4.group_title_text.setText(groupData.optString("GPP_TITLE"));
                    holder_4.group_prd_name.setText(jsonObject.optString("PRD_NAME"));
                    // The group price is parsed as a double, formatted by DoubleUtil.parseValue
                    // and prefixed with the money string from resources. This parse sits outside
                    // the try below, so GPP_PRICE must hold a number.
                    holder_4.group_prd_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(Double.parseDouble(groupData.optString("GPP_PRICE"))));

                    // The member price is shown only when it is above the group price. For a
                    // member price of 99 and a group price of 79, 99 appears struck through. Equal
                    // prices, a lower member price or an unparsable value make the flag false and
                    // hide it.
                    boolean flag = false;
                    try {
                        flag = Double.parseDouble(jsonObject.optString("PRD_MEMBER_PRICE")) > Double.parseDouble(groupData.optString("GPP_PRICE"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        flag = false;
                    }
                    if (!flag) {
                        holder_4.group_prd_member_price.setVisibility(View.GONE);
                    } else {
                        holder_4.group_prd_member_price.setVisibility(View.VISIBLE);
                        holder_4.group_prd_member_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(Double.parseDouble(jsonObject.optString("PRD_MEMBER_PRICE"))));

                        // ORs the strike-through bit into the current paint flags, so the other
                        // flags on that paint stay set.
                        holder_4.group_prd_member_price.getPaint().setFlags(holder_4.group_prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                    // PRD_VALID_FLAG decides where both the buy button and the product image lead.
                    // When true, they open the group detail page for this GPP_ID. Otherwise they
                    // open the group list, and the button gets the grey background.
                    boolean isCanBuy = jsonObject.optBoolean("PRD_VALID_FLAG");
                    if (isCanBuy) {
                        //去拼团
                        holder_4.btn_purchase.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The detail page receives the group id under data and the group
                                // title under title; the image tap below sends the same two
                                // extras.
                                bundle.putInt("data", groupData.optInt("GPP_ID"));
                                bundle.putString("title", groupData.optString("GPP_TITLE"));
                                Intent intent = new Intent(context, FightGroupDetailActivity.class);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        });
                        holder_4.btn_purchase.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        holder_4.btn_purchase.setBackgroundResource(R.drawable.purchase_item_btn_bg_shape);

                        holder_4.prdImgView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("data", groupData.optInt("GPP_ID"));
                                bundle.putString("title", groupData.optString("GPP_TITLE"));
                                Intent intent = new Intent(context, FightGroupDetailActivity.class);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        //不可购买时跳转拼团列表
                        holder_4.btn_purchase.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, FightGroupsActivity.class);
                                context.startActivity(intent);
                            }
                        });
                        holder_4.jion_group_number.setBackgroundColor(context.getResources().getColor(R.color.black));
                        holder_4.btn_purchase.setBackgroundResource(R.drawable.btn_gray_bg_shape);
                        holder_4.prdImgView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, FightGroupsActivity.class);
                                context.startActivity(intent);
                            }
                        });
                    }
                    holder_4.prdImgView.loadImg(jsonObject.optString("WPP_LIST_PIC"));
                    holder_4.prdImgView.showSaleOut(isCanBuy);

                    // Shows the group size followed by a fixed suffix; for example, GPP_QTY 3
                    // gives 3人团.
                    holder_4.jion_group_number.setText(groupData.optInt("GPP_QTY") + "人团");
                }
                holder_4.rootView.setLayoutParams(layout_3);
                break;

            case 5:
                //热销区专题块
                final SaleTopicHolder holder_5 = (SaleTopicHolder) holder;

                ViewGroup.LayoutParams layout_4 = holder_5.rootView.getLayoutParams();
                // The sale topic row collapses only when saleTopicData is null.
                if (saleTopicData == null) {
                    layout_4.height = 0;
                } else {
                    layout_4.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    holder_5.sale_topic_title.setText(saleTopicData.optString("title"));

                    // The array is read at indexes 0, 1 and 2 with no length check. A non-null
                    // saleTopicData must therefore carry a data array of at least three objects,
                    // each with img and url fields.
                    final JSONArray array = saleTopicData.optJSONArray("data");

                    ImageLoader.getInstance().displayImage(array.optJSONObject(0).optString("img"), holder_5.imageview_1, ImageLoaderUtil.getDefaultDisplayImageOptions());
                    ImageLoader.getInstance().displayImage(array.optJSONObject(1).optString("img"), holder_5.imageview_2, ImageLoaderUtil.getDefaultDisplayImageOptions());
                    ImageLoader.getInstance().displayImage(array.optJSONObject(2).optString("img"), holder_5.imageview_3, ImageLoaderUtil.getDefaultDisplayImageOptions());

                    holder_5.imageview_1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Events 11, 12 and 13 match the first, second and third topic image.
                            // Each click reads its url from the array captured at bind time, not
                            // from the current field.
                            HomeStatisticsUtil.onAppClick(11);
                            IntentUtil.handleClick(context, array.optJSONObject(0).optString("url"));
                        }
                    });
                    holder_5.imageview_2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HomeStatisticsUtil.onAppClick(12);
                            IntentUtil.handleClick(context, array.optJSONObject(1).optString("url"));
                        }
                    });
                    holder_5.imageview_3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HomeStatisticsUtil.onAppClick(13);
                            IntentUtil.handleClick(context, array.optJSONObject(2).optString("url"));
                        }
                    });
                }
                holder_5.rootView.setLayoutParams(layout_4);
                break;

            case 6:
                //本周推荐
                final WeekRecommandHolder holder_6 = (WeekRecommandHolder) holder;
                ViewGroup.LayoutParams layout_6 = holder_6.rootView.getLayoutParams();

                // The weekly picks row collapses when its list is null or empty, and in that case
                // the title is left alone.
                if (weekRecommendList == null || weekRecommendList.size() == 0) {
                    layout_6.height = 0;
                } else {

                    // A null or empty title is replaced by the default and written back to the
                    // field, so later binds keep the default until updateView passes a new title.
                    if (weekRecommandTitle == null || weekRecommandTitle.equals("")) {
                        weekRecommandTitle = "本周推荐";
                    }

                    holder_6.week_title.setText(weekRecommandTitle);
                    // Shows the page count as text, for example "5" for five picks. The pager
                    // receives the list together with week_page_index.
                    holder_6.week_page_total.setText("" + weekRecommendList.size());

                    holder_6.weekViewPager.setData(weekRecommendList, holder_6.week_page_index);

                    layout_6.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                }
                holder_6.rootView.setLayoutParams(layout_6);
                break;

            case 7:
                //好物优选
                final OptimizationHolder holder_7 = (OptimizationHolder) holder;

                ViewGroup.LayoutParams layout_7 = holder_7.rootView.getLayoutParams();

                if (optimizationModelList == null || optimizationModelList.size() == 0) {
                    layout_7.height = 0;
                } else {
                    // Same fallback as the weekly title: the field keeps the default once it has
                    // been applied.
                    if (optimizationTitle == null || optimizationTitle.equals("")) {
                        optimizationTitle = "好物优选";
                    }

                    holder_7.optimization_title.setText(optimizationTitle);

                    holder_7.optimizationScrollView.setDataList(optimizationModelList);

                    layout_7.height = FrameLayout.LayoutParams.WRAP_CONTENT;

                    holder_7.btn_more.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Event 14 opens OptimizationListActivity with no extras.
                            HomeStatisticsUtil.onAppClick(14);
                            Intent intent = new Intent(context, OptimizationListActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }
                holder_7.rootView.setLayoutParams(layout_7);
                break;

            case 8:
                //新品
                final NewPrdHolder holder_8 = (NewPrdHolder) holder;
                ViewGroup.LayoutParams layout_8 = holder_8.rootView.getLayoutParams();
                // ValidateUtil.isEmpty decides whether the row collapses. Since newprdModelList
                // stays null until updateNewprdView runs, this row starts out collapsed.
                if (ValidateUtil.isEmpty(newprdModelList)) {
                    layout_8.height = 0;
                } else {
                    //init recyclerview adapter
                    NewPrdAdapter adapter = new NewPrdAdapter(context,newprdModelList);
                    // A new NewPrdAdapter is built on every bind, so each notifyDataSetChanged
                    // replaces the inner adapter rather than updating it.
                    holder_8.recyclerView.setAdapter(adapter);

                    holder_8.btn_more.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Event 15 opens PopularHotListActivity with pageType 0 in its extras.
                            HomeStatisticsUtil.onAppClick(15);

                            Intent intent = new Intent(context, PopularHotListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("pageType",0);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });

                    layout_8.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                }
                holder_8.rootView.setLayoutParams(layout_8);
                break;

            case 9:
                //人气爆品
                final PopularHot holder_9 = (PopularHot) holder;
                ViewGroup.LayoutParams layout_9 = holder_9.rootView.getLayoutParams();
                // Collapses the same way as the new-products row, using popularprdModelList, which
                // is set only by updatePopularprdView.
                if (ValidateUtil.isEmpty(popularprdModelList)) {
                    layout_9.height = 0;
                } else {
                    //init recyclerview adapter
                    NewPrdAdapter adapter = new NewPrdAdapter(context,popularprdModelList);
                    holder_9.recyclerView.setAdapter(adapter);

                    //更多按钮
                    holder_9.btn_more.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HomeStatisticsUtil.onAppClick(16);

                            Intent intent = new Intent(context, PopularHotListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("pageType",0);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });

                    layout_9.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                }
                holder_9.rootView.setLayoutParams(layout_9);

                holder_9.btn_more.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PopularHotListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("pageType",1);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                break;
            default:
                // Handles positions from 10 on, where index = position - 10 picks the hot topic.
                // With 3 hot topics, position 12 gives index 2, and position 13 falls through to
                // the recommendation row. The casts below follow the same test getItemViewType
                // used to choose the holder.
                if (hotList != null && hotList.size() > 0) {
                    int index = position - 10;
                    if (index < hotList.size()) {
                        final HotHolder holder_10 = (HotHolder) holder;
                        // Only the first hot-topic row shows its divider. Visibility is set in
                        // both cases because holders are recycled between rows.
                        if (index == 0) {
                            (holder_10).divider.setVisibility(View.VISIBLE);
                        } else {
                            (holder_10).divider.setVisibility(View.GONE);
                        }

                        // The topic's header image is the first entry of its list. A null or empty
                        // list hides the image, and its listener is then left unchanged.
                        if (hotList.get(index).getList() == null || hotList.get(index).getList().size() == 0) {
                            holder_10.imageview_hot.setVisibility(View.GONE);
                        } else {
                            holder_10.imageview_hot.setVisibility(View.VISIBLE);
                            holder_10.imageview_hot.setTag(hotList.get(index).getList().get(0).getImg());
                            ImageLoader.getInstance().displayImage(hotList.get(index).getList().get(0).getImg(), holder_10.imageview_hot, ImageLoaderUtil.getDefaultDisplayImageOptions());

                            // The listener captures a final copy of the index. Its statistics id
                            // is 17 plus that index, so topics 0, 1 and 2 report 17, 18 and 19.
                            final int finalIndex = index;
                            holder_10.imageview_hot.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    IntentUtil.handleClick(context, hotList.get(finalIndex).getList().get(0).getUrl());
                                    HomeStatisticsUtil.onAppClick(finalIndex + 17);
                                }
                            });
                        }

                        // Product taps inside the topic open ProductDetailActivity with the
                        // product's PRD_ID under data. These taps send no statistics event.
                        holder_10.hotTopicScollView.setOnHotTopicScollViewListener(new HotTopicScollView.OnHotTopicScollViewListener() {
                            @Override
                            public void onItemClick(ProductModel productModel) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("data", productModel.getPRD_ID());
                                Intent intent = new Intent(context, ProductDetailActivity.class);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        });
                        holder_10.hotTopicScollView.setData(hotList.get(index));
                    } else {
                        // Rows past the last hot topic bind as the recommendation row. When there
                        // are no hot topics, every row from 10 on takes the branch below instead.
                        setRecommandList((RecommandTitleHolder) holder);
                    }
                } else {
                    setRecommandList((RecommandTitleHolder) holder);
                }
                break;
        }
    }

    /**
     * Sets the title, with a fallback for an empty one, and attaches the recommendation list. The
     * adapter is created only when the holder's RecyclerView has none; after that, the shared
     * recommandAdapter is updated in place, which relies on it being the adapter attached to that
     * view.
     */
    private void setRecommandList(RecommandTitleHolder holder) {
        if(ValidateUtil.isEmpty(recommandTitle)){
            holder.recommand_title.setText("为你推荐");
        }else{
            holder.recommand_title.setText(recommandTitle);
        }
        if(holder.recyclerView.getAdapter() == null){
            recommandAdapter =
                    new RecommandAdapter(context,recommandPrdList);
            holder.recyclerView.setAdapter(recommandAdapter);
        }else{
            recommandAdapter.updateView(recommandPrdList);
        }
    }

    /**
     * Counts the ten fixed rows, one row per hot topic, and one recommendation row only when
     * recommandPrdList has items. For example, 4 hot topics and a non-empty recommendation list
     * give 10 + 4 + 1 = 15 rows. With neither the count is 10, so the fixed sections always exist,
     * collapsed or not.
     */
    @Override
    public int getItemCount() {
        int size = 10;
        if (hotList != null && hotList.size() > 0) {
            size += hotList.size();
        }
        if (recommandPrdList != null && recommandPrdList.size() > 0) {
            size += 1;
        }
        return size;
    }

    //保存点击率数据
    private void saveClickRecorders(ClickEnum clickEnum,View view,String key){
        // Forwards to the listener given through setOnHomeAdapterListener. When none is set, the
        // click record is dropped.
        if(listener != null){
            listener.saveClickRecorders(clickEnum,view,key);
        }
    }

    /**
     *  点击记录回调接口
     */
    private HomeAdapter.OnHomeAdapterListener listener = null;
    /**
     * Implemented by the owner of this adapter to store click records. Only menu taps call it,
     * passing ClickEnum.HOME_MENU, the menu view and the tapped url as the key.
     */
    public interface OnHomeAdapterListener {
        void saveClickRecorders(ClickEnum clickEnum,View view,String key);
    }
    /**
     * The listener is read when a tap happens, not at bind time, so one set after rows are bound
     * still receives later menu taps.
     */
    public void setOnHomeAdapterListener(HomeAdapter.OnHomeAdapterListener listener) {
        this.listener = listener;
    }
}
