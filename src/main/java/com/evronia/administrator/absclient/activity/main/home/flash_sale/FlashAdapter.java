/*
 * Feeds a RecyclerView with one countdown header row followed by one row per flash-sale model.
 * getItemViewType marks position 0 as type 0. onCreateViewHolder builds a FlashHeaderView holder
 * for that type and an inflated item holder for every other type. onBindViewHolder fills the
 * header from the two times given at construction, and fills each product row from list index
 * position − 1. A row's look and whether it can be clicked follow its qty, and taps on its buy
 * button reach the registered OnFlashAdapterlistener with that row's model.
 */
package com.evronia.administrator.absclient.activity.main.home.flash_sale;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.widget.home.flash.FlashHeaderView;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class FlashAdapter extends RecyclerView.Adapter<FlashAdapter.BaseViewHolder> {
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<FlashModel> list = null;
    /**
     * Server times are given once at construction and compared on every header bind; updateView
     * leaves them unchanged.
     */
    private long nowdt = 0;
    private long end_time = 0;
    /**
     * Stays null until setOnFlashAdapterlistener is called; button taps before then do nothing.
     */
    private OnFlashAdapterlistener listener = null;

    public FlashAdapter(Context context, List<FlashModel> list, long nowdt, long end_time) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.nowdt = nowdt;
        this.end_time = end_time;

    }

    /**
     * Replaces the backing list and rebinds every row; the header's times are not touched, so a
     * new countdown needs a new adapter.
     */
    public void updateView(List<FlashModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // getItemViewType returns type 0 only for position 0. The header view is built in code
        // rather than inflated, and every other type gets the product layout.
        if (viewType == 0) {
            FlashHeaderView headerView = new FlashHeaderView(context);
            viewHolder = new HeadViewHolder(headerView);
        } else {
            View view = inflater.inflate(R.layout.home_flash_sale_item, parent, false);
            viewHolder = new ViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Position 0 is always the header, and product rows read list index position − 1, so
        // position 3 shows list.get(2).
        if (position == 0) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // Once the current time has reached end_time the header gets state 1 and no times;
            // otherwise it gets state 0 and both times are passed on.
            if (nowdt >= end_time) {
                headViewHolder.headerView.setState(1);
            } else {
                headViewHolder.headerView.setState(0);
                headViewHolder.headerView.setTimes(nowdt, end_time);
            }
        } else {
            int count = position - 1;
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.prdImgView.loadImg(list.get(count).getV_PRODUCT1().getWPP_LIST_PIC());
            viewHolder.prd_name.setText(list.get(count).getV_PRODUCT1().getPRD_NAME());
            viewHolder.prd_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(list.get(count).getFlp_price()));
            // There are three stock states. A qty of 10 or more can be bought and shows no stock
            // badge. A qty of 1 to 9 can be bought and shows a badge with the count, so qty 3 puts
            // 3 into the text. A qty of 0 or below is sold out, with no click handler and a grey
            // image. Every branch sets the same properties because holders are recycled, so a row
            // bound after a sold-out row would otherwise keep its grey filter, grey button or
            // missing listener.
            if (list.get(count).getQty() >= 10) {
                viewHolder.prd_price.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.btn_draw.setText("立即抢购");
                viewHolder.btn_draw.setBackgroundResource(R.drawable.login_btn_bg_shape_2);
                setDrawListener(viewHolder.btn_draw, count);
                viewHolder.flash_state.setVisibility(View.GONE);
                // Clears any grayscale filter left from a sold-out row this holder showed before.
                viewHolder.prdImgView.setColorFilter(null);
            } else if (list.get(count).getQty() > 0) {
                viewHolder.prd_price.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.btn_draw.setText("立即抢购");
                viewHolder.btn_draw.setBackgroundResource(R.drawable.login_btn_bg_shape_2);
                setDrawListener(viewHolder.btn_draw, count);
                viewHolder.flash_state.setVisibility(View.VISIBLE);
                viewHolder.flash_state.setText("仅剩" + list.get(count).getQty() + "件");
                viewHolder.flash_state.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                viewHolder.flash_state.setBackgroundResource(R.drawable.flash_sale_item_state_only);
                viewHolder.prdImgView.setColorFilter(null);
            } else {
                viewHolder.prd_price.setTextColor(context.getResources().getColor(R.color.black_text_color));
                viewHolder.btn_draw.setText("已抢光");
                viewHolder.btn_draw.setBackgroundResource(R.drawable.btn_gray_bg_shape);
                // Removing the listener stops the sold-out button from responding, even if this
                // holder kept a buy listener from an earlier row.
                viewHolder.btn_draw.setOnClickListener(null);
                viewHolder.flash_state.setVisibility(View.VISIBLE);
                viewHolder.flash_state.setText("已抢光");
                viewHolder.flash_state.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.flash_state.setBackgroundResource(R.drawable.flash_sale_item_state_out);
                // Sold out: show the product image in grayscale
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0f);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                viewHolder.prdImgView.setColorFilter(filter);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The header row is counted even when the list is null or empty, so there is at least one
        // row; 5 models give 6 rows.
        int size = list == null ? 0 : list.size();
        size = size + 1;
        return size;
    }

    /**
     * Captures the list index, not the model, so a tap reads whatever the list holds at that index
     * when tapped. The listener field is also read at tap time, so registering it after binding
     * still works.
     */
    private void setDrawListener(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(list.get(position));
                }
            }
        });
    }

    public void setOnFlashAdapterlistener(OnFlashAdapterlistener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Common holder for both row types; each item view goes through MultireSolutionManager.scale
     * before it is kept as rootView.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            MultireSolutionManager.scale(itemView);
            rootView = itemView;
        }
    }

    class HeadViewHolder extends BaseViewHolder {
        FlashHeaderView headerView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            // The cast relies on onCreateViewHolder handing this holder the FlashHeaderView it
            // built for type 0.
            this.headerView = (FlashHeaderView) itemView;
        }
    }

    class ViewHolder extends BaseViewHolder {
        PrdImgView prdImgView;
        TextView prd_name;
        TextView prd_price;
        TextView btn_draw;
        TextView flash_state;

        /**
         * Looks up the child views of home_flash_sale_item once, so every later bind reuses them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
            prd_name = (TextView) itemView.findViewById(R.id.prd_name);
            prd_price = (TextView) itemView.findViewById(R.id.prd_price);
            btn_draw = (TextView) itemView.findViewById(R.id.btn_draw);
            flash_state = (TextView) itemView.findViewById(R.id.flash_state);
        }
    }

    /**
     * Receives the FlashModel of the row whose buy button was tapped.
     */
    public interface OnFlashAdapterlistener {
        void onItemClick(FlashModel model);
    }

}
