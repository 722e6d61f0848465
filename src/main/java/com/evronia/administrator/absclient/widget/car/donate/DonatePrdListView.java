/*
 * Stacks DonateItemView rows for a list of gift products and reuses them across calls. setDataList
 * adds only as many rows as are missing, binds one row per item and hides rows left over from a
 * longer earlier list. No row is ever removed. A tapped row opens ProductDetailActivity with its
 * product id. A long press, and a tap on the row's state button, are passed to the optional
 * OnDonatePrdListViewListener.
 */
package com.evronia.administrator.absclient.widget.car.donate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;

import java.util.List;

public class DonatePrdListView extends LinearLayout {

    public DonatePrdListView(Context context) {
        super(context);
        initView();
    }

    public DonatePrdListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DonatePrdListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DonatePrdListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Vertical orientation makes each added row sit below the previous one.
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setDataList(final List<DonatePrdModel> list, boolean seclectFlag, boolean singleMaiZeng, boolean validSingle, int spbQty) {

        // A null or empty list hides the whole view and leaves the existing rows and their
        // bindings as they are.
        if (list == null || list.size() == 0) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);

            int count = this.getChildCount();
            // Only the shortfall is created. With 2 rows and 5 items, 3 rows are added. With more
            // rows than items, nothing is added and the extras are hidden below.
            if (list.size() > count) {
                int addCount = list.size() - count;
                for (int i = 0; i < addCount; i++) {
                    this.addView(new DonateItemView(getContext()));
                }
            }

            int size = this.getChildCount();
            for (int i = 0; i < size; i++) {
                // The cast relies on every child being a DonateItemView, as the rows added above
                // are.
                final DonateItemView view = (DonateItemView) getChildAt(i);
                if (i < list.size()) {
                    view.setVisibility(View.VISIBLE);
                    // Only the row at list.size() - 1 is flagged as last, so its divider is
                    // hidden. The flags and spbQty are passed to every row as they are.
                    view.setData(list.get(i), i == list.size() - 1, seclectFlag, singleMaiZeng, validSingle, spbQty);

                    // The loop index is copied into a final local so the anonymous listeners can
                    // use it. Each bind replaces the row's listeners, so they always point at the
                    // current list.
                    final int index = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            // The product id goes into the extra key "data" as an int.
                            bundle.putInt("data", list.get(index).getPRD_ID());
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            intent.setClass(getContext(), ProductDetailActivity.class);
                            getContext().startActivity(intent);
                        }
                    });

                    view.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (listener != null) {
                                listener.onMaiZengPrdLongClick(list.get(index));
                            }
                            // Returning true consumes the long press, so the row's click handler
                            // does not also run for it.
                            return true;
                        }
                    });

                    // The parent listener is read when the tap happens, so
                    // setOnDonatePrdListViewListener can be called after setDataList.
                    view.setOnDonateItemViewListener(new DonateItemView.OnDonateItemViewListener() {
                        @Override
                        public void onStateClick() {
                            if (listener != null) {
                                listener.onStateClick();
                            }
                        }
                    });
                } else {
                    // A hidden row keeps its old listeners, but a GONE view receives no touches.
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    private OnDonatePrdListViewListener listener = null;

    public void setOnDonatePrdListViewListener(OnDonatePrdListViewListener listener) {
        this.listener = listener;
    }

    public interface OnDonatePrdListViewListener {
        void onMaiZengPrdLongClick(DonatePrdModel model);

        void onStateClick();
    }
}
