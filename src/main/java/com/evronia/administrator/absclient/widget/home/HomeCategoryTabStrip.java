/*
 * Shows a horizontally scrolling row of category tabs built from a list of LevelModel, with one
 * HomeTabItem per entry inside a single horizontal LinearLayout. setMenuData stores the list, and
 * notifyDataSetChanged rebuilds every tab from it; the two-argument form then clicks one tab to
 * select it. A tab click reaches onSelect, which marks that tab selected, unmarks the rest,
 * reports the choice to the listener and scrolls the tab into view after a delay. onSelectTab does
 * the same marking and scrolling without calling the listener. The click handlers and both select
 * methods share currentPosition, so clicking the tab that is already selected does nothing.
 */
package com.evronia.administrator.absclient.widget.home;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;

import java.util.List;

public class HomeCategoryTabStrip extends HorizontalScrollView {
    /**
     * -1 means no tab is selected, so a click on any tab passes the check in addTab.
     */
    private int currentPosition = -1;
    private LinearLayout tabsContainer;
    private int scrollOffset = 10;
    private LinearLayout.LayoutParams defaultTabLayoutParams;
    private List<LevelModel> menuList = null;
    private OnCategoryItemClickListener listener = null;

    public HomeCategoryTabStrip(Context context) {
        this(context, null);
    }

    public HomeCategoryTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCategoryTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the tab row stretch to at least the strip's width when the tabs together are
        // narrower than it.
        setFillViewport(true);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Converts the 10 dp default into pixels for this screen, e.g. 10 dp becomes 20 px at a
        // density of 2.0.
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, getResources().getDisplayMetrics());
        // One params object, width WRAP_CONTENT and height MATCH_PARENT, is handed to every tab in
        // addTab, so each tab is as wide as its content and as tall as the strip.
        defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void resetPingdding() {
        // The cast holds because addTab only adds HomeTabItem children; only the current tabs are
        // padded, and tabs rebuilt later by notifyDataSetChanged do not get this padding.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            HomeTabItem homeTabItem = (HomeTabItem) tabsContainer.getChildAt(i);
            homeTabItem.resetPingdding();

        }
    }

    public void notifyDataSetChanged() {
        // Every tab is dropped and rebuilt from menuList, and no rebuilt tab is marked selected; a
        // null list leaves the strip empty.
        tabsContainer.removeAllViews();
        if (menuList == null) {
            return;
        }
        for (int i = 0; i < menuList.size(); i++) {
            addTab(i, menuList.get(i));
        }
    }

    public void setMenuData(List<LevelModel> menuList, int position) {
        this.menuList = menuList;
        notifyDataSetChanged();

        // Reset before the click so that reloading with position 2 while tab 2 was selected still
        // passes the position != currentPosition check and reaches onSelect. position must not be
        // negative; a position past the last tab selects nothing.
        currentPosition = -1;
        if (tabsContainer.getChildCount() > position) {
            tabsContainer.getChildAt(position).performClick();
        }
    }

    public void setMenuData(List<LevelModel> menuList) {
        this.menuList = menuList;
        notifyDataSetChanged();
    }

    private void addTab(final int position, LevelModel levelModel) {
        View view = new HomeTabItem(getContext());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected is ignored, so the listener is not
                // called twice for one choice.
                if (position != currentPosition) {
                    onSelect(position);
                }
            }
        });
        ((HomeTabItem) view).setMenuData(levelModel);
        // Tabs are added in list order, so position equals both the child index and the menuList
        // index that onSelect uses.
        tabsContainer.addView(view, position, defaultTabLayoutParams);
    }

    public void onSelect(int position) {
        this.currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (i == position) {
                v.setSelected(true);
                if(listener!=null){
                    // Called once, for the matching child only; a position with no child leaves
                    // every tab unselected, skips the listener, and the delayed scroll then finds
                    // no child.
                    listener.onTabSelect(menuList.get(position),position);
                }
            } else {
                v.setSelected(false);
            }
        }
        scrollToPosition(position);
    }

    /**
     * Same marking and scrolling as onSelect, but the listener is not called, so setting the
     * selection from code does not report back through it.
     */
    public void onSelectTab(int position) {
        this.currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (i == position) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
        scrollToPosition(position);
    }

    public List<LevelModel> getMenuList() {
        return menuList;
    }

    /**
     * Waits 200 ms so a newly added tab can be laid out first, since getLeft() is 0 before layout.
     * Does nothing if position no longer has a child when this runs. Scrolls the tab's left edge to the strip's
     * left edge.
     */
    private void scrollToPosition(final int position) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, as the UI thread does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View child = tabsContainer.getChildAt(position);
                if (child == null) {
                    return;
                }
                int left = child.getLeft();
                smoothScrollTo(left, 0);
            }
        }, 200);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * The listener is read at selection time, so it may be set before or after the data.
     */
    public void setOnCategoryItemClickListener(OnCategoryItemClickListener listener){
        this.listener = listener;
    }

    public interface OnCategoryItemClickListener {
        public void onTabSelect(LevelModel levelModel,int positon);
    }

}
