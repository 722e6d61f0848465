/*
 * Feeds a RecyclerView with product cards drawn in one of two layouts, grid or linear, chosen by
 * the shared viewType field, plus an optional footer row. getItemCount and getItemViewType
 * together decide the rows: list entries take the current viewType, and when hasMoreData is false,
 * one extra position past the list end gets type 2. onCreateViewHolder inflates and scales the
 * layout for each type. onBindViewHolder fills in the image, tag, sold-out state, name, price and
 * an optional struck-through member price. Callers swap data through updateView and receive taps
 * through the OnSearchProductListener set on the adapter.
 */
package com.evronia.administrator.absclient.activity.main.home.news;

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

public class NewProductAdapter extends RecyclerView.Adapter<NewProductAdapter.BaseViewHolder> {
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<ProductModel> list = null;
    /**
     * Any value other than 0 or 1 makes onCreateViewHolder inflate the footer layout instead of a
     * product layout.
     */
    private int viewType = 0;//0:grid格式；1:linear格式

    /**
     * When false, getItemCount adds one footer row after the products.
     */
    private boolean hasMoreData = true;//是否还有更多的商品，false：没有。true：有

    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list
     * appear on the next bind. The full refresh also adds or removes the footer row.
     */
    public void updateView(List<ProductModel> list, boolean hasMoreData) {
        //刷新数据
        this.list = list;
        this.hasMoreData = hasMoreData;
        notifyDataSetChanged();
    }

