/*
 * Binds ProductModel rows in a grid or linear layout, picked by viewMode, and adds one footer row
 * when hasMoreData is false. getItemCount and getItemViewType agree that the footer sits right
 * after the last product, and onBindViewHolder skips it. updateView swaps in the caller's list and
 * redraws everything.
 */
package com.evronia.administrator.absclient.activity.main.classify.third;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * The product list of a third-level category: grid cells (view mode 0) or rows (view mode 1),
 * and a "no more" footer once the last page has arrived.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

    /**
     * Kept apart from view modes 0 and 1 so the footer never takes a product layout.
     */
    private static final int TYPE_FOOTER = 2;

    private Context context = null;
    private LayoutInflater inflater = null;
    private List<ProductModel> list = null;
    private int viewMode = 0;//0:grid；1:linear
    /**
     * Starts true, so no footer shows until updateView reports the last page.
     */
    private boolean hasMoreData = true;
    private OnSearchProductListener listener = null;

    public ProductListAdapter(Context context, List<ProductModel> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void updateView(List<ProductModel> list, boolean hasMoreData) {
        this.list = list;
        this.hasMoreData = hasMoreData;
        notifyDataSetChanged();
    }

    /**
     * Only stores the mode. Rows already shown keep their layout until the adapter is next
     * notified, as updateView does.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the products is the footer. With a null list and no more data, the
        // single row at 0 is the footer.
        if (list == null || position >= list.size()) {
            return TYPE_FOOTER;
        }
        return viewMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == 0) {
            layout = R.layout.prd_item_grid;
        } else if (viewType == 1) {
            layout = R.layout.prd_item_linear;
        } else {
            // Any type other than 0 or 1 gets the footer layout.
            layout = R.layout.view_abs_refresh_footer_nomore;
        }
        View view = inflater.inflate(layout, parent, false);
        MultireSolutionManager.scale(view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Footer rows have no product to bind.
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        final ProductModel model = list.get(position);
        holder.prdImgView.loadImg(model.getWPP_LIST_PIC());
        holder.prdImgView.setPrdTagDsec(model.getPRD_TAG_DESC(), model.getPRD_TAG_COLOR());
        holder.prdImgView.showSaleOut(model.isPRD_VALID_FLAG());
        holder.prd_act_flag.setVisibility(model.isPRD_ACT_FLAG() ? View.VISIBLE : View.GONE);
        holder.prd_name.setText(model.getPRD_NAME());
        holder.prd_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(model.getPRD_PRICE()));
        // The member price shows struck through only when it is above the selling price.
        try {
            // The member price is text, and a missing value or one that does not parse clears the
            // field. With price 9.9, a member price "12" shows struck through after the money
            // prefix, while "8" leaves the field blank.
            if (model.getPRD_MEMBER_PRICE() != null && model.getPRD_PRICE() < Double.parseDouble(model.getPRD_MEMBER_PRICE())) {
                holder.prd_member_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(model.getPRD_MEMBER_PRICE()));
                holder.prd_member_price.getPaint().setFlags(holder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.prd_member_price.setText("");
            }
        } catch (Exception ex) {
            holder.prd_member_price.setText("");
        }
        // The listener is read at tap time, so one set later still applies to rows already bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Ten products with no more data give 11 rows, with the footer at position 10. While more
        // data may come, the count is just the products.
        return (list == null ? 0 : list.size()) + (hasMoreData ? 0 : 1);
    }

    public void setOnSearchProductListener(OnSearchProductListener listener) {
        this.listener = listener;
    }

    public interface OnSearchProductListener {
        void onItemClick(ProductModel model);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        PrdImgView prdImgView;
        TextView prd_name;
        TextView prd_act_flag;
        TextView prd_price;
        TextView prd_member_price;

        ViewHolder(View itemView) {
            super(itemView);
            prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
            prd_name = (TextView) itemView.findViewById(R.id.prd_name);
            prd_act_flag = (TextView) itemView.findViewById(R.id.prd_act_flag);
            prd_price = (TextView) itemView.findViewById(R.id.prd_price);
            prd_member_price = (TextView) itemView.findViewById(R.id.prd_member_price);
        }
    }
}
