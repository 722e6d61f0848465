/*
 * Shows a horizontally scrollable strip of images, one per LifeModel, each 35% of the screen wide
 * with a left margin. setMenuDataList replaces all images at once. Each image starts with a
 * bundled placeholder, is fetched through Universal Image Loader, and on arrival is resized to
 * keep its aspect ratio at the fixed width. A tap reports the matching model to the registered
 * listener.
 */
package com.evronia.administrator.absclient.widget.home.recommend.life;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.life.LifeModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class LifeListView extends HorizontalScrollView {

    /**
     * This is the scroll view's single child; all images go into it rather than into the scroll
     * view itself.
     */
    private LinearLayout container = null;
    private List<LifeModel> list = null;
    private int itemWidth = 0;
    private int margin = 0;
    private OnLifeListViewListener listener = null;

    public LifeListView(Context context) {
        super(context);
        initView(context);
    }

    public LifeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LifeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LifeListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.LEFT);
        addView(container);

        // This is computed once: on a 1080-pixel-wide screen, items are (int)(1080*0.35) = 378
        // pixels wide.
        itemWidth = (int) (ViewUtil.getScreenWidth() * 0.35d);
        margin = (int) getResources().getDimension(R.dimen.left_margin);
    }

    /**
     * The list must be non-null, since addItems reads its size; old images are removed before the
     * new ones are built.
     */
    public void setMenuDataList(List<LifeModel> list) {
        this.list = list;
        container.removeAllViews();
        addItems();
    }

    private void addItems() {
        // This template is copied for each image when it is added at the end of the loop.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = itemWidth;
        params.setMargins(margin, 0, 0, 0);
        LinearLayout.LayoutParams margin_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        margin_params.width = itemWidth;
        margin_params.setMargins(margin, 0, 0, 0);
        for (int i = 0; i < list.size(); i++) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // This reads the field at click time, so it returns the model at this
                        // position in the most recently set list.
                        listener.onItemClick(list.get(position));
                    }
                }
            });
            // The tag records which URL this view expects, so the load callback can check that a
            // result belongs to it.
            imageView.setTag(list.get(i).getDCV_SUBTITLE_PIC());
            imageView.setImageResource(R.drawable.default_img_281x180);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // loadImage does not put the bitmap into any view, so the completion callback below
            // sets both the bitmap and the size by hand. Failed and cancelled loads keep the
            // placeholder.
            ImageLoader.getInstance().loadImage(list.get(i).getDCV_SUBTITLE_PIC(), ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Only a result whose URL equals the view's tag is shown; otherwise, or with a
                    // null bitmap, the placeholder is set again.
                    if (imageUri != null && imageUri.equals(imageView.getTag())) {
                        if (loadedImage != null) {
                            int w = loadedImage.getWidth();
                            int h = loadedImage.getHeight();
                            // The height follows the bitmap's aspect ratio: with itemWidth 378 and
                            // a 281x180 bitmap, 378*180/281 = 242 after integer division.
                            int iH = itemWidth * h / w;
                            imageView.setImageBitmap(loadedImage);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                            // Fresh params are used when the view has none yet, for example before
                            // it has been added to the container.
                            if (layoutParams == null) {
                                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            }
                            layoutParams.width = itemWidth;
                            layoutParams.height = iH;
                            imageView.setLayoutParams(layoutParams);
                        } else {
                            imageView.setImageResource(R.drawable.default_img_281x180);
                        }
                    } else {
                        imageView.setImageResource(R.drawable.default_img_281x180);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // Every image is added with its own copy of the same params: the item width plus a left margin.
            container.addView(imageView, new LinearLayout.LayoutParams(params));
        }
    }

    public void setOnLifeListViewListener(OnLifeListViewListener lis) {
        listener = lis;
    }

    public interface OnLifeListViewListener {
        void onItemClick(LifeModel data);
    }
}
