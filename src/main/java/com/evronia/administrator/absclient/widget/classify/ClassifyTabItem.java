/*
 * Represents one category tab: a text label plus three line views whose visibility shows whether
 * the tab is selected. ClassifyCategoryTabStrip calls setMenuData once for the label, then calls
 * setSelected and setTextSize each time the selection changes.
 */
package com.evronia.administrator.absclient.widget.classify;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.lsn.multiresolution.MultireSolutionManager;

/**
 * 分类Tab项
 */

public class ClassifyTabItem extends LinearLayout {

    private TextView category_text = null;
    private View tab_line_1 = null, tab_line_2 = null, tab_line_3 = null;


    public ClassifyTabItem(Context context) {
        super(context);
        initView(context);
    }

    public ClassifyTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassifyTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClassifyTabItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);

        // The layout is inflated after the orientation is set, and its views are attached directly
        // to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_classify_category_tab, this, true);
        category_text = (TextView) findViewById(R.id.category_text);
        tab_line_1 = findViewById(R.id.tab_line_1);
        tab_line_2 = findViewById(R.id.tab_line_2);
        tab_line_3 = findViewById(R.id.tab_line_3);
    }


    public void setMenuData(LevelModel model) {
        // The label colour set here is the same one that setSelected(false) uses.
        category_text.setText(model.getPCG_NAME());
        category_text.setGravity(Gravity.CENTER);
        category_text.setSingleLine();
        category_text.setFocusable(false);
        category_text.setTextColor(getResources().getColor(R.color.category_tab_text));
    }

    public void setTextSize(int size) {
        // The size is multiplied by MultireSolutionManager's factor and applied in pixels. For
        // example, 45 with a factor of 1.5 gives 67.5 px.
        category_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size * MultireSolutionManager.getScanl()));
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling super keeps the view's own selected state in step with the manual restyling
        // below.
        super.setSelected(selected);

        if (selected) {
            category_text.setTextColor(getResources().getColor(R.color.colorPrimary));
            tab_line_1.setVisibility(VISIBLE);
            tab_line_2.setVisibility(VISIBLE);
            tab_line_3.setVisibility(GONE);
        } else {
            category_text.setTextColor(getResources().getColor(R.color.category_tab_text));
            tab_line_1.setVisibility(GONE);
            tab_line_2.setVisibility(GONE);
            tab_line_3.setVisibility(VISIBLE);
        }


    }
}
