/*
 * Renders one product group: a title, a struck-through amount, and a vertical container filled
 * with one GroupPrdItemView per product. setMenuData rebuilds that container on each call and
 * hands every child the group's summed quantity and group amount. It also makes each child's click
 * pass that child's product to the listener set through setOnGroupItemViewListener. The listener
 * is read when the click happens, so it may be registered before or after setMenuData.
 */
package com.evronia.administrator.absclient.widget.order.group;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.order.CarProductModel;
import com.evronia.administrator.absclient.activity.main.car.order.ConfirmGroupModel;
import com.lsn.multiresolution.MultireSolutionManager;

public class GroupItemView extends LinearLayout {

    private LinearLayout listview = null;
    private TextView grp_title, PPG_PRICE, MEM_AMOUNT, product_size;
    private View act_layout = null;
    private OnGroupItemViewListener listener = null;

    public GroupItemView(Context context) {
        super(context);
        initView();
    }

    public GroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GroupItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.confirm_group_item, this, true);
        MultireSolutionManager.scale(this);

        grp_title = (TextView) findViewById(R.id.grp_title);
        PPG_PRICE = (TextView) findViewById(R.id.PPG_PRICE);
        MEM_AMOUNT = (TextView) findViewById(R.id.MEM_AMOUNT);
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags and draws this amount
        // with a line through it.
        MEM_AMOUNT.getPaint().setFlags(MEM_AMOUNT.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        product_size = (TextView) findViewById(R.id.product_size);

        listview = (LinearLayout) findViewById(R.id.listview);
        act_layout = (LinearLayout) findViewById(R.id.act_layout);
    }

    public void setMenuData(final ConfirmGroupModel carProductModel, String uGrp_title,
                            boolean is1, boolean hideMemAmount) {
        grp_title.setText(uGrp_title);
        // prdSize totals PRD_QTY over the group, so quantities 2 and 3 give 5; if an exception is
        // thrown mid-loop it is printed and the partial sum is kept.
        int prdSize = 0;
        if (carProductModel.getGroup_prds() != null) {
            try {
                for (int i = 0; i < carProductModel.getGroup_prds().size(); i++) {
                    prdSize += carProductModel.getGroup_prds().get(i).getPRD_QTY();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Clearing first makes repeated calls replace the product rows instead of appending to
        // them.
        listview.removeAllViews();
        if (carProductModel.getGroup_prds() != null) {
            for (int i = 0; i < carProductModel.getGroup_prds().size(); i++) {
                GroupPrdItemView view = new GroupPrdItemView(getContext());
                // The index is copied into a final local so each anonymous listener captures its
                // own row; the product is looked up from the group list only when the click
                // happens.
                final int position = i;
                // The second argument is true only for a one-product group, which makes the child
                // show the group title and the summed quantity instead of its own price and
                // quantity.
                view.setMenuData(carProductModel.getGroup_prds().get(i),
                        carProductModel.getGroup_prds().size() == 1, uGrp_title, prdSize,
                        is1, carProductModel.getGroup_amount());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(carProductModel.getGroup_prds().get(position));
                        }
                    }
                });
                listview.addView(view);
            }

            // A one-product group hides act_layout, while an empty list shows it; a null product
            // list leaves its visibility untouched.
            if (carProductModel.getGroup_prds().size() == 1) {
                act_layout.setVisibility(GONE);
            } else {
                act_layout.setVisibility(VISIBLE);
            }
        }

        try {
            // product_size is always hidden, whatever the data.
            product_size.setVisibility(GONE);
        } catch (Exception e) {

        }

        if (hideMemAmount) {
            MEM_AMOUNT.setVisibility(GONE);
        } else {
            MEM_AMOUNT.setVisibility(VISIBLE);
        }
    }

    public void setOnGroupItemViewListener(OnGroupItemViewListener listener) {
        this.listener = listener;
    }

    public interface OnGroupItemViewListener {
        public void onItemClick(CarProductModel orderDetailModel);
    }
}
