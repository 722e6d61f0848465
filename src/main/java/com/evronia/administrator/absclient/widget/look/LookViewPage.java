/*
 * Pages through images and resizes the pager to the width and height of the current LookImgInfo.
 * While the user drags, it blends its height between the current image and the neighbouring one.
 * setViewData stores the list, installs a fresh ImgAdapter and sizes the pager for the first
 * image. The page listener then keeps position, lastValue, isScrolling and the left/right flags in
 * step across its callbacks. A null or empty list shows a single placeholder page that is
 * screen-width high.
 */
package com.evronia.administrator.absclient.widget.look;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class LookViewPage extends ViewPager {

    /**
     * Shared with ImgAdapter, which reads it for the page count and image URLs; it is replaced
     * only through setViewData.
     */
    private List<LookImgInfo> list = null;
    private boolean isScrolling = false;
    private boolean left = false;
    private boolean right = false;
    /**
     * Pixel offset from the previous onPageScrolled call, compared with the new one to tell the
     * drag direction.
     */
    private int lastValue = -1;
    /**
     * Index of the selected page, set in onPageSelected; the neighbours used for the height blend
     * are taken relative to it.
     */
    private int position = 0;

    public LookViewPage(Context context) {
        super(context);
        initView(context);
    }

    public LookViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs only while dragging. Showing the page before the selected one, or a falling
                // offset, sets right; a rising offset sets left (toward the next page).
                if (isScrolling) {
                    if (position < LookViewPage.this.position) {
                        right = true;
                        left = false;
                    } else if (lastValue > positionOffsetPixels) {
                        right = true;
                        left = false;
                    } else if (lastValue < positionOffsetPixels) {
                        right = false;
                        left = true;
                    } else if (lastValue == positionOffsetPixels) {
                        right = false;
                        left = false;
                    }
                    // Toward the next page: with a current height of 400, a next height of 600 and
                    // an offset of 0.25, the height is 600 − 200 × 0.75 = 450. Toward the previous
                    // page: with a previous height of 300, a current height of 500 and an offset
                    // of 0.5, the height is 300 + 200 × 0.5 = 400. An index past either end of the
                    // list, or a null list, throws and is caught, so the size stays as it was.
                    try {
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.width = list.get(LookViewPage.this.position).getWidth();
                        int currentHeight = list.get(LookViewPage.this.position).getHeight();
                        if (left) {
                            int nextHeight = list.get(LookViewPage.this.position + 1).getHeight();
                            layoutParams.height = (int) (nextHeight - (nextHeight - currentHeight) * (1.0F - positionOffset));
                            setLayoutParams(layoutParams);
                        } else if (right) {
                            int lastHeight = list.get(LookViewPage.this.position - 1).getHeight();
                            layoutParams.height = (int) (lastHeight + (currentHeight - lastHeight) * positionOffset);
                            setLayoutParams(layoutParams);
                        }
                    } catch (Exception e) {

                    }
                }
                // Updated on every call, not only while dragging, so a new drag compares against
                // the latest offset.
                lastValue = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params != null) {
                    // The placeholder page of an empty list is index 0, which is not below a size
                    // of 0, so it takes the full-width, screen-width-high fallback.
                    if (ValidateUtil.isEmpty(list) || position >= list.size()) {
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewUtil.getScreenWidth();
                    } else {
                        params.width = list.get(position).getWidth();
                        params.height = list.get(position).getHeight();
                    }
                    setLayoutParams(params);
                }
                // Stored after resizing so the next drag blends from the newly selected page.
                LookViewPage.this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
                // Settling clears the direction flags, so a new drag starts with no direction
                // until its offsets differ.
                if (state == SCROLL_STATE_SETTLING) {
                    left = false;
                    right = false;
                }
            }
        });
    }

    public void setViewData(List<LookImgInfo> list) {
        this.list = list;
        setAdapter(new ImgAdapter(getContext()));
        // Reset before setCurrentItem so the stored index matches page 0 even if no onPageSelected
        // arrives.
        this.position = 0;
        setCurrentItem(position);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Layout params are null until the pager has a parent; in that case the size is left to
        // the layout.
        if (params != null) {
            if (ValidateUtil.isEmpty(list)) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewUtil.getScreenWidth();
            } else {
                params.width = list.get(0).getWidth();
                params.height = list.get(0).getHeight();
            }
            setLayoutParams(params);
        }
    }

    class ImgAdapter extends PagerAdapter {

        private Context context = null;

        public ImgAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns 1 for an empty list so one page with the default image is still shown.
            return ValidateUtil.isEmpty(list) ? 1 : list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page object returned by instantiateItem is the ImageView itself, so identity is
            // the match.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The default image shows while the image loads and whenever the list is empty, and
            // onLoadingFailed sets it again.
            imageView.setImageResource(R.drawable.default_img);
            if (ValidateUtil.isEmpty(list)) {
            } else {
                ImageLoader.getInstance().displayImage(list.get(position).getUrl(), imageView, ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                                                FailReason arg2) {
                        imageView.setImageResource(R.drawable.default_img);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                                                  Bitmap arg2) {
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }

                });
            }
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }
    }
}
