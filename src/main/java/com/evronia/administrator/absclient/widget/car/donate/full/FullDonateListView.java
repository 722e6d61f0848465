/*
 * Stacks FullDonateItemView rows for a list of full-gift products and reuses them across calls.
 * setMuneData adds only the missing rows, binds one row per item and hides any extra rows. Rows
 * are never removed. A tapped row opens ProductDetailActivity with its product id. A long press is
 * passed to the optional OnFullDonateListViewListener. There is no state-button callback in this
 * list.
 */
package com.evronia.administrator.absclient.widget.car.donate.full;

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

public class FullDonateListView extends LinearLayout {
    public FullDonateListView(Context context) {
        super(context);
        initView();
    }

    public FullDonateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FullDonateListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FullDonateListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Vertical orientation makes each added row sit below the previous one.
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setMuneData(final List<FullDonateModel> list) {
        // A null or empty list hides the whole view and leaves the existing rows as they are.
        if (list == null || list.size() == 0) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);

            int count = this.getChildCount();
            int size = list.size();
            // Only the shortfall is created. With 1 row and 4 items, 3 rows are added.
            if (count < size) {
                int addCount = size - count;
                for (int i = 0; i < addCount; i++) {
                    this.addView(new FullDonateItemView(getContext()));
                }
            }

            // Read again after adding, so the loop also visits rows beyond size and can hide them.
            count = this.getChildCount();
            for (int i = 0; i < count; i++) {
                final FullDonateItemView view = (FullDonateItemView) getChildAt(i);
                if (i < size) {
                    view.setVisibility(View.VISIBLE);
                    // Only the row at size - 1 is flagged as last, so its dashed line is hidden.
                    view.setMenuData(list.get(i), i == size - 1);

                    // The loop index is copied into a final local so the anonymous listeners can
                    // use it. Rebinding replaces the listeners, so they use the current list.
                    final int index = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Any exception in this block is swallowed, including one from
                            // list.get or from startActivity, so a failed tap has no visible
                            // effect.
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putInt("data", list.get(index).getPRD_ID());
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                intent.setClass(getContext(), ProductDetailActivity.class);
                                getContext().startActivity(intent);
                            } catch (Exception e) {
                                // 启动详情页失败时忽略
                            }

                        }
                    });

                    view.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (listener != null)
                                listener.onItemLongClick(list.get(index));
                            // Returning true consumes the long press, so the click handler does
                            // not also open the detail page.
                            return true;
                        }
                    });
                } else {
                    // A hidden row keeps its old listeners, but a GONE view receives no touches.
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Null until set; long presses are ignored while it is null.
     */
    private OnFullDonateListViewListener listener = null;

    public void setOnFullDonateListViewListener(OnFullDonateListViewListener listener) {
        this.listener = listener;
    }

    public interface OnFullDonateListViewListener {
        void onItemLongClick(FullDonateModel model);
    }
}
