/*
 * A RelativeLayout menu row inflated from me_row_menu that holds a label and two indicator views,
 * each shown or hidden on its own. initView, run by every constructor, binds all three children.
 * setRowText changes the text, while showRowTip and showDotTip only toggle visibility, so what the
 * indicators look like comes entirely from the layout.
 */
package com.evronia.administrator.absclient.widget.me;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

public class RowMenu extends RelativeLayout
{

    /**
     * Only the label is cast to TextView; the two tips stay plain Views because only their
     * visibility is changed.
     */
    private TextView row_text = null;
    private View row_tip = null;
    private View row_dot_tip = null;

    public RowMenu(Context context)
    {
        super(context);
        initView();
    }

    public RowMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public RowMenu(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RowMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.me_row_menu, this, true);
        row_text = (TextView) findViewById(R.id.row_text);
        row_tip = findViewById(R.id.row_tip);
        row_dot_tip = findViewById(R.id.row_dot_tip);
    }

    public void setRowText(String rowText)
    {
        row_text.setText(rowText);
    }

    /**
     * Hiding uses GONE, so the hidden tip frees its space in the RelativeLayout.
     */
    public void showRowTip(boolean isShow){
        if(isShow)
            row_tip.setVisibility(VISIBLE);
        else
            row_tip.setVisibility(GONE);
    }

    /**
     * Works independently of showRowTip, so both indicators can be visible at the same time.
     */
    public void showDotTip(boolean isShow){
        if(isShow)
            row_dot_tip.setVisibility(VISIBLE);
        else
            row_dot_tip.setVisibility(GONE);
    }

}
