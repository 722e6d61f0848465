/*
 * Shows a vertical list of remote images in a RecyclerView, each stretched to the full screen
 * width with its height scaled to keep the picture's proportions. The constructor captures the
 * data list and the screen width. onCreateViewHolder inflates one item layout per holder, and
 * onBindViewHolder starts an asynchronous Universal Image Loader request whose callbacks resize
 * the ImageView or fall back to a placeholder drawable. Taps on an item go to an optional
 * OnItemClickListener, which has to be registered through setOnItemClickListener before any click
 * is reported.
 */
package com.evronia.administrator.absclient.activity.main.home.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * RecyclerView适配器
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so changes to the caller's list appear only after the adapter
     * is told to refresh; null is allowed and gives zero items.
     */
    private List<PrdImgsModel> list = null;
    private LayoutInflater inflater = null;
    /**
     * Screen width in pixels, read once in the constructor; every successfully loaded image is
     * laid out at exactly this width.
     */
    private int width = 0;
    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored while it is null.
     */
    private OnItemClickListener listener = null;

    public ListAdapter(Context context, List<PrdImgsModel> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageview;
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageview = (ImageView) itemView.findViewById(R.id.imageview);
            rootView = itemView;
        }
    }

    @Override
    public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.list_img_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            // A load starts only when the view has no tag or its tag holds a different URL, so
            // rebinding a holder to the same image skips reloading and keeps the already sized
            // bitmap.
            if (viewHolder.imageview.getTag() == null
                    || !viewHolder.imageview.getTag().toString().equals(list.get(position).getImg())) {
                // The tag is set before the request, so a rebind that arrives while this load is
                // still running sees the URL and does not queue a second load.
                viewHolder.imageview.setTag(list.get(position).getImg());
                ImageLoader.getInstance().displayImage(list.get(position).getImg(), viewHolder.imageview, ImageLoaderUtil.getDefaultDisplayImageOptions(),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                viewHolder.imageview.setImageResource(R.drawable.default_img_525x196);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                // position is the one captured at bind time; the bitmap is used
                                // only if that row's URL still equals the loaded URI and a bitmap
                                // came back, otherwise the placeholder is shown.
                                if (imageUri != null && imageUri.equals(list.get(position).getImg()) && bitmap != null) {

                                    // scale the image to the screen width, keeping its aspect ratio
                                    int w1 = bitmap.getWidth();
                                    int h1 = bitmap.getHeight();
                                    // Example: on a 1080 px wide screen a 750x500 bitmap gets
                                    // height 1080 * 500 / 750 = 720; integer division drops any
                                    // fraction.
                                    int h2 = ListAdapter.this.width * h1 / w1;
                                    ViewGroup.LayoutParams param = viewHolder.imageview.getLayoutParams();
                                    param.width = ListAdapter.this.width;
                                    param.height = h2;
                                    viewHolder.imageview.setLayoutParams(param);
                                    viewHolder.imageview.setImageBitmap(bitmap);
                                } else {
                                    viewHolder.imageview.setImageResource(R.drawable.default_img_525x196);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }

                        });
            }
        } catch (Exception e) {
            // An exception while starting the load is only printed, so the click listener below is
            // still attached.
            e.printStackTrace();
        }
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the position captured when this holder was bound, not one looked up
                    // at click time.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes when items are inserted or removed ahead of
        // a row.
        return position;
    }
}
