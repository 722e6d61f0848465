/*
 * Feeds a RecyclerView with one banner row followed by one cell per product. Position 0 is the ad
 * slot, built from the image URLs of piclist. Positions 1 to n show list entry position - 1, so
 * getItemCount adds one to the product count and still reports 1 when there are no products, which
 * keeps the banner slot present. updateView swaps both lists and redraws every row. Each holder
 * goes through BaseViewHolder, which rescales its view before the subclass looks up its child
 * views.
 */
package com.evronia.administrator.absclient.activity.main.home.newprd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.AdsModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.widget.ads.AdsBannerView;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.ArrayList;
import java.util.List;

public class PopularHotAdapter extends RecyclerView.Adapter<PopularHotAdapter.BaseViewHolder> {
    /**
     * getItemViewType returns only these two values, and onCreateViewHolder treats anything other
     * than VIEW_TYPE_ADS as a product cell.
     */
    private final int VIEW_TYPE_ADS = 0, VIEW_TYPE_ITEM = 1;
    private Context context;
    private LayoutInflater inflater = null;
    private List<ProductModel> list = null;
    private List<AdsModel> piclist = null;

    /**
     * The activity creates this adapter before any data has arrived and fills it later through
     * updateView.
     */
    public PopularHotAdapter(Context context, List<ProductModel> list, List<AdsModel> piclist) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.piclist=piclist;
    }

    /**
     * Both lists are replaced together and notifyDataSetChanged rebinds every row, so the banner
     * is rebuilt along with the products.
     */
    public void updateView(List<ProductModel> list, List<AdsModel> piclist) {
        this.list = list;
        this.piclist=piclist;
        notifyDataSetChanged();
    }

    @Override
    public PopularHotAdapter.BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType != VIEW_TYPE_ADS) {
            View view = inflater.inflate(R.layout.home_recommand_prd_item_grid, viewGroup, false);
            return new ItemViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.popular_hot_ads, viewGroup, false);
            return new AdsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // Matches getItemViewType, so the holder at position 0 is always an AdsViewHolder and the
        // cast holds.
        if (position == 0) {
            AdsViewHolder holder = (AdsViewHolder) baseViewHolder;
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (!ValidateUtil.isEmpty(piclist)) {
                // URLs are added in piclist order, so a banner click position can index piclist
                // directly.
                List<String> list = new ArrayList<>();
                if (piclist != null || piclist.size() > 0) {
                    for (int i = 0; i < piclist.size(); i++) {
                        list.add(piclist.get(i).getImg());
                    }
                }
                holder.adsBannerView.setRefreshHeight(true);
                holder.adsBannerView.setUrlList(list);
                // The banner reports the clicked index, and it is looked up in piclist as read
                // when the click happens. Any exception from that lookup or from handleClick is
                // printed, so a bad entry does not crash the screen.
                holder.adsBannerView.setOnAdsBannerListener(new AdsBannerView.OnAdsBannerListener() {
                    @Override
                    public void onAdsItemClick(int position) {
                        try {
                            IntentUtil.handleClick(context, piclist.get(position).getUrl());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // With no banners the row is collapsed to zero height rather than removed, so the
                // position - 1 offset for products stays valid.
                layoutParams.height = 0;
            }
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            // Shifts past the banner row: for example, position 3 shows list.get(2). The value is
            // final so the click listener below captures it.
            final int index = position - 1;
            ItemViewHolder itemHolder = (ItemViewHolder) baseViewHolder;
            itemHolder.prdImgView.loadImg(list.get(index).getWPP_LIST_PIC());
            itemHolder.prdImgView.showSaleOut(list.get(index).isPRD_VALID_FLAG());
            itemHolder.prdImgView.setPrdTagDsec(list.get(index).getPRD_TAG_DESC(), list.get(index).getPRD_TAG_COLOR());

            if (list.get(index).isPRD_ACT_FLAG()) {
                itemHolder.prd_act_flag.setVisibility(View.VISIBLE);
            } else {
                itemHolder.prd_act_flag.setVisibility(View.GONE);
            }
            itemHolder.prd_name.setText(list.get(index).getPRD_NAME() + "\n");
            itemHolder.prd_price.setText(context.getResources().getString(R.string.money_text) + list.get(index).getPRD_PRICE());
            try {
                // The member price is shown, with a strike-through, only when it is a non-blank
                // number greater than the regular price. For example, price 80 and member "100"
                // shows the money_text prefix plus "100" struck out, while member "60" or "" shows
                // nothing. A value that fails to parse lands in the catch, which also clears the
                // text.
                if (list.get(index).getPRD_MEMBER_PRICE()!=null && !list.get(index).getPRD_MEMBER_PRICE().trim().equals("")) {
                    if (list.get(index).getPRD_PRICE() < Double.parseDouble(list.get(index).getPRD_MEMBER_PRICE())) {
                        itemHolder.prd_member_price.setText(context.getResources().getString(R.string.money_text) + list.get(index).getPRD_MEMBER_PRICE());
                        // The strike-through flag is OR-ed into the paint's existing flags, so the
                        // other paint flags are kept.
                        itemHolder.prd_member_price.getPaint().setFlags(itemHolder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置删除线
                    } else {
                        itemHolder.prd_member_price.setText("");
                    }
                } else {
                    itemHolder.prd_member_price.setText("");
                }
            } catch (Exception e) {
                itemHolder.prd_member_price.setText("");
            }
            // A tap opens ProductDetailActivity with the product's PRD_ID under the key "data".
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("data", list.get(index).getPRD_ID());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner. An empty product list still yields 1, so the banner can
        // show on its own.
        if (!ValidateUtil.isEmpty(list)) {
            return list.size() + 1;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_ADS;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Holder for the full-width banner row, which the activity's span lookup gives both grid
     * columns.
     */
    class AdsViewHolder extends BaseViewHolder {
        AdsBannerView adsBannerView;

        public AdsViewHolder(View itemView) {
            super(itemView);
            adsBannerView = itemView.findViewById(R.id.adsBannerView);
        }
    }

    /**
     * Holder for a product grid cell. Its fields are filled from the inflated item layout in the
     * constructor.
     */
    class ItemViewHolder extends BaseViewHolder {
        public PrdImgView prdImgView = null;
        public TextView prd_name = null;
        public TextView prd_act_flag = null;
        public TextView prd_price = null;
        public TextView prd_member_price = null;

        public ItemViewHolder(View itemView) {
            super(itemView);
            prdImgView = itemView.findViewById(R.id.prdImgView);
            prd_name = itemView.findViewById(R.id.prd_name);
            prd_act_flag = itemView.findViewById(R.id.prd_act_flag);
            prd_price = itemView.findViewById(R.id.prd_price);
            prd_member_price = itemView.findViewById(R.id.prd_member_price);
        }
    }

    /**
     * Rescaling happens in this shared constructor, so both holder types are scaled before their
     * findViewById calls run.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
            MultireSolutionManager.scale(itemView);
        }
    }

}
