/*
 * Binds a list of CollectionModel rows into a RecyclerView and adds one footer row when the caller
 * says there is no more data. The owning screen passes its list in the constructor and later
 * replaces it through updateView, which also sets the footer flag. getItemCount and
 * getItemViewType together treat any position past the list end as the footer. Product rows load a
 * thumbnail with Universal Image Loader and show the name, the price and a date label that appears
 * only on the first row of each date. Taps on a row and on its find-similar button go to the
 * registered OnAdpaterListener with the row position.
 */
package com.evronia.administrator.absclient.activity.main.me.collection;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.DateUtil;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

//====================================================================
//			我的收藏
//====================================================================

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.BaseViewHolder> {

    /**
     * The inflater is built once from the constructor's context and reused for both row layouts.
     */
    private LayoutInflater inflater = null;
    private List<CollectionModel> list = null;
    private Context context = null;

    //false:没有更多数据
    private boolean hasMoreData = true;

    /**
     * These view-type values are compared directly in onCreateViewHolder and onBindViewHolder, so
     * the two constants must stay distinct.
     */
    private final int VIEW_TYPE_PRD = 0;
    private final int VIEW_TYPE_NOMORE = 1;

    public CollectionAdapter(Context context, List<CollectionModel> list){
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Replaces the whole list reference rather than copying it, so later changes the caller makes
     * to the same list are visible at the next bind. Every call triggers a full redraw.
     */
    public void updateView(List<CollectionModel> list, boolean hasMoreData){
        this.list = list;
        this.hasMoreData= hasMoreData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or beyond the list size is the footer. getItemCount only creates such a
        // position when hasMoreData is false.
        if(list == null || position >= list.size()){
            return VIEW_TYPE_NOMORE;
        }
        return VIEW_TYPE_PRD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_PRD){
            View view = inflater.inflate(R.layout.me_collection_list_item, parent, false);
            return new ViewHolder(view);
        }else{
            View  view = inflater.inflate(R.layout.view_abs_refresh_footer_nomore, parent, false);
            return new NomoreViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Footer rows need no binding, so only product rows get work here.
        int type = getItemViewType(position);
        if(type == VIEW_TYPE_PRD){
            final ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onPrdItemClick(position);
                    }
                }
            });
            //商品图片
            viewHolder.imageview.setTag(list.get(position).getWPP_LIST_PIC());
            // The URL is also stored as the view's tag before loading, and a fallback image is
            // applied when the load fails or yields no bitmap.
            ImageLoader.getInstance().displayImage(list.get(position).getWPP_LIST_PIC(),viewHolder.imageview, ImageLoaderUtil.getDefaultDisplayImageOptions(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }
                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            viewHolder.imageview.setImageResource(R.drawable.default_img);
                        }
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            try {
                                // The loaded URL is checked against the row's current URL, and the
                                // default image is used when they differ or the bitmap is null. A
                                // recycled holder whose position now holds another item gets the
                                // default image instead of the wrong picture.
                                if(s != null&&s.equals(list.get(position).getWPP_LIST_PIC()) && bitmap != null){

                                }else{
                                    viewHolder.imageview.setImageResource(R.drawable.default_img);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
            viewHolder.prd_name.setText(list.get(position).getPRD_NAME());
            // The price is shown as the money_text resource with the raw price string appended,
            // with no number formatting.
            viewHolder.prd_price.setText(context.getResources().getString(R.string.money_text)+list.get(position).getPRD_PRICE());
            // The find-similar button reports through onItemClick, while the whole row reports
            // through onPrdItemClick. The activity maps these to the similar-list screen and the
            // product details.
            viewHolder.find_simily_prd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemClick(position);
                    }
                }
            });
            String time = "";
            boolean showTime = true;

            // DT is compared as a plain string with DateUtil's today and yesterday values, so a
            // match needs the same text format. Any other date is shown as it arrives.
            if(DateUtil.getTodate().equals(list.get(position).getDT())){
                time = "今日";
            }else if(DateUtil.getYesterday().equals(list.get(position).getDT())){
                time = "昨天";
            }else{
                time = list.get(position).getDT();
            }
            // The label is hidden when this row's DT equals the previous row's DT. With dates A,
            // A, B, the label shows on rows 0 and 2 only.
            if(position !=0 && list.get(position).getDT().equals(list.get(position-1).getDT())){
                showTime = false;
            }
            viewHolder.prd_time.setText(time);
            if(showTime){
                viewHolder.prd_time.setVisibility(View.VISIBLE);
            }else{
                viewHolder.prd_time.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The ID is the position, so it changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows. When hasMoreData is false, one is added for the footer:
        // 25 items give 26 rows, with the footer at position 25, and an empty list gives a lone
        // footer.
        int size = list == null ? 0 : list.size();
        if(!hasMoreData){
            ++ size;
        }
        return size;
    }

    /**
     * Holds the product-row views looked up once from me_collection_list_item.
     */
    class ViewHolder extends BaseViewHolder{

        //根view
        View rootView = null;
        //商品图片
        ImageView imageview = null;
        //商品名字
        TextView prd_name = null;
        //商品价格
        TextView prd_price = null;
        //找相似
        TextView find_simily_prd = null;
        //收藏时间
        TextView prd_time = null;

        public ViewHolder(View rootView){
            super(rootView);
            this.rootView = rootView;
            imageview = (ImageView) rootView.findViewById(R.id.imageview);
            prd_time = (TextView) rootView.findViewById(R.id.prd_time);
            prd_name = (TextView) rootView.findViewById(R.id.prd_name);
            prd_price = (TextView) rootView.findViewById(R.id.prd_price);
            find_simily_prd = (TextView) rootView.findViewById(R.id.find_simily_prd);
        }
    }

    /**
     * Holder for the footer layout, which has no views to bind.
     */
    public  class NomoreViewHolder extends BaseViewHolder{

        public NomoreViewHolder(View view){
            super(view);
        }
    }

    /**
     * Callbacks are invoked with the row position captured when the row was bound.
     */
    public interface OnAdpaterListener{
        void onItemClick(int position);
        void onPrdItemClick(int position);
    }

    /**
     * While this is null, taps on rows and buttons do nothing.
     */
    private OnAdpaterListener listener = null;

    public void setOnAdpaterListener(OnAdpaterListener listener){
        this.listener = listener;
    }

    /**
     * Every row holder, footer included, passes its root view to MultireSolutionManager.scale when
     * it is created.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View view){
            super(view);
            MultireSolutionManager.scale(view);
        }
    }
}
