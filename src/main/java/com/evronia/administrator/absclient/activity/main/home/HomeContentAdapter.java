/*
 * Lays out the home tab list as an optional banner row followed by one row per ContentModel
 * section. The banner row exists only when piclist is non-empty, and in that case each section's
 * index is its adapter position minus one. Each section row binds three widgets from its model.
 * The sub-category menu starts ThirdClassifyActivity and the product strip starts
 * ProductDetailActivity, both directly with the adapter's context. The title's click goes back to
 * the owner through OnHomeContentAdapterListener.
 */
package com.evronia.administrator.absclient.activity.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.activity.main.classify.third.ThirdClassifyActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.ads.AdsBannerView;
import com.evronia.administrator.absclient.widget.home.content.ContentNavigationBar;
import com.evronia.administrator.absclient.widget.home.recommend.prd.HomeConetntPrdView;
import com.evronia.administrator.absclient.widget.home.recommend.title.TitleView;

import java.util.ArrayList;
import java.util.List;

public class HomeContentAdapter extends RecyclerView.Adapter<HomeContentAdapter.BaseViewHolder> {
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<AdsModel> piclist = null;
    private List<ContentModel> list = null;
    int width = 0;
    private OnHomeContentAdapterListener listener = null;

    public HomeContentAdapter(Context context, List<AdsModel> piclist, List<ContentModel> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.piclist = piclist;
        this.list = list;
        width = ViewUtil.getScreenWidth();
    }

    /**
     * The count is one banner row plus one row per section; e.g. 3 pictures and 4 sections give 5
     * rows, no pictures and 4 sections give 4, and a null list counts as zero.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (piclist != null && piclist.size() > 0) {
            ++count;
        }
        if (list != null && list.size() > 0) {
            count += list.size();
        }
        return count;
    }

    /**
     * Type 0 is the banner and can only be position 0; every other position is a section row of
     * type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (piclist != null && piclist.size() > 0 && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.home_content_fragment_ads, viewGroup, false);
            AdsViewHolder adsViewHolder = new AdsViewHolder(view);
            return adsViewHolder;
        }

        View view = inflater.inflate(R.layout.home_main_fragment_content_item, viewGroup, false);
        ContentViewHolder contentViewHolder = new ContentViewHolder(view);
        return contentViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // The type is worked out again from the position, which matches the holder that
        // onCreateViewHolder made for that type.
        if (getItemViewType(position) == 0) {
            AdsViewHolder adsViewHolder = (AdsViewHolder) baseViewHolder;
            // Picture addresses keep piclist's order, so the click position the banner reports can
            // index piclist directly.
            List<String> urlList = new ArrayList<>();
            if (piclist != null || piclist.size() > 0) {
                for (int i = 0; i < piclist.size(); i++) {
                    urlList.add(piclist.get(i).getPic());
                }
            }
            adsViewHolder.adsBannerView.setUrlList(urlList);
            adsViewHolder.adsBannerView.setOnAdsBannerListener(new AdsBannerView.OnAdsBannerListener() {
                @Override
                public void onAdsItemClick(int position) {
                    IntentUtil.handleClick(context, piclist.get(position).getUrl());
                }
            });
        } else {
            ContentViewHolder contentViewHolder = (ContentViewHolder) baseViewHolder;
            // Shifts past the banner row: with a banner, position 1 maps to section 0; without
            // one, position 0 does.
            int index = position;
            if (piclist != null && piclist.size() > 0) {
                index -= 1;
            }
            final ContentModel contentModel = list.get(index);
            // Every section needs a pcgdata header; its child categories become the navigation
            // menu.
            contentViewHolder.contentNavigationBar.setMenuData(contentModel.getPcgdata().getData());
            contentViewHolder.contentNavigationBar.setOnContentMenuListener(new ContentNavigationBar.OnContentMenuListener() {
                @Override
                public void onItemClick(LevelModel levelModel) {
                    // The clicked sub-category goes under "data" without the isAll flag that the
                    // title path in HomeClassifyFragment adds.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", levelModel);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(context, ThirdClassifyActivity.class);
                    context.startActivity(intent);

                }
            });

            contentViewHolder.titleView.setData(contentModel.getPcgdata().getPCG_NAME(), contentModel.getPcgdata().getPCG_DESC());
            contentViewHolder.titleView.setOnTitleViewListener(new TitleView.OnTitleViewListener() {
                @Override
                public void onTitleClick() {
                    if (listener != null) {
                        // contentModel is final, so the callback reports the section that was
                        // bound to this holder at bind time, and a rebind installs a fresh
                        // callback.
                        listener.onTitleViewClick(contentModel);
                    }
                }
            });

            contentViewHolder.homeConetntPrdView.setMenuDataList(contentModel.getProdlist());
            // Product clicks start the detail screen here without going through the owner's
            // listener.
            contentViewHolder.homeConetntPrdView.setOnHomePrdListener(new HomeConetntPrdView.OnHomePrdListener() {
                @Override
                public void onPrdClick(ProductModel productModel) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("data",productModel.getPRD_ID());//传PRD_ID去加载
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(context, ProductDetailActivity.class);
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * A common holder type lets onCreateViewHolder return either row kind from one signature.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        View rootView = null;

        public BaseViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

    class AdsViewHolder extends BaseViewHolder {
        AdsBannerView adsBannerView = null;

        public AdsViewHolder(View itemView) {
            super(itemView);
            adsBannerView = itemView.findViewById(R.id.adsBannerView);
        }
    }

    class ContentViewHolder extends BaseViewHolder {
        TitleView titleView = null;
        ContentNavigationBar contentNavigationBar = null;
        HomeConetntPrdView homeConetntPrdView = null;

        public ContentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleView);
            contentNavigationBar = itemView.findViewById(R.id.contentNavigationBar);
            homeConetntPrdView = itemView.findViewById(R.id.homeConetntPrdView);
        }
    }

    /**
     * Only one listener is kept and a second call replaces it; while none is set, title clicks do
     * nothing.
     */
    public void setOnHomeContentAdapterListener(OnHomeContentAdapterListener listener) {
        this.listener = listener;
    }


    public interface OnHomeContentAdapterListener {
        void onTitleViewClick(ContentModel model);
    }
}
