/*
 * Vertical container of CarExtractItemView rows, one per order group, which reuses children across
 * calls and hides surplus rows. Each visible row gets its data, the delSelected mode, and fresh
 * state-click and long-click handlers. Both handlers report the group at that row's index to the
 * single OnCarExtractListViewListener.
 */
package com.evronia.administrator.absclient.widget.car.extract;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.car.AolPrdsModel;

import java.util.List;

/**
 * 提取码
 *
 */
public class CarExtractListView extends LinearLayout {

    public CarExtractListView(Context context) {
        super(context);
        initView();
    }

    public CarExtractListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CarExtractListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarExtractListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setMenuDataList(final List<AolPrdsModel> list, boolean delSelected) {
        // A null or empty list hides the container and keeps the existing rows and their earlier
        // handlers.
        if (list == null || list.size() == 0) {
            setVisibility(View.GONE);
            return;
        } else
            setVisibility(View.VISIBLE);
        int temp = getChildCount();
        // Appends only the shortfall. For example, 1 child and 4 groups adds 3 rows.
        if (temp < list.size()) {
            for (int i = 0; i < list.size() - temp; i++) {
                addView(new CarExtractItemView(getContext()));
            }
        }
        temp = getChildCount();
        for (int i = 0; i < temp; i++) {
            final CarExtractItemView itemView = (CarExtractItemView) getChildAt(i);
            if (i < list.size()) {
                // index is captured so that both handlers look up list.get(index) in the list
                // passed to this call. The model the row itself reports is ignored in favour of
                // that lookup.
                final int index = i;
                itemView.setVisibility(View.VISIBLE);
                itemView.setMenuData(list.get(i), delSelected);
                itemView.setOnCarExtractItemViewListener(new CarExtractItemView.OnCarExtractItemViewListener() {

                    @Override
                    public void onStateClick(AolPrdsModel aolPrdsModel) {
                        if (listener != null) {
                            listener.onStateClick(list.get(index));
                        }
                    }
                });

                // Returning true consumes the long press even when no listener is set.
                itemView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        if(listener!=null){
                            listener.onItemLongClick(list.get(index));
                        }


                        return true;
                    }
                });

            } else {
                // Rows beyond the list are hidden but keep whatever handlers they had before.
                itemView.setVisibility(View.GONE);
            }
        }
    }

    public interface OnCarExtractListViewListener {
        public void onStateClick(AolPrdsModel aolPrdsModel);
        public void onItemLongClick(AolPrdsModel aolPrdsModel);
    }

    private OnCarExtractListViewListener listener = null;

    public void setOnCarExtractListViewListener(OnCarExtractListViewListener l) {
        listener = l;
    }
}
