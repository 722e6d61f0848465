/*
 * Backs a ListView of coupon records, using two row layouts: the general coupon row, and a
 * free-card row for category 4. The constructor and updateView clear every model's open flag, so
 * each list starts with all rows collapsed. getView inflates a new row or reuses one through the
 * holder kept in its tag, then sets texts, colours and click handlers. The int type passed at
 * construction picks active styling (0) or greyed styling (anything else) and also decides whether
 * share taps reach the listener. Each row's expanded state lives on its CouponsModel, so click
 * handlers and later rebinds of recycled rows see the same value.
 */
package com.evronia.administrator.absclient.activity.main.me.coupons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {
    /**
     * The two view-type values must run from 0 to getViewTypeCount() - 1, so these are 0 and 1 to
     * match the count of 2.
     */
    private final int VIEW_TYPE_AOUPONS = 0;
    private final int VIEW_TYPE_CARD = 1;
    private LayoutInflater inflater = null;
    private List<CouponsModel> list = null;
    /**
     * 0 selects active styling and lets share taps through; any other value greys rows out, clears
     * btn_use listeners and blocks onItemShareClick.
     */
    private int type = 0;
    private Context context = null;

    /**
     * The list is kept by reference and the open flags are reset on the caller's own model
     * objects. A null list is accepted and makes getCount() return 0.
     */
    public CouponsAdapter(Context context, List<CouponsModel> list,int type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.type = type;
        if(this.list != null) {
            for (int i = 0; i < this.list.size(); i++) {
                this.list.get(i).setOpen(false);
            }
        }
    }

    /**
     * Replaces the data and collapses every row before notifying, so any row the user expanded
     * closes on each refresh.
     */
    public void updateView(List<CouponsModel> list){
        this.list = list;
        if(this.list != null) {
            for (int i = 0; i < this.list.size(); i++) {
                this.list.get(i).setOpen(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means ListView asks for no positions, so getItem and
        // getItemViewType, which index list directly, are not reached.
        if(list == null)
            return 0;
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever updateView reorders or replaces the
        // items.
        return position;
    }
    // Coupon category 4 is shown with the free-card layout
    @Override
    public int getItemViewType(int position) {
        // Any other category ID, including 5 (which only changes the background), falls to the
        // general coupon layout.
        if (list.get(position).getVCA_VCT_ID() != 4){
            return VIEW_TYPE_AOUPONS;
        }return VIEW_TYPE_CARD;
    }
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, so ListView keeps one
        // recycle pool per layout and hands back a convertView of the matching layout.
        return 2;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's viewType gets assigned below; the other one stays null
        // and is never touched in that branch.
        CouponsViewHolder couponsHolder = null;
        CardViewHolder cardHolder = null;
        View view = convertView;
        int viewType = getItemViewType(position);
        // A null convertView means no recycled row is available, so the layout is inflated against
        // parent without attaching it and scaled once; a reused view keeps that scaling.
        if (view == null) {
            switch (viewType) {
                case VIEW_TYPE_AOUPONS:
                    couponsHolder = new CouponsViewHolder();
                    view = inflater.inflate(R.layout.me_coupons_item,parent,false);
                    MultireSolutionManager.scale(view);
                    couponsHolder.container = view.findViewById(R.id.container);
                    couponsHolder.root_bg =  view.findViewById(R.id.root_bg);
                    couponsHolder.money_falg = view.findViewById(R.id.money_falg);
                    couponsHolder.coupons_value = view.findViewById(R.id.coupons_value);
                    couponsHolder.coupons_detail = view.findViewById(R.id.coupons_detail);
                    couponsHolder.coupons_date_start = view.findViewById(R.id.coupons_date_start);
                    couponsHolder.coupons_date_end = view.findViewById(R.id.coupons_date_end);
                    couponsHolder.time_text_id_2 = view.findViewById(R.id.time_text_id_2);
                    couponsHolder.coupon_type_name = view.findViewById(R.id.coupon_type_name);
                    couponsHolder.btn_view_detail = view.findViewById(R.id.btn_view_detail);
                    couponsHolder.donate_state_layout = view.findViewById(R.id.donate_state_layout);
                    couponsHolder.donate_detail = view.findViewById(R.id.donate_detail);
                    couponsHolder.card_desc = view.findViewById(R.id.card_desc);
                    couponsHolder.btn_use = view.findViewById(R.id.btn_use);
                    couponsHolder.btn_detail = view.findViewById(R.id.btn_detail);
                    couponsHolder.icon_card_donate = view.findViewById(R.id.icon_card_donate);
                    couponsHolder.card_donate_text = view.findViewById(R.id.card_donate_text);
                    couponsHolder.icon_card_donate_1 = view.findViewById(R.id.icon_card_donate_1);
                    couponsHolder.card_donate_text_1 = view.findViewById(R.id.card_donate_text_1);
                    couponsHolder.icon_arraw = view.findViewById(R.id.icon_arraw);
                    couponsHolder.detail_layout = view.findViewById(R.id.detail_layout);
                    // Storing the holder in the tag lets a recycled row skip all the findViewById
                    // lookups on later binds.
                    view.setTag(couponsHolder);
                    break;
                case VIEW_TYPE_CARD:
                    cardHolder = new CardViewHolder();
                    view = inflater.inflate(R.layout.me_coupons_item_free_card, parent, false);
                    MultireSolutionManager.scale(view);
                    cardHolder.coupons_detail = view.findViewById(R.id.coupons_detail);
                    cardHolder.coupons_date_start = view.findViewById(R.id.coupons_date_start);
                    cardHolder.time_text_id_2 = view.findViewById(R.id.time_text_id_2);
                    cardHolder.coupons_date_end = view.findViewById(R.id.coupons_date_end);
                    cardHolder.icon_free_car = view.findViewById(R.id.icon_free_car);
                    cardHolder.root_bg = view.findViewById(R.id.root_bg);
                    cardHolder.btn_use = view.findViewById(R.id.btn_use);
                    cardHolder.detail_layout = view.findViewById(R.id.detail_layout);
                    cardHolder.donate_detail = view.findViewById(R.id.donate_detail);
                    cardHolder.btn_view_detail = view.findViewById(R.id.btn_view_detail);
                    cardHolder.donate_state_layout = view.findViewById(R.id.donate_state_layout);
                    cardHolder.icon_arraw = view.findViewById(R.id.icon_arraw);

                    cardHolder.icon_card_donate_1 = view.findViewById(R.id.icon_card_donate_1);
                    cardHolder.card_donate_text_1 = view.findViewById(R.id.card_donate_text_1);
                    view.setTag(cardHolder);
                    break;
                default:
                    break;
            }
        } else {
            // The cast is correct because recycling is per view type, so a convertView for
            // VIEW_TYPE_CARD always carries a CardViewHolder.
            switch (viewType) {
                case VIEW_TYPE_AOUPONS:
                    couponsHolder = (CouponsViewHolder) view.getTag();
                    break;
                case VIEW_TYPE_CARD:
                    cardHolder = (CardViewHolder) view.getTag();
                    break;
                default:
                    break;
            }
        }
        // Binding runs for both new and recycled rows. Every visibility, colour and listener set
        // here must be set on both sides of each condition, or values from the row's previous item
        // carry over.
        switch (viewType) {
            case VIEW_TYPE_AOUPONS:
                // The deduct amount is formatted through DoubleUtil.parseValue before it is shown.
                couponsHolder.coupons_value.setText(DoubleUtil.parseValue(list.get(position).getVCA_DEDUCT_AMOUNT()));
                couponsHolder.coupons_detail.setText(list.get(position).getVCA_NAME());
                couponsHolder.coupons_date_start.setText(list.get(position).getCSV_START_DT());
                couponsHolder.coupons_date_end.setText(list.get(position).getCSV_END_DT());
                couponsHolder.card_desc.setText(list.get(position).getVCA_DESC());
                couponsHolder.coupon_type_name.setText(list.get(position).getVCT_DESC());

                // The expand toggle is offered when the detail area has something to show: a
                // non-blank description, or the share section for shareable coupons.
                if ((list.get(position).getVCA_DESC()!=null && !list.get(position).getVCA_DESC().trim().equals(""))
                || list.get(position).isVCA_SHAREABLE_FLAG()){
                    couponsHolder.icon_arraw.setVisibility(View.VISIBLE);
                    // couponsHolder is assigned in more than one place, so it is not effectively
                    // final; this final copy is what the anonymous listener can capture.
                    final CouponsViewHolder holder = couponsHolder;
                    couponsHolder.btn_view_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The views are changed directly and the flag is flipped after, with
                            // no notifyDataSetChanged. For example, open=false shows
                            // detail_layout, sets the up arrow, then stores open=true, which the
                            // rebind further down reproduces if the row is recycled.
                            if(list.get(position).isOpen()){
                                holder.detail_layout.setVisibility(View.GONE);
                                holder.icon_arraw.setImageResource(R.drawable.icon_expand_down);
                            }else{
                                holder.detail_layout.setVisibility(View.VISIBLE);
                                holder.icon_arraw.setImageResource(R.drawable.icon_expand_up);
                            }
                            list.get(position).setOpen(!list.get(position).isOpen());
                        }
                    });
                }else{
                    couponsHolder.icon_arraw.setVisibility(View.GONE);
                    // Clearing the listener stops a reused row from keeping the toggle of an
                    // expandable item that was bound to it before.
                    couponsHolder.btn_view_detail.setOnClickListener(null);
                }

                if(list.get(position).isVCA_SHAREABLE_FLAG()){
                    couponsHolder.donate_state_layout.setVisibility(View.VISIBLE);
                    couponsHolder.donate_detail.setVisibility(View.VISIBLE);
                    couponsHolder.donate_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // type and listener are read when the tap happens, so a listener set
                            // after binding still gets the call, and greyed lists (type != 0)
                            // ignore the tap.
                            if (listener!=null && type == 0){
                                listener.onItemShareClick(list.get(position));
                            }
                        }
                    });
                }else{
                    couponsHolder.donate_state_layout.setVisibility(View.GONE);
                    couponsHolder.donate_detail.setVisibility(View.GONE);
                    couponsHolder.donate_detail.setOnClickListener(null);
                }
                // A blank or whitespace-only description hides both the description text and its
                // detail button.
                if(list.get(position).getVCA_DESC()!=null && !list.get(position).getVCA_DESC().trim().equals("")){
                    couponsHolder.card_desc.setVisibility(View.VISIBLE);
                    couponsHolder.btn_detail.setVisibility(View.VISIBLE);
                }else{
                    couponsHolder.card_desc.setVisibility(View.GONE);
                    couponsHolder.btn_detail.setVisibility(View.GONE);
                }
                // Greyed mode: every text turns tip_text_color, backgrounds switch to the disabled
                // drawables and btn_use loses any click listener.
                if(type!=0){
                    couponsHolder.root_bg.setBackgroundResource(R.drawable.me_card_type_bg_disable);
                    couponsHolder.coupons_detail.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    couponsHolder.coupons_date_start.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    couponsHolder.time_text_id_2.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    couponsHolder.coupons_date_end.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    couponsHolder.btn_use.setBackgroundResource(R.drawable.me_card_adapter_btn_use_shape_disable);
                    couponsHolder.btn_use.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    couponsHolder.btn_use.setOnClickListener(null);
                    couponsHolder.btn_detail.setTextColor(context.getResources().getColor(R.color.tip_text_color));

                    couponsHolder.icon_card_donate.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    couponsHolder.card_donate_text.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    couponsHolder.icon_card_donate_1.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    couponsHolder.card_donate_text_1.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    couponsHolder.card_desc.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                } else {
                    // In active mode only category 5 gets the cash background; every other
                    // general-layout category uses the normal one.
                    if (list.get(position).getVCA_VCT_ID() == 5) {
                        couponsHolder.root_bg.setBackgroundResource(R.drawable.me_card_type_bg_cash);
                    } else {
                        couponsHolder.root_bg.setBackgroundResource(R.drawable.me_card_type_bg_normal);
                    }
                    couponsHolder.coupons_detail.setTextColor(context.getResources().getColor(R.color.black));
                    couponsHolder.coupons_date_start.setTextColor(context.getResources().getColor(R.color.black));
                    couponsHolder.time_text_id_2.setTextColor(context.getResources().getColor(R.color.black));
                    couponsHolder.coupons_date_end.setTextColor(context.getResources().getColor(R.color.black));
                    couponsHolder.btn_use.setBackgroundResource(R.drawable.me_card_adapter_btn_use_shape);
                    couponsHolder.btn_use.setTextColor(context.getResources().getColor(R.color.refPrimaryBlue));
                    couponsHolder.btn_detail.setTextColor(context.getResources().getColor(R.color.common_gray_text_color));

                    couponsHolder.icon_card_donate.setTextColor(context.getResources().getColor(R.color.common_gray_text_color));
                    couponsHolder.card_donate_text.setTextColor(context.getResources().getColor(R.color.common_gray_text_color));
                    couponsHolder.icon_card_donate_1.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    couponsHolder.card_donate_text_1.setTextColor(context.getResources().getColor(R.color.black));
                    couponsHolder.card_desc.setTextColor(context.getResources().getColor(R.color.black));
                }
                // Runs last, so the detail area and arrow always match the model's open flag
                // whatever the earlier steps set. This is what restores expansion state on
                // recycled rows.
                if (list.get(position).isOpen()) {
                    couponsHolder.icon_arraw.setImageResource(R.drawable.icon_expand_up);
                    couponsHolder.detail_layout.setVisibility(View.VISIBLE);
                } else {
                    couponsHolder.icon_arraw.setImageResource(R.drawable.icon_expand_down);
                    couponsHolder.detail_layout.setVisibility(View.GONE);
                }
                break;
            case VIEW_TYPE_CARD:
                    cardHolder.coupons_date_start.setText(list.get(position).getCSV_START_DT());
                    cardHolder.coupons_date_end.setText(list.get(position).getCSV_END_DT());

                // Free-card rows have no description, so shareability alone decides whether the
                // toggle and share section appear.
                if (list.get(position).isVCA_SHAREABLE_FLAG()){
                    cardHolder.icon_arraw.setVisibility(View.VISIBLE);
                    // Final copy for the same capture reason as in the coupon branch: cardHolder
                    // is assigned in several places.
                    final CardViewHolder holder = cardHolder;
                    cardHolder.btn_view_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(list.get(position).isOpen()){
                                holder.detail_layout.setVisibility(View.GONE);
                                holder.icon_arraw.setImageResource(R.drawable.icon_expand_down);
                            }else{
                                holder.detail_layout.setVisibility(View.VISIBLE);
                                holder.icon_arraw.setImageResource(R.drawable.icon_expand_up);
                            }
                            list.get(position).setOpen(!list.get(position).isOpen());
                        }
                    });
                    cardHolder.donate_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener!=null && type == 0){
                                listener.onItemShareClick(list.get(position));
                            }
                        }
                    });
                    if(list.get(position).isVCA_SHAREABLE_FLAG()){
                        cardHolder.donate_state_layout.setVisibility(View.VISIBLE);
                        cardHolder.donate_detail.setVisibility(View.VISIBLE);
                        cardHolder.donate_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener!=null && type == 0){
                                    listener.onItemShareClick(list.get(position));
                                }
                            }
                        });
                    }else{
                        cardHolder.donate_state_layout.setVisibility(View.GONE);
                        cardHolder.donate_detail.setVisibility(View.GONE);
                        cardHolder.donate_detail.setOnClickListener(null);
                    }
                    // detail_layout is forced visible here, but the open-flag block at the end of
                    // this case overrides it. So for a collapsed shareable card the detail area
                    // ends up GONE, while donate_state_layout stays VISIBLE.
                    cardHolder.detail_layout.setVisibility(View.VISIBLE);
                    cardHolder.donate_state_layout.setVisibility(View.VISIBLE);
                }else{
                    // A non-shareable card hides the toggle arrow, the detail area and the share
                    // section, and drops the toggle listener so a recycled row cannot expand.
                    cardHolder.icon_arraw.setVisibility(View.GONE);
                    cardHolder.detail_layout.setVisibility(View.GONE);
                    cardHolder.donate_state_layout.setVisibility(View.GONE);
                    cardHolder.btn_view_detail.setOnClickListener(null);
                }
                // Greyed mode also swaps the free-car icon for its disabled image and clears
                // btn_use's listener. In active mode the dates use the grey text colour rather
                // than black.
                if(type!=0){
                    cardHolder.coupons_detail.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    cardHolder.coupons_date_start.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    cardHolder.time_text_id_2.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    cardHolder.coupons_date_end.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    cardHolder.icon_free_car.setImageResource(R.drawable.coupons_img_free_white_disable);
                    cardHolder.root_bg.setBackgroundResource(R.drawable.me_card_type_bg_disable);
                    cardHolder.btn_use.setBackgroundResource(R.drawable.me_card_adapter_btn_use_shape_disable);
                    cardHolder.btn_use.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    cardHolder.icon_card_donate_1.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    cardHolder.card_donate_text_1.setTextColor(context.getResources().getColor(R.color.tip_text_color));
                    cardHolder.btn_use.setOnClickListener(null);
                }else{
                    cardHolder.coupons_detail.setTextColor(context.getResources().getColor(R.color.black));
                    cardHolder.coupons_date_start.setTextColor(context.getResources().getColor(R.color.common_gray_text_color));
                    cardHolder.time_text_id_2.setTextColor(context.getResources().getColor(R.color.common_gray_text_color));
                    cardHolder.coupons_date_end.setTextColor(context.getResources().getColor(R.color.common_gray_text_color));
                    cardHolder.icon_free_car.setImageResource(R.drawable.coupons_img_free_white);
                    cardHolder.root_bg.setBackgroundResource(R.drawable.me_card_type_bg_free);
                    cardHolder.btn_use.setBackgroundResource(R.drawable.me_card_adapter_btn_use_shape);
                    cardHolder.btn_use.setTextColor(context.getResources().getColor(R.color.refPrimaryBlue));

                    cardHolder.icon_card_donate_1.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    cardHolder.card_donate_text_1.setTextColor(context.getResources().getColor(R.color.black));
                }
                // This is the final word on detail_layout and the arrow image for card rows,
                // mirroring the coupon branch.
                if (list.get(position).isOpen()) {
                    cardHolder.icon_arraw.setImageResource(R.drawable.icon_expand_up);
                    cardHolder.detail_layout.setVisibility(View.VISIBLE);
                } else {
                    cardHolder.icon_arraw.setImageResource(R.drawable.icon_expand_down);
                    cardHolder.detail_layout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

        // The returned view is the inflated or recycled row, now fully bound for this position.
        return view;
    }
    /**
     * Caches the free-card layout's views. It has no value, type name or description fields
     * because that layout doesn't show them.
     */
    class CardViewHolder {
        TextView coupons_detail;
        TextView coupons_date_start, time_text_id_2, coupons_date_end, btn_use;
        ImageView icon_arraw, icon_free_car;
        TextView icon_card_donate_1,card_donate_text_1;
        View root_bg, detail_layout, btn_view_detail, donate_detail, donate_state_layout;
    }
    /**
     * Caches the general coupon layout's views; a reference is filled in for each id looked up at
     * inflation.
     */
    class CouponsViewHolder {
        TextView coupons_value,coupon_type_name;
        TextView coupons_detail;
        TextView coupons_date_start,time_text_id_2, coupons_date_end,money_falg;
        ImageView icon_arraw;
        TextView icon_card_donate,card_donate_text;
        TextView icon_card_donate_1,card_donate_text_1,card_desc,btn_use,btn_detail;
        View root_bg,detail_layout, btn_view_detail, donate_detail, donate_state_layout, container;

    }

    /**
     * Receives the tapped coupon's model when its share control is clicked. It is called only
     * while type is 0 and a listener has been set.
     */
    public interface OnCouponAdapterListener{
        void onItemShareClick(CouponsModel model);

    }
    /**
     * Null until setOnCouponAdapterListener is called; share taps are ignored while it is null.
     */
    private OnCouponAdapterListener listener = null;
    public void setOnCouponAdapterListener(OnCouponAdapterListener listener){
        this.listener = listener;
    }
}
