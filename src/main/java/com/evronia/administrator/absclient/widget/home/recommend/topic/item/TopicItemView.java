/*
 * Renders one topic from a SpecialTopicModel: an optional title bar, a full-width banner loaded
 * from the first entry of the model's image list, and a horizontal row of products from the
 * model's data list. setMenuData can be called again on the same view, so the model field records
 * the current binding, and a banner load that finishes for an older model is dropped. Title and
 * banner taps open URLs through IntentUtil, and product taps go to an OnTopicItemPrdListener.
 */
package com.evronia.administrator.absclient.widget.home.recommend.topic.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.classify.model.RecommendAdsModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.home.recommend.title.TitleView;
import com.evronia.administrator.absclient.widget.home.recommend.topic.ImgModel;
import com.evronia.administrator.absclient.widget.home.recommend.topic.SpecialTopicModel;
import com.evronia.administrator.absclient.widget.product.other_list.OtherPrdItemView;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TopicItemView extends LinearLayout {

    /**
     * The model most recently passed to setMenuData. The banner callback compares it by reference
     * to discard stale results.
     */
    private SpecialTopicModel model = null;
    private TitleView titleView = null;
    private ImageView imageview = null;
    private View horizontalScrollView = null;
    private LinearLayout goodsContainer = null;
    private OnTopicItemPrdListener listener = null;

    public TopicItemView(Context context) {
        super(context);
        initView(context);
    }

    public TopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopicItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_home_recommend_topic_item, this,true);
        MultireSolutionManager.scale(this);
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.hideIcon(true);
        imageview = (ImageView) findViewById(R.id.imageview);
        // Placeholder shown until a banner bitmap arrives, and again if a load completes without a
        // matching bitmap.
        imageview.setImageResource(R.drawable.default_img_750x480);
        horizontalScrollView = findViewById(R.id.horizontalScrollView);
        goodsContainer = (LinearLayout) findViewById(R.id.goodsContainer);
    }

    public void setMenuData(final SpecialTopicModel model) {
        this.model = model;
        // Shows the title bar when either the title or the subtitle has text after trimming. A
        // null or whitespace-only value for both hides it.
        if ((model.getTitle() != null && !model.getTitle().trim().equals("")) || (model.getSubtitle() != null && !model.getSubtitle().trim().equals(""))) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setData(model.getTitle(), model.getSubtitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
        // The icon is hidden when the model URL is null or blank. The click listener is attached
        // in both cases.
        titleView.hideIcon(model.getUrl() == null || model.getUrl().trim().equals(""));
        titleView.setOnTitleViewListener(new TitleView.OnTitleViewListener() {
            @Override
            public void onTitleClick() {
                IntentUtil.handleClick(getContext(), model.getUrl());
            }
        });

        // Entries of getList are cast to ImgModel and entries of getData to ProductModel, so any
        // other element type throws ClassCastException.
        if (model.getList() != null && model.getList().size() != 0) {
            imageview.setVisibility(View.VISIBLE);
            // Copies each image entry's img and url into a RecommendAdsModel. Only element 0 is
            // used, for both the banner and its click.
            final List<RecommendAdsModel> infoList = new ArrayList<>();
            for (int i = 0; i < model.getList().size(); i++) {
                RecommendAdsModel adsModel = new RecommendAdsModel();
                adsModel.setPic(((ImgModel) model.getList().get(i)).getImg());
                adsModel.setUrl(((ImgModel) model.getList().get(i)).getUrl());
                infoList.add(adsModel);
            }
            imageview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.handleClick(getContext(), infoList.get(0).getUrl());
                }
            });
            ImageLoader.getInstance().loadImage(infoList.get(0).getPic(), ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Drops results that arrive after this view has been bound to another model,
                    // so an old banner cannot overwrite the new one.
                    if (TopicItemView.this.model != model) {
                        return;
                    }
                    if (s != null && s.equals(infoList.get(0).getPic()) && bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Scales to the full screen width while keeping the aspect ratio. For
                        // example, 1080 * 480 / 750 = 691 for a 750x480 bitmap on a screen 1080 px
                        // wide.
                        int imgHeight = ViewUtil.getScreenWidth() * height / width;
                        imageview.setImageBitmap(bitmap);
                        LayoutParams linearParams = (LayoutParams) imageview.getLayoutParams();
                        linearParams.width = ViewUtil.getScreenWidth();
                        linearParams.height = imgHeight;
                        imageview.setLayoutParams(linearParams);
                    } else {
                        imageview.setImageResource(R.drawable.default_img_750x480);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            imageview.setVisibility(View.GONE);
        }

        if (model.getData() != null && model.getData().size() != 0) {
            // Each product gets two sevenths of the screen. The division happens first: 1080 / 7 =
            // 154, then 154 * 2 = 308.
            int width = ViewUtil.getScreenWidth() / 7 * 2;
            horizontalScrollView.setVisibility(View.VISIBLE);
            // Clears earlier products so rebinding does not stack them. When data is empty, the
            // old children stay in place but the scroll view is hidden.
            goodsContainer.removeAllViews();
            for (int i = 0; i < model.getData().size(); i++) {
                final ProductModel productModel = (ProductModel) model.getData().get(i);
                // 17 dp converted to pixels is the gap before every product except the first.
                int left = (int) ViewUtil.dip2px(17f);
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = width;
                layoutParams.setMargins(0, 0, 0, 0);
                LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.width = width;
                layoutParams2.setMargins(left, 0, 0, 0);
                OtherPrdItemView itemView = new OtherPrdItemView(getContext());
                itemView.setMenuData(productModel);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is looked up at click time, so one registered after binding
                        // still gets product taps.
                        if (listener != null) {
                            listener.onPrdClick(productModel);
                        }
                    }
                });
                if (i == 0) {
                    goodsContainer.addView(itemView, layoutParams);
                } else {
                    goodsContainer.addView(itemView, layoutParams2);
                }
            }
        } else {
            horizontalScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Overrides the visibility that setMenuData chose, but the next setMenuData call recomputes it
     * from the title and subtitle.
     */
    public void hideTitle(boolean hideTitle) {
        if (hideTitle) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public interface OnTopicItemPrdListener {
        void onPrdClick(ProductModel model);
    }

    public void setOnTopicItemPrdListener(OnTopicItemPrdListener listener) {
        this.listener = listener;;
    }
}
