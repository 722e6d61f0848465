/*
 * Vertical container of SelectExtractItemView rows for a product list that is checked or unchecked
 * as a whole. setDataList reuses children, sets every row to the given state and wires each
 * visible row. A check click then first informs OnSelectExtractListViewListener and afterwards
 * applies the new state to all rows through setListCheckState. Checking is refused while any
 * product in the list is invalid.
 */
package com.evronia.administrator.absclient.widget.car.extract;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evronia.administrator.absclient.widget.order.AolPrdModel;

import java.util.List;

/**
 * 编辑
 *
 */
public class SelectExtractListView extends LinearLayout {

    public SelectExtractListView(Context context) {
        super(context);
        initView(context);
    }

    public SelectExtractListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectExtractListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelectExtractListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {

        setOrientation(LinearLayout.VERTICAL);
    }

    public void setDataList(final List<AolPrdModel> list, boolean ischeck) {
        // A null or empty list hides the container without resetting its rows.
        if (list == null || list.size() == 0) {
            setVisibility(View.GONE);
            return;
        } else
            setVisibility(View.VISIBLE);
        int temp = getChildCount();
        // Adds only the missing rows. For example, 3 children and 5 products adds 2 rows.
        if (temp < list.size()) {
            for (int i = 0; i < list.size() - temp; i++) {
                addView(new SelectExtractItemView(getContext()));
            }
        }
        temp = getChildCount();
        for (int i = 0; i < temp; i++) {
            final SelectExtractItemView itemView = (SelectExtractItemView) getChildAt(i);
            // Applied to every child, hidden ones included, so all rows share one state.
            itemView.setCheckState(ischeck);
            if (i < list.size()) {
                final int index = i;
                itemView.setViewData(list.get(i));
                itemView.isOnlyOneItem(list.size() == 1);
                // This is true only when the list has exactly one product, because index is then
                // 0. A single row therefore also loses its bottom line.
                if (index == list.size() - 1 && list.size() == 1) {
                    itemView.hideBottomLine(true);
                } else {
                    itemView.hideBottomLine(false);
                }
                itemView.setOnEditItemViewListener(new SelectExtractItemView.OnEditItemViewListener() {

                    @Override
                    public void onCheckClick(boolean check) {

                        //加购商品库存不足
                        for (AolPrdModel aolPrdModel : list) {
                            if (!aolPrdModel.isPRD_VALID_FLAG()) {
                                if(!itemView.isCheck()) {
                                    Toast.makeText(getContext(), "加购商品库存不足", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }

                        // The listener is told first, and then every row, including hidden ones,
                        // is set to the new state.
                        if (listener != null) {
                            listener.onCheck(check);
                        }

                        setListCheckState(check);
                    }
                });
                itemView.setVisibility(View.VISIBLE);
            } else {
                // Surplus rows lose their listener, so they can no longer report clicks for an
                // older list.
                itemView.setOnEditItemViewListener(null);
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates only the displayed state of every child. No listener is called.
     */
    public void setListCheckState(boolean b) {
        int temp = getChildCount();
        for (int i = 0; i < temp; i++) {
            final SelectExtractItemView itemView = (SelectExtractItemView) getChildAt(i);
            itemView.setCheckState(b);
        }
    }

    public interface OnSelectExtractListViewListener {
        public void onCheck(boolean check);
    }

    private OnSelectExtractListViewListener listener = null;

    public void setOnSelectExtractListViewListener(OnSelectExtractListViewListener l) {
        listener = l;
    }
}
