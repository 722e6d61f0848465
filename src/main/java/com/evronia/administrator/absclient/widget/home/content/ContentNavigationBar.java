/*
 * Shows a horizontally scrolling row of sub-category labels, one LifeTypeMenuItem per LevelModel,
 * and reports the LevelModel of a tapped label to OnContentMenuListener. initView builds the row
 * inside a centring wrapper, and setMenuData rebuilds the labels from the list. setMenuData also
 * keeps the list, so that click can look up the tapped entry by its index.
 */
package com.evronia.administrator.absclient.widget.home.content;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.widget.life.LifeTypeMenuItem;
import com.evronia.administrator.absclient.widget.life.LifeTypeModel;

import java.util.List;

public class ContentNavigationBar extends HorizontalScrollView {
    private LinearLayout container = null;
    private List<LevelModel> list = null;
    private int position = -1;
    private OnContentMenuListener listener = null;

    public ContentNavigationBar(Context context) {
        super(context);
        initView(context);
    }

    public ContentNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContentNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContentNavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // With fillViewport, the wrapper below is stretched to the bar's width when the labels are
        // narrower, and its CENTER gravity then places the row in the middle.
        setFillViewport(true);
        setWillNotDraw(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.addView(container, lp);

        addView(layout);
    }

    public void setMenuData(List<LevelModel> list) {
        this.list = list;
        // Old labels are removed first; a null list leaves the bar empty and is still stored.
        container.removeAllViews();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                LifeTypeMenuItem item = new LifeTypeMenuItem(getContext());
                // Every label starts unselected.
                item.setSelected(false);
                if (i == 0) {
                    // Only the first label hides its line, and every later label keeps it.
                    item.hideLine();
                }
                // LifeTypeMenuItem takes a LifeTypeModel, so each entry's PCG_NAME is copied into
                // the DCT_DESC of a new one, and no other field is set.
                LifeTypeModel lifeTypeModel = new LifeTypeModel();
                lifeTypeModel.setDCT_DESC(list.get(i).getPCG_NAME());
                item.setMenuData(lifeTypeModel);
                // A final copy of i, so each label's listener keeps its own index.
                final int index = i;
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click(index);
                    }
                });
                container.addView(item);
            }
        }
    }

    /**
     * Every click opens its category, the same one again too. list must still hold index when the
     * listener is called.
     */
    private void click(int index) {
        // position keeps the index of the last tap.
        position = index;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (position == i) {
                container.getChildAt(i).setSelected(false);
            } else {
                container.getChildAt(i).setSelected(false);
            }
        }

        if (listener != null) {
            listener.onItemClick(list.get(position));
        }
    }

    public void setOnContentMenuListener(OnContentMenuListener listener) {
        this.listener = listener;
    }

    public interface OnContentMenuListener {
        public void onItemClick(LevelModel levelModel);
    }
}
