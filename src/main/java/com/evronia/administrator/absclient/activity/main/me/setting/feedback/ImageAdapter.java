/*
 * Grid adapter for the feedback images: it shows one cell per path in the list plus a trailing add
 * tile while there is room. getCount and getView both branch on list size against MAX_SELECTCOUNT,
 * and updateView swaps in a new list and triggers a rebind. Each image cell's delete button
 * reports its position to an optional ImgAdapterListener; the add tile has no item listener.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.ImgItemView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {


    private ArrayList<String> list = null;
    private ImageLoader imageLoader = null;

    /**
     * The default of 5 is always replaced by the cap passed to the constructor.
     */
    private int MAX_SELECTCOUNT = 5;

    public ImageAdapter(Context context, ArrayList<String> list, int max_select_count) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.imageLoader = ImageLoader.getInstance();
        this.MAX_SELECTCOUNT = max_select_count;

    }

    public void updateView(ArrayList<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Examples with a cap of 4: an empty or null list gives 1 (only the add tile), two paths
        // give 3 (two images plus the add tile), and four paths give 4 (no add tile).
        return list == null || list.size() == 0 ? 1 : list.size() > 0 && list.size() < MAX_SELECTCOUNT ? list.size() + 1 : MAX_SELECTCOUNT;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed, so callers work from positions and their own copy of the
        // list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ImgViewHolder holder;

        if (convertView == null) {
            holder = new ImgViewHolder();

            view = inflater.inflate(R.layout.feedback_img_item, parent, false);


            holder.img = (ImgItemView) view
                    .findViewById(R.id.imgItemView);


            view.setTag(holder);
        } else {

            holder = (ImgViewHolder) view.getTag();
        }

        // Each branch sets the image, the delete button and the listener together, so a recycled
        // view never keeps the delete handler of the cell it showed before.
        if (list == null || list.size() == 0) {
            holder.img.loadImg(R.drawable.icon_img_add);
            holder.img.isShowDelBtn(false);
            holder.img.setOnImgItemListener(null);
        } else if (list.size() == MAX_SELECTCOUNT) {

            holder.img.loadImg(list.get(position));
            holder.img.isShowDelBtn(true);
            holder.img.setOnImgItemListener(new ImgItemView.ImgItemListener() {
                @Override
                public void onDel(String path) {

                    // With no listener registered, a delete tap does nothing; this adapter never
                    // changes the list itself.
                    if (listener != null) {
                        listener.onItemDel(position);
                    }
                }
            });


        } else if (list.size() == position) {

            holder.img.loadImg(R.drawable.icon_img_add);
            holder.img.isShowDelBtn(false);
            holder.img.setOnImgItemListener(null);
        } else {

            holder.img.loadImg(list.get(position));
            holder.img.isShowDelBtn(true);


            holder.img.setOnImgItemListener(new ImgItemView.ImgItemListener() {
                @Override
                public void onDel(String path) {

                    if (listener != null) {
                        listener.onItemDel(position);
                    }
                }
            });


        }

        return view;
    }

    private LayoutInflater inflater;


    class ImgViewHolder {

        private ImgItemView img = null;
    }


    public interface ImgAdapterListener {

        void onItemDel(int position);

        void onItemClicked(int position);

    }


    /**
     * Optional; it stays null until setOnImgAdapterListener is called.
     */
    private ImgAdapterListener listener;

    public void setOnImgAdapterListener(ImgAdapterListener listener) {
        this.listener = listener;
    }


}
