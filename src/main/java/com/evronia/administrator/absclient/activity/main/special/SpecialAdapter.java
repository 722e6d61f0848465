/*
 * Binds SpecialModel items to rows that show an image, a title and read and like counters in a
 * RecyclerView. The constructor fixes one target image width from the screen width. Each bind
 * starts an image load, and once the bitmap arrives the ImageView is resized to that width at the
 * bitmap's aspect ratio. The owning fragment swaps data in with updateView and receives row taps
 * through OnSpecialAdapterListener, which it registers with setOnSpecialAdapterListener.
 */
package com.evronia.administrator.absclient.activity.main.special;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.special.SpecialItemInfo;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SpecialAdapter extends RecyclerView.Adapter<SpecialAdapter.ViewHolder> {

    private Context context = null;

    private LayoutInflater inflater = null;

    private List<SpecialModel> list = null;

    /**
     * Pixel width shared by every row image, computed once in the constructor.
     */
    private int width = 0;

    public SpecialAdapter(Context context, List<SpecialModel> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = data;
        // The screen width minus twice the scaled left padding: a 1080 px screen with a 30 px
        // padding and a scale of 1.0 gives 1080 - 60 = 1020.
        this.width = (int) (ViewUtil.getScreenWidth() - context.getResources().getDimension(R.dimen.special_item_padding_left) * MultireSolutionManager.getScanl() * 2);
    }

    /**
     * Stores the given list reference and redraws every row; a null list shows zero rows through
     * getItemCount.
     */
    public void updateView(List<SpecialModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView = null;
        public ImageView imageview = null;
        public TextView special_title = null;
        public SpecialItemInfo specialItemInfo = null;

        public ViewHolder(View root) {
            super(root);
            rootView = root;
            imageview = rootView.findViewById(R.id.imageview);
            special_title = rootView.findViewById(R.id.special_title);
            specialItemInfo = rootView.findViewById(R.id.specialItemInfo);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the view
        // goes through MultireSolutionManager.scale before the holder looks up its children.
        View view = inflater.inflate(R.layout.special_main_adapter, viewGroup, false);
        MultireSolutionManager.scale(view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The listener field is read at click time, so a listener set after binding still gets
        // taps; the reported position is the one this bind received.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        // The ImageView tag holds the URL it last started loading. A load runs only when the tag
        // is empty or differs from the item's URL, so rebinding a recycled row to the same image
        // does not reload it.
        boolean flag = true;
        if (holder.imageview.getTag() == null) {
            flag = true;
        } else if (!holder.imageview.getTag().toString().equals(list.get(position).getBAA_SHOW_IMAGE())) {
            flag = true;
        } else {
            flag = false;
        }
        if (flag) {
            holder.imageview.setTag(list.get(position).getBAA_SHOW_IMAGE());
            ImageLoader.getInstance().displayImage(list.get(position).getBAA_SHOW_IMAGE(), holder.imageview, ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.imageview.setImageResource(R.drawable.default_img_750x480);
                }

                @Override
                public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
                    try {
                        // The finished URL is compared with the URL of the item at the bound
                        // position, so the bitmap only sizes the view when it still belongs to
                        // that item; otherwise the default picture is set.
                        if (imageUrl != null && imageUrl.equals(list.get(position).getBAA_SHOW_IMAGE())) {
                            if (bitmap != null) {
                                int bitmapWidth = bitmap.getWidth();
                                int bitmapHeight = bitmap.getHeight();
                                // Keeps the bitmap's aspect ratio at the fixed width: a 750x480
                                // bitmap with width 1020 gives 1020*480/750 = 652 after integer
                                // division. A zero bitmap width throws ArithmeticException, which
                                // the catch absorbs.
                                int height = width * bitmapHeight / bitmapWidth;
                                ViewGroup.LayoutParams layoutParams = holder.imageview.getLayoutParams();
                                layoutParams.width = width;
                                layoutParams.height = height;
                                holder.imageview.setLayoutParams(layoutParams);
                            } else {
                                holder.imageview.setImageResource(R.drawable.default_img_750x480);
                            }
                        } else {
                            holder.imageview.setImageResource(R.drawable.default_img_750x480);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        // Title and counters are set on every bind, unlike the image, so they always follow the
        // current item.
        holder.special_title.setText(list.get(position).getBAA_TITLE());
        holder.specialItemInfo.setData(list.get(position).getBAA_READ_QTY(), list.get(position).getBAA_LIKE_QTY());
        holder.specialItemInfo.setLikeState(list.get(position).isBAA_LIKE_FLAG());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    private OnSpecialAdapterListener listener = null;

    public void setOnSpecialAdapterListener(OnSpecialAdapterListener listener) {
        this.listener = listener;
    }

    public interface OnSpecialAdapterListener {
        void onItemClick(int position);
    }

}
