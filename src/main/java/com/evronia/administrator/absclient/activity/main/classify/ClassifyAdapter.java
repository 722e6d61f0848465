/*
 * Binds a list of second-level categories to rows, each with a title and a SecondClassifyItem grid
 * fed from the model's getData. Both kinds of tap go to a single OnClassifyListener. Rows are
 * recycled through a ViewHolder kept in the view tag. The list reference passed in is used
 * directly, so changes to it show once the adapter is notified.
 */
package com.evronia.administrator.absclient.activity.main.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.widget.classify.SecondClassifyItem;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * One row per second-level category of the selected tab: its name, then a grid of its third-level
 * categories. A tap on the name reports onItemTitleClick, a tap on a cell onItemClick.
 */
public class ClassifyAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<LevelModel> list = null;
    private OnClassifyListener listener = null;

    public ClassifyAdapter(Context context, List<LevelModel> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty view.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.classify_main_list_item, parent, false);
            // Scaling runs only when a row is inflated, so a recycled row is not scaled a second
            // time.
            MultireSolutionManager.scale(convertView);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.secondClassifyItem = (SecondClassifyItem) convertView.findViewById(R.id.secondClassifyItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final LevelModel model = list.get(position);
        viewHolder.title.setText(model.getPCG_NAME());
        // Both listeners are set again on every bind, so a recycled row reports the category it
        // now shows, not the one it first held.
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // gets taps. With none set, taps do nothing.
                if (listener != null) {
                    listener.onItemTitleClick(model);
                }
            }
        });
        viewHolder.secondClassifyItem.setMenuData(model.getData());
        viewHolder.secondClassifyItem.setOnClassifyItemClickListener(new SecondClassifyItem.OnClassifyItemClickListener() {
            @Override
            public void onClick(LevelModel item) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        return convertView;
    }

    public void setOnClassifyListener(OnClassifyListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        TextView title;
        SecondClassifyItem secondClassifyItem;
    }

    public interface OnClassifyListener {
        void onItemClick(LevelModel model);

        void onItemTitleClick(LevelModel model);
    }
}
