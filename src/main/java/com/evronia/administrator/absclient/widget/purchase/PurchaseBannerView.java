/*
 * Full-width auto-playing banner: a ViewPager of PurchaseItemView pages with a row of indicator
 * dots drawn over its bottom center. setDataList drives everything: it resizes the dot row,
 * rebuilds the pages only when the list's items differ from the last call, and starts autoplay for
 * two or more items or stops it otherwise. The shared position field is written by the page-change
 * listener and read by updateDotView to pick the selected dot. Autoplay is a loop between a
 * Runnable and a Handler, gated by the play flag, that advances one page every 5000 ms and wraps
 * from the last page to the first.
 */
package com.evronia.administrator.absclient.widget.purchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PurchaseBannerView extends FrameLayout {

    private ViewPager viewPager = null;
    private LinearLayout lineDotLayout = null;
    private ViewPagerAdapter adapter = null;
    private List<PurchaseModel> dataList = null;
    /**
     * Index of the page last reported by onPageSelected; starts at 0, so the first dot is selected
     * until the user or autoplay moves the pager.
     */
    private int position = 0;

    /**
     * Page views reused across setDataList calls; the adapter holds this same list, so resizing it
     * changes the pages the adapter serves.
     */
    private List<PurchaseItemView> purchaseListViews = null;

    private int holderResid = 0;
    private int screenWidth = 0;

    public PurchaseBannerView(Context context) {
        super(context);
        initView();
    }

    public PurchaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PurchaseBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public PurchaseBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Called by every constructor. The handler and runnable field initializers have already run by
     * then, since Java runs them after super() and before the constructor body.
     */
    private void initView() {
        purchaseListViews = new ArrayList<>();
        holderResid = R.drawable.default_img_750x420;
        screenWidth = ViewUtil.getScreenWidth();
        viewPager = new ViewPager(getContext());
        viewPager.setFadingEdgeLength(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                PurchaseBannerView.this.position = position;
                updateDotView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //ads dot
        LayoutParams lineParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 8dp bottom margin, converted from dp to pixels for the current screen density.
        lineParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        lineParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        lineDotLayout = new LinearLayout(getContext());
        lineDotLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(lineDotLayout, lineParams);
    }

    /**
     * dataList must not be null: createListImg calls dataList.size() without a check, so null
     * throws NullPointerException after the dots are hidden. An empty or one-item list hides the
     * dots and stops autoplay.
     */
    public void setDataList(List<PurchaseModel> dataList) {
        this.dataList = dataList;
        createDotViews();
        createListImg();

        if (dataList != null && dataList.size() > 1) {
            startPlay();
        } else {
            stopPlay();
        }
    }

    //创建点容器
    private void createDotViews() {
        // Dots are reused rather than recreated: the row is trimmed or grown to exactly one
        // ImageView per item. For example, 5 existing dots and 3 items give removeViews(3, 2); 2
        // dots and 4 items add 2 new ones.
        if (dataList != null && dataList.size() > 1) {
            //更新轮播圆点
            lineDotLayout.setVisibility(VISIBLE);
            int dotLength = dataList.size();
            int dotLayoutSize = lineDotLayout.getChildCount();
            if (dotLength < dotLayoutSize) {
                lineDotLayout.removeViews(dotLength, dotLayoutSize - dotLength);
            } else if (dotLength > dotLayoutSize) {
                for (int i = 0; i < dotLength - dotLayoutSize; i++) {
                    ImageView dot_img = new ImageView(getContext());
                    lineDotLayout.addView(dot_img);
                }
            }

            // Every dot except the first gets an 8dp left margin so they sit apart. The cast to
            // LinearLayout.LayoutParams holds because addView without params gives each child
            // LinearLayout default params.
            for (int i = 0, len = lineDotLayout.getChildCount(); i < len; i++) {
                if (i != 0) {
                    View child_view = lineDotLayout.getChildAt(i);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child_view.getLayoutParams();
                    layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0, 0, 0);
                    child_view.setLayoutParams(layoutParams);
                }
            }
            updateDotView();
        } else {
            lineDotLayout.setVisibility(GONE);
        }
    }

    /**
     * Selected drawable on the dot at position, gray on all others; if position is past the last
     * dot, none is selected.
     */
    private void updateDotView() {
        for (int i = 0, len = lineDotLayout.getChildCount(); i < len; i++) {
            ImageView child_view = (ImageView) lineDotLayout.getChildAt(i);
            if (i == position) {
                child_view.setImageResource(R.drawable.banner_ads_dot_select);
            } else {
                child_view.setImageResource(R.drawable.banner_ads_dot_normal_gray);
            }
        }
    }

    //创建轮播视图，数据未变化时跳过
    private void createListImg() {
        if (purchaseListViews == null) {
            purchaseListViews = new ArrayList<>();
        }

        // Builds a tag of the items' String.valueOf values joined by commas. PurchaseModel has no
        // toString override, so each value is the class name and identity hash, and the tag
        // matches only when the same model instances come back in the same order.
        String dataTag = "";
        for (int i = 0; i < dataList.size(); i++) {
            if (i != 0) {
                dataTag += "," + String.valueOf(dataList.get(i));
            } else {
                dataTag += String.valueOf(dataList.get(i));
            }
        }

        // A matching tag means the same items, so the current pages and adapter are kept and
        // nothing is rebuilt.
        if (viewPager.getTag() != null && viewPager.getTag().toString().equals(dataTag)) {
            return;
        } else {
            viewPager.setTag(dataTag);
        }

        // Grows the page list with new PurchaseItemView instances until it is as long as dataList.
        int size = purchaseListViews.size();
        if (purchaseListViews.size() < dataList.size()) {
            int subLen = dataList.size() - size;
            for (int i = 0; i < subLen; i++) {
                PurchaseItemView adimgView = new PurchaseItemView(getContext());
                purchaseListViews.add(adimgView);
            }
        } else if (purchaseListViews.size() > dataList.size()) {
            int subLen = size - dataList.size();
            for (int i = 0; i < subLen; i++) {
                if (purchaseListViews.size() > i) {
                    purchaseListViews.remove(i);
                }
            }
        }
        // A fresh adapter on every rebuild makes the ViewPager drop and re-instantiate all pages,
        // which rebinds each view to its model.
        adapter = new ViewPagerAdapter(getContext(), purchaseListViews);
        viewPager.setAdapter(adapter);
    }

    private class ViewPagerAdapter extends PagerAdapter {

        private List<PurchaseItemView> mListViews = null;


        public ViewPagerAdapter(Context context, List<PurchaseItemView> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Binds the reused view at this index to the model at the same index in dataList and adds
         * it to the pager; the view itself is the page key, which isViewFromObject checks by
         * identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            PurchaseItemView imgView = mListViews.get(position);
            imgView.setData(dataList.get(position));
            ((ViewPager) container).addView(imgView);
            return imgView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * POSITION_NONE tells the ViewPager that every page has moved, so a data change recreates
         * all pages instead of keeping stale ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /*************************************************/
    //播放控制
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Message 0 is sent only by runnable. The next index wraps: with 3 pages and current
            // item 2 the pager goes back to 0; otherwise it moves forward by one with a smooth
            // scroll.
            if (msg.what == 0) {

                int size = purchaseListViews.size();
                int position = viewPager.getCurrentItem();
                if (position >= size - 1) {
                    position = 0;
                } else {
                    position++;
                }

                viewPager.setCurrentItem(position, true);

                // Reposts the runnable only while play is true, keeping the loop at one step per
                // 5000 ms until stopPlay clears the flag.
                if (play) {
                    handler.postDelayed(runnable, 5000);
                }
            }

            return false;
        }
    });

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null) {
                handler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * True while autoplay runs; it keeps startPlay from queuing a second loop and lets
     * handleMessage decide whether to reschedule.
     */
    private boolean play = false;

    /**
     * Returns early when already playing, so repeated calls from setDataList do not speed up the
     * cycle. Clears any pending runnable before posting the first one 5000 ms out.
     */
    public void startPlay() {

        updateDotView();

        if (play) {
            return;
        }

        if (handler != null) {
            handler.removeCallbacks(runnable);
            play = true;
            handler.postDelayed(runnable, 5000);
        }
    }

    /**
     * removeCallbacks drops a pending runnable but not a message 0 the runnable has already sent;
     * such a message still advances one page, but with play false it is not rescheduled.
     */
    public void stopPlay() {
        updateDotView();

        if (handler != null) {
            play = false;
            handler.removeCallbacks(runnable);
        }
    }

    /****************************************************/
    public interface OnPurchaseBannerViewListener {
        void onItemClick(PurchaseModel purchaseModel);
    }

    private OnPurchaseBannerViewListener listener = null;

    public void setOnPurchaseBannerViewListener(OnPurchaseBannerViewListener listener) {
        this.listener = listener;
    }


}
