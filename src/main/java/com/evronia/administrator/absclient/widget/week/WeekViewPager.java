/*
 * A ViewPager whose adapter reads the list given to setData and builds each page on demand as a
 * vertical LinearLayout holding the picture and the title. A page-change listener writes the
 * 1-based number of the shown page into the caller's TextView; setData writes "1" itself for the
 * first page.
 */
package com.evronia.administrator.absclient.widget.week;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.main.model.WeekRecommand;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 本周推荐: one page per pick with its picture and title; a tap opens the pick's link. The page
 * number (from 1) is written into the given TextView.
 */
public class WeekViewPager extends ViewPager {

    private List<WeekRecommand> list = null;
    /**
     * Caller-owned label for the page number; null until setData, which is why the listener checks
     * it.
     */
    private TextView pageIndex = null;

    public WeekViewPager(Context context) {
        super(context);
        init();
    }

    public WeekViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageIndex != null) {
                    // Page 0 is shown as "1", page 4 as "5".
                    pageIndex.setText("" + (position + 1));
                }
            }
        });
    }

    /**
     * Shows the picks from the first page on.
     */
    public void setData(List<WeekRecommand> list, TextView pageIndex) {
        this.list = list;
        this.pageIndex = pageIndex;
        setAdapter(new WeekAdapter());
        // The new adapter already starts at page 0, so no page change fires here and the label is
        // set by hand; setData needs a non-null TextView and writes "1" even when the list is
        // empty.
        setCurrentItem(0);
        pageIndex.setText("1");
    }

    private class WeekAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null list, as before setData, gives no pages.
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final WeekRecommand item = list.get(position);
            Context context = getContext();
            LinearLayout page = new LinearLayout(context);
            page.setOrientation(LinearLayout.VERTICAL);

            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder shows until ImageLoader delivers the picture for item.getImg().
            imageView.setImageResource(R.drawable.default_img);
            ImageLoader.getInstance().displayImage(item.getImg(), imageView, ImageLoaderUtil.getDefaultDisplayImageOptions());
            // Zero height with weight 1 gives the picture all the height that the title does not
            // take.
            page.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setTextSize(14);
            title.setSingleLine(true);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(getResources().getColor(R.color.black));
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            title.setPadding(padding, padding, padding, padding);
            page.addView(title);

            // The click uses the item captured for this page, so each page opens its own pick's
            // url through IntentUtil.
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.handleClick(getContext(), item.getUrl());
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
