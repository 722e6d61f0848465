/*
 * Binds a list of OrderModel orders to RecyclerView rows, one card per order, inflated from
 * me_order_fragment_adapter. onCreateViewHolder inflates a row and caches its views in ViewHolder.
 * onBindViewHolder fills the texts and the product, group and donate sub-lists, then shows or
 * hides the share, cancel, pay and invoice buttons from the order's flags. Every click is
 * forwarded to the single OrderListsner set through setOnOrderListsner, together with the order at
 * the clicked position. The list and the status given at construction are shared by all rows;
 * updateView swaps the list and redraws every row.
 */
package com.evronia.administrator.absclient.activity.main.me.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.order.CarProductModel;
import com.evronia.administrator.absclient.widget.order.ConfirmDonateListView;
import com.evronia.administrator.absclient.widget.order.ConfrimPrdListView;
import com.evronia.administrator.absclient.widget.order.group.GroupPrdListView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private Context context = null;
    private LayoutInflater inflater = null;
    private List<OrderModel> list = null;
    /**
     * Only compared with 4 below, where it changes the label of the detail button; any other value
     * leaves the label as "查看详情".
     */
    private int status = 0 ;
    private OrderListsner listener = null ;
    public OrderAdapter(Context context, List<OrderModel> list ,int status) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The given list itself is kept, not a copy, so changes the caller makes to it show up
        // only after a notify call such as updateView.
        this.list = list ;
        this.status = status ;
    }


    public void updateView(List<OrderModel> list) {
        // notifyDataSetChanged rebinds every visible row, so the click handlers read from the new
        // list afterwards.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the XML apply.
        View view = inflater.inflate(R.layout.me_order_fragment_adapter, parent, false);
        MultireSolutionManager.scale(view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.cnl_desc.setText(list.get(position).getCNL_DESC());
        holder.order_state.setText(list.get(position).getPUS_DESC());

        // A fresh list is built for each bind and the product list is copied only when it is
        // non-null and non-empty, so setCarOrderModelList always receives a non-null list,
        // possibly empty.
        List<CarProductModel> dataList = new ArrayList<>();
        if (list.get(position).getChildren().getProdlist() != null && list.get(position).getChildren().getProdlist().size() > 0) {
            dataList.addAll(list.get(position).getChildren().getProdlist());
        }
        boolean isHaveGroup = false;
        // The group section counts as present when either the package list or the aolbag list has
        // at least one entry; e.g. a null package list with one aolbag entry still sets
        // isHaveGroup to true.
        if ((list.get(position).getChildren().getPackagelist() != null && list.get(position).getChildren().getPackagelist().size() > 0)
                || (list.get(position).getChildren().getAolbagList() != null && list.get(position).getChildren().getAolbagList().size() > 0)) {
            isHaveGroup = true;
        }
        holder.confrimPrdListView.setCarOrderModelList(dataList, isHaveGroup);

        // Clicking a product line opens the order detail, the same as clicking the card.
        holder.confrimPrdListView.setOnConfrimPrdListViewListener(new ConfrimPrdListView.OnConfrimPrdListViewListener() {
            @Override
            public void onItemClick(CarProductModel data) {
                if (listener != null) {
                    listener.onDetailClick(list.get(position));
                }
            }
        });

        if (isHaveGroup) {
            holder.groupPrdListView.setVisibility(View.VISIBLE);
            // Both lists are passed even when only one of them has items, so one of them may be
            // null or empty here.
            holder.groupPrdListView.setMenuDataList(list.get(position).getChildren().getPackagelist(), list.get(position).getChildren().getAolbagList(), true);
        } else {
            holder.groupPrdListView.setVisibility(View.GONE);
        }

        holder.confirmDonateListView.setDonatelList(list.get(position).getChildren().getRewardprdList());

        holder.confirmDonateListView.setOnConfirmDonateListViewListener(new ConfirmDonateListView.OnConfirmDonateListViewListener() {
            @Override
            public void onItemClick(CarProductModel data) {
                if (listener != null) {
                    listener.onDetailClick(list.get(position));
                }
            }
        });


        holder.pur_amount.setText(context.getResources().getString(R.string.money_text) + list.get(position).getTOTAL_AMOUNT());
        holder.total_goods_num.setText("共" + list.get(position).getPRD_QTY() + "件商品");


        // Each button below is either given a listener or has it set to null, because holders are
        // reused and a recycled row would otherwise keep the previous order's handler.
        if (list.get(position).isShowShare()) {
            holder.btn_share.setVisibility(View.VISIBLE);
            holder.btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickShare(list.get(position));
                    }
                }
            });
        } else {
            holder.btn_share.setVisibility(View.GONE);
            holder.btn_share.setOnClickListener(null);
        }



        if (list.get(position).isCancelFlag()) {
            holder.btn_cancel.setVisibility(View.VISIBLE);
            holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancelClick(list.get(position));
                    }
                }
            });

            // What this branch sets on btn_pay does not last: the isPayFlag block below sets its
            // visibility and listener again in both branches, so the pay button follows isPayFlag
            // alone.
            holder.btn_pay.setVisibility(View.VISIBLE);
            holder.btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPay(list.get(position));
                    }

                }
            });
        } else {
            holder.btn_cancel.setVisibility(View.GONE);
            holder.btn_cancel.setOnClickListener(null);
            holder.btn_pay.setVisibility(View.GONE);
            holder.btn_pay.setOnClickListener(null);
        }

        if (list.get(position).isPayFlag()) {
            holder.btn_pay.setVisibility(View.VISIBLE);
            holder.btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPay(list.get(position));
                    }
                }
            });
        } else {
            holder.btn_pay.setVisibility(View.GONE);
            holder.btn_pay.setOnClickListener(null);
        }



        // The whole card and the detail button both lead to onDetailClick; the click handlers read
        // list.get(position) when tapped, using the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailClick(list.get(position));
                }
            }
        });

        holder.btn_view_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailClick(list.get(position));
                }
            }
        });


        // Only the label changes here: whichever text is shown, the button still calls
        // onDetailClick.
        if (status == 4) {
            // PUR_PUS_ID=7 时没有“评价有礼”按钮
            if (list.get(position).getPUR_PUS_ID() != 7) {
                holder.btn_view_detail.setText("评价有礼");
            } else {
                holder.btn_view_detail.setText("查看详情");
            }

        } else {
            holder.btn_view_detail.setText("查看详情");
        }

        // A value of 1 offers to apply for an invoice and 2 offers to view one; any other value,
        // including 0, hides the button.
        if(list.get(position).getApplyInvFlag()==1){
            holder.btn_bill.setText("申请发票");
            holder.btn_bill.setVisibility(View.VISIBLE);
            holder.btn_bill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onApplyBill(list.get(position));
                    }
                }
            });

        }else if(list.get(position).getApplyInvFlag()==2){
            holder.btn_bill.setText("查看发票");
            holder.btn_bill.setVisibility(View.VISIBLE);
            holder.btn_bill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewBill(list.get(position));
                    }
                }
            });

        }else {
            holder.btn_bill.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows rather than an exception, so the adapter can be created
        // before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so an id belongs to a place in the list, not to a
        // particular order.
        return position;
    }

    /**
     * Looks each view up once per inflated row so binding does not search the layout again;
     * rootView is the same view as itemView.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
       View rootView ;

        TextView cnl_desc;
        TextView order_state;
        ConfrimPrdListView confrimPrdListView ;
        GroupPrdListView groupPrdListView ;
        ConfirmDonateListView confirmDonateListView ;
        TextView pur_amount;
        TextView total_goods_num;

        TextView btn_view_detail;
        /**
         * The cancel, pay and share buttons are typed View because only their visibility and click
         * listener are used, while the detail and invoice buttons are TextViews because their
         * labels change.
         */
        View btn_cancel;
        View btn_pay;
        View btn_share;
        TextView btn_bill;

        public ViewHolder(View v) {
            super(v);
            rootView = v;
            cnl_desc = (TextView) v.findViewById(R.id.cnl_desc);
            order_state = (TextView) v.findViewById(R.id.order_state);
            confrimPrdListView = (ConfrimPrdListView) v.findViewById(R.id.confrimPrdListView);
            groupPrdListView = (GroupPrdListView) v.findViewById(R.id.groupPrdListView);
            confirmDonateListView = (ConfirmDonateListView) v.findViewById(R.id.confirmDonateListView);
            pur_amount = (TextView) v.findViewById(R.id.pur_amount);
            total_goods_num = (TextView) v.findViewById(R.id.total_goods_num);
            btn_view_detail = (TextView) v.findViewById(R.id.btn_view_detail);
            btn_cancel = v.findViewById(R.id.btn_cancel);
            btn_pay = v.findViewById(R.id.btn_pay);
            btn_share = v.findViewById(R.id.btn_share);
            btn_bill = (TextView) v.findViewById(R.id.btn_bill);
        }
    }


    /**
     * A null listener is allowed: every click handler checks for null, so clicks before this is
     * called do nothing.
     */
    public void setOnOrderListsner(OrderListsner listsner){
        this.listener = listsner ;
    }

    /**
     * Receives every action from a row; each callback gets the OrderModel shown in the clicked
     * row.
     */
    public interface OrderListsner{
        void onDetailClick(OrderModel model) ;
        void onCancelClick(OrderModel model) ;
        void onPay(OrderModel model) ;
        void onClickShare(OrderModel model) ;
        void onApplyBill(OrderModel model) ;
        void onViewBill(OrderModel model) ;

    }
}
