/*
 * Wraps a ViewPager that shows the caller's views, with a row of dots laid over its bottom centre,
 * one dot per page. addViews fills the mListViews list that the adapter reads, rebuilds the dots
 * and jumps to page 0, and each page change restyles the dots. Auto-play is a self-reposting
 * Runnable on a main-thread Handler: startPlay and stopPlay set the playing flag, and attach and
 * detach resume or pause the timer based on it.
 */
package com.evronia.administrator.absclient.widget.sliding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evronia.administrator.absclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播: pages through the given views, optionally with dots along the bottom, and with startPlay
 * moves on by itself every 3 seconds, wrapping from the last page to the first.
 */
public class SlidingPlayView extends FrameLayout {

    private static final long PLAY_INTERVAL = 3000;

    private ViewPager viewPager = null;
    private LinearLayout dotLayout = null;
    /**
     * The one list behind the pages, the dot count and the play step; getmListViews returns this
     * instance itself, not a copy.
     */
    private ArrayList<View> mListViews = new ArrayList<>();
    private PlayAdapter adapter = null;
    /**
     * Remembers that play was asked for, so a reattached view restarts the timer even though
     * detaching removed the callback.
     */
    private boolean playing = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 pages the step is skipped but the timer keeps reposting; with 3 pages,
            // page 2 goes to (2 + 1) % 3 = 0 with a smooth scroll.
            if (mListViews.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % mListViews.size(), true);
            }
            handler.postDelayed(this, PLAY_INTERVAL);
        }
    };

    public SlidingPlayView(Context context) {
        super(context);
        initView(context);
    }

    public SlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        viewPager = new ViewPager(context);
        adapter = new PlayAdapter();
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 10 dp converted to pixels with the screen density, e.g. 30 px at density 3.
        int margin = (int) (10 * getResources().getDisplayMetrics().density);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = margin;
        addView(dotLayout, dotParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /**
     * Replaces the pages with the given views and goes back to the first one.
     */
    public void addViews(List<View> views) {
        // Because getItemPosition returns POSITION_NONE, this notice makes the pager drop and
        // rebuild every page from the new list.
        mListViews.clear();
        if (views != null) {
            mListViews.addAll(views);
        }
        adapter.notifyDataSetChanged();
        dotLayout.removeAllViews();
        // 4 dp on each side of a dot, so neighbouring dots sit 8 dp apart.
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mListViews.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(gap, 0, gap, 0);
            dotLayout.addView(dot, lp);
        }
        // When the pager is already on page 0 this fires no page change, so the dots are set
        // directly; new dots have no image until then.
        viewPager.setCurrentItem(0, false);
        updateDots(0);
    }

    public ArrayList<View> getmListViews() {
        return mListViews;
    }

    public void setShowDotView(boolean show) {
        dotLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void setSelectIndex(int index) {
        viewPager.setCurrentItem(index, false);
    }

    public void startPlay() {
        // Removing first keeps repeated calls from stacking timers that would step more often than
        // once every 3 seconds.
        handler.removeCallbacks(playRunnable);
        playing = true;
        handler.postDelayed(playRunnable, PLAY_INTERVAL);
    }

    public void stopPlay() {
        playing = false;
        handler.removeCallbacks(playRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            startPlay();
        }
    }

    /**
     * The timer pauses while detached and resumes on attach if play was on.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(playRunnable);
    }

    private void updateDots(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(
                    i == position ? R.drawable.banner_ads_dot_select : R.drawable.banner_ads_dot_normal);
        }
    }

    private class PlayAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every existing page count as gone after a data change, so new views replace
            // the old ones instead of staying cached.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mListViews.get(position);
            // The same View objects are reused when pages are rebuilt, and a view that still has a
            // parent cannot be added to another, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
