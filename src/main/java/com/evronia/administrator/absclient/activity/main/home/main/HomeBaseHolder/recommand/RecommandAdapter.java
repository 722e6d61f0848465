/*
 * Binds recommended products to grid cells inflated from home_recommand_prd_item_grid, each
 * showing the image, tag, name, price, an optional struck-through member price and an activity
 * badge. The constructor stores the first list, and updateView swaps in a new one and calls
 * notifyDataSetChanged so RecyclerView rebinds every visible cell. Tapping a cell starts
 * ProductDetailActivity with the product id under the "data" key.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.recommand;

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
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class RecommandAdapter extends RecyclerView.Adapter<RecommandAdapter.ViewHolder>
{
    /**
     * Replaced as a whole by updateView; a null list makes getItemCount return zero.
     */
    private List<ProductModel> recommandPrdList = null;
    private LayoutInflater inflater = null;
    private Context context = null;

    public RecommandAdapter(Context context, List<ProductModel> recommandPrdList)
    {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.recommandPrdList = recommandPrdList;
    }

    /**
     * The new list is stored by reference, and the full refresh rebinds all cells rather than
     * reporting individual changes.
     */
    public void updateView(List<ProductModel> recommandPrdList)
    {
        this.recommandPrdList = recommandPrdList;
        notifyDataSetChanged();
    }

    @Override
    public RecommandAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = inflater.inflate(R.layout.home_recommand_prd_item_grid, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecommandAdapter.ViewHolder holder, final int position)
    {
        // The listener is set again on every bind, so a recycled cell opens the product at the
        // position it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("data", recommandPrdList.get(position).getPRD_ID());
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.prdImgView.loadImg(recommandPrdList.get(position).getWPP_LIST_PIC());
        holder.prdImgView.showSaleOut(recommandPrdList.get(position).isPRD_VALID_FLAG());
        holder.prdImgView.setPrdTagDsec(recommandPrdList.get(position).getPRD_TAG_DESC(),recommandPrdList.get(position).getPRD_TAG_COLOR());
        holder.prd_name.setText(recommandPrdList.get(position).getPRD_NAME()+"\n");
        holder.prd_price.setText(context.getResources().getString(R.string.money_text)+ DoubleUtil.parseValue(recommandPrdList.get(position).getPRD_PRICE()));

        // Starts false, so any failure below hides the member price. Double.parseDouble throws
        // NullPointerException for null and NumberFormatException for blank or non-numeric text,
        // and both are caught and printed. For a price of 80 and a member price of "100" the flag
        // becomes true; for "80" or "60" it stays false.
        boolean isHasMemPrice = false;
        try{
            if(Double.parseDouble(recommandPrdList.get(position).getPRD_MEMBER_PRICE())>recommandPrdList.get(position).getPRD_PRICE()){
                isHasMemPrice = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // When the member price is absent, its view is set to GONE so it takes no layout space.
        // When present, the view is made visible again, because a recycled cell may have been
        // hidden earlier.
        if(isHasMemPrice){
            holder.prd_member_price.setText(context.getResources().getString(R.string.money_text)+ DoubleUtil.parseValue(recommandPrdList.get(position).getPRD_MEMBER_PRICE()));
            // The strike-through bit is ORed into the existing paint flags, so the other flags are
            // kept.
            holder.prd_member_price.getPaint().setFlags(holder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.prd_member_price.setVisibility(View.VISIBLE);
        }else{
            holder.prd_member_price.setVisibility(View.GONE);
        }

        if(recommandPrdList.get(position).isPRD_ACT_FLAG()){
            holder.prd_act_flag.setVisibility(View.VISIBLE);
        }else{
            holder.prd_act_flag.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount()
    {
        if(recommandPrdList == null)
        {
            return 0;
        }
        return recommandPrdList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        public PrdImgView prdImgView = null;
        public TextView prd_name = null;
        public TextView prd_act_flag = null;
        public TextView prd_price = null;
        public TextView prd_member_price = null;

        public ViewHolder(View itemView)
        {
            super(itemView);
            // Scaling happens once per inflated cell, before the child views are looked up.
            MultireSolutionManager.scale(itemView);
            prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
            prd_name = (TextView) itemView.findViewById(R.id.prd_name);
            prd_act_flag = (TextView) itemView.findViewById(R.id.prd_act_flag);
            prd_price = (TextView) itemView.findViewById(R.id.prd_price);
            prd_member_price = (TextView) itemView.findViewById(R.id.prd_member_price);
        }
    }
}
