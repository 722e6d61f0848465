/*
 * Binds SecondModel records to rows of title and time from a list held by reference; updateView
 * swaps that list and makes the widget rebind. getView inflates me_housekeep_second_item only when
 * no recycled view is offered, scales it with MultireSolutionManager once, and caches both
 * TextViews in a ViewHolder tag so later binds only set text.
 */
package com.evronia.administrator.absclient.activity.main.me.housekeep.second;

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
 * Rows of housekeeping records: title and time; the whole row opens the record.
 */
public class SecondAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<SecondModel> list = null;

    public SecondAdapter(Context context, List<SecondModel> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * The passed list is stored, not copied, so later changes to it appear on the next redraw.
     */
    public void updateView(List<SecondModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before records load.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when the list is swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.me_housekeep_second_item, parent, false);
            MultireSolutionManager.scale(convertView);
            vh = new ViewHolder();
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Both texts are rewritten on every bind, clearing whatever a recycled row showed.
        vh.title.setText(list.get(position).getTitle());
        vh.time.setText(list.get(position).getTime());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView time;
    }
}
