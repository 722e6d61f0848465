/*
 * Feeds a RecyclerView that shows an optional banner carousel, then a title row, then one cell per
 * product. Item count and view type both depend on whether the banner list is empty. With banners,
 * position 0 is the banner, 1 the title and the rest are products; without banners, position 0 is
 * the title. onCreateViewHolder picks one of three layouts from that type, and onBindViewHolder
 * repeats the same position mapping to cast the holder and fill it from the two lists. Product
 * clicks go to an optional listener, and banner clicks open the banner URL through IntentUtil.
 */
package com.evronia.administrator.absclient.activity.main.home;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.ads.AdsBannerView;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.ArrayList;
import java.util.List;

public class HotListAdapter extends RecyclerView.Adapter<HotListAdapter.BaseViewHolder> {

    private Context context=null;
    private LayoutInflater inflater=null;
    /**
     * Banner entries. When this is null or empty there is no banner row, and every later position
     * shifts up by one.
     */
    private List<AdsModel> piclist=null;
    /**
     * Products shown after the title. When this is null or empty, neither the title row nor any
     * product row is counted.
     */
    private List<ProductModel> list=null;
    int width=0;
    /**
     * Receives product clicks. It is null until setOnHotListAdapterListener is called, and clicks
     * are dropped while it is null.
     */
    private OnHotListAdapterListener listener=null;

    /**
     * Title and subtitle decide whether the title row is visible: the row collapses to zero height
     * when both are null or blank.
     */
    private String title;
    private String subtitle;

    public HotListAdapter(Context context, List<AdsModel> piclist, List<ProductModel> list,String title,String subtitle){
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.piclist=piclist;
        this.list=list;
        this.title=title;
        this.subtitle=subtitle;
        width= ViewUtil.getScreenWidth();
    }
    @Override
    public int getItemCount() {
        // Counts one row for a non-empty banner list, plus one title row and one row per product
        // when products exist. Example: 3 banners and 5 products give 1 + 1 + 5 = 7, no banners
        // and 5 products give 6, and banners with no products give 1, the banner alone.
        int size=0;
        if(piclist!=null&&piclist.size()>0){
            size++;
        }
        if(list!=null&&list.size()>0){
            size++;
            size+=list.size();
        }
        return size;
    }

