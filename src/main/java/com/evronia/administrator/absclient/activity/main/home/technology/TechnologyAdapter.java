/*
 * Binds each LifeModel to a row of life_main_adapter, and reuses rows through a ViewHolder kept in
 * the view's tag. The row image is fixed to the screen width. Once its bitmap loads, the image
 * gets a height that keeps the bitmap's aspect ratio. The image view's tag holds the URL last
 * requested for it, which skips reloading the same picture and lets a late result be dropped for a
 * row that now shows another article.
 */
package com.evronia.administrator.absclient.activity.main.home.technology;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.life.LifeModel;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.IconTextView;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class TechnologyAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<LifeModel> list = null;
    private int width = 0;

    /**
     * The activity passes the same list it has just changed, so this mainly redraws; a different
     * list replaces the one held.
     */
    public void updateView(List<LifeModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public TechnologyAdapter(Context context, List<LifeModel> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.width = ViewUtil.getScreenWidth();
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position; the activity finds articles by index, not by this id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The setup below runs only for a newly inflated row; recycled rows take their holder
            // from the tag.
            view = inflater.inflate(R.layout.life_main_adapter, viewGroup, false);
            MultireSolutionManager.scale(view);
            holder.imageview = (ImageView) view.findViewById(R.id.imageview);
            ViewGroup.LayoutParams layoutParams = holder.imageview.getLayoutParams();
            // Width is the screen width taken in the constructor, and height waits for the bitmap.
            // Max width and max height are both set to the screen width.
            layoutParams.width = width;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.imageview.setLayoutParams(layoutParams);
            holder.imageview.setMaxWidth(width);
            holder.imageview.setMaxHeight(width);


            holder.dcv_view_qty = (TextView) view.findViewById(R.id.dcv_view_qty);
            holder.dcv_like_qty = (TextView) view.findViewById(R.id.dcv_like_qty);


            holder.dcv_title = (TextView) view.findViewById(R.id.dcv_title);
            holder.dcv_subtitle = (TextView) view.findViewById(R.id.dcv_subtitle);
            holder.dct_desc = (TextView) view.findViewById(R.id.dct_desc);

            holder.dcv_view_qty_icon = (IconTextView) view.findViewById(R.id.dcv_view_qty_icon);
            holder.dcv_like_qty_icon = (IconTextView) view.findViewById(R.id.dcv_like_qty_icon);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A load starts only when the row's tag differs from this article's picture URL, so a
        // recycled row already showing that URL is not reloaded.
        if ((holder.imageview.getTag() == null || !holder.imageview.getTag().toString().equals(list.get(position).getDCV_SUBTITLE_PIC()))) {
            holder.imageview.setTag(list.get(position).getDCV_SUBTITLE_PIC());
            ImageLoader.getInstance().loadImage(list.get(position).getDCV_SUBTITLE_PIC(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The result is used only if the row still carries this URL, so a row rebound
                    // to another article meanwhile keeps its newer image. Height keeps the aspect
                    // ratio: screen width 1080 and an 800 by 600 bitmap give 1080 * 600 / 800 =
                    // 810.
                    if (s != null && s.equals(holder.imageview.getTag()) && bitmap != null) {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        int height = width * h / w;

                        holder.imageview.setImageBitmap(bitmap);
                        ViewGroup.LayoutParams layoutParams = holder.imageview.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        holder.imageview.setLayoutParams(layoutParams);
                    } else if (s != null && s.equals(holder.imageview.getTag())) {
                        // A null bitmap for the URL this row still shows gives the default image.
                        holder.imageview.setImageResource(R.drawable.default_img);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        holder.dcv_title.setText(list.get(position).getDCV_TITLE());
        holder.dcv_subtitle.setText(list.get(position).getDCV_SUBTITLE());


        holder.dcv_view_qty.setText(list.get(position).getDCV_VIEW_QTY() + "");
        holder.dcv_like_qty.setText(list.get(position).getDCV_LIKE_QTY() + "");

        holder.dct_desc.setText(list.get(position).getDCT_DESC());

        // A null or blank category label hides the label view. The else branch shows it again,
        // because a recycled row may have hidden it.
        if (list.get(position).getDCT_DESC() == null || list.get(position).getDCT_DESC().trim().equals("")) {
            holder.dct_desc.setVisibility(View.GONE);
        } else {
            holder.dct_desc.setVisibility(View.VISIBLE);
        }


        holder.dcv_view_qty_icon.setIconText(R.string.icon_life_view, R.color.icon_life_view);

        // Liked articles draw the like icon in the primary color, and the others in the like icon
        // color.
        if (list.get(position).isLike_Flag()) {
            holder.dcv_like_qty_icon.setIconText(R.string.icon_life_like, R.color.colorPrimary);
        } else {
            holder.dcv_like_qty_icon.setIconText(R.string.icon_life_like, R.color.icon_life_like);
        }

        return view;
    }

    /**
     * Holds the row's views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView imageview;
        TextView dcv_view_qty;
        TextView dcv_like_qty;

        TextView dcv_title;
        TextView dcv_subtitle;
        TextView dct_desc;

        IconTextView dcv_view_qty_icon;
        IconTextView dcv_like_qty_icon;
    }
}
