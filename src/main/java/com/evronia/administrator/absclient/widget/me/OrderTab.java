/*
 * A RelativeLayout tab built from me_order_tab with an icon, a label and a count tip. Each
 * constructor runs initView to inflate the layout and bind the three TextViews. Callers fill the
 * icon and label with setTabData, then refresh the count and label together with setTip.
 */
package com.evronia.administrator.absclient.widget.me;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

public class OrderTab extends RelativeLayout{

    private TextView tab_icon = null;
    private TextView tab_text = null;
    private TextView tab_tip = null;

    public OrderTab(Context context)
    {
        super(context);
        initView();
    }

    public OrderTab(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public OrderTab(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.me_order_tab, this, true);
        tab_icon = (TextView)findViewById(R.id.order_tab_icon);
        tab_text = (TextView)findViewById(R.id.order_tab_text);
        tab_tip = (TextView)findViewById(R.id.order_tab_tip);
    }

    /**
     * iconId is read as a string resource id through TextView.setText(int).
     */
    public void setTabData(int iconId, String tabText)
    {
        tab_icon.setText(iconId);
        tab_text.setText(tabText);
    }

    /**
     * The text is capped, so 150 shows "99+" and 7 shows "7"; it is set even when the tip ends up
     * hidden.
     */
    public void setTip(int tip, String tabText)
    {
        if(tip > 99)
            tab_tip.setText("99+");
        else
            tab_tip.setText("" + tip);

        // A count of zero or below hides the tip with GONE, so it takes no space.
        if(tip > 0)
            tab_tip.setVisibility(VISIBLE);
        else
            tab_tip.setVisibility(GONE);

        tab_text.setText(tabText);
    }

}
