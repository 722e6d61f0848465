/*
 * Shows a horizontally scrolling menu of LifeTypeModel entries with a single selection.
 * setMenuData rebuilds one LifeTypeMenuItem per entry inside a horizontal container. Clicking an
 * item calls click(index), which selects only that child and reports the matching model to the
 * listener. position holds the selected index shared by these methods, where -1 means nothing is
 * selected.
 */
package com.evronia.administrator.absclient.widget.life;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

public class LifeNavigationBar extends HorizontalScrollView {

    private LinearLayout container = null;

    private List<LifeTypeModel> list = null;

    /**
     * The index of the selected child, or -1 when nothing is selected. It is reset by setMenuData.
     */
    private int position = -1;

    private OnLifeMenuListener listener = null;

    public LifeNavigationBar(Context context) {
        super(context);
        initView(context);
    }

    public LifeNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LifeNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LifeNavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // fillViewport stretches the container to the bar's width when the items together are
        // narrower than the bar.
        setFillViewport(true);
        setWillNotDraw(false);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(container);
    }

    /**
     * Replaces all items and clears the selection, so nothing is selected until the next click.
     * A null list leaves the bar empty.
     */
    public void setMenuData(List<LifeTypeModel> list) {
        this.list = list;
        position = -1;
        container.removeAllViews();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                LifeTypeMenuItem item = new LifeTypeMenuItem(getContext());
                if (i == 0) {
                    item.hideLine();
                }
                item.setMenuData(list.get(i));
                
                final int tempIndex = i;
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click(tempIndex);
                    }
                });
                container.addView(item);
            }
        }
    }

    public List<LifeTypeModel> getList() {
        return list;
    }

    /**
     * Clicking the already selected index returns early, so the listener fires only when the
     * selection changes. Example: with item 2 selected, click(2) does nothing, while click(0)
     * selects child 0, clears the others and reports list.get(0).
     */
    public void click(int index) {
        if (index == position) return;
        position = index;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (position == i) {
                container.getChildAt(i).setSelected(true);
            } else {
                container.getChildAt(i).setSelected(false);
            }
        }

        if (listener != null) {
            // The index must be within the list passed to setMenuData, since list.get is called
            // with it whenever a listener is set.
            listener.onItemClick(list.get(position));
        }
    }

    public void setOnLifeMenuListener(OnLifeMenuListener listener) {
        this.listener = listener;
    }

    public static interface OnLifeMenuListener {
        public void onItemClick(LifeTypeModel lifeTypeModel);
    }

}
