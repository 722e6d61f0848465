/*
 * Displays one ActListModel row as a title chosen from the entry's ACT_TYPE, plus a divider line
 * that is hidden on the first row. CarActListContaner creates these rows and calls setData on each
 * one it binds.
 */
package com.evronia.administrator.absclient.widget.car.act;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.ActListModel;
import com.lsn.multiresolution.MultireSolutionManager;

public class CarActListItem extends LinearLayout {

    private TextView actTitle = null;
    private View line = null;

    public CarActListItem(Context context) {
        super(context);
        initView();
    }

    public CarActListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CarActListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarActListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.car_list_act_list_item, this, true);
        // MultireSolutionManager scales the inflated children before their references are looked
        // up below.
        MultireSolutionManager.scale(this);
        actTitle = (TextView) findViewById(R.id.actTitle);
        line = findViewById(R.id.line);
    }

    public void setData(ActListModel item, boolean isFirst) {
        // ACT_TYPE 2 and 3 each show a fixed message in place of the entry's name, and any other
        // type shows getACT_NAME().
        if (2 == item.getACT_TYPE()) {
            actTitle.setText("这款商品有套餐优惠哦！");
        } else if (3 == item.getACT_TYPE()) {
            actTitle.setText("这款商品有多件多折优惠哦！");
        } else {
            actTitle.setText(item.getACT_NAME());
        }

        // The first row hides its line, so only the rows after it show a divider.
        if (isFirst) {
            line.setVisibility(GONE);
        } else {
            line.setVisibility(VISIBLE);
        }
    }

}
