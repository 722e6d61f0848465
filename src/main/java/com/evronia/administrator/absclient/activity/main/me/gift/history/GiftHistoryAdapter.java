/*
 * Binds GiftModel records to history cards that show an image, time, title, name, price and an
 * optional struck-through member price. Each card also has a disabled grey button whose label
 * comes from the status string passed to the constructor. The caller owns the list; updateView
 * swaps in a new reference and redraws every row. A status of "1" labels items as claimed, and any
 * other value labels them as expired.
 */
package com.evronia.administrator.absclient.activity.main.me.gift.history;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.me.gift.GiftModel;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * 历史月礼适配器
 *
 */

public class GiftHistoryAdapter extends RecyclerView.Adapter<GiftHistoryAdapter.ViewHolder>{

    private Context context = null;
    private LayoutInflater inflater = null;
    private List<GiftModel> list = null;
    /**
     * Compared as a string in onBindViewHolder: exactly "1" gives the claimed label, and anything
     * else, including null, gives the expired label.
     */
    private String status = "1";
    public GiftHistoryAdapter(Context context, List<GiftModel> list,String status){
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list reference, so items the caller adds appear after a notify
        // without calling updateView.
        this.list = list;
        this.status = status;
    }

    /**
     * 刷新列表
     * @param list
     */
    public void updateView(List<GiftModel> list){
        // Replaces the reference and redraws all rows with notifyDataSetChanged, because no
        // item-level change is tracked.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public GiftHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  inflater.inflate(R.layout.me_gift_history_item, parent, false);
        // The inflated item is passed to MultireSolutionManager.scale before the holder looks up
        // its child views.
        MultireSolutionManager.scale(view);
        return new GiftHistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftHistoryAdapter.ViewHolder holder,final int position) {
        //加载图片
        holder.prdImgView.loadImg(list.get(position).getFRE_APP_PIC());
        //设置文本
        holder.gift_time.setText(list.get(position).getLFC_START_TIME());
        holder.gift_title.setText(list.get(position).getLFP_ITEM_TITLE());
        holder.gift_name.setText(list.get(position).getPRD_NAME()+"\n");
        // Both prices get the money_text prefix. PRD_PRICE is numeric and PRD_MEMBER_PRICE is a
        // string, and each is concatenated as it comes.
        holder.gift_price.setText(context.getResources().getString(R.string.money_text) + list.get(position).getPRD_PRICE());
        holder.gift_member_price.setText(
                context.getResources().getString(R.string.money_text) + list.get(position).getPRD_MEMBER_PRICE());
        try {
            // The member price is parsed from a string and compared with the numeric price. It is
            // shown, struck through, only when it is higher, e.g. "59.00" against 49. If parsing
            // fails, the member price is hidden.
            if(Double.parseDouble(list.get(position).getPRD_MEMBER_PRICE()) > list.get(position).getPRD_PRICE()){
                //会员价大，则才显示
                holder.gift_member_price.setVisibility(View.VISIBLE);
            }else{
                holder.gift_member_price.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null or non-numeric member price lands here, because Double.parseDouble throws, so
            // the card simply shows no member price.
            holder.gift_member_price.setVisibility(View.GONE);
        }
        // The strike-through flag is OR-ed into the existing paint flags on every bind, even when
        // the view is hidden. It is never cleared, so recycled views keep it and setting it again
        // changes nothing.
        holder.gift_member_price.getPaint().setFlags(holder.gift_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //设置不可用，不可点击
        holder.btn_draw.setEnabled(false);
        //设置背景色
        holder.btn_draw.setBackgroundResource(R.drawable.btn_gray_bg_shape);
        if("1".equals(status)){
            //已经领取状态
            holder.btn_draw.setText("已领取");
        }else{
            //已经过期状态
            holder.btn_draw.setText("已过期");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can exist before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so an id follows the row slot rather than the gift it
        // shows.
        return position;
    }


    /**
     * 列表项视图
     *
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        PrdImgView prdImgView;
        TextView gift_time;
        TextView gift_title;
        TextView gift_name;
        TextView gift_price;
        TextView gift_member_price;
        TextView btn_draw;

        /**
         * Looks up each child view once, so binding does not search the item tree again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            prdImgView = (PrdImgView)itemView.findViewById(R.id.prdImgView);
            gift_time = (TextView)itemView.findViewById(R.id.gift_time);
            gift_title = (TextView)itemView.findViewById(R.id.gift_title);
            gift_name = (TextView)itemView.findViewById(R.id.gift_name);
            gift_price = (TextView)itemView.findViewById(R.id.gift_price);
            gift_member_price = (TextView)itemView.findViewById(R.id.gift_member_price);
            btn_draw = (TextView)itemView.findViewById(R.id.btn_draw);
        }
    }
}
