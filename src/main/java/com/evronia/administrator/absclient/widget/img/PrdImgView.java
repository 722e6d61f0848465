/*
 * Draws a product picture as a stack of layers in a FrameLayout: the loaded image, a default-image
 * cover above it, a centered sold-out badge and a right-aligned tag image. loadImg asks the
 * Universal Image Loader to fill the bottom layer. If the URL was not already in the disk cache
 * and animation is still on, the cover stays visible and fades out over one second once loading
 * completes; otherwise the cover is hidden at once. useAnima is shared state: once a cache hit
 * turns it off, it stays off for later loads until setUseAnima is called.
 */
package com.evronia.administrator.absclient.widget.img;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

//带蒙版的商品图片
public class PrdImgView extends FrameLayout {

    private ImageView imageView = null;

    /**
     * The cover is added after imageView, so it draws above the loaded picture until it is hidden
     * or faded.
     */
    private ImageView bgIageView = null;

    private ImageView saleOutImg = null;

    private ImageView tagDescImageView = null;//新品,特价标签

    /**
     * Starts true and is never set back to true by loadImg. Only setUseAnima can turn it on again.
     */
    private boolean useAnima = true;

    public PrdImgView(Context context) {
        super(context);
        initView();
    }

    public PrdImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PrdImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PrdImgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        bgIageView = new ImageView(getContext());
        bgIageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgIageView.setImageResource(R.drawable.default_img);

        // The order of addView sets the drawing order: later children draw above earlier ones.
        addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(bgIageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        saleOutImg = new ImageView(getContext());
        saleOutImg.setImageResource(R.drawable.icon_prd_sale_out);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(saleOutImg, lp);
        saleOutImg.setVisibility(GONE);

        tagDescImageView = new ImageView(getContext());

        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.RIGHT;
        // The 8dp right margin is converted to pixels.
        lp2.setMargins(0, 0, (int) ViewUtil.dip2px(8f), 0);
        addView(tagDescImageView, lp2);
        tagDescImageView.setVisibility(GONE);
    }

    public void loadImg(final String url) {
        //如果url对应的缓存已经存在就不执行动画
        if (isCacheExist(url)) {
            useAnima = false;
        }

        // A null or blank URL skips the loader and shows the default image.
        if (url != null && !url.trim().equals("")) {
            ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    imageView.setImageResource(R.drawable.default_img);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The image is accepted only when the reported URI equals the requested url
                    // and a bitmap arrived. With animation on, only the cover is faded and
                    // setImageBitmap is not called here. With animation off, the bitmap is set
                    // explicitly. A mismatched URI or a null bitmap falls back to the default
                    // image.
                    if (useAnima && imageUri != null && imageUri.equals(url) && loadedImage != null) {
                        doAnimator();//执行动画
                    } else {
                        if (imageUri != null && imageUri.equals(url) && loadedImage != null) {
                            imageView.setImageBitmap(loadedImage);
                        } else {
                            imageView.setImageResource(R.drawable.default_img);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            imageView.setImageResource(R.drawable.default_img);
        }

        // The cover stays visible only when a fade will run, so the default picture shows until
        // the fade. Otherwise the cover is removed right away.
        if (useAnima) {
            bgIageView.setVisibility(VISIBLE);
        } else {
            bgIageView.setVisibility(GONE);
        }
    }

    /**
     * Any exception during the lookup counts as not cached, which leaves the fade-in enabled.
     */
    private boolean isCacheExist(String url) {
        boolean rt = false;
        try {
            File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
            if (file != null && file.exists()) {
                rt = true;
            }
        } catch (Exception e) {

        }
        return rt;
    }

    public void setUseAnima(boolean useAnima) {
        this.useAnima = useAnima;
    }

    /**
     * Fades the cover from fully opaque to transparent over 1000 ms. fillAfter keeps it
     * transparent, and the end callback then sets it to GONE.
     */
    private void doAnimator() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bgIageView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation.setDuration(1 * 1000);//设置动画持续时间
        animation.setFillAfter(true);
        bgIageView.startAnimation(animation);
    }

    /**
     * The logic is inverted: true hides the badge and false shows it.
     */
    public void showSaleOut(boolean isShow) {
        if (!isShow) {
            saleOutImg.setVisibility(VISIBLE);
        } else {
            saleOutImg.setVisibility(GONE);
        }
    }

    public void setSaleImgResid(int resid) {
        saleOutImg.setImageResource(resid);
    }

    /**
     * A null or blank desc hides the tag. Otherwise desc itself is loaded as the tag's image URI.
     */
    public void setPrdTagDsec(String desc, String color) {
        if (desc == null || desc.trim().equals("")) {
            tagDescImageView.setVisibility(GONE);
        } else {
            tagDescImageView.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(desc, tagDescImageView, ImageLoaderUtil.getDefaultDisplayImageOptions());
        }
    }

    /**
     * The filter tints only the product picture, not the cover, badge or tag.
     */
    public void setColorFilter(ColorFilter colorFilter) {
        imageView.setColorFilter(colorFilter);
    }

}
