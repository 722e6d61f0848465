/*
 * Shows OptimizationModel entries as rows inflated from optimization_list_item, each with an
 * image, a title and a SpecialItemInfo widget holding the read count, like count and like state.
 * The image URL is kept as the ImageView's tag, so a rebind with the same URL skips the load; any
 * other URL is fetched with Universal Image Loader. updateView replaces the list and refreshes all
 * rows. Row taps go to the OnOptimizationAdapterListener set through
 * setOnOptimizationAdapterListener.
 */
package com.evronia.administrator.absclient.activity.main.home.main.optimization;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.main.model.OptimizationModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.widget.special.SpecialItemInfo;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class OptimizationAdapter extends RecyclerView.Adapter<OptimizationAdapter.ViewHolder> {

    private LayoutInflater inflater = null;
    private List<OptimizationModel> list = null;
    /**
     * Null until setOnOptimizationAdapterListener is called; taps are ignored while it is null.
     */
    private OnOptimizationAdapterListener listener = null;

    public OptimizationAdapter(Context context,List<OptimizationModel> list){
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void updateView(List<OptimizationModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.optimization_list_item,parent,false);
        // Scaled once per inflated row, before the ViewHolder looks up its child views.
        MultireSolutionManager.scale(view);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // The tag records the URL last requested for this ImageView. A null tag or a different URL
        // starts a new load, while the same URL leaves the image already shown in place, so
        // scrolling back to a row does not fetch it again.
        if(viewHolder.imageview.getTag()==null||!viewHolder.imageview.getTag().toString().equals(list.get(position).getBAA_SHOW_IMAGE())){
            viewHolder.imageview.setTag(list.get(position).getBAA_SHOW_IMAGE());
            ImageLoader.getInstance().displayImage(list.get(position).getBAA_SHOW_IMAGE(), viewHolder.imageview, ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    try
                    {
                        // By the time the load finishes, the row may show another item, so the
                        // result is checked against the current list. A null URI, a position past
                        // the end of the list, a URL that no longer matches that position's image,
                        // or a null bitmap all fall back to default_img. For example, if the list
                        // has shrunk to 3 items and position is 5, the default image is set.
                        if (imageUri == null || position >= list.size()
                                || !imageUri.equals(list.get(position).getBAA_SHOW_IMAGE())
                                || loadedImage == null)
                        {
                            viewHolder.imageview.setImageResource(R.drawable.default_img);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {

                }
            });

        }

        viewHolder.baa_title.setText(list.get(position).getBAA_TITLE());

        // Counts and like state are pushed into SpecialItemInfo on every bind, since a recycled
        // row may still hold another item's values.
        viewHolder.specialItemInfo.setData(list.get(position).getBAA_READ_QTY(), list.get(position).getBAA_LIKE_QTY());
        viewHolder.specialItemInfo.setLikeState(list.get(position).isBAA_LIKE_FLAG());

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(list.get(position));
                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // Item ids equal the adapter position, so an id names a slot, not an entry.
        return position;
    }

    @Override
    public int getItemCount() {
        if(list==null){
            return 0;
        }
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        View rootView = null;
        TextView baa_title = null;
        ImageView imageview = null;
        SpecialItemInfo specialItemInfo = null;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageview = (ImageView) rootView.findViewById(R.id.imageview);
            baa_title = (TextView) rootView.findViewById(R.id.baa_title);
            specialItemInfo = (SpecialItemInfo) rootView.findViewById(R.id.specialItemInfo);
        }
    }


    /**
     * Receives the OptimizationModel of the tapped row, looked up by the position captured at bind
     * time.
     */
    public interface OnOptimizationAdapterListener{
        public void onItemClick(OptimizationModel data);
    }

    public void setOnOptimizationAdapterListener(OnOptimizationAdapterListener listener){
        this.listener = listener;
    }

}
