/*
 * Feeds a list widget one row per StoreModel from a list the adapter holds by reference;
 * updatreView swaps that list and triggers a redraw. getView inflates nearby_store_activity_item
 * only when no recycled view is offered, scales it with MultireSolutionManager and caches both
 * TextViews in a ViewHolder tag, so later binds only set text.
 */
package com.evronia.administrator.absclient.activity.main.home.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * The store list under the map: one row per store with its name and address.
 */
public class StoreAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<StoreModel> list = null;

    public StoreAdapter(Context context, List<StoreModel> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * The new list is stored, not copied, so later changes to it show on the next redraw;
     * notifyDataSetChanged makes the widget rebind every row.
     */
    public void updatreView(List<StoreModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can exist before data arrives.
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
            convertView = inflater.inflate(R.layout.nearby_store_activity_item, parent, false);
            // Scaling runs only on first inflation, so a recycled row is never scaled twice.
            MultireSolutionManager.scale(convertView);
            viewHolder = new ViewHolder();
            viewHolder.store_name = (TextView) convertView.findViewById(R.id.store_name);
            viewHolder.store_address = (TextView) convertView.findViewById(R.id.store_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, overwriting whatever a recycled row showed.
        viewHolder.store_name.setText(list.get(position).getStorename());
        viewHolder.store_address.setText(list.get(position).getStoreaddress());
        return convertView;
    }

    private class ViewHolder {
        TextView store_name;
        TextView store_address;
    }
}
