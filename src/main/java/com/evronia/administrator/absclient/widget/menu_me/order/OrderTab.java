/*
 * A LinearLayout tab inflated from menu_me_order_tab that shows an icon, a label and a number
 * badge taken from an OrderTabModel. initView binds the IconTextView and the label, then creates a
 * BadgeView attached to the layout's root view and leaves it hidden. setOrderTabData copies the
 * model's icon, text and order count into the views and keeps the model, so getOrderTabModel can
 * return it later.
 */
package com.evronia.administrator.absclient.widget.menu_me.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.IconTextView;
import com.jauker.widget.BadgeView;

public class OrderTab extends LinearLayout{

    private OrderTabModel orderTabModel = null;
    private IconTextView tab_icon = null;
    private TextView tab_text = null;
    private BadgeView badgeView = null;

    public OrderTab(Context context)
    {
        super(context);
        initView(context);
    }

    public OrderTab(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public OrderTab(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The badge is built in code rather than in the layout. It is attached to the view with id
     * root, placed at the top right with a top margin of 12, given a background in colorPrimary,
     * and hidden until a positive count arrives.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.menu_me_order_tab, this, true);
        tab_icon = (IconTextView)findViewById(R.id.tab_icon);
        tab_text = (TextView)findViewById(R.id.tab_text);

        badgeView = new BadgeView(context);
        badgeView.setTargetView(findViewById(R.id.root));
        badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        badgeView.setBadgeMargin(0,12,0,0);
        badgeView.setBackground(12, getResources().getColor(R.color.colorPrimary));
        badgeView.setVisibility(GONE);
    }

    /**
     * A null model is still stored, but the views keep whatever they showed before.
     */
    public void setOrderTabData(OrderTabModel orderTabModel){
        this.orderTabModel = orderTabModel;
        if(orderTabModel != null) {
            tab_icon.setIconText(orderTabModel.getIcon_resid());
            tab_text.setText(orderTabModel.getTab_text());

            // Counts above 99 show "99+", so 250 gives "99+" and 42 gives "42"; a count of zero or
            // below hides the badge.
            if(orderTabModel.getOrder_numbers() > 0){
                badgeView.setVisibility(VISIBLE);
                String numberCount = "";
                if(orderTabModel.getOrder_numbers() > 99){
                    numberCount = "99+";
                }else{
                    numberCount = String.valueOf(orderTabModel.getOrder_numbers());
                }
                badgeView.setText(numberCount);

            }else {
                badgeView.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns the last model passed to setOrderTabData, which may be null. Later changes to that
     * object do not reach the views until it is set again.
     */
    public OrderTabModel getOrderTabModel() {
        return orderTabModel;
    }
}