    public NewProductAdapter(Context context, List<ProductModel> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Does not notify the RecyclerView, so existing rows keep their holders until the caller
     * triggers a refresh such as updateView.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }


    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list end is the footer, and so is every position when the
        // list is null. Example: 10 products with hasMoreData false give 11 items, and position 10
        // returns 2.
        if ((list == null || position >= list.size())) {
            return 2;
        } else {
            return viewType;
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class LinearViewHolder extends BaseViewHolder {
        View item_root = null;
        PrdImgView prdImgView = null;
        TextView prd_name = null;
        TextView prd_act_flag = null;
        TextView prd_price = null;
        TextView prd_member_price = null;


        public LinearViewHolder(View itemView) {
            super(itemView);
            item_root = itemView;
            prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
            prd_name = (TextView) itemView.findViewById(R.id.prd_name);
            prd_act_flag = (TextView) itemView.findViewById(R.id.prd_act_flag);
            prd_price = (TextView) itemView.findViewById(R.id.prd_price);
            prd_member_price = (TextView) itemView.findViewById(R.id.prd_member_price);
        }
    }

    /**
     * Holder for the grid layout. It looks up the same view ids as LinearViewHolder, and
     * onBindViewHolder casts to the class that matches the row type.
     */
    public class ViewHolder extends BaseViewHolder {
        View item_root = null;
        PrdImgView prdImgView = null;
        TextView prd_name = null;
        TextView prd_act_flag = null;
        TextView prd_price = null;
        TextView prd_member_price = null;


        public ViewHolder(View itemView) {
            super(itemView);
            item_root = itemView;
            prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
            prd_name = (TextView) itemView.findViewById(R.id.prd_name);
            prd_act_flag = (TextView) itemView.findViewById(R.id.prd_act_flag);
            prd_price = (TextView) itemView.findViewById(R.id.prd_price);
            prd_member_price = (TextView) itemView.findViewById(R.id.prd_member_price);
        }
    }

    /**
     * Footer holder with nothing to bind; onBindViewHolder has no branch for type 2.
     */
    public class NomoreViewHolder extends BaseViewHolder {
        public NomoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public NewProductAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewProductAdapter.BaseViewHolder holder = null;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.prd_item_grid, parent, false);
            // Each inflated row is passed through the multi-resolution scaler before being
            // wrapped, so all three layouts get the same scaling.
            MultireSolutionManager.scale(view);
            holder = new NewProductAdapter.ViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.prd_item_linear, parent, false);
            MultireSolutionManager.scale(view);
            holder = new NewProductAdapter.LinearViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.view_abs_refresh_footer_nomore, parent, false);
            MultireSolutionManager.scale(view);
            holder = new NewProductAdapter.NomoreViewHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(NewProductAdapter.BaseViewHolder holder, int position) {
        // Branches on getItemViewType rather than on the holder class, so the casts below match
        // only while viewType equals the value used when the holder was created.
        if (getItemViewType(position) == 0) {
            ViewHolder viewHolder = (NewProductAdapter.ViewHolder) holder;
            viewHolder.prdImgView.loadImg(list.get(position).getWPP_LIST_PIC());
            viewHolder.prdImgView.setPrdTagDsec(list.get(position).getPRD_TAG_DESC(),list.get(position).getPRD_TAG_COLOR());
            viewHolder.prdImgView.showSaleOut(list.get(position).isPRD_VALID_FLAG());
            if (list.get(position).isPRD_ACT_FLAG()) {
                viewHolder.prd_act_flag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.prd_act_flag.setVisibility(View.GONE);
            }
            // The listener field is read at click time, so a listener set after binding still
            // receives the tap. The product is fetched from the list only when the row is tapped.
            viewHolder.item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(list.get(position));
                    }
                }
            });

            //绑定数据
            {
                // The grid name gets a trailing newline, which the linear branch does not add.
                viewHolder.prd_name.setText(list.get(position).getPRD_NAME() + "\n");
                viewHolder.prd_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(list.get(position).getPRD_PRICE()));

            }
            //价格显示
            try {
                // A member price is shown only when it parses and is higher than the normal price,
                // and it is drawn with strike-through. Example: price 80 and member price "100"
                // shows the money prefix with 100 struck out, while "80" or a blank string clears
                // the text.
                if (list.get(position).getPRD_MEMBER_PRICE() != null && !list.get(position).getPRD_MEMBER_PRICE().trim().equals("")) {
                    double ID_PRICE = list.get(position).getPRD_PRICE();
                    double ID_MB_PRICE = Double.parseDouble(list.get(position).getPRD_MEMBER_PRICE());
                    if (ID_PRICE < ID_MB_PRICE) {
                        viewHolder.prd_member_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(list.get(position).getPRD_MEMBER_PRICE()));
                        viewHolder.prd_member_price.getPaint().setFlags(viewHolder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    } else {
                        viewHolder.prd_member_price.setText("");
                    }
                } else {
                    viewHolder.prd_member_price.setText("");
                }
            } catch (Exception ex) {
                // A member price that Double.parseDouble rejects, such as non-numeric text, ends
                // up here and leaves the field empty.
                viewHolder.prd_member_price.setText("");
            }
        } else if (getItemViewType(position) == 1) {
            LinearViewHolder viewHolder = (NewProductAdapter.LinearViewHolder) holder;
            viewHolder.item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(list.get(position));
                    }
                }
            });
            viewHolder.prdImgView.loadImg(list.get(position).getWPP_LIST_PIC());
            viewHolder.prdImgView.setPrdTagDsec(list.get(position).getPRD_TAG_DESC(),list.get(position).getPRD_TAG_COLOR());
            viewHolder.prdImgView.showSaleOut(list.get(position).isPRD_VALID_FLAG());
            viewHolder.prd_name.setText(list.get(position).getPRD_NAME());
            viewHolder.prd_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(list.get(position).getPRD_PRICE()));
            if (list.get(position).isPRD_ACT_FLAG()) {
                viewHolder.prd_act_flag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.prd_act_flag.setVisibility(View.GONE);
            }
            try {
                if (list.get(position).getPRD_MEMBER_PRICE() != null && !list.get(position).getPRD_MEMBER_PRICE().trim().equals("")) {
                    double ID_PRICE = list.get(position).getPRD_PRICE();
                    double ID_MB_PRICE = Double.parseDouble(list.get(position).getPRD_MEMBER_PRICE());
                    if (ID_PRICE < ID_MB_PRICE) {
                        viewHolder.prd_member_price.setText(context.getResources().getString(R.string.money_text) + DoubleUtil.parseValue(list.get(position).getPRD_MEMBER_PRICE()));
                        viewHolder.prd_member_price.getPaint().setFlags(viewHolder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        // Unlike the grid branch, the linear branch also toggles visibility, so an
                        // empty member price takes no space in the row.
                        viewHolder.prd_member_price.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.prd_member_price.setText("");
                        viewHolder.prd_member_price.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.prd_member_price.setText("");
                    viewHolder.prd_member_price.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                viewHolder.prd_member_price.setText("");
                viewHolder.prd_member_price.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Product count plus one footer when there is no more data. A null list with hasMoreData
        // false still yields a single footer row.
        return  (list ==null? 0 : list.size())+ (hasMoreData?0:1);
    }


    public interface OnSearchProductListener {
        void onItemClick(ProductModel product);
    }

    /**
     * Null until set; clicks do nothing while it is null.
     */
    private OnSearchProductListener listener = null;

    public void setOnSearchProductListener(OnSearchProductListener listener) {
        this.listener = listener;
    }

}
