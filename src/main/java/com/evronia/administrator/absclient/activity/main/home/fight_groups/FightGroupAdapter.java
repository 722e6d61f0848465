/*
 * Fills recycler rows from a shared list of items, showing each item's name, quantity, price, an
 * image scaled to the screen width and a countdown to its end time. The list and a reference time
 * come from the constructor or from updateView, which replaces both and redraws all rows.
 * onBindViewHolder starts an asynchronous image load per row and uses the view's tag to match the
 * finished load to its row. Clicks on a row or its button go to the single listener set with
 * setOnGroupAdapterListener.
 */
package com.evronia.administrator.absclient.activity.main.home.fight_groups;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.count_down.CountDownView;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class FightGroupAdapter extends RecyclerView.Adapter<FightGroupAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so when the caller appends to the same list, the new items
     * show after the next notifyDataSetChanged.
     */
    private List<FightGroupsModel> list = null;
    private LayoutInflater inflater = null;
    /**
     * Screen width, read once in the constructor, is the target width for every row image.
     */
    private int width = 0;
    /**
     * Fixed reference time compared with each item's GPP_END_DT; it does not tick and changes only
     * through updateView.
     */
    private long currenttime = 0;

    public FightGroupAdapter(Context context, List<FightGroupsModel> list, long currenttime) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.currenttime = currenttime;
        width = ViewUtil.getScreenWidth();
    }

    /**
     * Swaps in the list and reference time, then notifyDataSetChanged rebinds every visible row,
     * restarting or cancelling each countdown.
     */
    public void updateView(List<FightGroupsModel> list, long currenttime) {
        this.list = list;
        this.currenttime = currenttime;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_fight_group_list_item, parent, false);
        // Applied once per inflated row, not on each rebind, so binding code must not rely on it
        // being reapplied.
        MultireSolutionManager.scale(view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int data) {

        viewHolder.gpp_name.setText(list.get(data).getGPP_NAME());
        // Appending "" makes the int into text; passing the int itself to setText would be read as
        // a string resource id.
        viewHolder.gpp_qty.setText(list.get(data).getGPP_QTY() + "");
        viewHolder.gpp_price.setText(DoubleUtil.parseValue(list.get(data).getGPP_PRICE()));
        // The tag is set before the load starts so that onLoadingComplete can tell whether this
        // row still shows the same URL.
        viewHolder.imageview.setTag(list.get(data).getGPP_IMG());
        // loadImage does not attach the bitmap to any view; the bitmap is set by hand in
        // onLoadingComplete, and failed or cancelled loads leave the row as it was.
        ImageLoader.getInstance().loadImage(list.get(data).getGPP_IMG(), ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                try {
                    // The load finishes asynchronously. The bitmap is applied only if the row's
                    // tag still holds the same URL, so a recycled row does not show another
                    // item's image.
                    if (imageUri != null && list != null &&
                            list.size() > data &&
                            imageUri.equals(viewHolder.imageview.getTag()) &&
                            bitmap != null) {

                        // Example: on a 1080 px screen, a 750x500 bitmap gives 1080*500/750 = 720
                        // px high; integer division drops any fraction.
                        int bwidth = bitmap.getWidth();
                        int bheight = bitmap.getHeight();

                        // scale the image to the screen width, keeping its aspect ratio
                        int bl_height = width * bheight / bwidth;

                        viewHolder.imageview.setImageBitmap(bitmap);
                        ViewGroup.LayoutParams layoutParams = viewHolder.imageview.getLayoutParams();
                        // Width is always the screen width and height follows each image, so rows
                        // differ in height.
                        layoutParams.width = width;
                        layoutParams.height = bl_height;
                        viewHolder.imageview.setLayoutParams(layoutParams);
                    } else if (imageUri == null || imageUri.equals(viewHolder.imageview.getTag())) {
                        // A recycled row's stale load leaves the row to its own item's load.
                        viewHolder.imageview.setImageResource(R.drawable.default_img);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // The name's layout params are reset on every bind; the cast needs the name's parent to be
        // a FrameLayout, or it throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.gpp_name.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        viewHolder.gpp_name.setLayoutParams(layoutParams);

        // The countdown shows only while the reference time is before the end time (e.g. 1000 <
        // 5000); an equal or later time hides it and cancels the timer, so a recycled row does not
        // keep running an earlier item's timer.
        if (currenttime < list.get(data).getGPP_END_DT()) {
            viewHolder.countDownView.setVisibility(View.VISIBLE);
            viewHolder.countDownView.start(currenttime, list.get(data).getGPP_END_DT());
        } else {
            viewHolder.countDownView.setVisibility(View.GONE);
            viewHolder.countDownView.cancelTimer();
        }

        // Click listeners are recreated on each bind and capture this bind's position; the button
        // passes the model, the row passes the position.
        viewHolder.btn_jion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onJionClick(list.get(data));
                }
            }
        });

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it names a slot, not an item.
        return position;
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View rootView = null;
        View btn_jion = null;
        View imageview_layout = null;
        ImageView imageview = null;
        TextView gpp_name = null;
        TextView gpp_qty = null;
        TextView gpp_price = null;
        CountDownView countDownView = null;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageview_layout = itemView.findViewById(R.id.imageview_layout);
            imageview = (ImageView) itemView.findViewById(R.id.imageview);
            gpp_name = (TextView) itemView.findViewById(R.id.gpp_name);
            gpp_qty = (TextView) itemView.findViewById(R.id.gpp_qty);
            gpp_price = (TextView) itemView.findViewById(R.id.gpp_price);
            countDownView = (CountDownView) itemView.findViewById(R.id.countDownView);
            btn_jion = itemView.findViewById(R.id.btn_jion);
        }
    }

    /**
     * Optional; while null, clicks on rows and buttons do nothing.
     */
    private OnGroupAdapterListener listener = null;

    public void setOnGroupAdapterListener(OnGroupAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick gets the adapter position and leaves the lookup to the receiver; onJionClick
     * gets the item itself.
     */
    public interface OnGroupAdapterListener {
        void onItemClick(int data);

        void onJionClick(FightGroupsModel model);
    }
}
