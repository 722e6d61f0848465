/*
 * Lists gift products vertically, one ConfirmDonateItemView per CarProductModel. setDonatelList
 * reuses existing rows, adds only the missing ones and hides the surplus. It then fills each shown
 * row, shows the divider only on the last one and attaches a click handler. Clicks go to the
 * single listener set with setOnConfirmDonateListViewListener; it is read at click time, and
 * nothing happens while it is null.
 */
package com.evronia.administrator.absclient.widget.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.car.order.CarProductModel;

import java.util.List;

public class ConfirmDonateListView extends LinearLayout {

    private OnConfirmDonateListViewListener listener = null;

    public ConfirmDonateListView(Context context) {
        super(context);
        initView(context);
    }

    public ConfirmDonateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConfirmDonateListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConfirmDonateListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(final Context context) {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setDonatelList(final List<CarProductModel> list) {
        // A null or empty list hides the whole view and leaves its rows untouched.
        if (list == null || list.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int count = getChildCount();
        // Example: 1 row and 3 products add 2 rows; rows are never removed.
        if(count < list.size()){
            for(int i = 0; i < list.size() - count; i++){
                ConfirmDonateItemView confirmDonateItemView = new ConfirmDonateItemView(getContext());
                addView(confirmDonateItemView);
            }
        }
        count = getChildCount();
        for(int i = 0 ; i < count; i++){
            final ConfirmDonateItemView child = (ConfirmDonateItemView) getChildAt(i);
            if(i < list.size()){
                child.setDonateData(list.get(i));
                child.setVisibility(VISIBLE);
                // For 3 products only row 2 shows its divider; rows 0 and 1 hide it.
                child.showLine(i == (list.size() - 1));
                final int index = i;
                // index is captured so the click reports the product this row shows after the
                // current call.
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onItemClick(list.get(index));
                        }
                    }
                });
            }else{
                // Hidden rows drop their click handler as well.
                child.setOnClickListener(null);
                child.setVisibility(GONE);
            }
        }
    }

    public interface OnConfirmDonateListViewListener {
        void onItemClick(CarProductModel carProductModel);
    }

    public void setOnConfirmDonateListViewListener(OnConfirmDonateListViewListener listener) {
        this.listener = listener;
    }
}
