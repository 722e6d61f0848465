/*
 * Binds a list of GroupModel rows into a RecyclerView of product cards. Once the owner reports
 * that no more pages exist, it appends one extra footer row. getItemCount adds that row,
 * getItemViewType tells it apart by position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only card rows. The list and the hasMoreData flag are replaced together
 * through updateView, which redraws everything. Button taps pass the row's model to the single
 * listener set by setOnGroupAdapterListener; with no listener set they do nothing.
 */
package com.evronia.administrator.absclient.activity.main.me.group;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.BaseViewHolder> {
    /**
     * Held by reference and not copied here, so the owning screen can change it in place and then
     * call updateView.
     */
    private List<GroupModel> list = null;
    private LayoutInflater inflater = null;
    private OnGroupAdapterListener listener = null;
    private Context context = null;
    /**
     * When false, one footer row follows the data rows. It starts true, so there is no footer
     * until updateView says otherwise.
     */
    private boolean hasMoreData = true;
    private final int VIEW_TYPE_PRD = 0;
    private final int VIEW_TYPE_NOMORE = 1;

    public GroupAdapter(Context context, List<GroupModel> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    /**
     * Swaps in the rows and the footer flag, then redraws all rows with notifyDataSetChanged,
     * since no item-level change is reported.
     */
    public void updateView(List<GroupModel> list, boolean hasMoreData) {
        this.list = list;
        this.hasMoreData = hasMoreData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end of the data is the footer. For example, with 3 rows and
        // hasMoreData false, getItemCount is 4 and position 3 gets VIEW_TYPE_NOMORE. A null list
        // makes every position the footer.
        if (list == null || position >= list.size()) {
            return VIEW_TYPE_NOMORE;
        }
        return VIEW_TYPE_PRD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_TYPE_PRD falls through to the footer layout.
        if (viewType == VIEW_TYPE_PRD) {
            View view = inflater.inflate(R.layout.me_group_item_adapter, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        } else {
            View view = inflater.inflate(R.layout.view_abs_refresh_footer_nomore, parent, false);
            NomoreViewHolder viewHolder = new NomoreViewHolder(view);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Footer rows have no data to bind and are left as inflated.
        if (getItemViewType(position) == VIEW_TYPE_PRD) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.prdImgView.showSaleOut(true);
            viewHolder.prdImgView.loadImg(list.get(position).getWPP_LIST_PIC());
            viewHolder.prd_name.setText(list.get(position).getPRD_NAME());
            // Size and colour are joined into one line; a null field prints as the text null.
            viewHolder.order_detail.setText("尺寸：" + list.get(position).getPRD_DISPLAY_SPEC() + "  颜色：" + list.get(position).getPRD_COLOR());
            viewHolder.prd_price.setText(context.getResources().getString(R.string.money_text) + list.get(position).getCHANNEL_PRICE());
            viewHolder.prd_merber_price.setText(context.getResources().getString(R.string.money_text) + list.get(position).getMEMBER_PRICE());
            viewHolder.lpp_gpp_qty.setText(list.get(position).getLPP_GPP_QTY() + "人团");
            // The member price is only shown beside a non-blank favorable text; otherwise the else
            // branch hides both views.
            if (list.get(position).getFavorable() != null && !list.get(position).getFavorable().trim().equals("")) {
                viewHolder.favorable.setVisibility(View.VISIBLE);
                viewHolder.favorable.setText(list.get(position).getFavorable());
                try {
                    // Prices arrive as strings. For example, member 199 and channel 159 give 199 >
                    // 159, so the member price stays visible and the strike-through flag is added
                    // to its existing paint flags. An equal or lower member price is hidden.
                    if (Double.parseDouble(list.get(position).getMEMBER_PRICE()) > Double.parseDouble(list.get(position).getCHANNEL_PRICE())) {
                        viewHolder.prd_merber_price.setVisibility(View.VISIBLE);
                        viewHolder.prd_merber_price.getPaint().setFlags(viewHolder.prd_merber_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        viewHolder.prd_merber_price.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewHolder.prd_merber_price.setVisibility(View.GONE);
                }
            } else {
                viewHolder.prd_merber_price.setVisibility(View.GONE);
                viewHolder.favorable.setVisibility(View.GONE);
            }

            // Status 0 shows the in-progress text with no delete button, 1 shows the success text,
            // and any other value falls to the failure text. Delete is offered only in the last
            // two cases.
            if (list.get(position).getLPP_STATUS() == 0) {
                viewHolder.group_status.setText("拼团中");
                viewHolder.btn_del.setVisibility(View.GONE);
            } else if (list.get(position).getLPP_STATUS() == 1) {
                viewHolder.group_status.setText("拼团成功");
                viewHolder.btn_del.setVisibility(View.VISIBLE);
            } else {
                viewHolder.group_status.setText("拼团失败");
                viewHolder.btn_del.setVisibility(View.VISIBLE);
            }
            // Each bind sets fresh listeners that read the row at the position captured at bind
            // time, and skip the call when no listener has been set.
            viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onDelete(list.get(position));
                }
            });
            viewHolder.btn_view_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onView(list.get(position));
                }
            });

            viewHolder.btn_order_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onViewOrderDetailShare(list.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, 20 rows with hasMoreData true give 20; with it false they give 21, the last
        // being the footer.
        int count = list == null ? 0 : list.size();
        if (!hasMoreData) {
            count++;
        }
        return count;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
            // Every holder, card or footer, passes its root view through
            // MultireSolutionManager.scale once, when it is created.
            MultireSolutionManager.scale(itemView);
        }
    }

    public class NomoreViewHolder extends BaseViewHolder {
        public NomoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the card's child views once, so binding does not search the layout each time.
     */
    class ViewHolder extends BaseViewHolder {
        PrdImgView prdImgView;
        TextView prd_name, order_detail, prd_price, prd_merber_price, lpp_gpp_qty, favorable, group_status, btn_del, btn_view_detail, btn_order_detail;

        public ViewHolder(View itemView) {
            super(itemView);

            prdImgView = itemView.findViewById(R.id.prdImgView);
            prd_name = itemView.findViewById(R.id.prd_name);
            order_detail = itemView.findViewById(R.id.order_detail);
            prd_price = itemView.findViewById(R.id.prd_price);
            prd_merber_price = itemView.findViewById(R.id.prd_merber_price);
            lpp_gpp_qty = itemView.findViewById(R.id.lpp_gpp_qty);
            favorable = itemView.findViewById(R.id.favorable);
            group_status = itemView.findViewById(R.id.group_status);
            btn_del = itemView.findViewById(R.id.btn_del);
            btn_view_detail = itemView.findViewById(R.id.btn_view_detail);
            btn_order_detail = itemView.findViewById(R.id.btn_order_detail);
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the adapter position, so it follows the row's place, not the
        // GroupModel shown there.
        return position;
    }

    public void setOnGroupAdapterListener(OnGroupAdapterListener listener) {
        this.listener = listener;
    }


    /**
     * Each callback receives the GroupModel of the tapped row: for the delete button, the
     * view-detail button and the order-detail button, in that order.
     */
    public interface OnGroupAdapterListener {

        void onDelete(GroupModel groupModel);

        void onView(GroupModel groupModel);

        void onViewOrderDetailShare(GroupModel model);
    }
}
