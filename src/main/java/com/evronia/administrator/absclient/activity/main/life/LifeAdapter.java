/*
 * Binds a list of LifeModel entries to ListView rows, inflating one life_main_adapter layout per
 * new row and reusing rows through a ViewHolder stored in the row's tag. Each row's picture is
 * fetched with Universal Image Loader. The picture URL is kept as the ImageView's tag, so load
 * callbacks can tell whether they still belong to that row. A loaded bitmap is shown at the stored
 * width, with its height scaled in proportion. The owner hands in new data through updateView, and
 * the adapter keeps the list reference it is given.
 */
package com.evronia.administrator.absclient.activity.main.life;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.IconTextView;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * <p>Description:生活列表Adapter</p>
 */

public class LifeAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    /**
     * 数据集合
     */
    private List<LifeModel> list = null;
    //	随笔列表显示传递宽度
    private int width = 0;

    /**
     * 自定义适配器初始化
     */
    public LifeAdapter(Context context, List<LifeModel> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        // Read once here, so a later change in screen width is not picked up by rows already built
        // or built later.
        this.width = ViewUtil.getScreenWidth();
    }

    /**
     * Only swaps the reference and redraws; LifeFragment passes the list it already shares, so
     * this just redraws after its in-place edits.
     */
    public void updateView(List<LifeModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return (null == list) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.life_main_adapter, parent, false);
            MultireSolutionManager.scale(convertView);
            viewHolder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
            // Until a bitmap arrives the image is set to full width with wrap-content height, and
            // its maximum width and height are both that width.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.imageview.getLayoutParams();
            lp.width = this.width;
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.imageview.setLayoutParams(lp);
            viewHolder.imageview.setMaxWidth(this.width);
            viewHolder.imageview.setMaxHeight(this.width);

            viewHolder.dcv_view_qty = (TextView) convertView.findViewById(R.id.dcv_view_qty);
            viewHolder.dcv_like_qty = (TextView) convertView.findViewById(R.id.dcv_like_qty);

            viewHolder.dcv_title = (TextView) convertView.findViewById(R.id.dcv_title);
            viewHolder.dcv_subtitle = (TextView) convertView.findViewById(R.id.dcv_subtitle);
            viewHolder.dct_desc = (TextView) convertView.findViewById(R.id.dct_desc);
            viewHolder.dcv_view_qty_icon = (IconTextView) convertView.findViewById(R.id.dcv_view_qty_icon);
            viewHolder.dcv_like_qty_icon = (IconTextView) convertView.findViewById(R.id.dcv_like_qty_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A load starts only when the row's tag differs from this item's picture URL; a row still
        // tagged with the same URL keeps the image it already shows and makes no request.
        if (viewHolder.imageview.getTag() == null || !viewHolder.imageview.getTag().toString().equals(list.get(position).getDCV_SUBTITLE_PIC())) {
            // The tag is set before the request starts, so another getView for the same URL
            // does not start a second load.
            viewHolder.imageview.setTag(list.get(position).getDCV_SUBTITLE_PIC());
            ImageLoader.getInstance().loadImage(list.get(position).getDCV_SUBTITLE_PIC(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    viewHolder.imageview.setImageResource(R.drawable.default_img_750x420);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The bitmap is applied only when it belongs to the URL the row currently
                    // holds in its tag; a null bitmap for that URL gets the placeholder, and a
                    // stale load for a recycled row leaves the row alone.
                    if (s != null && s.equals(viewHolder.imageview.getTag()) && bitmap != null) {
//                        获取当前图片的宽、高
                        int bitmap_width = bitmap.getWidth();
                        int bitmap_height = bitmap.getHeight();
//                        按图片宽高比计算显示高度
                        int height = width * bitmap_height / bitmap_width;
                        viewHolder.imageview.setImageBitmap(bitmap);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.imageview.getLayoutParams();
                        lp.width = width;
                        lp.height = height;
                        viewHolder.imageview.setLayoutParams(lp);
                    } else if (s == null || s.equals(viewHolder.imageview.getTag())) {
                        viewHolder.imageview.setImageResource(R.drawable.default_img_750x420);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        // Text is set on every call, reused rows included, so nothing from the row's previous item
        // remains.
        viewHolder.dcv_title.setText(list.get(position).getDCV_TITLE());
        viewHolder.dcv_subtitle.setText(list.get(position).getDCV_SUBTITLE());
        // Appending "" turns the int counts into text; setText with a bare int would treat the
        // number as a resource id.
        viewHolder.dcv_view_qty.setText(list.get(position).getDCV_VIEW_QTY() + "");
        viewHolder.dcv_like_qty.setText(list.get(position).getDCV_LIKE_QTY() + "");
        viewHolder.dct_desc.setText(list.get(position).getDCT_DESC());
        // A null or blank type label hides the view with GONE so it takes no space; the VISIBLE
        // branch is needed because a reused row may have been hidden earlier.
        if (list.get(position).getDCT_DESC() == null || list.get(position).getDCT_DESC().trim().equals("")) {
            viewHolder.dct_desc.setVisibility(View.GONE);
        } else {
            viewHolder.dct_desc.setVisibility(View.VISIBLE);
        }

        viewHolder.dcv_view_qty_icon.setIconText(R.string.icon_life_view, R.color.icon_life_view);
        // Liked items draw the like icon in the primary color, the rest in the plain like color.
        if (list.get(position).isLike_Flag()) {
            viewHolder.dcv_like_qty_icon.setIconText(R.string.icon_life_like, R.color.colorPrimary);
        } else {
            viewHolder.dcv_like_qty_icon.setIconText(R.string.icon_life_like, R.color.icon_life_like);
        }
        return convertView;
    }


    /**
     * Holds a row's views once found, so reused rows skip findViewById; it lives in the row view's
     * tag.
     */
    class ViewHolder {
        ImageView imageview;

        TextView dcv_view_qty, dcv_like_qty;

        TextView dcv_title, dcv_subtitle, dct_desc;

        IconTextView dcv_view_qty_icon, dcv_like_qty_icon;
    }
}
