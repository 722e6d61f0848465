/*
 * Shows a car's bundled products as a vertical stack of CarPkgItemView rows, one per list entry,
 * and reuses those rows across calls to setDataList. Children are only ever added, never removed;
 * rows left over are hidden. Every bound row forwards its callbacks to the one
 * OnCarPkgListViewListener held here, which is read at the moment a callback fires.
 */
package com.evronia.administrator.absclient.widget.car.pkg;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.car.CarModel;

import java.util.List;

/**
 * 车辆-搭配出售
 */

public class CarPkgListView extends LinearLayout {

    private OnCarPkgListViewListener listener = null;


    public CarPkgListView(Context context) {
        super(context);
        initView(context);
    }

    public CarPkgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CarPkgListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarPkgListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);

    }

    public void setDataList(List<CarModel> list, boolean selected) {
        // A null or empty list hides the whole view but keeps its rows for later reuse.
        if (list == null || list.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            int itemCount = getChildCount();
            // Only the missing rows are added. For example, 3 rows and 5 entries create 2 rows,
            // and the loop bound stays 5 - 3 because itemCount is not refreshed inside the loop.
            if (itemCount < list.size()) {
                for (int i = 0; i < list.size() - itemCount; i++) {
                    CarPkgItemView carPkgItemView = new CarPkgItemView(getContext());
                    addView(carPkgItemView);
                }
            }

            itemCount = getChildCount();
            for (int i = 0; i < itemCount; i++) {
                // The cast holds because setDataList adds only CarPkgItemView children.
                CarPkgItemView itemView = (CarPkgItemView) getChildAt(i);
                if (i < list.size()) {
                    // Every row gets the same selected flag, and its position i becomes the index
                    // that a long press reports.
                    itemView.setViewData(list.get(i), selected, i);
                    // Maps item callbacks onto list callbacks: state click to onSelectStateClick,
                    // product click to onItemClick, and long press to onItemLongClick.
                    itemView.setOnCarPkgItemViewListener(new CarPkgItemView.OnCarPkgItemViewListener() {
                        @Override
                        public void onStateClick() {
                            if (listener != null)
                                listener.onSelectStateClick();
                        }

                        @Override
                        public void onPrdClick(CarModel model) {
                            if (listener != null)
                                listener.onItemClick(model);
                        }

                        @Override
                        public void onLongClick(int index) {
                            if (listener != null)
                                listener.onItemLongClick(index);
                        }
                    });
                    itemView.setVisibility(VISIBLE);
                } else {
                    // Surplus rows are hidden but keep their old data. For example, 5 rows and 2
                    // entries hide rows 2 to 4.
                    itemView.setOnClickListener(null);
                    itemView.setVisibility(GONE);
                }
            }
        }
    }

    public void setOnCarPkgListViewListener(OnCarPkgListViewListener listener) {
        this.listener = listener;
    }


    public interface OnCarPkgListViewListener {
        void onLongClick();

        void onItemClick(CarModel carModel);

        void onItemLongClick(int index);

        void onSelectStateClick();
    }

}
