/*
 * Stacks one CarDiscountItemView per CarModel vertically and relays row events to a single
 * OnCarDiscountListViewListener. setCarModelList adds rows only when the list is longer than the
 * current child count, binds the first list.size() children and hides the rest, so rows persist
 * from one call to the next. Each bound row gets new click, long-click and inner item handlers
 * that capture its index, and the isEdit flag decides whether a state tap becomes onEditStateClick
 * with a position or a plain onStateClick.
 */
package com.evronia.administrator.absclient.widget.car.discount;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.car.CarModel;
import com.evronia.administrator.absclient.activity.main.me.order.GoodsModel;

import java.util.List;

public class CarDiscountListView extends LinearLayout {

    private List<GoodsModel> list = null;

    private OnCarDiscountListViewListener listener = null;

    public CarDiscountListView(Context context) {
        super(context);
        initView(context);
    }

    public CarDiscountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CarDiscountListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarDiscountListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Rows are added directly to this view, so the vertical orientation is what stacks them.
        setOrientation(VERTICAL);
    }

    public void setCarModelList(final List<CarModel> list, boolean isSelect, final boolean isEdit) {

        // A null or empty list hides this view and returns without touching the existing rows.
        if (list == null || list.size() == 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // Reuse existing item views, adding only the missing ones
        int child_count = getChildCount();
        // Example: 3 rows and 1 model adds no rows, and the loop below hides rows 1 and 2.
        if (child_count < list.size()) {
            int count = list.size() - child_count;
            for (int i = 0; i < count; i++) {
                addView(new CarDiscountItemView(getContext()));
            }
        }

        child_count = getChildCount();
        for (int i = 0; i < child_count; i++) {
            // The cast holds only while every child comes from the addView call above.
            CarDiscountItemView discountItemView = (CarDiscountItemView) getChildAt(i);
            if (i < list.size()) {
                discountItemView.setViewData(list.get(i), isSelect, isEdit);
                // A final copy of i, so each anonymous handler keeps its own row position.
                final int index = i;
                discountItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(list.get(index));
                        }
                    }
                });
                discountItemView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onItemLongClick(list.get(index), index);
                        }
                        // Returning true marks the long press as handled, so no ordinary click
                        // follows it.
                        return true;
                    }
                });
                discountItemView.setOnCarDiscountItemViewListener(new CarDiscountItemView.OnCarDiscountItemViewListener() {
                    @Override
                    public void onStateClick() {
                        // isEdit is captured for each call, so a state tap follows the mode from
                        // the most recent setCarModelList.
                        if (isEdit) {
                            if (listener != null) {
                                listener.onEditStateClick(index);
                            }
                        } else {
                            if (listener != null) {
                                listener.onStateClick();
                            }
                        }
                    }

                    @Override
                    public void onChangeQty(CarModel carModel, int qty) {
                        if (listener != null) {
                            listener.onChangeItemPrdQty(carModel, qty);
                        }
                    }

                    @Override
                    public void onEditDiscountModelClick(CarModel carModel) {
                        if(listener != null) {
                            listener.onEditDiscountModelClick(carModel);
                        }
                    }
                });
                discountItemView.setVisibility(VISIBLE);
            } else {
                // Hidden rows lose their click handler, and while GONE they receive no input.
                discountItemView.setOnClickListener(null);
                discountItemView.setVisibility(GONE);
            }
        }

    }


    public void setOnCarDiscountListViewListener(OnCarDiscountListViewListener listener) {
        this.listener = listener;
    }

    public interface OnCarDiscountListViewListener {

        void onItemClick(CarModel item);

        void onStateClick();

        void onChangeItemPrdQty(CarModel carModel, int qty);

        void onItemLongClick(CarModel carModel, int position);

        void onEditStateClick(int position);

        void onEditDiscountModelClick(CarModel carModel);

    }

}
