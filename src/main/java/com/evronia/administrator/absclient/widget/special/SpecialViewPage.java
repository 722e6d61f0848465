/*
 * Shows one ImageView per picture address plus one extra text page at the end. The page-change
 * listener treats reaching that extra page as a request for the products: it jumps back to the
 * last picture and calls onViewPrd, while any other page is reported through onItemSelect.
 * setDataList sets the list that the adapter reads and reports page 0 itself.
 */
package com.evronia.administrator.absclient.widget.special;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The pictures of a topic, one per page, followed by a last page that leads to the topic's
 * products: swiping onto it asks the listener to show them and returns to the last picture.
 */
public class SpecialViewPage extends ViewPager {

    /**
     * Read by both the adapter and the page listener; null before setDataList and after destroy,
     * and while null the listener ignores page changes.
     */
    private List<String> list = null;
    private OnSpecialViewPageListener listener = null;

    public SpecialViewPage(Context context) {
        super(context);
        init();
    }

    public SpecialViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (list == null) {
                    return;
                }
                // With 3 pictures the pages are 0 to 3 and page 3 is the text page; landing on it
                // snaps back to page 2 without animation before onViewPrd runs.
                if (position == list.size()) {
                    setCurrentItem(list.size() - 1, false);
                    if (listener != null) {
                        listener.onViewPrd();
                    }
                } else if (listener != null) {
                    listener.onItemSelect(position);
                }
            }
        });
    }

    /**
     * Picture addresses, shown from the first.
     */
    public void setDataList(List<String> list) {
        this.list = list;
        setAdapter(new PicAdapter());
        // A new adapter starts the pager at page 0, so this selects nothing new and no page change
        // fires; the listener is told of page 0 directly.
        setCurrentItem(0);
        if (listener != null) {
            listener.onItemSelect(0);
        }
    }

    /**
     * Drops the pages and their pictures when the screen closes.
     */
    public void destroy() {
        setAdapter(null);
        list = null;
    }

    public void setOnSpecialViewPageListener(OnSpecialViewPageListener listener) {
        this.listener = listener;
    }

    private class PicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // An empty list gives no pages at all, not a lone text page; otherwise there is one
            // page more than there are pictures.
            return list == null || list.size() == 0 ? 0 : list.size() + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            // Positions below the list size are pictures loaded by ImageLoader into a fit-centred
            // view; the one position past them is the text page.
            if (position < list.size()) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().displayImage(list.get(position), imageView, ImageLoaderUtil.getDefaultDisplayImageOptions());
                page = imageView;
            } else {
                TextView text = new TextView(getContext());
                text.setText("查看专题商品 >");
                text.setTextSize(16);
                text.setTextColor(Color.WHITE);
                text.setGravity(Gravity.CENTER);
                page = text;
            }
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnSpecialViewPageListener {
        void onItemSelect(int position);

        void onViewPrd();
    }
}
