/*
 * Binds a list of ProductModel items to cards inflated from home_item_new_prd_item. Each card
 * shows the product picture, with the valid flag and tag passed on to PrdImgView, plus an activity
 * badge, the name, the price and, in some cases, a struck-through member price. RecyclerView calls
 * onCreateViewHolder to inflate a card and look up its views once, then onBindViewHolder for each
 * position to fill them from the list given to the constructor. Tapping a card opens
 * ProductDetailActivity with the product id.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder.newprd;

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

public class NewPrdAdapter extends RecyclerView.Adapter<NewPrdAdapter.ViewHolder> {

    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * May be null; getItemCount then reports zero, so nothing is bound.
     */
    private List<ProductModel> list = null;

    public NewPrdAdapter(Context context, List<ProductModel> list){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself; the
        // parent is passed only so the layout params are resolved.
        View view = inflater.inflate(R.layout.home_item_new_prd_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int index) {
        holder.prdImgView.loadImg(list.get(index).getWPP_LIST_PIC());
        holder.prdImgView.showSaleOut(list.get(index).isPRD_VALID_FLAG());
        holder.prdImgView.setPrdTagDsec(list.get(index).getPRD_TAG_DESC(),list.get(index).getPRD_TAG_COLOR());

        if(list.get(index).isPRD_ACT_FLAG()){
            holder.prd_act_flag.setVisibility(View.VISIBLE);
        }else{
            holder.prd_act_flag.setVisibility(View.GONE);
        }
        holder.prd_name.setText(list.get(index).getPRD_NAME()+"\n");
        holder.prd_price.setText(context.getResources().getString(R.string.money_text)+ DoubleUtil.parseValue(list.get(index).getPRD_PRICE()));

        // The member price is shown only when it is present, non-blank and parses to a number
        // greater than the regular price. For a price of 80 and a member price of "100", the text
        // becomes money_text plus the formatted 100, drawn with a strike-through. An equal or
        // lower value, blank text or a parse failure leaves the field empty.
        try{
            if(list.get(index).getPRD_MEMBER_PRICE()!=null&&!list.get(index).getPRD_MEMBER_PRICE().trim().equals("")){
                if(list.get(index).getPRD_PRICE()<Double.parseDouble(list.get(index).getPRD_MEMBER_PRICE())){
                    holder.prd_member_price.setText(context.getResources().getString(R.string.money_text)+ DoubleUtil.parseValue(list.get(index).getPRD_MEMBER_PRICE()));
                    // The strike-through bit is ORed into the existing paint flags, so the other
                    // flags are kept.
                    holder.prd_member_price.getPaint().setFlags(holder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }else{
                    holder.prd_member_price.setText("");
                }
            }else{
                holder.prd_member_price.setText("");
            }
        }catch (Exception e){
            holder.prd_member_price.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                Bundle bundle=new Bundle();
                // The product id goes under the "data" key as an int, using the index captured
                // when the card was bound.
                bundle.putInt("data", list.get(index).getPRD_ID());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        if(list==null){
            return 0;
        }
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        PrdImgView prdImgView = null;
        TextView prd_name = null;
        TextView prd_act_flag = null;
        TextView prd_price = null;
        TextView prd_member_price = null;

        public ViewHolder(View itemView) {
            super(itemView);
            // The view tree is passed to MultireSolutionManager.scale once per inflated card,
            // before the child views are looked up.
            MultireSolutionManager.scale(itemView);
            prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
            prd_name = (TextView) itemView.findViewById(R.id.prd_name);
            prd_act_flag = (TextView) itemView.findViewById(R.id.prd_act_flag);
            prd_price = (TextView) itemView.findViewById(R.id.prd_price);
            prd_member_price = (TextView) itemView.findViewById(R.id.prd_member_price);
        }
    }
}
