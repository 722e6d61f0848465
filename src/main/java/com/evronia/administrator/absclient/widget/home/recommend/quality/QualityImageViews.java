/*
 * Shows three ad images from a list: the first at half the screen width with a height taken from
 * its bitmap's aspect ratio, the second and third at the same width with each set to half of the
 * first's height. setMenuData starts three asynchronous loads through Universal Image Loader, and
 * each completion callback sizes its own ImageView. The callbacks share leftImgHeight, which the
 * first image's callback sets. resetView uses it to force the other two heights, so the final
 * sizes are the same whichever load finishes first. Clicks go to an OnQualityListener with the
 * model that was shown.
 */
package com.evronia.administrator.absclient.widget.home.recommend.quality;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.classify.model.RecommendAdsModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class QualityImageViews extends LinearLayout {

    private ImageView imageview1 = null;
    private ImageView imageview2 = null;
    private ImageView imageview3 = null;
    private View layout = null;
    /**
     * Half the screen width in pixels. Every image gets this width, and the second and third
     * images also use it as their maximum height.
     */
    private int width = 0;
    /**
     * Scaled height of the first image, or -1 while that image has not loaded. The other callbacks
     * and resetView test for -1 to decide whether the first image's size is known yet.
     */
    private int leftImgHeight = -1;
    private OnQualityListener listener = null;

    public QualityImageViews(Context context) {
        super(context);
        initView(context);
    }

    public QualityImageViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QualityImageViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QualityImageViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_home_recommend_quality, this,true);
        // Integer division, so a screen 1081 px wide gives 540.
        width = ViewUtil.getScreenWidth()/2;
        imageview1 = (ImageView) findViewById(R.id.imageview1);
        imageview2 = (ImageView) findViewById(R.id.imageview2);
        imageview2.setMaxHeight(width);
        imageview3 = (ImageView) findViewById(R.id.imageview3);
        imageview3.setMaxHeight(width);
        layout = (View) findViewById(R.id.layout);
    }

    /**
     * The list needs at least three entries, because indexes 0, 1 and 2 are read without a size
     * check; a shorter list throws IndexOutOfBoundsException. Each load callback and each click
     * listener reads the list captured here.
     */
    public void setMenuData(final List<RecommendAdsModel> list) {
        imageview1.setTag(list.get(0).getPic());
        ImageLoader.getInstance().loadImage(list.get(0).getPic(), ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Sizes the view only when the delivered URL matches this entry's pic and a bitmap
                // arrived. Any other completion shows default_img instead. Failed or cancelled
                // loads have empty handlers, so they leave the view as it was.
                if (s != null && s.equals(list.get(0).getPic()) && bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Keeps the bitmap's aspect ratio at the fixed width. For example, with a
                    // width of 540 and an 800x600 bitmap, 540 * 600 / 800 = 405. The local width
                    // shadows the field, which is why the field is qualified.
                    leftImgHeight = QualityImageViews.this.width * height / width;
                    imageview1.setImageBitmap(bitmap);
                    LayoutParams linearParams = (LayoutParams) imageview1.getLayoutParams();
                    linearParams.width = QualityImageViews.this.width;
                    linearParams.height = leftImgHeight;
                    imageview1.setLayoutParams(linearParams);
                    // Now that leftImgHeight is set, this resizes the second and third images to
                    // 405 / 2 = 202 in the example, even if they loaded earlier with their own
                    // ratio.
                    resetView();
                } else {
                    imageview1.setImageResource(R.drawable.default_img);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });


        imageview2.setTag(list.get(1).getPic());
        ImageLoader.getInstance().loadImage(list.get(1).getPic(), ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (s != null && s.equals(list.get(1).getPic()) && bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    imageview2.setImageBitmap(bitmap);
                    // If the first image is not loaded yet, uses this bitmap's own ratio, e.g. 540
                    // * 300 / 600 = 270 for a 600x300 bitmap. Otherwise it uses half of the first
                    // image's height. A later resetView from the first image's callback overrides
                    // the provisional value.
                    int itemHeight = QualityImageViews.this.leftImgHeight == -1 ?  QualityImageViews.this.width * height / width : QualityImageViews.this.leftImgHeight / 2;
                    LayoutParams linearParams = (LayoutParams) imageview2.getLayoutParams();
                    linearParams.width = QualityImageViews.this.width;
                    linearParams.height = itemHeight;
                    imageview2.setLayoutParams(linearParams);
                    // Does nothing while leftImgHeight is still -1.
                    resetView();
                } else {
                    imageview2.setImageResource(R.drawable.default_img);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });


        imageview3.setTag(list.get(2).getPic());
        ImageLoader.getInstance().loadImage(list.get(2).getPic(), ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (s != null && s.equals(list.get(2).getPic()) && bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    imageview3.setImageBitmap(bitmap);
                    // Same rule as the second image: its own aspect ratio until the first image's
                    // height is known, then half of that height.
                    int itemHeight = QualityImageViews.this.leftImgHeight == -1 ?  QualityImageViews.this.width * height / width : QualityImageViews.this.leftImgHeight / 2;
                    LayoutParams linearParams = (LayoutParams) imageview3.getLayoutParams();
                    linearParams.width = QualityImageViews.this.width;
                    linearParams.height = itemHeight;
                    imageview3.setLayoutParams(linearParams);
                    resetView();
                } else {
                    imageview3.setImageResource(R.drawable.default_img);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // The listener is read at click time, so it can be registered before or after setMenuData.
        // With no listener set, clicks are ignored.
        imageview1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(list.get(0));
                }
            }
        });
        imageview2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(list.get(1));
                }
            }
        });
        imageview3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(list.get(2));
                }
            }
        });
    }

    /**
     * Applies the half-height layout only after the first image has loaded. It sets the width of
     * the view with id layout to the half-screen width, and sets both the second and third images
     * to leftImgHeight / 2; integer division drops the odd pixel.
     */
    private void resetView() {
        if (leftImgHeight == -1) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
        layoutParams.width = width;
        layout.setLayoutParams(layoutParams);

        LayoutParams layoutParams2 = (LayoutParams) imageview2.getLayoutParams();
        layoutParams2.height = leftImgHeight / 2;
        imageview2.setLayoutParams(layoutParams2);
        LayoutParams layoutParams3 = (LayoutParams) imageview3.getLayoutParams();
        layoutParams3.height = leftImgHeight / 2;
        imageview3.setLayoutParams(layoutParams3);
    }

    /**
     * Receives the RecommendAdsModel whose image was tapped.
     */
    public interface OnQualityListener {
        void onItemClick(RecommendAdsModel mode);
    }

    public void setOnQualityListener(OnQualityListener listener) {
        this.listener = listener;
    }

}
