/*
 * RecyclerView adapter that shows one header row at position 0, followed by one row per
 * DiscountModel. Adapter position p maps to list index p - 1. Each item row shows only the first
 * ProductModel of its model's proddata: image, name and price. A tap on the add button reports the
 * list index to the listener, and a tap anywhere else on the row reports that product's PRD_ID.
 * updateView swaps in a new list and redraws every row. Without a listener, taps do nothing.
 */
package com.evronia.administrator.absclient.activity.main.car.discount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class DiscountAdapter extends RecyclerView.Adapter<DiscountAdapter.BaseViewHolder> {

    private static final int VIEW_TYPE_TITLE = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private LayoutInflater inflater = null;
    private List<DiscountModel> list = null;
    private OnDiscountAdapterListener listener = null;

    /**
     * Replaces the reference rather than copying, so the adapter reads the caller's list from then
     * on. notifyDataSetChanged rebinds every row, including the header.
     */
    public void updateView(List<DiscountModel> list){
        this.list = list;
        notifyDataSetChanged();
    }
    public DiscountAdapter(Context context, List<DiscountModel> list, String title){
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns the title type only for position 0, so exactly one header holder
        // is requested per list.
        if(viewType == VIEW_TYPE_TITLE) {
            View view = inflater.inflate(R.layout.car_discountadapter_header, parent, false);
            return new TitleViewHolder(view);
        }
        View view = inflater.inflate(R.layout.car_discount_adapter_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder,final int position) {
        // The header row gets no product data, so binding stops here for it.
        if(position == 0){
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        // Holders are recycled. A holder hidden by the catch branch for an earlier row must be
        // made visible again before it is reused for a valid product.
        viewHolder.prdImgView.setVisibility(View.VISIBLE);
        try {
            // Only the first product of each model is shown. An empty or null proddata throws
            // here, and the catch below clears that row.
            final ProductModel model = list.get(position - 1).getProddata().get(0);
            viewHolder.prdImgView.loadImg(model.getWPP_LIST_PIC());
            viewHolder.prd_name.setText(model.getPRD_NAME());
            viewHolder.prd_price.setText("¥" + model.getPRD_PRICE());
            viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the list index, not the adapter position. For example, adapter
                        // row 3 reports list entry 2.
                        listener.onItemClick(position - 1);
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        // Reports the product id rather than a position, so the listener can open
                        // details without looking up the list again.
                        listener.onViewItemPrd(model.getPRD_ID());
                    }
                }
            });
        }catch (Exception e){
            // Blanks the text and removes the listeners. This stops a recycled holder from
            // showing, or acting on, a previous row's product.
            viewHolder.prdImgView.setVisibility(View.INVISIBLE);
            viewHolder.prd_name.setText("");
            viewHolder.prd_price.setText("");
            viewHolder.btnAdd.setOnClickListener(null);
            viewHolder.itemView.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so a null or empty list still gives a count of 1: the
        // header alone.
        int length = list==null?0:list.size();
        length++;
        return length;
    }

    public void setOnDiscountAdapterListener(OnDiscountAdapterListener listener){
        this.listener = listener;
    }

    /**
     * onItemClick receives a list index, already shifted past the header. onViewItemPrd receives a
     * product PRD_ID.
     */
    public static interface OnDiscountAdapterListener{
        public void onItemClick(int position);
        public void onViewItemPrd(int id);
    }
    class BaseViewHolder extends RecyclerView.ViewHolder{

        View itemView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            MultireSolutionManager.scale(itemView);
            this.itemView = itemView;
        }
    }
    class TitleViewHolder extends BaseViewHolder{

        TextView titleTextView;
        public TitleViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView)itemView.findViewById(R.id.titleTextView);
        }
    }

    class ViewHolder extends BaseViewHolder{

        PrdImgView prdImgView;
        TextView prd_name;
        TextView prd_price;
        TextView btnAdd;
        public ViewHolder(View view){
            super(view);
            prdImgView = (PrdImgView)view.findViewById(R.id.prdImgView);
            prd_name = (TextView) view.findViewById(R.id.prd_name);
            prd_price = (TextView)view.findViewById(R.id.prd_price);
            btnAdd = (TextView) view.findViewById(R.id.btnAdd);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return VIEW_TYPE_TITLE;
        }
        return VIEW_TYPE_ITEM;
    }
}