    /**
     * Type 0 is the banner, 1 the title and 2 a product. These values must match the branches in
     * onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        //首先判断是否有轮播，是否有商品数据
        if(piclist==null||piclist.size()==0){
            //没有轮播数据时，首先判断是head还是非0的处理

            if(position == 0){ //首先把head处理
                return 1;
            }else{
                return 2;
            }
        }else if(position ==0 ){ //第一个绝对是轮播
            return 0;
        }else if(position == 1){  //第二个绝对是标题
            return 1;
        }else {// 从第三个开始，就是商品展示了
            return 2;
        }

    }

    /**
     * Each layout is scaled by MultireSolutionManager right after inflation, before it is wrapped
     * in the holder type that onBindViewHolder later casts to.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==0){
            View view=inflater.inflate(R.layout.home_content_fragment_ads,parent,false);
            MultireSolutionManager.scale(view);
            return new AdsViewHolder(view);
        }else if(viewType == 1){
            View view=inflater.inflate(R.layout.home_item_hot_title,parent,false);
            MultireSolutionManager.scale(view);
            return new TitleViewHolder(view);
        } else{
            View view=inflater.inflate(R.layout.prd_item_grid,parent,false);
            MultireSolutionManager.scale(view);
            return new ViewHolder(view);
        }
    }

    /**
     * Maps position to data the same way getItemViewType does: without banners the first branch
     * handles both the title and the products, otherwise the view type decides. A holder of the
     * wrong type, or an index outside list, throws into the outer catch, which only prints the
     * trace.
     */
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        try{
            if(piclist==null||piclist.size()==0){


                if(position == 0){  //第一個採用標題
                    TitleViewHolder holder1=(TitleViewHolder)holder;
                    holder1.hot_title.setText(title);
                    holder1.hot_desc.setText(subtitle);

                    // Height is set on every bind, in both directions, because a holder can be
                    // reused for another bind. A blank title and subtitle collapse the row to 0.
                    ViewGroup.LayoutParams layoutParams = holder1.rootView.getLayoutParams();
                    if((title!=null && !title.trim().equals("")) || (subtitle!=null && !subtitle.trim().equals(""))){
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }else{
                        layoutParams.height = 0;
                    }
                    holder1.rootView.setLayoutParams(layoutParams);
                }else{ //其餘採用詳情展示
                    // Without banners the title sits at position 0, so product rows start at 1:
                    // position 3 reads list item 2.
                    final int index=position-1;
                    ViewHolder holder1 = (ViewHolder)holder;
                    // The listener is set again on each bind so that a reused holder reports the
                    // product for its current index.
                    holder1.item_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener!=null){
                                listener.onItemClick(list.get(index));
                            }
                        }
                    });
                    holder1.prdImgView.loadImg(list.get(index).getWPP_LIST_PIC());
                    holder1.prdImgView.showSaleOut(list.get(index).isPRD_VALID_FLAG());
                    holder1.prdImgView.setPrdTagDsec(list.get(index).getPRD_TAG_DESC(),list.get(index).getPRD_TAG_COLOR());
                    if(list.get(index).isPRD_ACT_FLAG()){
                        holder1.prd_act_flag.setVisibility(View.VISIBLE);
                    }else{
                        holder1.prd_act_flag.setVisibility(View.GONE);
                    }
                    holder1.prd_name.setText(list.get(index).getPRD_NAME()+"\n");
                    holder1.prd_price.setText(context.getResources().getString(R.string.money_text)+list.get(index).getPRD_PRICE());
                    try{
                        // The member price is shown only when it is non-blank and parses to a
                        // number greater than PRD_PRICE, and then it is struck through. Blank,
                        // smaller, equal or unparsable values leave the field empty; an unparsable
                        // value throws into the catch below. Example: price 80 with member price
                        // "100" shows the struck-through member price, while "60" shows nothing.
                        if(list.get(index).getPRD_MEMBER_PRICE()!=null && !list.get(index).getPRD_MEMBER_PRICE().trim().equals("")){
                            if(list.get(index).getPRD_PRICE()<Double.parseDouble(list.get(index).getPRD_MEMBER_PRICE())){
                                holder1.prd_member_price.setText(context.getResources().getString(R.string.money_text)+list.get(index).getPRD_MEMBER_PRICE());
                                holder1.prd_member_price.getPaint().setFlags(holder1.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            }else{
                                holder1.prd_member_price.setText("");
                            }
                        }else{
                            holder1.prd_member_price.setText("");
                        }
                    }catch (Exception e){
                        holder1.prd_member_price.setText("");
                    }
                }
            }else if(getItemViewType(position)==0){
                AdsViewHolder holder1=(AdsViewHolder)holder;
                // This local list of image URLs hides the product field list inside this branch.
                // It is filled with getImg of each banner, in order.
                List<String> list=new ArrayList<>();
                if (piclist != null || piclist.size() > 0) {
                    for (int i = 0; i < piclist.size(); i++) {
                        list.add(piclist.get(i).getImg());
                    }
                }
                holder1.adsBannerView.setRefreshHeight(true);
                holder1.adsBannerView.setUrlList(list);
                // pos is the index the banner reports and is used directly on piclist. A bad
                // index, or a failure in IntentUtil, is caught and printed.
                holder1.adsBannerView.setOnAdsBannerListener(new AdsBannerView.OnAdsBannerListener() {
                    @Override
                    public void onAdsItemClick(int pos) {
                        try{
                            IntentUtil.handleClick(context,piclist.get(pos).getUrl());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }else if(getItemViewType(position)==1){  //如果有广告，第二个展示标题；如果没有广告，就是第一个展示title了
                TitleViewHolder holder1 = (TitleViewHolder) holder;
                holder1.hot_title.setText(title);
                holder1.hot_desc.setText(subtitle);

                // Same visibility rule as the title branch used when there are no banners.
                ViewGroup.LayoutParams layoutParams = holder1.rootView.getLayoutParams();
                if((title!=null && !title.trim().equals("")) || (subtitle!=null && !subtitle.trim().equals(""))){
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
                    layoutParams.height = 0;
                }
                holder1.rootView.setLayoutParams(layoutParams);


            }else{

                // Product rows come after two rows when banners exist and after one row otherwise.
                // Example: with banners, position 2 reads list item 0.
                int index;
                if(piclist!=null&&piclist.size()>0){
                    index=position-2;
                }else{
                    index=position-1;
                }
                ViewHolder holder1 = (ViewHolder)holder;
                holder1.item_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            listener.onItemClick(list.get(index));
                        }
                    }
                });
                holder1.prdImgView.loadImg(list.get(index).getWPP_LIST_PIC());
                holder1.prdImgView.showSaleOut(list.get(index).isPRD_VALID_FLAG());
                holder1.prdImgView.setPrdTagDsec(list.get(index).getPRD_TAG_DESC(),list.get(index).getPRD_TAG_COLOR());
                if(list.get(index).isPRD_ACT_FLAG()){
                    holder1.prd_act_flag.setVisibility(View.VISIBLE);
                }else{
                    holder1.prd_act_flag.setVisibility(View.GONE);
                }
                holder1.prd_name.setText(list.get(index).getPRD_NAME()+"\n");
                holder1.prd_price.setText(context.getResources().getString(R.string.money_text)+list.get(index).getPRD_PRICE());
                try{
                    if(list.get(index).getPRD_MEMBER_PRICE()!=null && !list.get(index).getPRD_MEMBER_PRICE().trim().equals("")){
                        if(list.get(index).getPRD_PRICE()<Double.parseDouble(list.get(index).getPRD_MEMBER_PRICE())){
                            holder1.prd_member_price.setText(context.getResources().getString(R.string.money_text)+list.get(index).getPRD_MEMBER_PRICE());
                            holder1.prd_member_price.getPaint().setFlags(holder1.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }else{
                            holder1.prd_member_price.setText("");
                        }
                    }else{
                        holder1.prd_member_price.setText("");
                    }
                }catch (Exception e){
                    holder1.prd_member_price.setText("");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Common base, so onCreateViewHolder can return any of the three holders. rootView keeps the
     * inflated item view.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder{
        View rootView=null;
        public BaseViewHolder(View itemView) {
            super(itemView);
            this.rootView=itemView;
        }
    }

    class AdsViewHolder extends BaseViewHolder {
        AdsBannerView adsBannerView=null;
        public AdsViewHolder(View view){
            super(view);
            adsBannerView=(AdsBannerView)view.findViewById(R.id.adsBannerView);
        }
    }

    /**
     * Holder for one product cell. item_root is the whole inflated cell, and it takes the click
     * listener.
     */
    public class ViewHolder extends BaseViewHolder{
        View item_root=null;
        PrdImgView prdImgView=null;
        TextView prd_name=null;
        TextView prd_act_flag=null;
        TextView prd_price=null;
        TextView prd_member_price=null;
        public ViewHolder(View item_root) {
            super(item_root);
            this.item_root=item_root;
            prdImgView=(PrdImgView)item_root.findViewById(R.id.prdImgView);
            prd_name=(TextView)item_root.findViewById(R.id.prd_name);
            prd_act_flag=(TextView)item_root.findViewById(R.id.prd_act_flag);
            prd_price=(TextView)item_root.findViewById(R.id.prd_price);
            prd_member_price=(TextView)item_root.findViewById(R.id.prd_member_price);
        }
    }

    class TitleViewHolder extends BaseViewHolder{
        /**
         * Hides BaseViewHolder.rootView. The constructor sets both fields to the same item view,
         * and onBindViewHolder reads this one for its layout params.
         */
        public View rootView;
        public TextView hot_title;
        public TextView hot_desc;
        public TitleViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            hot_title = rootView.findViewById(R.id.hot_title);
            hot_desc = rootView.findViewById(R.id.hot_desc);
        }
    }
    /**
     * Callback for a tapped product cell, given the ProductModel at that cell's index.
     */
    public interface OnHotListAdapterListener{
        void onItemClick(ProductModel model);
    }
    public void setOnHotListAdapterListener(OnHotListAdapterListener listener){
        this.listener=listener;
    }
}
