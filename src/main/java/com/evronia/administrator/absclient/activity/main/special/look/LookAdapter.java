/*
 * Feeds a two-column staggered RecyclerView in which position 0 is a full-width header with a
 * comment button, and each later position n shows list entry n-1 as a card with a picture, avatar,
 * name, text and like count. getItemCount, getItemViewType, getItemId and onBindViewHolder all
 * count the header as one extra slot. A card picture is first sized from the model's precomputed
 * imgWidth and imgHeight, then resized to the loaded bitmap's aspect ratio once it arrives. Clicks
 * are not handled here; they are forwarded to the OnLookAdapterListener set by the host, or
 * dropped while none is set.
 */
package com.evronia.administrator.absclient.activity.main.special.look;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class LookAdapter extends RecyclerView.Adapter<LookAdapter.BaseViewHolder> {

    private Context context=null;
    private LayoutInflater inflater=null;
    private List<LookModel> list=null;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder tests the literal 0, so the
     * header code has to stay 0.
     */
    private final int VIEW_TYPE_HEADER=0;
    private final int VIEW_TYPE_ITEM=1;
    /**
     * Column width in pixels: screen width minus three paddings (left edge, gap between columns,
     * right edge), halved; only used to scale loaded bitmaps.
     */
    private int width=0;
    public LookAdapter(Context context,List<LookModel> list){
        super();
        inflater= LayoutInflater.from(context);
        this.list=list;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        float padding_left = context.getResources().getDimension(R.dimen.padding_left);
        // Example: a 1080 px screen with a 30 px padding gives (1080 - 90) / 2 = 495.
        width=(int) ((screenWidth-(padding_left*3)) / 2f);
    }

    /**
     * Takes the caller's list reference rather than a copy and redraws every row, so later edits
     * to that list show on the next bind.
     */
    public void updateView(List<LookModel> list){
        this.list=list;
        this.notifyDataSetChanged();
    }

    /**
     * A null or empty list still yields 1, so the header is always shown; 5 models give 6 rows.
     */
    @Override
    public int getItemCount() {
        int count=0;
        if(list==null){
            count=0;
        }else{
            count=list.size();
        }
        count+=1;//header
        return count;
    }

    /**
     * Type 0 gets the header holder and any other type a card holder; attachToRoot is false
     * because RecyclerView attaches the views itself.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==0){
            View view= inflater.inflate(R.layout.look_adapter_header,parent,false);
            HeaderViewHolder holder=new HeaderViewHolder(view);
            return holder;
        }else{
            View view= inflater.inflate(R.layout.look_adapter_item,parent,false);
            ViewHolder holder=new ViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseholder, int position) {

        int type=getItemViewType(position);
        if(type==VIEW_TYPE_HEADER){
            final HeaderViewHolder holder=(HeaderViewHolder) baseholder;
            // Replacing the header's layout params with full-span ones makes it stretch across
            // both grid columns instead of taking one cell.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);

            // The listener is checked at click time, so one set after binding still gets the
            // event.
            holder.btn_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onCommentClick();
                    }
                }
            });
        }else{
            // Skip the header: position 1 maps to list index 0.
            final int index = position - 1;
            final ViewHolder holder=(ViewHolder) baseholder;

            holder.imageview.setBackgroundResource(R.drawable.look_item_img_bg_shape);

            // Before any bitmap is loaded, the view takes the size precomputed into the model, so
            // the grid reserves that height right away.
            ViewGroup.LayoutParams lp = holder.imageview.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(list.get(index).getImgWidth(), list.get(index).getImgHeight());
            } else {
                lp.width = list.get(index).getImgWidth();
                lp.height = list.get(index).getImgHeight();
            }
            holder.imageview.setLayoutParams(lp);

            // With no URL the tag is cleared so that a later URL bound to this recycled holder is
            // not taken as already loading.
            if (ValidateUtil.isEmpty(list.get(index).getImgUrl())) {
                holder.imageview.setTag(null);
                holder.imageview.setImageResource(R.drawable.default_img_750x420);
            } else {
                // The view tag remembers the URL being shown; rebinding a holder to the same URL
                // skips the reload and keeps the current picture.
                if (!list.get(index).getImgUrl().equals(holder.imageview.getTag())) {
                    holder.imageview.setTag(list.get(index).getImgUrl());
                    ImageLoader.getInstance().displayImage(list.get(index).getImgUrl(), holder.imageview, ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // The tag is cleared only while it still names the failed URL, so a
                            // newer URL on a recycled holder is left alone and the next bind
                            // retries.
                            if (s != null && s.equals(holder.imageview.getTag())) {
                                holder.imageview.setTag(null);
                            }
                            holder.imageview.setImageResource(R.drawable.default_img_750x420);
                        }

                        @Override
                        public void onLoadingComplete(String imgUrl, View view, Bitmap bitmap) {
                            try{
                                // The placeholder is shown when the finished URL no longer matches
                                // the entry at this index or no bitmap came back.
                                if (imgUrl == null ||  (!imgUrl.equals(list.get(index).getImgUrl())) || bitmap == null) {
                                    holder.imageview.setImageResource(R.drawable.default_img_750x420);
                                } else {
                                    int bmpWidth = bitmap.getWidth();
                                    int bmpHeight = bitmap.getHeight();
                                    // Height keeps the bitmap's aspect ratio at column width: 495
                                    // wide and a 600x800 bitmap give 495 * 800 / 600 = 660. A zero
                                    // bitmap width throws here, and the empty catch leaves the
                                    // view unchanged.
                                    int heightDp = (int) ((width * bmpHeight) / bmpWidth);
                                    holder.imageview.setImageBitmap(bitmap);
                                    // The width is forced to the column width, replacing the model
                                    // size applied at bind time.
                                    ViewGroup.LayoutParams lp = holder.imageview.getLayoutParams();
                                    lp.width = width;
                                    lp.height = heightDp;
                                    holder.imageview.setLayoutParams(lp);
                                    holder.imageview.setImageBitmap(bitmap);
                                }

                            }catch (Exception e){

                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            }

            holder.text_comment.setText(list.get(index).getContent()+"\n");// 末尾加一个换行
            if (ValidateUtil.isEmpty(list.get(index).getUserPhoto())) {
                holder.avatar.setImageResource(R.drawable.avatar_default);
            } else {
                holder.avatar.setTag(list.get(index).getUserPhoto());
                // On failure the default avatar replaces whatever a recycled holder last showed.
                ImageLoader.getInstance().displayImage(list.get(index).getUserPhoto(),
                        holder.avatar, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                holder.avatar.setImageResource(R.drawable.avatar_default);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
            }
            holder.text_username.setText(list.get(index).getNicName());
            // Concatenating with "" makes text; passing the int itself to setText would look it up
            // as a string resource id.
            holder.text_number.setText("" + list.get(index).getGoodCount());
            //判断是否点过赞，设置相应的选中状态
            if(list.get(index).isGoodStatus()==true) {
                holder.lookGoodStatus.setSelected(true);
            }else{
                holder.lookGoodStatus.setSelected(false);
            }



            //设置点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick(list.get(index));
                    }
                }
            });


            // Like the card click listener above, this one is rebuilt on every bind with the
            // captured index and reads list.get(index) only when clicked, so it reports the entry
            // at that index at click time.
            holder.btn_praise_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPraiseClick(list.get(index));
                    }
                }
            });

        }


    }

    /**
     * Receives header and card clicks; while it is null, clicks do nothing.
     */
    private OnLookAdapterListener listener=null;
    public void setOnLookAdapterListener(OnLookAdapterListener listener){
        this.listener=listener;
    }
    //点击回调
    public interface OnLookAdapterListener{
        void onCommentClick();
        /**
         * Both card callbacks get the list's own model object, so changes the host makes to it
         * show on the next bind.
         */
        void onItemClick(LookModel model);
        void onPraiseClick(LookModel model);
    }

    /**
     * Ids are shifted like the list indexes, so the header's id is -1, the same value as
     * RecyclerView.NO_ID.
     */
    @Override
    public long getItemId(int position) {
        return position-1;//因为加了header，所以往后移了一个位置
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return VIEW_TYPE_HEADER;
        }else{
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Shared base so onCreateViewHolder can return either holder type; each item view goes through
     * MultireSolutionManager.scale once, when its holder is created.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        public BaseViewHolder(View itemView) {
            super(itemView);
            MultireSolutionManager.scale(itemView);
            this.itemView=itemView;
        }
    }

    class HeaderViewHolder extends BaseViewHolder{
        View btn_comment;
        public HeaderViewHolder(View view){
            super(view);
            btn_comment=view.findViewById(R.id.btn_comment);
        }
    }

    /**
     * Looks up the card's child views once per holder so binding does not repeat findViewById.
     */
    class ViewHolder extends BaseViewHolder{
        ImageView imageview;
        ImageView avatar;
        TextView text_username;
        TextView text_number;
        ImageView lookGoodStatus;
        TextView text_comment;
        View btn_praise_layout;
        public ViewHolder(View view){
            super(view);
            imageview=(ImageView) view.findViewById(R.id.imageview);
            text_comment=(TextView) view.findViewById(R.id.text_comment);
            avatar=(ImageView) view.findViewById(R.id.avatar);
            text_username=(TextView)view.findViewById(R.id.text_username);
            text_number=(TextView)view.findViewById(R.id.text_number);
            btn_praise_layout=(View) view.findViewById(R.id.btn_praise_layout);
            lookGoodStatus=view.findViewById(R.id.lookGoodStatus);

        }
    }


}
