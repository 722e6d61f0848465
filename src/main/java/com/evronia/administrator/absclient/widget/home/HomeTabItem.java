/*
 * One tab of the category strip: it inflates a label and an underline view from a layout, fills
 * the label from a LevelModel and sizes the underline from the label's measured width. setSelected
 * switches between a selected look (refPrimaryBlue text, visible underline) and an unselected one
 * (black_text_color text, underline gone). Every constructor runs initView first, which
 * setMenuData, setSelected and resetPingdding need because they use the views it looks up.
 */
package com.evronia.administrator.absclient.widget.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.lsn.multiresolution.MultireSolutionManager;

public class HomeTabItem extends FrameLayout {
    private TextView category_text = null;
    private View tab_line = null;
    public HomeTabItem(Context context) {
        super(context);
        initView(context);
    }

    public HomeTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeTabItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_home_category_tab,this,true);
        MultireSolutionManager.scale(this);
        category_text = (TextView) findViewById(R.id.category_text);
        tab_line = findViewById(R.id.tab_line);
    }

    public void setMenuData(LevelModel levelModel){
        // levelModel must be non-null.
        category_text.setText(levelModel.getPCG_NAME());
        category_text.setGravity(Gravity.CENTER);
        category_text.setSingleLine();
        category_text.setFocusable(false);
        // setSelected replaces this colour whenever selection is set, so this colour shows only
        // until then.
        category_text.setTextColor(getResources().getColor(R.color.category_tab_text));

        // getMeasuredWidth below reads whatever measurement this call leaves on the text view,
        // taken after the text and single-line setting above are applied.
        ViewUtil.measureView(category_text);

        // The underline is 60 px narrower than the text, so a 200 px label gets a 140 px line. A
        // label of 60 px or less keeps the layout's own underline width, since LayoutParams reads
        // -1 and -2 as MATCH_PARENT and WRAP_CONTENT.
        int width = category_text.getMeasuredWidth()-60;

        LayoutParams layoutParams = (LayoutParams) tab_line.getLayoutParams();
        // A view with no params yet gets WRAP_CONTENT ones, so the width below has an object to go
        // on.
        if(layoutParams==null){
            layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        }
        if(width > 0){
            layoutParams.width = width;
        }
        tab_line.setLayoutParams(layoutParams);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if(selected){
            category_text.setTextColor(getResources().getColor(R.color.refPrimaryBlue));
            tab_line.setVisibility(View.VISIBLE);
        }else{
            category_text.setTextColor(getResources().getColor(R.color.black_text_color));
            // GONE rather than INVISIBLE, so an unselected tab's underline takes no space.
            tab_line.setVisibility(View.GONE);
        }
    }

    public void resetPingdding(){
        // Raw pixel values, 33 left and right and 12 top and bottom, not scaled by density; they
        // replace any padding the layout gave the label.
        category_text.setPadding(33,12,33,12);
    }
}
