/*
 * Builds a vertical, scrollable column of category tabs from a LevelModel list and keeps one tab
 * highlighted. setMenuData rebuilds a ClassifyTabItem per entry inside an inner LinearLayout,
 * resets the selection, then clicks the first tab so it becomes selected and the listener is told.
 * Tab clicks go through onSelect, which restyles every tab and reports the chosen position and
 * model.
 */
package com.evronia.administrator.absclient.widget.classify;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * 分类-导航栏
 */

public class ClassifyCategoryTabStrip extends ScrollView {
    private LinearLayout tabsContainer = null;

    private List<LevelModel> menuList = null;

    /**
     * -1 until the first onSelect call, and again each time setMenuData rebuilds the tabs.
     */
    private int currentPosition = -1;
    private LinearLayout.LayoutParams defaultTabLayoutParams;

    private OnClassifyCategoryTabListener listener = null;


    public ClassifyCategoryTabStrip(Context context) {
        super(context);
        initView(context);
    }

    public ClassifyCategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassifyCategoryTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClassifyCategoryTabStrip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Lets the tab column stretch to the scroll view's height when the tabs are shorter than
        // the view.
        this.setFillViewport(true);
        this.setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.VERTICAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setMenuData(List<LevelModel> menuList) {
        this.menuList = menuList;
        notifyDataSetChanged();
        // This reset must come after the rebuild and before the click. If the old value 0 were
        // kept, the first tab's click guard would skip onSelect.
        currentPosition = -1;
        if (tabsContainer.getChildCount() > 0) {
            // performClick runs tab 0's click listener, so the selection goes through onSelect; an
            // empty list leaves nothing selected.
            tabsContainer.getChildAt(0).performClick();
        }
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();

        if (menuList == null) return;

        for (int i = 0; i < menuList.size(); i++) {
            addTab(i, menuList.get(i));
        }
        MultireSolutionManager.scale(this);
    }

    private void addTab(final int position, LevelModel model) {
        ClassifyTabItem tabModel = new ClassifyTabItem(getContext());
        tabModel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected neither restyles the tabs nor calls
                // the listener.
                if (position != currentPosition) {
                    onSelect(position);
                }
            }
        });
        tabModel.setMenuData(model);

        // All tabs share one LayoutParams object: full width, with the height wrapping each tab.
        tabsContainer.addView(tabModel, position, defaultTabLayoutParams);
    }


    public void onSelect(int position) {
        currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ClassifyTabItem tabItem = (ClassifyTabItem) tabsContainer.getChildAt(i);
            if (i == position) {
                tabItem.setSelected(true);
                // The selected tab gets size 45 and the others get the dimension resource.
                // ClassifyTabItem multiplies either value by the resolution scale and applies it
                // in pixels.
                tabItem.setTextSize(45);
            } else {
                tabItem.setSelected(false);
                int fontSize = (int) getResources().getDimension(R.dimen.main_home_list_item_text_font_size);
                tabItem.setTextSize(fontSize);
            }
        }

        if (listener != null) {
            // The position must be a valid index into menuList whenever a listener is set, because
            // this public method does no range check.
            listener.onTabSelect(position, menuList.get(position));
        }
    }


    public List<LevelModel> getMenuList() {
        return menuList;
    }


    public void setOnClassifyCategoryTabListener(OnClassifyCategoryTabListener listener) {
        this.listener = listener;
    }

    public interface OnClassifyCategoryTabListener {
        void onTabSelect(int position, LevelModel model);
    }
}
