/*
 * Stacks a product's images vertically at the full screen width. setMenuDataList clears the stack
 * and adds one ImageView per model. It loads every image but the last with a completion listener
 * that resizes the view to the bitmap's aspect ratio. The last image is loaded without a listener
 * and uses FIT_START. When showDetail is set, clicking an image opens PictureViewActivity with
 * every image URL and the clicked index. The model list is kept as this view's tag.
 */
package com.evronia.administrator.absclient.widget.product.imgs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.commom.imginfo.PictureViewActivity;
import com.evronia.administrator.absclient.activity.main.home.product.PrdImgsModel;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品图片列表view
 */

public class PrdImgListView extends LinearLayout{

    /**
     * Screen width in pixels, read once in initView and used as the width of every resized image.
     */
    private int width = 0;

    public PrdImgListView(Context context) {
        super(context);
        initView(context);
    }

    public PrdImgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrdImgListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public PrdImgListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        this.setOrientation(LinearLayout.VERTICAL);
        this.width = ViewUtil.getScreenWidth();
    }

    /**
     * A null list leaves the view empty. Otherwise each call replaces all earlier image views.
     */
    public void setMenuDataList(final List<PrdImgsModel> list, final Activity activity, final boolean showDetail){
        removeAllViews();
        if (list!=null){

            final LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Collects the URLs in list order. Each click listener holds this same list, so by
            // click time it contains every URL, not only those before the clicked image.
            final ArrayList<String> imsList = new ArrayList<>();
            for (int i=0; i<list.size(); i++) {
                final ImageView imageView = new ImageView(getContext());
                imageView.setTag(list.get(i).getImg());
                // FIT_XY stretches the bitmap to the view's bounds. The completion handler sizes
                // those bounds to the bitmap's ratio, so the image keeps its proportions.
                if(i == list.size()-1){
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                }else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                imsList.add(list.get(i).getImg());
                // The last image gets no completion listener, so its view keeps the wrap-content
                // height from tlp.
                if(i == list.size()-1) {
                    ImageLoader.getInstance().displayImage(list.get(i).getImg(), imageView);
                }else {
                    final int position = i;
                    ImageLoader.getInstance().displayImage(list.get(i).getImg(), imageView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }
                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // A completed load whose URI is not this position's URL shows the
                            // default image instead.
                            if ((s == null) || (!s.equals(list.get(position).getImg()))) {
                                imageView.setImageResource(R.drawable.default_img);
                                return;
                            }

                            if (bitmap != null) {
                                int width1 = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                // Scales the height to the screen width while keeping the ratio.
                                // With width 1080 and a 750x1500 bitmap, the height is
                                // 1080*1500/750 = 2160.
                                int f = (width * height) / width1;
                                if(position == list.size()-1){
                                    f = ViewGroup.LayoutParams.WRAP_CONTENT;//图片最后一张，高度走自适应
                                }
                                imageView.setImageBitmap(bitmap);
                                if (imageView.getLayoutParams() != null) {// 如果已经设置了参数
                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                                    lp.width = width;// 设置图片长和宽
                                    lp.height = f;
                                    imageView.setLayoutParams(lp);
                                } else {// 如果没有设置图片的宽高
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lp.width = width;// 设置图片长和宽
                                    lp.height = f;
                                    imageView.setLayoutParams(lp);
                                }
                            } else {
                                imageView.setImageResource(R.drawable.default_img);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                }
                // Captured so the click opens the picture viewer at this image's index in imsList.
                final int position = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When showDetail is false, clicks are ignored.
                        if(showDetail){
                            PictureViewActivity.lancher(activity, imsList, position);
                        }
                    }
                });
                addView(imageView, tlp);
            }
            // Keeps the source model list as this view's tag.
            setTag(list);
        }
    }

}
