/*
 * Binds product evaluation records to list rows. Each row shows the reviewer's avatar and name,
 * colour and spec, a read-only star rating, the text, an optional photo strip, an optional reply
 * and a shortened date. The owner supplies the list through the constructor or updateView, and
 * getView reads every row field from it by position. Recycled rows keep their views in a
 * ViewHolder stored as the row tag. A tap on a photo becomes a list of image paths, which is
 * handed to the registered OnEvaluateAdapterListener through onPreviewClick.
 */
package com.evronia.administrator.absclient.activity.main.home.product.evaluate_list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate.EvaluateModel;
import com.evronia.administrator.absclient.utils.DateUtil;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.widget.evaluate.SelectImgViews;
import com.idlestar.ratingstar.RatingStarView;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends BaseAdapter {

    private Context context = null;

    private LayoutInflater inflater = null;

    /**
     * Holds the caller's list reference directly; updateView swaps in a new reference and redraws.
     */
    private List<EvaluateModel> list = null;

    public EvaluateAdapter(Context context, List<EvaluateModel> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Optional; when it is null, photo taps inside rows do nothing.
     */
    private OnEvaluateAdapterListener listener = null;

    /**
     * Replaces the backing list and asks the ListView to rebind its visible rows; passing null
     * makes getCount report zero.
     */
    public void updateView(List<EvaluateModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not follow an item when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // Inflation and view lookups run only for fresh rows. Recycled rows reuse the holder from
        // their tag, so every field below must be set on every bind or data from an earlier row
        // would remain.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.evaluate_order_item_prd_list_item, parent, false);
            MultireSolutionManager.scale(convertView);

            viewHolder.evaluate_avatar = (ImageView) convertView.findViewById(R.id.evaluate_avatar);
            viewHolder.evaluate_username = (TextView) convertView.findViewById(R.id.evaluate_username);
            viewHolder.prd_desc_1 = (TextView) convertView.findViewById(R.id.prd_desc_1);
            viewHolder.ratingStarView = (RatingStarView) convertView.findViewById(R.id.ratingStarView);
            viewHolder.content_text = (TextView) convertView.findViewById(R.id.content_text);
            viewHolder.showImgViews = (SelectImgViews) convertView.findViewById(R.id.showImgViews);

            viewHolder.reply_layout = convertView.findViewById(R.id.reply_layout);
            viewHolder.reply_text = (TextView) convertView.findViewById(R.id.reply_text);

            viewHolder.evaluate_time = (TextView) convertView.findViewById(R.id.evaluate_time);

            viewHolder.bottom_line = convertView.findViewById(R.id.bottom_line);
            // Hidden once at inflation and never touched again, so it stays hidden for recycled
            // rows as well.
            viewHolder.bottom_line.setVisibility(View.GONE);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null, blank or literal "null" photo string falls back to the default avatar without
        // calling the image loader.
        if (list.get(position).getPSP_PHOTO() == null || "".equals(list.get(position).getPSP_PHOTO().trim()) || "null".equals(list.get(position).getPSP_PHOTO())) {
            viewHolder.evaluate_avatar.setImageResource(R.drawable.avatar_default);
        } else {
            final ViewHolder finalViewHolder = viewHolder;
            ImageLoader.getInstance().displayImage(list.get(position).getPSP_PHOTO(), viewHolder.evaluate_avatar, ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        // On failure the default avatar replaces whatever the loader left, and any
                        // exception here is caught so a failed load does not end the bind.
                        finalViewHolder.evaluate_avatar.setImageResource(R.drawable.avatar_default);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        viewHolder.evaluate_username.setText(list.get(position).getPSP_NAME());

        String orderTime;
        try {
            // The timestamp is multiplied by 1000 before formatting, e.g. 1,600,000,000 becomes
            // 1,600,000,000,000, and only the first 10 characters of the formatted text are kept.
            orderTime = DateUtil.getTimeString(list.get(position).getWPE_EVALUATE_DT() * 1000L).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
            orderTime = DateUtil.getTimeString(list.get(position).getWPE_EVALUATE_DT() * 1000L);
        }

        viewHolder.evaluate_time.setText(orderTime);
        // Shows a colour-and-size label followed by the colour and then the spec in square
        // brackets, e.g. colour Red and spec XL give the label plus "Red[XL]".
        viewHolder.prd_desc_1.setText("颜色尺寸：" + list.get(position).getPRD_COLOR() + "[" + list.get(position).getPRD_SPEC() + "]");
        viewHolder.content_text.setText(list.get(position).getWPE_CONTENT());
        viewHolder.ratingStarView.setRating(list.get(position).getWPE_GRADE());
        // Disabled so the stars only display the grade and cannot be changed by touch.
        viewHolder.ratingStarView.setEnabled(false);

        // The photo strip is shown only for a non-null, non-empty picture list; otherwise it is
        // hidden so a recycled row does not keep earlier photos.
        if (list.get(position).getWPE_PIC_LIST() != null && list.get(position).getWPE_PIC_LIST().size() != 0) {
            viewHolder.showImgViews.setVisibility(View.VISIBLE);
            viewHolder.showImgViews.setImgUrls(list.get(position).getWPE_PIC_LIST());

            // The listener is reattached on every bind so the captured position belongs to the row
            // now shown.
            viewHolder.showImgViews.setOnSelectImgViewsListener(new SelectImgViews.OnSelectImgViewsListener() {
                @Override
                public void onAddClick() {

                }

                @Override
                public void onImgClick(int offset) {
                    if (listener != null) {
                        // Collects each picture's image path in list order and passes the tapped
                        // offset through unchanged as the preview position.
                        ArrayList<String> CImgs = new ArrayList<>();
                        for (int i = 0; i < list.get(position).getWPE_PIC_LIST().size(); i++) {
                            CImgs.add(list.get(position).getWPE_PIC_LIST().get(i).getWEI_IMAGE_PATH());
                        }
                        listener.onPreviewClick(offset, CImgs);
                    }
                }
            });
        } else  {
            viewHolder.showImgViews.setVisibility(View.GONE);
        }

        // The reply row appears only for a non-empty reply string, shown after a fixed prefix;
        // otherwise it is hidden for the same recycling reason.
        if (list.get(position).getWPE_REPLY() != null && list.get(position).getWPE_REPLY().length() > 0) {
            viewHolder.reply_layout.setVisibility(View.VISIBLE);
            viewHolder.reply_text.setText("ABS回复：" + list.get(position).getWPE_REPLY());
        } else {
            viewHolder.reply_layout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row, so later binds skip findViewById.
     */
    class ViewHolder {
        ImageView evaluate_avatar;
        TextView evaluate_username;
        TextView prd_desc_1;
        RatingStarView ratingStarView;
        TextView content_text;
        SelectImgViews showImgViews;

        View reply_layout;
        TextView reply_text;

        TextView evaluate_time;

        View bottom_line;

    }

    public void setOnEvaluateAdapterListener(OnEvaluateAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row actions; getView calls onPreviewClick with the tapped photo offset and the
     * row's image paths.
     */
    public interface OnEvaluateAdapterListener {

        void onSumbitClick(int position, String content, List<String> imgList, int rate);

        void onImgClick(int position, ArrayList<String> imgList);

        void onAddImgClick(ArrayList<String> imgList);

        void onPreviewClick(int position, ArrayList<String> imgList);

    }

}
